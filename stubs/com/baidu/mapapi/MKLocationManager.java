/*
 * Stand-in for the Baidu map SDK's MKLocationManager: hands on the fixes that Android's
 * LocationManager reports (GPS and network providers, on the main looper). A new listener first
 * gets the last known fix, if there is one, posted to the main thread. Android's fixes stand for
 * GCJ-02 here; like the SDK, it hands the map's own coordinates (BD-09: the fix plus
 * (0.006, 0.0065)) unless coordinate type 1 is set, for which it hands the fix as it is.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class MKLocationManager {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER };

	private LocationManager locationManager;
	private Handler handler = new Handler(Looper.getMainLooper());
	private ArrayList<LocationListener> listeners = new ArrayList<LocationListener>();
	private int coordinateType;

	private android.location.LocationListener platformListener = new android.location.LocationListener() {
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	MKLocationManager(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** 1: the fix as it is (GCJ-02), which the caller converts; otherwise BD-09. */
	public void setLocationCoordinateType(int type) {
		coordinateType = type;
	}

	/** The fix in the coordinates asked for; null for null. */
	private Location coordinates(Location fix) {
		if (fix == null || coordinateType == 1) {
			return fix;
		}
		// The constant shift belongs to this stub. The SDK's BD-09 conversion is not a fixed
		// offset; it varies with position.
		Location location = new Location(fix);
		location.setLatitude(fix.getLatitude() + 0.006);
		location.setLongitude(fix.getLongitude() + 0.0065);
		return location;
	}

	public void requestLocationUpdates(final LocationListener listener) {
		if (listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
		if (listeners.size() == 1) {
			for (String provider : PROVIDERS) {
				if (locationManager.getAllProviders().contains(provider)) {
					locationManager.requestLocationUpdates(provider, 0, 0, platformListener,
							Looper.getMainLooper());
				}
			}
		}
		final Location last = lastKnownLocation();
		if (last != null) {
			handler.post(new Runnable() {
				public void run() {
					if (listeners.contains(listener)) {
						listener.onLocationChanged(last);
					}
				}
			});
		}
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
		if (listeners.isEmpty()) {
			locationManager.removeUpdates(platformListener);
		}
	}

	/** The last fix of the GPS provider, else of the network provider; null when there is none. */
	Location lastKnownLocation() {
		for (String provider : PROVIDERS) {
			if (locationManager.getAllProviders().contains(provider)) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					return coordinates(location);
				}
			}
		}
		return null;
	}

	/** A listener may remove itself (or another) from inside its callback. */
	private void deliver(Location fix) {
		Location location = coordinates(fix);
		for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
			if (listeners.contains(listener)) {
				listener.onLocationChanged(location);
			}
		}
	}
}
