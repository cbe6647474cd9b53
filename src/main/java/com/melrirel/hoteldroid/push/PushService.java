/*
 * A start runs one check on a background thread: it posts the app and agency ids, turns each entry
 * of the answer's "messages" array into a notification, and then records the time, schedules the
 * next check and stops. A JSON error ends the loop, so messages already shown stay shown.
 */
package com.melrirel.hoteldroid.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.melrirel.hoteldroid.R;
import com.melrirel.hoteldroid.mapc.MLog;
import com.melrirel.hoteldroid.utils.HttpUtil;
import com.melrirel.hoteldroid.utils.LocalConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the API server (ROOT + "push") for the messages waiting for this app and shows each as a
 * notification. Tapping one sends the broadcast Push_BroadcastReceiver handles:
 * roy.push.receive.popularise or roy.push.receive.update with the "type" extra, or
 * roy.push.receive.downfile with the "url" extra. Then it notes the request time, has the next
 * check scheduled and stops.
 */
public class PushService extends Service {

	private static final String CHANNEL_ID = "push";
	private static final int NOTIFICATION_BASE_ID = 200;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// The HTTP post cannot run on the main thread, which onStartCommand is called on.
		new Thread() {
			@Override
			public void run() {
				try {
					requestPush();
				} finally {
					// The finally block records the time, reschedules and stops even when
					// requestPush throws.
					new SharedPushInfo(PushService.this).setLastRequestTime(System.currentTimeMillis());
					PushHelper.checkPushLater(PushService.this);
					stopSelf(startId);
				}
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void requestPush() {
		try {
			JSONObject req = new JSONObject();
			req.put("appid", LocalConfig.getAppData(this, "app_id"));
			req.put("agencyid", LocalConfig.getAppData(this, "agency_id"));
			String body = HttpUtil.Post(LocalConfig.loadApiUrlRoot(this) + "push", req);
			// An empty answer means there is nothing to show.
			if (body.length() == 0)
				return;
			JSONArray messages = new JSONObject(body).getJSONArray("messages");
			for (int i = 0; i < messages.length(); i++)
				showMessage(messages.getJSONObject(i));
		} catch (JSONException e) {
			MLog.log("push answer unreadable: " + e);
		}
	}

	private void showMessage(JSONObject m) {
		String kind = m.optString("kind", "popularise");
		Intent tap = new Intent("roy.push.receive." + kind);
		tap.setClass(this, Push_BroadcastReceiver.class);
		// A message without a "type" gets "1" if it is an update and "0" otherwise, so kind
		// "update" sends roy.push.receive.update with type "1".
		if (kind.equals("downfile"))
			tap.putExtra("url", m.optString("url", ""));
		else
			tap.putExtra("type", m.optString("type", kind.equals("update") ? "1" : "0"));
		// For message id 7 this gives 207, used as both the request code and the notification id.
		// Distinct ids get separate notifications, while a repeated id replaces the earlier one
		// and, through FLAG_UPDATE_CURRENT, its extras.
		int id = NOTIFICATION_BASE_ID + m.optInt("id", 0);
		PendingIntent contentIntent = PendingIntent.getBroadcast(this, id, tap,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26, notifications need a channel, and creating an existing channel again has no
		// effect.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(R.drawable.icon_sure)
				.setContentTitle(m.optString("title", ""))
				.setContentText(m.optString("content", ""))
				.setTicker(m.optString("title", ""))
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		nm.notify(id, builder.build());
	}
}
