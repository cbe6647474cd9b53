/*
 * Stand-in for the Baidu map SDK's MyLocationOverlay: keeps the last fix that Android's
 * LocationManager reports, through MKLocationManager (in the map's coordinates), and draws it as
 * a dot.
 * There is no compass here.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

public class MyLocationOverlay extends Overlay {
	private MapView mapView;
	private MKLocationManager locations;
	private GeoPoint myLocation;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			setFix(location);
		}
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		locations = new MKLocationManager(context);
		paint.setColor(0xff1e64dc);
	}

	/** There is no compass here. */
	public boolean enableCompass() {
		return false;
	}

	public void disableCompass() {
	}

	public boolean enableMyLocation() {
		if (myLocation == null) {
			setFix(locations.lastKnownLocation());
		}
		locations.requestLocationUpdates(listener);
		return true;
	}

	public void disableMyLocation() {
		locations.removeUpdates(listener);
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
