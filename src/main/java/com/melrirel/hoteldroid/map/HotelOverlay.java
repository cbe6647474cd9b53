package com.melrirel.hoteldroid.map;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;

public class HotelOverlay extends OverlayItem {

	private Drawable marker;
	
	public HotelOverlay(GeoPoint arg0, String arg1, String arg2) {
		super(arg0, arg1, arg2);
	}

	public HotelOverlay(GeoPoint geoPoint, String name, String string,
			Drawable d) {
		super(geoPoint, name, string);
		this.marker = d;
	}

	/**
	 * Applies the requested state to the one shared drawable and returns it. The field stays null
	 * if the three-argument constructor was used.
	 */
	@Override
	public Drawable getMarker(int arg0) {
		
		setState(marker, arg0);
		
		return marker;
	}

}
