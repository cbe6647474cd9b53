package com.melrirel.hoteldroid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import apiserver.HotelApiServer;

import com.melrirel.hoteldroid.utils.LocalConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's tests: the stand-in API server runs in-process on a free port, and the
 * app's settings point at it before the app starts, as the README's start does.
 */
public abstract class AppTest {
	/**
	 * Static, so one server serves every test of the run. Port 0 takes a free port.
	 */
	protected static HotelApiServer server;
	protected Application app;

	@Before
	public void pointAppAtServer() throws Exception {
		if (server == null)
			server = HotelApiServer.start(0);
		app = RuntimeEnvironment.getApplication();
		// Stored before each test, so every launch calls this server.
		LocalConfig.storeApiUrlRoot(app, server.root());
		// The web pages and the order calls all go to the same server.
		app.getSharedPreferences(MobclickAgent.ONLINE_PARAMS_FILE, 0).edit()
				.putString("cloud_hotelbook", server.root() + "order")
				.putString("cloud_orderservice", server.root() + "order")
				.putString("cloud_hidepage", server.root() + "events")
				.putString("cloud_recommendapp", server.root() + "events")
				.commit();
	}

	/**
	 * Lets the app's worker threads (plain "Thread-N") answer inside this test, so that no answer
	 * reaches the main looper of the next one.
	 */
	@After
	public void finishWorkerThreads() throws Exception {
		for (int round = 0; round < 5; round++) {
			boolean alive = false;
			// Threads made with new Thread() get the default name "Thread-N". The runner's own
			// threads are left alone.
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getName().startsWith("Thread-") && t.isAlive()) {
					alive = true;
					// At most 5 s per thread, so one stuck request cannot hang the run.
					t.join(5000);
				}
			}
			// Runs what the threads posted. That may start more threads, hence up to 5 rounds.
			shadowOf(Looper.getMainLooper()).idle();
			if (!alive)
				return;
		}
	}

	/** Starts the activity that the manifest's launcher intent names. */
	protected NavigationActivity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
		// Resolved from the manifest, so the test follows the launcher entry rather than a fixed
		// class.
		Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		return (NavigationActivity) Robolectric.buildActivity(cls, main).setup().get();
	}

	/** The next recorded start of the given service; starts of others are passed over. */
	protected Intent nextStartedService(Class<?> cls) {
		Intent it;
		// Each read removes the intent, so starts skipped here are gone for later calls.
		while ((it = shadowOf(app).getNextStartedService()) != null)
			if (it.getComponent().getClassName().equals(cls.getName()))
				return it;
		return null;
	}

	/** Runs the main looper while the app's worker threads answer, until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// 200 tries 25 ms apart allow about 5 s.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(25);
		}
		fail("condition not met in time");
	}
}
