/*
 * Stand-in for the Baidu map SDK's Projection: converts between GeoPoints and pixels relative to
 * the MapView's top-left corner, at the map's current centre and zoom (see MapView).
 */
package com.baidu.mapapi;

import android.graphics.Point;

public interface Projection {
	/** Fills and returns out, or a new Point when out is null. */
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
