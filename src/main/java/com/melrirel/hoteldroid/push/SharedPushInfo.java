/*
 * Stores push scheduling state in the private "push" SharedPreferences file: the wall-clock time
 * of the last request, the interval between requests and the time of the last attempt. Every call
 * reopens the preferences, and each setter commits synchronously before returning.
 */
package com.melrirel.hoteldroid.push;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPushInfo {

	Context con;
	public SharedPushInfo(Context con) {
		this.con=con;
	}
	
	public long getLastRequestTime() {
		SharedPreferences sp = con.getSharedPreferences("push",
				Context.MODE_PRIVATE);
		// A missing value returns DEFAULT_LAST_REQUEST_TIME, which Push_BroadcastReceiver treats
		// as no request made yet.
		return sp.getLong("lastrequesttime", DEFAULT_LAST_REQUEST_TIME);
	}
	
	public void setLastRequestTime(Long time) {

		SharedPreferences sp = con.getSharedPreferences("push",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putLong("lastrequesttime", time);
		et.commit();
	}


	public long getRequestSpace() {
		SharedPreferences sp = con.getSharedPreferences("push",
				Context.MODE_PRIVATE);

		// Without a stored interval this is 7,200,000 ms, two hours.
		return sp.getLong("requestspace",
				DEFAULT_TIMESPACE);
	}

	public void setRequestSpace(Long space) {

		SharedPreferences sp = con.getSharedPreferences("push",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putLong("requestspace", space);
		et.commit();
	}

	public long getLastTrytoRequestTime() {
		SharedPreferences sp = con.getSharedPreferences("push",
				Context.MODE_PRIVATE);
		// -1 when no attempt has been stored.
		return sp.getLong("lastTrytoRequestTime", -1);
	}

	public void setLastTrytoRequestTime(long time) {

		SharedPreferences sp = con.getSharedPreferences("push",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putLong("lastTrytoRequestTime", time);
		et.commit();
	}

	public static long CHECK_TIME_SPACE = 10000; // 查询频率

	public static long DEFAULT_TIMESPACE = 2 * 60 * 60 * 1000; // 默认查询频率 2小时

	public static long DEFAULT_LAST_REQUEST_TIME = -1; // 默认最后一次查询时间
	
	public static long SHOREST_TIMESPACE = 6* 60 * 60 * 1000; // 最快查询频率 6小时
}
