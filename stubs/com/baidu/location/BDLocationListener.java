/*
 * Stand-in for the Baidu location SDK's BDLocationListener: what LocationClient hands each fix
 * to. The stand-in has no POI service, so onReceivePoi is never called.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
