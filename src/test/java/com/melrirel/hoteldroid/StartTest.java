/*
 * Launches the app and checks the first screen: five tabs, and the home tab's defaults of 北京, no
 * location limit, one night and today's date. It also checks that the remote configuration fetched
 * in the background is stored, with an API root equal to this test server's root.
 */
package com.melrirel.hoteldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.melrirel.hoteldroid.utils.LocalConfig;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	@Test
	public void launcherOpensTabsAndHomeFormAndStoresRemoteConfig() throws Exception {
		final NavigationActivity nav = launch();
		assertEquals(5, NavigationActivity.tabHost.getTabWidget().getTabCount());
		HomeActivity home = (HomeActivity) nav.getLocalActivityManager()
				.getActivity(NavigationActivity.MAIN_ACTIVITY);
		assertEquals("北京", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
		assertEquals("位置不限", ((TextView) home.findViewById(R.id.tv_location)).getText().toString());
		assertEquals("1晚", ((TextView) home.findViewById(R.id.tv_Night)).getText().toString());
		assertTrue(((TextView) home.findViewById(R.id.tv_date)).getText().toString().endsWith("(今天)"));
		// The booking phone number is stored asynchronously, so the test waits for a non-empty
		// value before comparing the stored root.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !LocalConfig.loadBookTel(nav).equals("");
			}
		});
		assertEquals(server.root(), LocalConfig.loadApiUrlRoot(nav));
	}
}
