package com.melrirel.hoteldroid.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.MapView;

/**
 * The hotel's pin on the single-hotel map; a tap on it shows the hotel's balloon.
 */
public class MyItemizedOverlayEX extends PointItemizedOverlay {

	/**
	 * Behaves exactly as a PointItemizedOverlay with the same marker and map.
	 */
	public MyItemizedOverlayEX(Drawable marker, MapView mapView, Context context) {
		super(marker, mapView);
	}
}
