/*
 * Exercises the Near tab reached from the launcher, turning fixes simulated through the shadow
 * LocationManager into HomeActivity.conditions.currPoint. The tests also cover the search button's
 * states, the locate-failed and no-network dialogs, and LocationService start and stop. Other
 * tests cover the date and night pickers shared with the Home form through HomeActivity.conditions
 * and HotelUtil preferences, plus the call button and Back. openNear clears currPoint and the
 * started services before opening the tab, so each check sees only what the tab itself did. The
 * nav field holds the launched navigation screen so tests can switch tabs with its radio buttons.
 */
package com.melrirel.hoteldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.melrirel.hoteldroid.location.LocationService;
import com.melrirel.hoteldroid.po.Hotel;
import com.melrirel.hoteldroid.utils.HotelUtil;
import com.melrirel.hoteldroid.utils.LocalConfig;
import com.melrirel.hoteldroid.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class NearActivityTest extends AppTest {
	private NavigationActivity nav;

	private LocationManager locations() {
		return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Android's own fix (GCJ-02 degrees) from the given provider. */
	private void fix(String provider, double lat, double lng) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf(locations()).simulateLocation(l);
	}

	/** Starts the app from the launcher and opens the Near tab as the user does. */
	private NearActivity openNear() throws Exception {
		nav = launch();
		// Reset after launch() so the point checked later can only come from a fix this tab
		// handled.
		HomeActivity.conditions.currPoint = null;
		shadowOf(app).clearStartedServices();
		((Button) nav.findViewById(R.id.radio_button1)).performClick();
		return (NearActivity) nav.getLocalActivityManager().getActivity(NavigationActivity.NEAR_ACTIVITY);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertPoint(double lat, double lng) {
		// For example, lat 31.2330 is expected as (int)(31.2390 × 1E6), about 31239000. The
		// longitude gets 0.0065 added the same way.
		assertEquals((int) ((lat + 0.006) * 1E6), HomeActivity.conditions.currPoint.getLatitudeE6());
		assertEquals((int) ((lng + 0.0065) * 1E6), HomeActivity.conditions.currPoint.getLongitudeE6());
	}

	@Test
	public void openingNearTabLocatesThenEnablesSearchAtTheFix() throws Exception {
		NearActivity near = openNear();
		Button search = (Button) near.findViewById(R.id.btn_search);
		assertEquals("我的附近", HomeActivity.conditions.getbZone().getBname());
		assertEquals("-1", HomeActivity.conditions.getbZone().getBid());
		assertEquals("定位中...", search.getText().toString());
		assertFalse(search.isEnabled());
		fix(LocationManager.GPS_PROVIDER, 31.2330, 121.4705);
		idle();
		assertEquals("附近酒店", search.getText().toString());
		assertTrue(search.isEnabled());
		assertPoint(31.2330, 121.4705);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The LocationService started with the tab sets the point of its own fix, then stops.
		Intent started = nextStartedService(LocationService.class);
		assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
		// This second fix is delivered before the service starts; afterwards the point must match
		// it rather than the tab's first fix.
		fix(LocationManager.GPS_PROVIDER, 39.9125, 116.4085);
		LocationService service = Robolectric.buildService(LocationService.class, started).create()
				.startCommand(0, 1).get();
		idle();
		assertPoint(39.9125, 116.4085);
		assertFalse(LocationService.isRunning);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void nearbySearchListsHotelsAroundTheFixNearestFirst() throws Exception {
		NearActivity near = openNear();
		fix(LocationManager.GPS_PROVIDER, 39.9125, 116.4085);
		idle();
		near.findViewById(R.id.btn_search).performClick();
		Intent list = shadowOf(near).getNextStartedActivity();
		assertEquals(HotelListActivity.class.getName(), list.getComponent().getClassName());
		final HotelListActivity hotels = Robolectric.buildActivity(HotelListActivity.class, list).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HotelListActivity.mHotels != null && !HotelListActivity.mHotels.isEmpty();
			}
		});
		List<Hotel> found = HotelListActivity.mHotels;
		assertEquals("1001", found.get(0).hid);
		for (int i = 1; i < found.size(); i++)
			assertTrue(found.get(i - 1).distance <= found.get(i).distance && found.get(i).distance <= 3);
		ListView lv = (ListView) hotels.findViewById(R.id.hotelListView);
		// Skips the list's headers and takes the second hotel row. The pattern accepts only a
		// whole number followed by 米 or 公里.
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv);
		assertTrue(((TextView) row.findViewById(R.id.ItemBZStar)).getText().toString().matches("\\d+(米|公里) 离您"));
	}

	@Test
	public void searchWithoutAUsableFixShowsTheStatusAndRefreshLocatesAgain() throws Exception {
		// A fix whose point has latitude 0 counts as none.
		NearActivity near = openNear();
		// -0.006 + 0.006 gives a point latitude of 0, which the tab treats as no fix.
		fix(LocationManager.GPS_PROVIDER, -0.006, 116.4085);
		idle();
		near.findViewById(R.id.btn_search).performClick();
		// No list screen is started, and the status bar shows the network message instead.
		assertNull(shadowOf(near).getNextStartedActivity());
		assertEquals(View.VISIBLE, near.findViewById(R.id.llStatus).getVisibility());
		assertEquals("当前网络异常，请稍后重试",
				((TextView) near.findViewById(R.id.tvLocStatus)).getText().toString());

		// The new fix is queued before the refresh click; the button reads 定位中... until the looper
		// runs and the fix is taken.
		fix(LocationManager.GPS_PROVIDER, 39.9125, 116.4085);
		near.findViewById(R.id.btnLocRefresh).performClick();
		assertEquals("定位中...", ((Button) near.findViewById(R.id.btn_search)).getText().toString());
		idle();
		assertPoint(39.9125, 116.4085);
		near.findViewById(R.id.btn_search).performClick();
		assertEquals(HotelListActivity.class.getName(),
				shadowOf(near).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noProviderShowsLocateFailedDialogWhoseButtonsOpenSettingsAndRetry() throws Exception {
		// With location switched off, the tab shows the failure status and dialog and starts no
		// service. The positive button opens location settings. After location is re-enabled, the
		// negative button locates again, starts the service and relabels the search button.
		shadowOf(locations()).setLocationEnabled(false);
		NearActivity near = openNear();
		idle();
		assertEquals("获取当前位置失败，请打开定位服务后重试",
				((TextView) near.findViewById(R.id.tvLocStatus)).getText().toString());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("定位失败", shadowOf(dialog).getTitle().toString());
		assertEquals("位置获取失败，请开启定位服务后重试", shadowOf(dialog).getMessage().toString());
		assertNull(nextStartedService(LocationService.class));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(near).getNextStartedActivity().getAction());

		shadowOf(locations()).setLocationEnabled(true);
		fix(LocationManager.NETWORK_PROVIDER, 39.9125, 116.4085);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(LocationService.class.getName(),
				nextStartedService(LocationService.class).getComponent().getClassName());
		assertEquals("附近酒店", ((Button) near.findViewById(R.id.btn_search)).getText().toString());
	}

	@Test
	public void noFixThenNoNetworkShowsEachMessageAndAConnectionLocatesAgain() throws Exception {
		// Opening the tab with no fix gives the locate-failed message. Re-entering it with every
		// network disconnected shows the network message on the same dialog, starts no service and
		// keeps search disabled. A connectivity broadcast after Wi-Fi reconnects locates again.
		NearActivity near = openNear();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("位置获取失败，请开启定位服务后重试", shadowOf(dialog).getMessage().toString());
		// Cleared so the null check below concerns only the re-entry.
		shadowOf(app).clearStartedServices();

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo())
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		dialog.dismiss();
		((Button) nav.findViewById(R.id.radio_button0)).performClick();
		((Button) nav.findViewById(R.id.radio_button1)).performClick();
		idle();
		assertTrue(dialog.isShowing());
		assertEquals("通讯网络异常，请确认网络已打开", shadowOf(dialog).getMessage().toString());
		assertNull(nextStartedService(LocationService.class));
		assertFalse(near.findViewById(R.id.btn_search).isEnabled());

		shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(NetworkInfo.State.CONNECTED);
		fix(LocationManager.NETWORK_PROVIDER, 39.9125, 116.4085);
		// The tab is expected to react to this broadcast by locating again and starting
		// LocationService.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(LocationService.class.getName(),
				nextStartedService(LocationService.class).getComponent().getClassName());
		assertPoint(39.9125, 116.4085);
	}

	@Test
	public void pickersSetCheckInDateAndNightsOfTheSearch() throws Exception {
		NearActivity near = openNear();
		near.findViewById(R.id.tv_count_night).performClick();
		View picker = shadowOf(app).getLatestPopupWindow().getContentView();
		((WheelView) picker.findViewById(R.id.wheelSinglePicker)).setCurrentItem(2);
		picker.findViewById(R.id.btnPickerConfirm).performClick();
		assertEquals("3晚", ((TextView) near.findViewById(R.id.tv_count_night)).getText().toString());
		assertEquals(3, HomeActivity.conditions.getNights());
		assertEquals(3, HotelUtil.getParamsForNightCount(1));

		// The first wheel's entry after the days of this month opens next month on the second.
		Calendar day = Calendar.getInstance();
		// Days from today through the month's end, inclusive; on the 28th of a 31-day month,
		// remain is 4, so entry 4 is chosen. When remain exceeds 7, entry 8 is chosen instead.
		int remain = day.getActualMaximum(Calendar.DATE) - day.get(Calendar.DATE) + 1;
		near.findViewById(R.id.tv_day).performClick();
		picker = shadowOf(app).getLatestPopupWindow().getContentView();
		((WheelView) picker.findViewById(R.id.firstPicker)).setCurrentItem(remain > 7 ? 8 : remain);
		WheelView second = (WheelView) picker.findViewById(R.id.SecondPicker);
		assertEquals(View.VISIBLE, second.getVisibility());
		// Second-wheel item 4 is expected to be the 5th of next month, shown as a label starting
		// with M月5日(.
		second.setCurrentItem(4);
		picker.findViewById(R.id.btnPickerConfirm).performClick();
		day.add(Calendar.MONTH, 1);
		day.set(Calendar.DATE, 5);
		String label = (day.get(Calendar.MONTH) + 1) + "月5日(";
		assertTrue(((TextView) near.findViewById(R.id.tv_day)).getText().toString().startsWith(label));
		Calendar in = Calendar.getInstance();
		in.setTime(HomeActivity.conditions.getInDate());
		assertEquals(day.get(Calendar.MONTH), in.get(Calendar.MONTH));
		assertEquals(5, in.get(Calendar.DATE));
		// The Home tab sets the shared date back to today; back here, the search takes the shown day.
		((Button) nav.findViewById(R.id.radio_button0)).performClick();
		((Button) nav.findViewById(R.id.radio_button1)).performClick();
		in.setTime(HomeActivity.conditions.getInDate());
		// Month and day are compared in one number: for example, month index 2 and day 5 both give
		// 205.
		assertEquals(day.get(Calendar.MONTH) * 100 + 5, in.get(Calendar.MONTH) * 100 + in.get(Calendar.DATE));

		// A plain day of the first wheel is stored for the Home form too.
		near.findViewById(R.id.tv_day).performClick();
		picker = shadowOf(app).getLatestPopupWindow().getContentView();
		// Index of the last plain day in the first wheel, capped at 7 days; on the 28th of a
		// 31-day month, min(4, 7) - 1 = 3, which is the 31st.
		int last = Math.min(remain, 7) - 1;
		((WheelView) picker.findViewById(R.id.firstPicker)).setCurrentItem(last);
		picker.findViewById(R.id.btnPickerConfirm).performClick();
		day = Calendar.getInstance();
		day.add(Calendar.DATE, last);
		in.setTime(HomeActivity.conditions.getInDate());
		assertEquals(day.get(Calendar.DATE), in.get(Calendar.DATE));
		// The picked day is saved under day_home, and the need-reset-date flag is cleared.
		assertEquals(day.get(Calendar.DATE), HotelUtil.getSharedPreferences().getInt("day_home", -1));
		assertFalse(HotelUtil.getParamsForNeedRestDate());

		// The Home form shows what was picked here.
		((Button) nav.findViewById(R.id.radio_button0)).performClick();
		HomeActivity home = (HomeActivity) nav.getLocalActivityManager().getActivity(NavigationActivity.MAIN_ACTIVITY);
		assertEquals("3晚", ((TextView) home.findViewById(R.id.tv_Night)).getText().toString());
		String picked = ((TextView) near.findViewById(R.id.tv_day)).getText().toString();
		// The Home date label must match the Near label up to and including the '('.
		assertTrue(((TextView) home.findViewById(R.id.tv_date)).getText().toString()
				.startsWith(picked.substring(0, picked.indexOf('(') + 1)));
	}

	@Test
	public void aDaySavedInAnEarlierMonthOpensOnToday() throws Exception {
		nav = launch();
		Calendar saved = Calendar.getInstance();
		saved.add(Calendar.MONTH, -1);
		HotelUtil.putParamsForTime(saved.get(Calendar.MONTH), saved.get(Calendar.DATE), 1);
		HotelUtil.putParamsForNeedRestDate(false);
		((Button) nav.findViewById(R.id.radio_button1)).performClick();
		NearActivity near = (NearActivity) nav.getLocalActivityManager().getActivity(NavigationActivity.NEAR_ACTIVITY);
		assertTrue(((TextView) near.findViewById(R.id.tv_day)).getText().toString().endsWith("(今天)"));
		Calendar in = Calendar.getInstance();
		in.setTime(HomeActivity.conditions.getInDate());
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), in.get(Calendar.DAY_OF_YEAR));
	}

	@Test
	public void callOpensTheDialDialogAndBackGoesHome() throws Exception {
		final NearActivity near = openNear();
		// The booking number is loaded asynchronously, so the test waits until it is non-empty.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !LocalConfig.loadBookTel(near).equals("");
			}
		});
		String tel = LocalConfig.loadBookTel(near);
		near.findViewById(R.id.btn_naviRight).performClick();
		AlertDialog dial = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拨打 " + tel + " 电话预订", shadowOf(dial).getTitle().toString());
		dial.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent call = shadowOf(near).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + tel, call.getDataString());

		// Back is consumed, and the navigation switches to the Home tab.
		assertTrue(near.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(NavigationActivity.MAIN_ACTIVITY, NavigationActivity.tabHost.getCurrentTabTag());
	}

	@Test
	public void voiceTabStartsTheLocationServiceAndExitStopsIt() throws Exception {
		nav = launch();
		shadowOf(app).clearStartedServices();
		((Button) nav.findViewById(R.id.radio_button3)).performClick();
		Intent started = nextStartedService(LocationService.class);
		assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
		ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started)
				.create().startCommand(0, 1);
		assertTrue(LocationService.isRunning);

		// The exit dialog's 确定 stops the service, then ends the process.
		Method stopLocService = NavigationActivity.class.getDeclaredMethod("stopLocService");
		stopLocService.setAccessible(true);
		stopLocService.invoke(nav);
		assertEquals(LocationService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Destroying the controller runs the service's onDestroy, ending the instance this test
		// created.
		service.destroy();
	}
}
