/*
 * Stand-in for the Baidu map SDK's LocationListener: what MKLocationManager hands each fix to.
 */
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
