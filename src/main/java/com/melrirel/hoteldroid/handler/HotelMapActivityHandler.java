/*
 * Passes messages for the hotel map screen to its monitor and starts a map worker thread that
 * captures the hotel list and map view.
 */
package com.melrirel.hoteldroid.handler;

import android.content.Context;

import com.baidu.mapapi.MapView;
import com.melrirel.hoteldroid.po.Hotel;

import java.util.List;

/**
 * 酒店地图 Handler类
 */
public class HotelMapActivityHandler extends AbstractHandler {

	/**
	 * Only the monitor is kept; the city id and context are not stored.
	 */
	public HotelMapActivityHandler(String cid, MessageMonitor monitor,
			Context context) {
		super(monitor);
	}

	/**
	 * 启动地图工作线程，线程体为空
	 * 
	 * @param mapView
	 *            地图控件
	 * @param itype
	 *            初始化类型
	 */
	public void initMap(final List<Hotel> mHotels, final MapView mapView,
			final int itype) {
		// The anonymous thread reaches mHotels and mapView through the final parameters.
		Thread work = new Thread() {
			@Override
			public void run() {
			}

			/**
			 * 清除地图上的覆盖物，类型为0时刷新地图
			 * 
			 * @param itype
			 *            初始化类型
			 */
			private void initMap(int itype) {
				// 清除地图上覆盖物
				mapView.getOverlays().clear();
				if (itype == 0) {
					refreshMap(mHotels, 0);
				}
			}

			private void refreshMap(List<Hotel> mHotels, int itype) {
			}
		};
		work.start();
	}
}
