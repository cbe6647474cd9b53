/*
 * Stand-in for the Baidu map SDK's BMapManager: init, start, stop and destroy only keep state
 * (there is no map engine or key check here). getLocationManager hands on the platform's fixes.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private MKLocationManager locationManager;
	private String key;
	private MKGeneralListener generalListener;
	private boolean started = false;

	public BMapManager(Context context) {
		locationManager = new MKLocationManager(context.getApplicationContext());
	}

	public boolean init(String key, MKGeneralListener listener) {
		this.key = key;
		this.generalListener = listener;
		return true;
	}

	public boolean start() {
		started = true;
		return true;
	}

	public boolean stop() {
		started = false;
		return true;
	}

	public void destroy() {
		started = false;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
