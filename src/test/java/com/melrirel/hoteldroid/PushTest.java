/*
 * Tests the push side of the app: PushService running from launch, its notifications and next
 * check alarm, the broadcast receivers for a promotion tap, boot, a later check and stop, and
 * DownFileService's download. tasks fakes the phone's task list, which decides which activities a
 * promotion tap opens. startedActivities drains the started intents in order, waitForService polls
 * until a service is started, and download runs the download service and waits on its notification
 * 103. Static LocalConfig fields and SharedPushInfo carry state between the app and the
 * assertions.
 */
package com.melrirel.hoteldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrirel.hoteldroid.push.DownFileService;
import com.melrirel.hoteldroid.push.PushService;
import com.melrirel.hoteldroid.push.SharedPushInfo;
import com.melrirel.hoteldroid.utils.LocalConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

	private NotificationManager nm() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** The phone's running tasks, each given by its base and top activity class names. */
	private void tasks(String... baseAndTop) {
		List<ActivityManager.RunningTaskInfo> list = new ArrayList<ActivityManager.RunningTaskInfo>();
		// Arguments come in base and top pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the last one.
		for (int i = 0; i < baseAndTop.length; i += 2) {
			ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
			// unflattenFromString reads "package/.Class", where the leading dot puts the class
			// under the package.
			t.baseActivity = ComponentName.unflattenFromString(baseAndTop[i]);
			t.topActivity = ComponentName.unflattenFromString(baseAndTop[i + 1]);
			list.add(t);
		}
		// A call with no arguments sets an empty task list.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(list);
	}

	/** The classes of the activities started since the last call, in order. */
	private List<String> startedActivities() {
		// Runs queued work first so that activity starts posted to the main looper are recorded.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> names = new ArrayList<String>();
		Intent it;
		while ((it = shadowOf(app).getNextStartedActivity()) != null)
			names.add(0, it.getComponent().getShortClassName());
		return names;
	}

	private Intent waitForService(final Class<?> cls) throws Exception {
		// A one-element array lets the anonymous Callable hand the found intent back.
		final Intent[] found = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				found[0] = nextStartedService(cls);
				return found[0] != null;
			}
		});
		return found[0];
	}

	/**
	 * Component strings in the form tasks() expects: the app's navigation and event screens and
	 * the home launcher.
	 */
	private static final String APP = "com.melrirel.hoteldroid/.NavigationActivity";
	private static final String EVENT = "com.melrirel.hoteldroid/.EventActivity";
	private static final String HOME = "com.android.launcher/.Launcher";

	@Test
	public void startChecksPushWhenToldAndShowsWaitingMessages() throws Exception {
		// Stores a config time and clears isConfigNeedUpdate; the asserts after launch show that
		// neither the flag nor the booking phone changed.
		LocalConfig.storeConfigUpdateTime(app, "2014-06-01 08:00:00");
		LocalConfig.storeBookTel(app, "");
		LocalConfig.isConfigNeedUpdate = false;
		launch();
		Intent check = waitForService(PushService.class);
		// The state has been handled: the config time is unchanged, so no config was fetched.
		assertFalse(LocalConfig.isConfigNeedUpdate);
		assertEquals("", LocalConfig.loadBookTel(app));

		// Runs the service with the very intent launch started it with.
		Robolectric.buildService(PushService.class, check).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for all three notifications and the alarm for the next check.
				return shadowOf(nm()).getAllNotifications().size() == 3 && alarms().peekNextScheduledAlarm() != null;
			}
		});
		ShadowAlarmManager.ScheduledAlarm next = alarms().getNextScheduledAlarm();
		// Time until the alarm fires, from the elapsed-realtime clock; it must fall within one
		// minute below DEFAULT_TIMESPACE.
		long in = next.triggerAtTime - SystemClock.elapsedRealtime();
		assertTrue(in > SharedPushInfo.DEFAULT_TIMESPACE - 60000 && in <= SharedPushInfo.DEFAULT_TIMESPACE);
		assertEquals(PushService.class.getName(),
				shadowOf(next.operation).getSavedIntent().getComponent().getClassName());

		List<Notification> shown = shadowOf(nm()).getAllNotifications();
		List<String> titles = new ArrayList<String>();
		for (Notification n : shown)
			titles.add(n.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(titles.containsAll(Arrays.asList("周末特惠", "新版本可用", "下载新版本")));
		// The app is running with its navigation screen on top while the notifications are tapped.
		tasks(APP, APP);
		for (Notification n : shown) {
			String title = n.extras.getString(Notification.EXTRA_TITLE);
			// Each notification's tap is fired; the promotion opens the event screen over
			// navigation, the version notice opens navigation, and the download one starts
			// DownFileService with the file's url.
			n.contentIntent.send();
			if (title.equals("周末特惠"))
				assertEquals(Arrays.asList(".NavigationActivity", ".EventActivity"), startedActivities());
			else if (title.equals("新版本可用"))
				assertEquals(Arrays.asList(".NavigationActivity"), startedActivities());
			else
				assertEquals(server.root() + "files/hoteldroid-update.apk",
						waitForService(DownFileService.class).getStringExtra("url"));
		}
	}

	@Test
	public void promotionTapDependsOnWhatRunsAndChecksAreScheduled() throws Exception {
		// A promotion broadcast of type "0"; what the tap opens depends on the task list set
		// before it.
		Intent promotion = new Intent("roy.push.receive.popularise").putExtra("type", "0");
		tasks(); // the app has no task: on SDK 35 the list holds only the app's own
		// No app task: both navigation and the event screen are started.
		app.sendBroadcast(promotion);
		assertEquals(Arrays.asList(".NavigationActivity", ".EventActivity"), startedActivities());
		// The app is on top with the event screen: only navigation is started.
		tasks(APP, EVENT);
		app.sendBroadcast(promotion);
		assertEquals(Arrays.asList(".NavigationActivity"), startedActivities());
		// The app is in the background behind the home screen: only the event screen is started.
		tasks(HOME, HOME, APP, APP);
		app.sendBroadcast(promotion);
		assertEquals(Arrays.asList(".EventActivity"), startedActivities());

		// First boot: a check in 2 h, from now on; an overdue check: in a second; stop: none.
		app.sendBroadcast(new Intent("android.intent.action.BOOT_COMPLETED"));
		shadowOf(Looper.getMainLooper()).idle();
		// After boot the first check is exactly DEFAULT_TIMESPACE away, and a last request time
		// has been stored.
		long first = alarms().getNextScheduledAlarm().triggerAtTime - SystemClock.elapsedRealtime();
		assertEquals(SharedPushInfo.DEFAULT_TIMESPACE, first);
		assertTrue(new SharedPushInfo(app).getLastRequestTime() > 0);
		// Setting the last request to three hours ago makes the check overdue, so "startlater"
		// schedules it 1000 ms away.
		new SharedPushInfo(app).setLastRequestTime(System.currentTimeMillis() - 3 * 3600 * 1000L);
		app.sendBroadcast(new Intent("roy.push.startlater"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1000, alarms().peekNextScheduledAlarm().triggerAtTime - SystemClock.elapsedRealtime());
		// A stop broadcast leaves no alarms scheduled.
		app.sendBroadcast(new Intent("roy.push.stop"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	/** Runs DownFileService for the url and returns its notification once it has ended. */
	private Notification download(String url) throws Exception {
		Intent it = new Intent(app, DownFileService.class).putExtra("url", url);
		Robolectric.buildService(DownFileService.class, it).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Notification n = shadowOf(nm()).getNotification(103);
				// Ends when notification 103 is gone, which is how a success ends, or its flags
				// are exactly FLAG_AUTO_CANCEL, as left after an error.
				return n == null || n.flags == Notification.FLAG_AUTO_CANCEL;
			}
		});
		return shadowOf(nm()).getNotification(103);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void downloadShowsProgressThenOpensInstallerOrTellsOfError() throws Exception {
		// On success the notification is removed, a toast is shown and the installer is started on
		// the downloaded file.
		assertEquals(null, download(server.root() + "files/hoteldroid-update.apk"));
		assertEquals("下载完成，开始安装", ShadowToast.getTextOfLatestToast());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Reads the downloaded file's first line from the path in the install intent's uri.
		Scanner in = new Scanner(new File(install.getData().getPath()), "UTF-8");
		assertEquals("placeholder package served by the stand-in API server", in.nextLine());
		in.close();

		Notification failed = download(server.root() + "files/missing.apk");
		assertEquals("正在下载米途更新", failed.tickerText.toString());
		// The notification's RemoteViews are applied to inflate real views, so that the title text
		// can be read.
		View v = failed.contentView.apply(app, (ViewGroup) null);
		assertEquals("下载出错 点击关闭", text(v, R.id.txtTitle));
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		// the system restarts the killed, sticky service with no intent: there is no url to fetch
		Robolectric.buildService(DownFileService.class).create().get().onStartCommand(null, 0, 2);
		// Restarted with a null intent, the service starts nothing.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}
}
