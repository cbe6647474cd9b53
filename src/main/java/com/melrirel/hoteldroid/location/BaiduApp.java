package com.melrirel.hoteldroid.location;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * The application: holds the Baidu map key and the map manager that the location service and
 * the search screen share.
 */
public class BaiduApp extends Application {

	public String mStrKey = "BAIDU_MAP_KEY_PLACEHOLDER";

	public static BMapManager mBMapMan = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// This runs once per process, before any activity or service is created, so the static
		// mBMapMan is already set when they read it.
		mBMapMan = new BMapManager(this);
		mBMapMan.init(mStrKey, new MyGeneralListener());
	}

	public static class MyGeneralListener implements MKGeneralListener {
	}
}
