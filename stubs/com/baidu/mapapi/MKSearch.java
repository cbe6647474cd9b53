/*
 * Stand-in for the Baidu map SDK's MKSearch: poiSearchInCity looks the keyword up in a small list
 * of places kept here (landmarks and bus stops of 北京 and 上海 near the stand-in server's hotels)
 * and answers, on the main thread, with the places of that city whose name holds it; with an
 * empty (non-null) MKPoiResult when there are none.
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

public class MKSearch {
	/** Name, ePoiType (0 a place, 1 a bus stop), city, Baidu (BD-09) latitude and longitude. */
	private static final String[][] PLACES = {
			{ "天安门", "0", "北京", "39.9151", "116.4039" },
			{ "故宫博物院", "0", "北京", "39.9228", "116.4039" },
			{ "国家大剧院", "0", "北京", "39.9097", "116.3959" },
			{ "东单体育中心", "0", "北京", "39.9160", "116.4255" },
			{ "工人体育场", "0", "北京", "39.9360", "116.4535" },
			{ "东单路口北", "1", "北京", "39.9190", "116.4245" },
			{ "中关村南", "1", "北京", "39.9850", "116.3230" },
			{ "团结湖", "1", "北京", "39.9390", "116.4675" },
			{ "东方明珠", "0", "上海", "31.2457", "121.5063" },
			{ "上海博物馆", "0", "上海", "31.2344", "121.4822" },
			{ "城隍庙", "0", "上海", "31.2330", "121.4985" },
			{ "上海体育场", "0", "上海", "31.1890", "121.4435" },
			{ "西藏中路南京东路", "1", "上海", "31.2420", "121.4855" },
			{ "淮海中路陕西南路", "1", "上海", "31.2220", "121.4645" } };

	private MKSearchListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int poiSearchInCity(String city, String key) {
		final MKPoiResult result = new MKPoiResult();
		for (String[] place : PLACES) {
			if (place[2].equals(city) && key != null && key.length() > 0 && place[0].contains(key)) {
				MKPoiInfo info = new MKPoiInfo();
				info.name = place[0];
				info.ePoiType = Integer.parseInt(place[1]);
				info.city = place[2];
				info.pt = new GeoPoint((int) (Double.parseDouble(place[3]) * 1E6),
						(int) (Double.parseDouble(place[4]) * 1E6));
				result.getAllPoi().add(info);
			}
		}
		final MKSearchListener l = listener;
		if (l != null) {
			handler.post(new Runnable() {
				public void run() {
					l.onGetPoiResult(result, 0, 0);
				}
			});
		}
		return 0;
	}
}
