/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (usage statistics, crash reporting and
 * online parameters). Events and sessions are only written to the log; nothing is sent anywhere.
 * Online parameters are read from the app's SharedPreferences file ONLINE_PARAMS_FILE, which a run
 * or a test fills before the app starts.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	/** SharedPreferences file that holds the online parameters, one String per key. */
	public static final String ONLINE_PARAMS_FILE = "umeng_online_params";

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "event " + eventId + " in " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context.getClass().getSimpleName());
	}

	/**
	 * Only logs: unlike Umeng's, no uncaught-exception handler is installed, so crashes are never
	 * caught or reported.
	 */
	public static void onError(Context context) {
		Log.i(TAG, "error reporting on for " + context.getClass().getSimpleName());
	}

	/** Fetches nothing: the parameters are the ones already stored in ONLINE_PARAMS_FILE. */
	public static void updateOnlineConfig(Context context) {
		Log.i(TAG, "online config: using the stored parameters");
	}

	/** The stored online parameter for key, or "" when it is unset. */
	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(ONLINE_PARAMS_FILE, Context.MODE_PRIVATE)
				.getString(key, "");
	}
}
