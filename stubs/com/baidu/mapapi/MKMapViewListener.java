/*
 * Stand-in for the Baidu map SDK's MKMapViewListener: MapView calls it when the user has moved
 * the map (a drag, or the zoom buttons).
 */
package com.baidu.mapapi;

public interface MKMapViewListener {
	void onMapMoveFinish();
}
