/*
 * Sends the broadcast actions that Push_BroadcastReceiver maps to an immediate push check, a
 * scheduled one, or cancelling the scheduled alarm.
 */
package com.melrirel.hoteldroid.push;

import android.content.Context;
import android.content.Intent;

public class PushHelper {

	public static void checkPushNow(Context con) {
		Intent i = new Intent();
		i.setAction("roy.push.startnow");
		con.sendBroadcast(i);
	}

	public static void checkPushLater(Context con) {
		Intent i = new Intent();
		i.setAction("roy.push.startlater");
		con.sendBroadcast(i);
	}

	public static void stopCheckPush(Context con) {
		Intent i = new Intent();
		i.setAction("roy.push.stop");
		con.sendBroadcast(i);
	}

}
