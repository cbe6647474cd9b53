/*
 * AsyncTask that looks for a position on a background thread, trying sources in turn: cell lookup,
 * then Wi-Fi lookup, then the GPS provider's last known fix if GPS is enabled. onPostExecute
 * always passes the result, possibly null, to the listener. On null it also registers
 * mLocationListener with the network, GPS and passive providers. The first update then unregisters
 * the listener and calls the listener a second time. isDoLocation is a static flag that is set
 * only in onPreExecute.
 */
package com.melrirel.hoteldroid.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

public class MyUpdateLocationTask extends AsyncTask<Object, Object, Location> {
	
	private String tag = "UpdateLocationTask";
	private Location mLocation = null;
	private String provider = null;
	private LocationManager mlocationManager;
	private TelephonyManager tm;
	private WifiManager wifiManager;
	private LocationChangedListener listener;
	
	public static boolean isDoLocation = false;
	
	public MyUpdateLocationTask(LocationChangedListener listener, LocationManager mlocationManager, TelephonyManager tm, WifiManager wifiManager){
		this.listener = listener;
		this.mlocationManager = mlocationManager;
		this.tm = tm;
		this.wifiManager = wifiManager;
	}
	
	public interface LocationChangedListener {
		void updateLocation(Location location);
	}
	
	@Override
	protected void onPreExecute() {
		isDoLocation = true;
	}
	
	@Override
	protected Location doInBackground(Object... params) {
		
		try {
			// Waits half a second before the lookups. An interruption is only printed and the
			// lookups go on.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	    if(mLocation==null){
			Log.d(tag, "getLocationByTM_____________");
			mLocation = MyLocationManager.getLocationByTM(tm);
		}
		
		// Each source is tried only when the one before produced nothing.
		if(mLocation==null){
			Log.d(tag, "getLocationByWiFi_____________");
			mLocation = MyLocationManager.getLocationByWiFi(wifiManager);
		}
		
		// The last known GPS fix may itself be null, which sends the task to the live-update path.
		if(mLocation==null && mlocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			Log.d(tag, "getLastKnownLocation(GPS_PROVIDER)_____________");
			mLocation = mlocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		
		return mLocation;
	}

	@Override
	protected void onPostExecute(Location result) {
		if(result==null){
			// Zero minimum time and distance means the first update from any of the three
			// providers is accepted. Registration happens here, on the UI thread, because that
			// thread has a looper.
			mlocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
			mlocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
			mlocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, mLocationListener);
		}
		// The listener is called even with a null result, so it must handle null and may be called
		// again later from mLocationListener.
		if(listener!=null)
			listener.updateLocation(result);
	}

	private LocationListener mLocationListener = new LocationListener() {
		public void onLocationChanged(Location location){
			Log.d(tag, "onLocationChanged_____________");
			// The update replaces the task's stored location, which the listener then receives.
			mLocation = location;
			// One fix is all the task looks for, so the three providers are let go.
			mlocationManager.removeUpdates(this);
			
			if(listener!=null)
				listener.updateLocation(mLocation);
		}

		public void onProviderDisabled(String provider){
			Log.d(tag, "onProviderDisabled_____________");
		}

		public void onProviderEnabled(String provider){
			Log.d(tag, "onProviderEnabled_____________");
		}

		public void onStatusChanged(String provider, int status, Bundle extras){
			Log.d(tag, "onProviderDisabled_____________");
		}
	};

}
