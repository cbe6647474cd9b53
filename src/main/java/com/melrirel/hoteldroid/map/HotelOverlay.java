/*
 * A hotel map item that can carry its own marker drawable and returns it for drawing with the
 * requested state bits applied to it.
 */
package com.melrirel.hoteldroid.map;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;

public class HotelOverlay extends OverlayItem {

	private Drawable marker;
	
	public HotelOverlay(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}

	public HotelOverlay(GeoPoint geoPoint, String name, String address,
			Drawable marker) {
		super(geoPoint, name, address);
		this.marker = marker;
	}

	@Override
	public Drawable getMarker(int stateBitset) {
		
		setState(marker, stateBitset);
		
		return marker;
	}

}
