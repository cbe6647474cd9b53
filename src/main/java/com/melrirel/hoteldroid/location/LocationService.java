/*
 * Android service that runs a one-shot location lookup through the older Baidu map manager and
 * writes the result into static state used by other screens. onCreate makes sure the shared
 * BaiduApp.mBMapMan exists and is started. setupLoc then registers mLocationListener. The first
 * non-null location unregisters the listener and stores an offset GeoPoint in gp and in
 * HomeActivity.conditions.currPoint. It then re-enables NearActivity's search button if it exists,
 * reports statistics and stops the service, and onDestroy stops the map manager.
 */
package com.melrirel.hoteldroid.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKLocationManager;
import com.melrirel.hoteldroid.HomeActivity;
import com.melrirel.hoteldroid.NearActivity;
import com.melrirel.hoteldroid.R;
import com.melrirel.hoteldroid.utils.LocalConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LocationService extends Service {
	public LocationClient mLocationClient = null;

	@Override
	public IBinder onBind(Intent intent) {

		// Not bindable; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = (BaiduApp) this.getApplication();
		// The shared manager is built and initialised once per process, but start() runs on every
		// create to pair with stop() in onDestroy.
		if (BaiduApp.mBMapMan == null) {
			BaiduApp.mBMapMan = new BMapManager(getApplication());
			BaiduApp.mBMapMan.init("YOUR_BAIDU_MAP_KEY",
					new BaiduApp.MyGeneralListener());
		}
		BaiduApp.mBMapMan.start();
		this.setupLoc();
	}

	LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				// Updates are removed first, so later fixes do not repeat the publishing below.
				BaiduApp.mBMapMan.getLocationManager().removeUpdates(
						mLocationListener);
				generateLastLocTime();
				isRunning = false;
				// Same offset and scaling as LocationProccesor: longitude 120.0 becomes (int)
				// 120006500.
				double lat = (location.getLatitude() + 0.006) * 1000000;
				double lng = (location.getLongitude() + 0.0065) * 1000000;
				gp = new GeoPoint((int) lat, (int) lng);
				HomeActivity.conditions.currPoint = gp;
				// btn_search is static and is null until that screen has built it, hence the
				// check.
				if (NearActivity.btn_search != null) {
					NearActivity.btn_search.setEnabled(true);
					NearActivity.btn_search.setText("附近酒店");
					NearActivity.btn_search.setBackgroundResource(R.drawable.btn_common);
					 
				}
				// A failed upload is only printed, so the service still stops below.
				try {
					LocalConfig.uploadStatData(getApplicationContext(), 0);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				System.out.println("lat is" + (location.getLatitude() + 0.0065));
				System.out
						.println("lng is" + (location.getLongitude() + 0.006));
				// stopSelf leads to onDestroy, which stops the shared map manager.
				LocationService.this.stopSelf();
			}
		}
	};

	private String generateLastLocTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar now = Calendar.getInstance();
		String date = sdf.format(now.getTime());
		System.out.println("Last Loc  :" + date);
		lastLocTime = date;
		return date;
	}

	private void setupLoc() {

		this.mLocationManager = BaiduApp.mBMapMan.getLocationManager();
		mLocationManager
				.setLocationCoordinateType(1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar now = Calendar.getInstance();
		date = sdf.format(now.getTime());
		this.startListening();

	}

	public void startListening() {
		// isRunning stays true until the first non-null fix clears it.
		isRunning = true;
		BaiduApp.mBMapMan.getLocationManager().requestLocationUpdates(
				this.mLocationListener);
		System.out.println("定位中");

	}

	@Override
	public void onDestroy() {
		Log.i("location service stop", "service stopped");
		super.onDestroy();
		BaiduApp.mBMapMan.stop();
	}

	public static GeoPoint gp;
	public static boolean isRunning = false;
	public static String lastLocTime = "";
	private BaiduApp app;
	private MKLocationManager mLocationManager;
	private String date;

}
