/*
 * Stand-in for the Baidu location SDK's LocationClient: start() and requestLocation() hand the
 * last fix that Android's LocationManager holds (GPS, else the network provider) to the
 * listeners, on the main thread, as a BDLocation with code 61 (GPS) or 161 (network). With no
 * fix they get null, which the app reads as a failure.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {
	private LocationManager locationManager;
	private Handler handler = new Handler(Looper.getMainLooper());
	private ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started = false;

	private Runnable delivery = new Runnable() {
		public void run() {
			if (started) {
				BDLocation location = lastFix();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * This stub only keeps the option: fixes go out unconverted, once per call, while the Baidu
	 * SDK applies coorType and repeats at scanSpan.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.post(delivery);
	}

	/** Does nothing until start() has been called. */
	public void requestLocation() {
		if (started) {
			handler.post(delivery);
		}
	}

	private BDLocation lastFix() {
		Location gps = lastKnown(LocationManager.GPS_PROVIDER);
		if (gps != null) {
			return new BDLocation(gps.getLatitude(), gps.getLongitude(), 61);
		}
		Location network = lastKnown(LocationManager.NETWORK_PROVIDER);
		if (network != null) {
			return new BDLocation(network.getLatitude(), network.getLongitude(), 161);
		}
		return null;
	}

	private Location lastKnown(String provider) {
		if (!locationManager.getAllProviders().contains(provider)) {
			return null;
		}
		return locationManager.getLastKnownLocation(provider);
	}
}
