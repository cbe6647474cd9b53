/*
 * Drives the fourth tab of the launched navigation activity under Robolectric. The first test
 * checks the tab's texts, the share chooser, the website link, the two web pages, the feedback
 * dialog, and that the back key returns to the main tab. The second test sets the channel
 * meta-data and the online parameters before the tab opens, then checks that a listed channel
 * hides entries and that the share text comes from those parameters. Both web pages expect the
 * server's "events" path because AppTest stores both page parameters with that value.
 */
package com.melrirel.hoteldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends AppTest {

	private AboutActivity about;

	private void openAboutTab() throws Exception {
		NavigationActivity nav = launch();
		nav.findViewById(R.id.radio_button4).performClick();
		// The tab's activity is looked up by its tag in the local activity manager, so it exists
		// only after the click above has switched tabs.
		about = (AboutActivity) nav.getLocalActivityManager().getActivity(NavigationActivity.ABOUT_ACTIVITY);
	}

	/** Taps the view and returns the intent it starts. */
	private Intent tap(int id) {
		about.findViewById(id).performClick();
		// getNextStartedActivity consumes the recorded start, so each tap returns only what that
		// click started. It returns null when the click started nothing, and the caller then fails
		// on the null.
		return shadowOf(app).getNextStartedActivity();
	}

	private <T extends Activity> T follow(Intent it, Class<T> cls) {
		// The target class is checked before the activity is built, so a wrong target fails on the
		// name rather than inside setup, which runs create, start and resume.
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	@Test
	public void moreTabSharesOpensPagesAndFeedbackAndGoesBackHome() throws Exception {
		openAboutTab();
		assertEquals("\u00A92014 乐行（hoteldroid_android）",
				((TextView) about.findViewById(R.id.tvVersionName)).getText().toString());
		assertEquals("更多", ((TextView) about.findViewById(R.id.tv_naviTitle)).getText().toString());

		Intent chooser = tap(R.id.btnAboutShare);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("把乐行分享给好友", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("推荐一个最简单的手机订酒店应用——乐行订酒店", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://hotelapp.example/hotelapp.apk"));

		Intent web = tap(R.id.tvWebUrl);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.hotelapp.example", web.getDataString());

		EventActivity event = follow(tap(R.id.btnEvent), EventActivity.class);
		assertEquals(server.root() + "events",
				shadowOf((WebView) event.findViewById(R.id.wvEvent)).getLastLoadedUrl());

		RecommendAppActivity apps = follow(tap(R.id.btnRecommApp), RecommendAppActivity.class);
		assertEquals(server.root() + "events",
				shadowOf((WebView) apps.findViewById(R.id.wvApp)).getLastLoadedUrl());
		apps.findViewById(R.id.btn_eventBack).performClick();
		assertTrue(apps.isFinishing());

		about.findViewById(R.id.btnFeedBack).performClick();
		assertEquals("意见反馈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// The tab handles the back key itself by returning true, and it switches the shared tab
		// host to the main tab.
		assertTrue(about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(NavigationActivity.MAIN_ACTIVITY, NavigationActivity.tabHost.getCurrentTabTag());
	}

	@Test
	public void onlineParametersSetShareTextAndHideEntriesForListedChannels() throws Exception {
		// The meta-data is changed before the tab is created, so getAppData sees this channel when
		// the tab reads it.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("agency_id", "Coolpad");
		// The channel set above appears in the semicolon-separated list, which gives two results:
		// feedback becomes GONE and the recommend button becomes INVISIBLE.
		app.getSharedPreferences(MobclickAgent.ONLINE_PARAMS_FILE, 0).edit()
				.putString("weibo_title", "标题").putString("weibo_content", "内容")
				.putString("NoRecommList", "WO;Coolpad").commit();
		openAboutTab();
		assertEquals(View.GONE, about.findViewById(R.id.btnFeedBack).getVisibility());
		assertEquals(View.INVISIBLE, about.findViewById(R.id.btnRecommApp).getVisibility());
		Intent send = tap(R.id.btnAboutShare).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("标题", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("内容", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
