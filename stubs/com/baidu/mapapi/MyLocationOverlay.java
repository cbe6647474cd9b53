/*
 * Stand-in for the Baidu map SDK's MyLocationOverlay: keeps the last fix that Android's
 * LocationManager reports (GPS and network providers, on the main looper) and draws it as a dot.
 * There is no compass here.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class MyLocationOverlay extends Overlay {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER };

	private MapView mapView;
	private LocationManager locationManager;
	private GeoPoint myLocation;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private android.location.LocationListener listener = new android.location.LocationListener() {
		public void onLocationChanged(Location location) {
			setFix(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		paint.setColor(0xff1e64dc);
	}

	/** There is no compass here. */
	public boolean enableCompass() {
		return false;
	}

	public void disableCompass() {
	}

	public boolean enableMyLocation() {
		boolean any = false;
		for (String provider : PROVIDERS) {
			if (locationManager.getAllProviders().contains(provider)) {
				if (myLocation == null) {
					setFix(locationManager.getLastKnownLocation(provider));
				}
				locationManager.requestLocationUpdates(provider, 0, 0, listener,
						Looper.getMainLooper());
				any = true;
			}
		}
		return any;
	}

	public void disableMyLocation() {
		locationManager.removeUpdates(listener);
	}

	/** The last fix, or null before the first one. */
	public GeoPoint getMyLocation() {
		return myLocation;
	}

	private void setFix(Location location) {
		if (location != null) {
			myLocation = new GeoPoint((int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6));
			mapView.invalidate();
		}
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (myLocation != null && !shadow) {
			Point p = mapView.getProjection().toPixels(myLocation, null);
			canvas.drawCircle(p.x, p.y, 8, paint);
		}
	}
}
