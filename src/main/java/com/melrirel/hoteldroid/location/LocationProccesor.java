/*
 * Wraps a Baidu LocationClient that the constructor creates, configures and starts. Callers then
 * call startListening to ask for a fix. Results arrive in the anonymous listener. Type codes 0 and
 * 162 trigger a new request. Any other type stores an offset GeoPoint in the static gp, records
 * the time and hands the BDLocation to the LocationMontior. A null result reports failure. The
 * static isRunning flag is set by startListening and cleared on every callback. gp is static, so
 * it is shared by all instances.
 */
package com.melrirel.hoteldroid.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.GeoPoint;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LocationProccesor {
	public LocationClient mLocationClient = null;
	private LocationMontior mLocationMontior;
	private Context context;

	public LocationProccesor(LocationMontior mLocationMontior, Context context) {
		this.mLocationMontior = mLocationMontior;
		this.context = context;
		setupLoc();
	}

	/**
	 * Returns "" until the first accepted fix runs generateLastLocTime.
	 */
	public String getLastTime() {
		return lastLocTime;
	}

	BDLocationListener bdLocationListener = new BDLocationListener() {

		@Override
		public void onReceivePoi(BDLocation location) {

		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			LocationProccesor.isRunning = false;
			if (location != null) {
				// For types 0 and 162 the monitor hears nothing and another request is issued, so
				// it is notified only by a later callback.
				if (location.getLocType() == 0) {
					mLocationClient.requestLocation(); 
				} else if (location.getLocType() == 162) {

					mLocationClient.requestLocation();
				} else {
					System.out.println("loc type" + location.getLocType());
					System.out.println("lat" + location.getLatitude());
					System.out.println("lng" + location.getLongitude());

					// The fixed offsets are added before scaling to micro-degrees, so latitude
					// 30.0 becomes (int) 30006000.
					double lat = (location.getLatitude() + 0.006) * 1000000;
					double lng = (location.getLongitude() + 0.0065) * 1000000;
					gp = new GeoPoint((int) lat, (int) lng);
					 
					generateLastLocTime();
					mLocationMontior.onSuccessGetLocation(location);
					System.out.println("定位成功");
				}
			} else if (location == null) {
				if (mLocationMontior != null) {
					System.out.println("定位失败");
					mLocationMontior.onFailedGetLocation();
				}
			}

		}
	};

	private void setupLoc() {
		
		// The listener is registered and the options are applied before start(). This is why
		// startListening can request at once after construction.
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(bdLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);
		option.setCoorType("gcj02");
		// GPS is left off and coordinates are requested in gcj02, with a scan span of 5000
		// milliseconds.
		option.setScanSpan(5000);
		option.disableCache(true);// 禁止启用缓存定位
		option.setPoiNumber(5); // 最多返回POI个数
		option.setPoiDistance(1000); // poi查询距离
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		
	}

	public void startListening() {
		isRunning = true;
		mLocationClient.requestLocation();
		System.out.println("定位中");

	}

	private void generateLastLocTime() {

		// Stores local time as "yyyy-MM-dd HH:mm:ss" text, which getLastTime reads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar now = Calendar.getInstance();
		String date = sdf.format(now.getTime());
		System.out.println("Last Loc  :" + date);
		lastLocTime = date;
	}

	public interface LocationMontior {
		public void onSuccessGetLocation(BDLocation location);

		public void onFailedGetLocation();
	}
	
	public static GeoPoint gp;
	public static boolean isRunning = false;
	private String lastLocTime = "";
	
	private String date;
}
