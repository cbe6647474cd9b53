/*
 * Stand-in for the Baidu map SDK's MKSearch: there is no POI service here, so poiSearchInCity
 * answers, on the main thread, with an empty (non-null) MKPoiResult.
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

public class MKSearch {
	private MKSearchListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int poiSearchInCity(String city, String key) {
		final MKSearchListener l = listener;
		if (l != null) {
			handler.post(new Runnable() {
				public void run() {
					l.onGetPoiResult(new MKPoiResult(), 0, 0);
				}
			});
		}
		return 0;
	}
}
