/*
 * Writes messages under one fixed tag, at error level or at warning level.
 */
package com.melrirel.hoteldroid.mapc;

import android.util.Log;

public class MLog {

	public static void log(String msg) {
		Log.e("roy",msg);
	}
	
	public static void logw(String msg) {
		Log.w("roy",msg);
	}
	
}
