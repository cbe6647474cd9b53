/*
 * Dispatches push-related broadcasts by action: boot and the start actions start PushService now
 * or set an alarm for it, the stop action cancels that alarm, received messages open the app's
 * screens according to what is running, and a download message hands its url to DownFileService.
 * Scheduling keeps one alarm, timed from the last request time and interval stored in
 * SharedPushInfo.
 */
package com.melrirel.hoteldroid.push;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.melrirel.hoteldroid.EventActivity;
import com.melrirel.hoteldroid.NavigationActivity;
import com.melrirel.hoteldroid.mapc.MLog;

import java.util.Date;
import java.util.List;

public class Push_BroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			// Alarms do not survive a reboot, so the next check is scheduled again here.
			requestPushLater(context);
		} else if (intent.getAction().equals("roy.push.startnow")) {
			requestPushNow(context);
		} else if (intent.getAction().equals("roy.push.startlater")) {
			requestPushLater(context);
		} else if (intent.getAction().equals("roy.push.stop")) {
			stopPush(context);
		} else if (intent.getAction().equals(
				"roy.push.receive.popularise")) {
			receivePush(context, intent);
		} else if (intent.getAction()
				.equals("roy.push.receive.update")) {
			receivePush(context, intent);
		} else if (intent.getAction().equals(
				"roy.push.receive.downfile")) {
			receiveDownFile(context, intent);
		}

	}

	private void requestPushNow(Context context) {

		MLog.log("requestPushNow:" + SystemClock.elapsedRealtime());
		Intent i = new Intent(context, PushService.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(i);
	}

	private void requestPushLater(Context context) {
		SharedPushInfo sp = new SharedPushInfo(context);
		long lasttime = sp.getLastRequestTime();
		long spacetime = sp.getRequestSpace();
		Date nowd = new Date();
		long now = nowd.getTime();
		long bootnow = SystemClock.elapsedRealtime();

		// The stored time is wall-clock but the alarm uses time since boot, so the remaining wait
		// is added to bootnow; a last request 30 minutes ago with a 2 hour interval gives bootnow
		// plus 90 minutes.
		long requesttime = lasttime + spacetime - now + bootnow;
		// With no request recorded, the wait is one full interval and now is stored as the start
		// of that interval.
		if (lasttime == SharedPushInfo.DEFAULT_LAST_REQUEST_TIME) {
			requesttime = bootnow + spacetime;
			sp.setLastRequestTime(now);
		} else if (now > lasttime + spacetime) {
			// An overdue check fires one second from now.
			requesttime = bootnow + 1000;
		}

		MLog.log("requestPushLater:lasttime:" + lasttime + " spacetime:"
				+ spacetime + " bootnow:" + bootnow + " requesttime:"
				+ requesttime);
		PendingIntent mAlarmSender = PendingIntent.getService(context, 0,
				new Intent(context, PushService.class),
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// The PendingIntent matches any earlier one built from the same intent and request code 0,
		// so cancelling first leaves a single pending alarm.
		am.cancel(mAlarmSender);
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, requesttime, mAlarmSender);
	}

	private void stopPush(Context context) {
		// Built exactly like the one in requestPushLater so that cancel matches the scheduled
		// alarm.
		PendingIntent mAlarmSender = PendingIntent.getService(context, 0,
				new Intent(context, PushService.class),
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(mAlarmSender);
		MLog.log("stopCheckPush");
	}

	private void receivePush(Context context, Intent intent) {
		int running = getRunningState(context);
		MLog.log("is Running :" + running);

		// Type "0" chooses screens by running state; type "1" only brings up NavigationActivity;
		// other types do nothing.
		if (intent.getStringExtra("type").equals("0")) {
			// States 0 and 20 start NavigationActivity then EventActivity, 11 and 21 start only
			// NavigationActivity, and 10 starts only EventActivity.
			if (running == 0) {
				// 没在运行
				Intent i = new Intent(context, NavigationActivity.class);
				i.setAction(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				i.putExtra("from", "popularise");
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);

				// Started after NavigationActivity, so EventActivity is launched after it.
				Intent eventIntent = new Intent(context, EventActivity.class);
				eventIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(eventIntent);
			} else if (running == 11) {
				// 本APP不在前台 后台任务顶层为EventActivity
				Intent i = new Intent(context, NavigationActivity.class);
				i.setAction(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);

			} else if (running == 10) {
				// 本APP不在前台 但在后台任务中运行
				Intent i = new Intent(context, EventActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);

			} else if (running == 21) {
				// 前台为EventActivity
				Intent i = new Intent(context, NavigationActivity.class);
				i.setAction(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);

			} else if (running == 20) {
				// 本APP在前台 但顶层不是EventActivity
				Intent i = new Intent(context, NavigationActivity.class);
				i.setAction(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);

				Intent eventIntent = new Intent(context, EventActivity.class);
				eventIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(eventIntent);
			}
		} else if (intent.getStringExtra("type").equals("1")) {
			Intent i = new Intent(context, NavigationActivity.class);
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);

		}

	}

	private void receiveDownFile(Context context, Intent intent) {
		Intent i = new Intent(context, DownFileService.class);
		// Only the url extra is forwarded; DownFileService does the download and install.
		i.putExtra("url", intent.getStringExtra("url"));
		context.startService(i);
	}

	// 判断程序是否运行,是否为前台
	// 21 : 前台为EventActivity   20 : 本APP在前台
	// 11 : 后台任务顶层为EventActivity   10 : 本APP在后台任务中   0 : 未在运行
	private int getRunningState(Context context) {
		int flag = 0;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// The first entry is the most recently active task, taken here as the foreground one.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		// Newer systems list only the caller's own tasks: none when the app isn't running.
		if (list.isEmpty())
			return flag;
		ActivityManager.RunningTaskInfo info = list.get(0);
		// The foreground task is tested first, for 21 or 20; only when it is not this app's are
		// the tasks scanned in order, and the first one topped by EventActivity or based in this
		// package sets 11 or 10.
		if (info.topActivity.getClassName().equals(
				"com.melrirel.hoteldroid.EventActivity")) {
			flag = 21;
		} else if (info.baseActivity.getPackageName().equals(
				"com.melrirel.hoteldroid")) {
			flag = 20;
		} else {
			for (ActivityManager.RunningTaskInfo task : list) {
				if (task.topActivity.getClassName().equals(
						"com.melrirel.hoteldroid.EventActivity")) {
					flag = 11;
					break;
				} else if (task.baseActivity.getPackageName().equals(
						"com.melrirel.hoteldroid")) {
					flag = 10;
					break;
				}
			}
		}
		return flag;
	}

}
