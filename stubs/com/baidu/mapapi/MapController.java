/*
 * Stand-in for the Baidu map SDK's MapController: moves and zooms its MapView at once (the
 * stand-in does not animate). A null point is ignored.
 */
package com.baidu.mapapi;

public class MapController {
	private MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		if (point != null) {
			mapView.moveTo(point.getLatitudeE6(), point.getLongitudeE6());
		}
	}

	public int setZoom(int zoomLevel) {
		return mapView.zoomTo(zoomLevel);
	}
}
