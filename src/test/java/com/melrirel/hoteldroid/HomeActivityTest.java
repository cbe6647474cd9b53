/*
 * Robolectric tests that drive the Home search form through its popup pickers. Each pick taps a
 * row, turns the wheels and confirms, and the tests then read both the row's text and the static
 * HomeActivity.conditions that the activity shares. home() clears the in-memory search state
 * before launching, so a second call shows only what was restored from preferences. Query taps are
 * checked through the intent they start: HotelListActivity for a normal search and HideActivity
 * for the hidden city. A check-in date that has passed is moved to today when querying.
 */
package com.melrirel.hoteldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.melrirel.hoteldroid.po.BZone;
import com.melrirel.hoteldroid.po.SearchCondition;
import com.melrirel.hoteldroid.utils.LocalConfig;
import com.melrirel.hoteldroid.widget.WheelView;

/** The Home search form: its pickers, what they keep, and the query button. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTest {

	/** Starts the app as after a restart: no search state in memory, only the preferences. */
	private HomeActivity home() throws Exception {
		// These statics outlive any activity. Without this reset a test would start from the
		// previous test's picks instead of from preferences.
		HomeActivity.conditions = new SearchCondition();
		LocalConfig.tempSearchCondition = null;
		LocalConfig.isFromVoiceActivity = false;
		// The form is a local activity inside NavigationActivity under MAIN_ACTIVITY, so it is
		// fetched from the local activity manager rather than built directly.
		return (HomeActivity) launch().getLocalActivityManager().getActivity(NavigationActivity.MAIN_ACTIVITY);
	}

	private static String text(HomeActivity h, int id) {
		return ((TextView) h.findViewById(id)).getText().toString();
	}

	/** Taps a form row, turns the popup's wheels to the given rows and confirms. */
	private PopupWindow pick(HomeActivity h, int row, int... rows) {
		h.findViewById(row).performClick();
		PopupWindow pw = shadowOf(app).getLatestPopupWindow();
		// The nights row opens a single-wheel picker and every other row opens the three-wheel
		// picker. rows fills the wheels in this order, and passing more positions than there are
		// wheels throws ArrayIndexOutOfBoundsException.
		int[] wheels = row == R.id.tv_Night ? new int[] { R.id.wheelSinglePicker }
				: new int[] { R.id.firstPicker, R.id.SecondPicker, R.id.ThirdPicker };
		// Wheels without a position keep their current row. For example, pick(h, R.id.tv_date, 1)
		// turns only the first wheel.
		for (int i = 0; i < rows.length; i++)
			((WheelView) pw.getContentView().findViewById(wheels[i])).setCurrentItem(rows[i]);
		pw.getContentView().findViewById(R.id.btnPickerConfirm).performClick();
		// The popup is returned so a caller can check that it stays open when the confirm is
		// refused.
		return pw;
	}

	@Test
	public void pickersSetTheSearchKeepItAcrossARestartAndQueryOpensTheList() throws Exception {
		HomeActivity h = home();
		pick(h, R.id.tv_city, 17, 0); // letter S, 上海 from the database
		pick(h, R.id.tv_location, 4, 0, 2); // first subway line, its third station
		pick(h, R.id.tv_date, 1); // tomorrow
		// Row 2 of the nights wheel yields 3 nights, as asserted below, so the rows count from one
		// night.
		pick(h, R.id.tv_Night, 2);
		// Kept so the same station can be compared after the restart below.
		BZone station = HomeActivity.conditions.getbZone();
		assertEquals("0201", HomeActivity.conditions.getCity().getCid());
		assertEquals(2, station.getType());
		// A non-empty latitude shows that the station was loaded together with its coordinates.
		assertTrue(station.baidu_lat.length() > 0);
		assertEquals(station.getBname(), text(h, R.id.tv_location));
		assertTrue(text(h, R.id.tv_date).endsWith("(明天)"));
		assertEquals(3, HomeActivity.conditions.getNights());

		// This second home() drops the in-memory conditions, so everything asserted from here on
		// must come from the preferences the picks above wrote.
		h = home();
		assertEquals("上海", text(h, R.id.tv_city));
		assertEquals(station.getBname(), text(h, R.id.tv_location));
		assertEquals(station.baidu_lat + "," + station.baidu_lng, HomeActivity.conditions.getbZone().baidu_lat
				+ "," + HomeActivity.conditions.getbZone().baidu_lng);
		assertTrue(text(h, R.id.tv_date).endsWith("(明天)"));
		assertEquals("3晚", text(h, R.id.tv_Night));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		Calendar in = Calendar.getInstance();
		in.setTime(HomeActivity.conditions.getInDate());
		// Only the day of the year is compared, so the time part of the restored date does not
		// matter.
		assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), in.get(Calendar.DAY_OF_YEAR));
		assertEquals("0201", HomeActivity.conditions.getCity().getCid());
		assertEquals(2, HomeActivity.conditions.getbZone().getType());
		assertEquals(3, HomeActivity.conditions.getNights());

		h.findViewById(R.id.btn_query).performClick();
		assertEquals(HotelListActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void diaoyuIslandIsHandledByNameAndQueryOpensHideActivity() throws Exception {
		HomeActivity h = home();
		// The location is picked first so the test can see the change of city reset it to 位置不限.
		pick(h, R.id.tv_location, 2, 1);
		pick(h, R.id.tv_city, 4, 1); // letter D, the name the city list adds
		assertEquals("钓鱼岛", text(h, R.id.tv_city));
		assertEquals("位置不限", text(h, R.id.tv_location));
		assertEquals(View.VISIBLE, h.findViewById(R.id.tvHideTip).getVisibility());
		assertEquals("0101", HomeActivity.conditions.getCity().getCid());
		h.findViewById(R.id.btn_query).performClick();
		Intent it = shadowOf(app).getNextStartedActivity();
		assertEquals(HideActivity.class.getName(), it.getComponent().getClassName());
		// Null here shows that the query started only the hidden page and not the hotel list as
		// well.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void locationKindsComeFromTheCityAndAnEmptyKindIsRefused() throws Exception {
		HomeActivity h = home();
		// The first wheel chooses the kind of location. In these tests row 1 gives districts, 2
		// business zones, 3 stations (zone type 1) and 4 subway lines (zone type 2).
		pick(h, R.id.tv_location, 1, 2);
		assertEquals("朝阳区", text(h, R.id.tv_location));
		assertEquals("110105", HomeActivity.conditions.getDistrict().getAreaId());
		pick(h, R.id.tv_location, 3, 0);
		assertEquals("北京北站", text(h, R.id.tv_location));
		assertEquals(1, HomeActivity.conditions.getbZone().getType());
		// Picking a station clears the district, so only one kind of location is held at a time.
		assertNull(HomeActivity.conditions.getDistrict());
		pick(h, R.id.tv_location, 2, 1);
		assertEquals("国贸", text(h, R.id.tv_location));
		assertEquals("0101002", HomeActivity.conditions.getbZone().getBid());

		// Another city resets the location; 苏州 has no business zones in the database.
		pick(h, R.id.tv_city, 17, 2);
		assertEquals("苏州", text(h, R.id.tv_city));
		assertEquals("位置不限", text(h, R.id.tv_location));
		// After the city change the zone is present with an empty bid, so getBid can be called
		// without a null check.
		assertEquals("", HomeActivity.conditions.getbZone().getBid());
		// With no zones for this city the confirm is refused with a toast and the popup stays
		// open, so the test dismisses it itself.
		PopupWindow pw = pick(h, R.id.tv_location, 2, 0);
		assertEquals("暂无数据，请重新选择", ShadowToast.getTextOfLatestToast());
		assertTrue(pw.isShowing());
		assertEquals("位置不限", text(h, R.id.tv_location));
		pw.dismiss();
		pick(h, R.id.tv_location, 1, 0); // every city has districts
		assertEquals("虎丘区", text(h, R.id.tv_location));
		assertEquals("320505", HomeActivity.conditions.getDistrict().getAreaId());
	}

	@Test
	public void aCheckInDateThatHasPassedIsTodayWhenQuerying() throws Exception {
		HomeActivity h = home();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		// The past date is written straight into conditions, bypassing the date picker.
		HomeActivity.conditions.setInDate(yesterday.getTime());
		h.findViewById(R.id.btn_query).performClick();
		// The lower bound is the start of today as built by today(), so the query must have moved
		// the date forward.
		assertFalse(HomeActivity.conditions.getInDate().before(today()));
		assertTrue(text(h, R.id.tv_date).endsWith("(今天)"));
	}

	/**
	 * Current time with the hour, minute and second set to zero; used as the earliest allowed
	 * check-in.
	 */
	private static java.util.Date today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c.getTime();
	}
}
