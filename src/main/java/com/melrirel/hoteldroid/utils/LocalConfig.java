package com.melrirel.hoteldroid.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.melrirel.hoteldroid.po.Hotel;
import com.melrirel.hoteldroid.po.SearchCondition;

import org.json.JSONObject;

/**
 * State the screens share while the app runs, and the settings kept between runs: the API root,
 * the booking phone and the remote config's update time (stored through ConfigUtils).
 */
public class LocalConfig {

	private static final String tag = "LocalConfig";

	/** The API root used until the remote config stores another one. */
	public static final String DEFAULT_API_URL_ROOT = "http://api.booking-app.example/hotelapi/";

	/**
	 * These static fields are shared by all screens and go back to these values only when the
	 * process restarts.
	 */
	public static boolean isFromNearActivity = false;
	public static boolean isFromVoiceActivity = false;
	public static int spinnerType = 0;
	public static String searchWord = "";
	public static String HotelSearchTip = "";
	public static Hotel hotel;
	public static int hotelPos = 0;
	public static SearchCondition tempSearchCondition;
	public static boolean isConfigNeedUpdate = false;

	/**
	 * A string meta-data value of the manifest's application element, "" when it is absent.
	 */
	public static String getAppData(Context ctx, String key) {
		String value = null;
		try {
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object o = info.metaData.get(key);
				// String.valueOf also covers meta-data the Bundle holds as numbers or booleans
				// rather than strings.
				if (o != null)
					value = String.valueOf(o);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(tag, "getAppData " + key + ": " + e);
		}
		// Never null, so callers can concatenate or compare the result without checks.
		return value == null ? "" : value;
	}

	/**
	 * Sends a usage statistic (0 start or location, 3 phone booking) to the API server on a
	 * thread of its own.
	 */
	public static void uploadStatData(Context ctx, final int statType) {
		// The application context outlives the thread. The given context is used only when
		// getApplicationContext returns null.
		final Context c = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject();
					json.put("type", statType);
					json.put("agencyid", getAppData(c, "agency_id"));
					json.put("appid", getAppData(c, "app_id"));
					// The reply is ignored. A failure is logged by HttpUtil and not retried.
					HttpUtil.Post(loadApiUrlRoot(c) + "stat", json);
				} catch (Exception e) {
					Log.e(tag, "uploadStatData: " + e);
				}
			}
		}.start();
	}

	/**
	 * The booking phone the remote config gave, "" until it has given one.
	 */
	public static String loadBookTel(Context ctx) {
		String tel = new ConfigUtils(ctx).loadConfigParams(ConfigUtils.ORDER_TEL);
		return tel == null ? "" : tel;
	}

	public static void storeBookTel(Context ctx, String tel) {
		new ConfigUtils(ctx).storeConfigParams(ConfigUtils.ORDER_TEL, tel);
	}

	public static void storeApiUrlRoot(Context ctx, String url) {
		new ConfigUtils(ctx).storeConfigParams(ConfigUtils.APISERVER_URL, url);
	}

	/**
	 * The stored API root, always ending in "/", or the default one.
	 */
	public static String loadApiUrlRoot(Context ctx) {
		String root = new ConfigUtils(ctx).loadConfigParams(ConfigUtils.APISERVER_URL);
		// An empty stored value counts as unset.
		if (root == null || root.equals(""))
			root = DEFAULT_API_URL_ROOT;
		// Callers append paths straight to the root, e.g. root + "stat".
		if (!root.endsWith("/"))
			root = root + "/";
		return root;
	}

	public static String loadConfigUpdateTime(Context ctx) {
		String time = new ConfigUtils(ctx).loadConfigParams(ConfigUtils.CONFIG_UPDATE_TIME);
		return time == null ? "" : time;
	}

	public static void storeConfigUpdateTime(Context ctx, String time) {
		new ConfigUtils(ctx).storeConfigParams(ConfigUtils.CONFIG_UPDATE_TIME, time);
	}
}
