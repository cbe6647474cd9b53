/*
 * Stand-in for the Baidu map SDK's Overlay: a layer that MapView draws once per frame, in the
 * order of MapView.getOverlays(), and offers taps to (from the last layer to the first).
 */
package com.baidu.mapapi;

import android.graphics.Canvas;

public class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when the tap was handled, so that layers below do not see it. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
