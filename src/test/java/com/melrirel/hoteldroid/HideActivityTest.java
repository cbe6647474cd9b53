/*
 * Robolectric test that picks the hidden city 钓鱼岛 on the Home form and then opens its page twice:
 * once from the query button and once from the tip under the city. Each time, openPageAndBack
 * reads the intent that the tap queued on the application shadow. It builds the page from that
 * intent, checks the address its WebView loaded, and taps back.
 */
package com.melrirel.hoteldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrirel.hoteldroid.widget.WheelView;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HideActivityTest extends AppTest {

	/** Opens the page that HomeActivity starts for the view tapped, checks its address, closes it. */
	private void openPageAndBack(HomeActivity home, int id, String url) {
		home.findViewById(id).performClick();
		// getNextStartedActivity removes and returns the oldest queued start, so the tap above
		// must be the only start since the previous read.
		Intent it = shadowOf(app).getNextStartedActivity();
		assertEquals(HideActivity.class.getName(), it.getComponent().getClassName());
		// The shadow only records the start and does not create the activity, so the intent goes
		// into a fresh controller. setup runs the lifecycle far enough for the WebView to have
		// loaded its page.
		HideActivity hide = Robolectric.buildActivity(HideActivity.class, it).setup().get();
		assertEquals(url, shadowOf((WebView) hide.findViewById(R.id.wvHideApp)).getLastLoadedUrl());
		hide.findViewById(R.id.btn_HideBack).performClick();
		assertTrue(hide.isFinishing());
	}

	@Test
	public void hiddenCityOpensItsPageFromQueryAndLink() throws Exception {
		HomeActivity home = (HomeActivity) launch().getLocalActivityManager()
				.getActivity(NavigationActivity.MAIN_ACTIVITY);
		home.findViewById(R.id.tv_city).performClick();
		// The city picker is the latest popup shown after tapping the city row.
		View picker = shadowOf(app).getLatestPopupWindow().getContentView();
		((WheelView) picker.findViewById(R.id.firstPicker)).setCurrentItem(4);
		((WheelView) picker.findViewById(R.id.SecondPicker)).setCurrentItem(1);
		picker.findViewById(R.id.btnPickerConfirm).performClick();
		assertEquals("钓鱼岛", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.tvHideTip).getVisibility());

		// While the cloud_hidepage online parameter is still in the preferences, the page loads
		// the test server's events address.
		openPageAndBack(home, R.id.btn_query, server.root() + "events");
		// Without the online parameter the page is the code's own address.
		app.getSharedPreferences(MobclickAgent.ONLINE_PARAMS_FILE, 0).edit().remove("cloud_hidepage").commit();
		openPageAndBack(home, R.id.tvHideTip, "http://m.hotelapp.example/hot/dyd.html");
	}
}
