/*
 * Robolectric tests for HotelListActivity against the test server. openList resets the static
 * search state, waits for the booking number, and queries from Home. loaded waits out the spinner
 * and a frame after every action that reloads the list. The tests read the static
 * HotelListActivity.mHotels, shared with the activity, alongside the views. The footer covers
 * paging, txtNoResult and its buttons cover failures and empty results, and popup pickers cover
 * the price, location and brand filters. Favourites are made through a row swipe popup and are
 * checked in the collect table and in the collect tab, which replaces mHotels with the collected
 * hotels.
 */
package com.melrirel.hoteldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.melrirel.hoteldroid.po.Hotel;
import com.melrirel.hoteldroid.po.SearchCondition;
import com.melrirel.hoteldroid.service.DataBaseHelper;
import com.melrirel.hoteldroid.utils.HotelUtil;
import com.melrirel.hoteldroid.utils.LocalConfig;
import com.melrirel.hoteldroid.widget.WheelView;

/** The hotel list: pages, rows, failures, filters, favourites, call and map. */
@RunWith(RobolectricTestRunner.class)
public class HotelListActivityTest extends AppTest {

	/** From the launcher, Home's query with the default search (北京), to the first page. */
	static HotelListActivity openList(AppTest t) throws Exception {
		// Every static the list reads is reset, so each test starts from the default search on
		// page one of the all-hotels tab, whatever the previous test left behind.
		HomeActivity.conditions = new SearchCondition();
		LocalConfig.tempSearchCondition = null;
		LocalConfig.isFromVoiceActivity = false;
		LocalConfig.searchWord = "";
		LocalConfig.spinnerType = 0;
		HotelListActivity.isCollectList = false;
		final NavigationActivity nav = t.launch();
		// The booking number must have arrived before querying; the call-button test expects it to
		// be 4000000000.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !LocalConfig.loadBookTel(nav).equals("");
			}
		});
		nav.getLocalActivityManager().getActivity(NavigationActivity.MAIN_ACTIVITY)
				.findViewById(R.id.btn_query).performClick();
		Intent it = shadowOf(t.app).getNextStartedActivity();
		return loaded(Robolectric.buildActivity(HotelListActivity.class, it).setup().get());
	}

	/** Runs the looper until the list's spinner has stopped. */
	static HotelListActivity loaded(final HotelListActivity l) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return l.findViewById(R.id.pbHotelList).getVisibility() != View.VISIBLE;
			}
		});
		// The extra 100 ms lets the list lay out its children, which swipe and footerShown read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the list lays out
		return l;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static TextView footer(HotelListActivity l) {
		// The footer is looked up inside the ListView, so this is the list's own load-more view.
		return (TextView) l.findViewById(R.id.hotelListView).findViewById(R.id.btnLoadMore);
	}

	/** The footer and its row are visible (the list may have scrolled it out of the window). */
	private static boolean footerShown(HotelListActivity l) {
		// Both the label and its parent row are checked, since either one can be hidden.
		return footer(l).getVisibility() == View.VISIBLE
				&& ((View) footer(l).getParent()).getVisibility() == View.VISIBLE;
	}

	/** Taps a filter button, turns the popup's wheels to the given rows and confirms. */
	private HotelListActivity filter(HotelListActivity l, int button, int... rows) throws Exception {
		l.findViewById(button).performClick();
		View v = shadowOf(app).getLatestPopupWindow().getContentView();
		// As on Home, the brand filter has one wheel and the other filters have three, filled in
		// order.
		int[] wheels = button == R.id.btnHotelNameFilter ? new int[] { R.id.wheelSinglePicker }
				: new int[] { R.id.firstPicker, R.id.SecondPicker, R.id.ThirdPicker };
		for (int i = 0; i < rows.length; i++)
			((WheelView) v.findViewById(wheels[i])).setCurrentItem(rows[i]);
		v.findViewById(R.id.btnPickerConfirm).performClick();
		// Every confirm reloads the list, so the helper waits for that before returning.
		return loaded(l);
	}

	/**
	 * Returns the index of the first hotel in mHotels with this name and fails when there is none,
	 * so a bare call asserts that the hotel is listed.
	 */
	private static int at(String hname) {
		for (int i = 0; i < HotelListActivity.mHotels.size(); i++) {
			if (HotelListActivity.mHotels.get(i).hname.equals(hname))
				return i;
		}
		throw new AssertionError(hname + " not listed");
	}

	/** The row the list's adapter makes for position i. */
	private static View row(HotelListActivity l, int i) {
		ListView lv = (ListView) l.findViewById(R.id.hotelListView);
		return lv.getAdapter().getView(i, null, lv);
	}

	/** A sideways swipe within the row at position i; answers the popup it opens. */
	private PopupWindow swipe(HotelListActivity l, int i) {
		ListView lv = (ListView) l.findViewById(R.id.hotelListView);
		// Scrolls row i into view and gives the looper 100 ms to lay it out, so the child exists.
		lv.setSelection(i);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Children are indexed from the first visible position. For example, first visible 3 and i
		// 5 give child 2.
		View child = lv.getChildAt(i - lv.getFirstVisiblePosition());
		// The swipe runs through the middle of the row.
		float y = child.getTop() + child.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A 70 px move from x 10 to x 80 within 50 ms, with no up event, opens the row's popup.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, y, 0));
		return shadowOf(app).getLatestPopupWindow();
	}

	private boolean inCollectTable(String hid) {
		DataBaseHelper db = new DataBaseHelper(app);
		db.initDB();
		Cursor c = db.getCollectHotelById(hid);
		// Only exactly one row counts as collected.
		boolean found = c.getCount() == 1;
		c.close();
		db.close();
		return found;
	}

	@Test
	public void firstPageRowsAndLoadMoreToTheLastPage() throws Exception {
		HotelListActivity l = openList(this);
		// 27 hotels at 10 per page gives 3 pages, so the first page holds 10 and the footer reads
		// page 1 of 3.
		assertEquals("全部 (27)", text(l, R.id.btn_allHotels));
		assertEquals(10, HotelListActivity.mHotels.size());
		assertEquals("加载更多（第1/3页）", footer(l).getText().toString());
		assertTrue(footerShown(l));

		Hotel h = HotelListActivity.mHotels.get(at("7天连锁酒店(国贸店)"));
		View budget = row(l, at(h.hname));
		assertEquals(h.hname, ((TextView) budget.findViewById(R.id.ItemHName)).getText().toString());
		assertEquals("国贸", ((TextView) budget.findViewById(R.id.ItemBZStar)).getText().toString());
		assertEquals(String.valueOf((int) h.price), ((TextView) budget.findViewById(R.id.ItemPrice)).getText().toString());
		assertEquals(Hotel.formatReviews(h.good, h.treviews), ((TextView) budget.findViewById(R.id.ItemReview)).getText().toString());
		// The label reads 满房 when status is "2" and the hotel type otherwise.
		assertEquals("2".equals(h.status) ? "满房" : "经济型", ((TextView) budget.findViewById(R.id.roomIsFull)).getText().toString());
		assertEquals(View.VISIBLE, budget.findViewById(R.id.ivListWifi).getVisibility());
		assertEquals(View.GONE, budget.findViewById(R.id.ivListPool).getVisibility());
		View star = row(l, at("北京国贸大酒店"));
		assertEquals(View.VISIBLE, star.findViewById(R.id.ivListPool).getVisibility());
		assertTrue("2".equals(HotelListActivity.mHotels.get(at("北京国贸大酒店")).status)
				|| star.findViewById(R.id.roomIsFull).getBackground() != null);

		footer(l).performClick();
		loaded(l);
		assertEquals(20, HotelListActivity.mHotels.size());
		assertEquals("加载更多（第2/3页）", footer(l).getText().toString());
		footer(l).performClick();
		loaded(l);
		// The third page adds 7 hotels, 27 in all, and the footer hides because no page remains.
		assertEquals(27, HotelListActivity.mHotels.size());
		assertFalse(footerShown(l));
	}

	@Test
	public void noResultsAndFailuresShowTheirTextAndStopTheSpinner() throws Exception {
		HotelListActivity l = openList(this);
		// Page 2 loads normally, so the failure comes on the request for page 3.
		footer(l).performClick();
		loaded(l);
		// Pointing the API root at the server's down/ path makes the next request fail.
		LocalConfig.storeApiUrlRoot(app, server.root() + "down/");
		footer(l).performClick();
		loaded(l);
		assertEquals(l.getString(R.string.networkerror), text(l, R.id.txtNoResult));
		assertTrue(shown(l, R.id.btnListRetry) && shown(l, R.id.btnListCall));
		assertFalse(shown(l, R.id.pbHotelList));
		assertEquals(2, HomeActivity.conditions.NetStatus);

		// Retry loads page 1 again, and load more goes on from there.
		LocalConfig.storeApiUrlRoot(app, server.root());
		// Retry reloads page 1, giving 10 hotels and page 1 of 3 again, not page 3.
		l.findViewById(R.id.btnListRetry).performClick();
		loaded(l);
		assertFalse(shown(l, R.id.txtNoResult));
		assertEquals(10, HotelListActivity.mHotels.size());
		assertEquals("加载更多（第1/3页）", footer(l).getText().toString());
		assertTrue(footerShown(l));

		// This price range combined with the 如家 brand matches no hotel on the test server, giving
		// the empty result.
		filter(l, R.id.btnPriceRange, 4, 0); // over 500
		filter(l, R.id.btnHotelNameFilter, 2); // 如家
		assertEquals(l.getString(R.string.noresults), text(l, R.id.txtNoResult));
		assertTrue(shown(l, R.id.btnListCall) && shown(l, R.id.btnBackHome));
		// An empty result without an error offers call and back-home but not retry.
		assertFalse(shown(l, R.id.btnListRetry));
		assertFalse(shown(l, R.id.pbHotelList));
		assertEquals(0, HotelListActivity.mHotels.size());
	}

	@Test
	public void priceAndOrderFilterReloadsPageOne() throws Exception {
		HotelListActivity l = openList(this);
		footer(l).performClick();
		loaded(l);
		// Load more ran first, so this filter must reload from page one.
		filter(l, R.id.btnPriceRange, 2, 1); // 150-300, price going up
		assertEquals("150-300元", text(l, R.id.btnPriceRange));
		assertTrue(HotelListActivity.mHotels.size() > 0); // how many depends on the weekday
		// last starts at the range's lower bound. Each price must then be at least the previous
		// one and at most 300, which checks both the range and the rising order.
		float last = 150;
		for (Hotel h : HotelListActivity.mHotels) {
			assertTrue(h.price >= last && h.price <= 300);
			last = h.price;
		}
		filter(l, R.id.btnPriceRange, 0, 2); // no range, price going down
		assertEquals("价格筛选", text(l, R.id.btnPriceRange));
		// Clearing the range brings the total back to 27.
		assertEquals("全部 (27)", text(l, R.id.btn_allHotels));
		for (int i = 1; i < HotelListActivity.mHotels.size(); i++)
			assertTrue(HotelListActivity.mHotels.get(i - 1).price >= HotelListActivity.mHotels.get(i).price);
	}

	@Test
	public void locationBrandAndAmenityFiltersAreHonoured() throws Exception {
		HotelListActivity l = openList(this);
		filter(l, R.id.btnLocationFilter, 2, 1);
		assertEquals("国贸", text(l, R.id.btnLocationFilter));
		assertEquals(3, HotelListActivity.mHotels.size());
		for (Hotel h : HotelListActivity.mHotels)
			assertEquals("国贸", h.bname);
		filter(l, R.id.btnLocationFilter, 1, 2);
		assertEquals("朝阳区", text(l, R.id.btnLocationFilter));
		assertEquals("全部 (9)", text(l, R.id.btn_allHotels));
		filter(l, R.id.btnLocationFilter, 3, 2); // 北京西站
		assertEquals("北京西站", text(l, R.id.btnLocationFilter));
		// Picking a station stores its latitude under "lat" in the preferences read through
		// HotelUtil.
		assertEquals(HomeActivity.conditions.getbZone().baidu_lat, HotelUtil.getSharedPreferences().getString("lat", ""));
		assertTrue(HotelListActivity.mHotels.size() > 0);
		for (Hotel h : HotelListActivity.mHotels)
			assertTrue(h.distance <= 3);
		// The three wheels pick the kind, the line and the station.
		filter(l, R.id.btnLocationFilter, 4, 0, 3); // 1号线, 王府井
		assertEquals("王府井", text(l, R.id.btnLocationFilter));
		at("全季酒店(王府井店)");
		// Row 0 of the kind wheel clears the location and restores the button's default label.
		filter(l, R.id.btnLocationFilter, 0);
		assertEquals("位置筛选", text(l, R.id.btnLocationFilter));

		filter(l, R.id.btnHotelNameFilter, 2);
		assertEquals("如家", text(l, R.id.btnHotelNameFilter));
		assertEquals(3, HotelListActivity.mHotels.size());
		for (Hotel h : HotelListActivity.mHotels)
			assertTrue(h.hname.startsWith("如家"));
		filter(l, R.id.btnHotelNameFilter, 0);

		// An amenity starts again at page 1 even after load more.
		footer(l).performClick();
		loaded(l);
		l.findViewById(R.id.composer_button_wifi).performClick();
		loaded(l);
		assertEquals(10, HotelListActivity.mHotels.size());
		assertEquals("加载更多（第1/3页）", footer(l).getText().toString());
		l.findViewById(R.id.composer_button_swim).performClick();
		loaded(l);
		assertTrue(HotelListActivity.mHotels.size() > 0);
		for (Hotel h : HotelListActivity.mHotels)
			assertEquals("11", h.hasWifi + h.hasPool);
	}

	@Test
	public void swipeCollectsAHotelThatTheCollectTabLists() throws Exception {
		HotelListActivity l = openList(this);
		assertEquals("收藏 (0)", text(l, R.id.btn_AllCollect));
		Hotel h = HotelListActivity.mHotels.get(1);
		PopupWindow pw = swipe(l, 1);
		assertTrue(pw.isShowing());
		// For a hotel not yet collected the popup offers collect and hides cancel.
		assertFalse(pw.getContentView().findViewById(R.id.btnCancelCollect).isShown());
		pw.getContentView().findViewById(R.id.btnCollect).performClick();
		assertTrue(inCollectTable(h.hid));
		DataBaseHelper db = new DataBaseHelper(app);
		db.initDB();
		Cursor c = db.getCollectHotelById(h.hid);
		c.moveToFirst();
		// Stored in degrees, as on the detail screen.
		assertEquals(h.lPoint.getLatitudeE6() / 1e6, c.getDouble(c.getColumnIndex("lat")), 1e-6);
		assertEquals(h.lPoint.getLongitudeE6() / 1e6, c.getDouble(c.getColumnIndex("lng")), 1e-6);
		c.close();
		db.close();
		assertEquals("收藏 (1)", text(l, R.id.btn_AllCollect));
		assertNotNull(((ImageView) row(l, 1).findViewById(R.id.ivHotelCollect)).getDrawable());

		l.findViewById(R.id.btn_AllCollect).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HotelListActivity.mHotels.size() == 1;
			}
		});
		assertEquals(h.hid, HotelListActivity.mHotels.get(0).hid);
		// On the collect tab the footer shows the swipe hint instead of load more.
		assertEquals("左右滑动即可取消收藏", footer(l).getText().toString());
		l.findViewById(R.id.btn_allHotels).performClick();
		assertEquals(10, HotelListActivity.mHotels.size());
		// Back on all hotels, the collected row keeps isCollect.
		assertTrue(HotelListActivity.mHotels.get(1).isCollect);
	}

	@Test
	public void uncollectingRemovesTheHeartAndEmptiesTheCollectTab() throws Exception {
		HotelListActivity l = openList(this);
		swipe(l, 0).getContentView().findViewById(R.id.btnCollect).performClick();
		swipe(l, 2).getContentView().findViewById(R.id.btnCollect).performClick();
		String hid = HotelListActivity.mHotels.get(2).hid;
		// A collected row's popup offers cancel, which removes it from the table and its heart
		// from the row.
		swipe(l, 2).getContentView().findViewById(R.id.btnCancelCollect).performClick();
		assertFalse(inCollectTable(hid));
		assertNull(((ImageView) row(l, 2).findViewById(R.id.ivHotelCollect)).getDrawable());
		assertEquals("收藏 (1)", text(l, R.id.btn_AllCollect));

		l.findViewById(R.id.btn_AllCollect).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HotelListActivity.mHotels.size() == 1;
			}
		});
		// Uncollecting on the collect tab removes the row at once and shows the empty-favourites
		// text.
		swipe(l, 0).getContentView().findViewById(R.id.btnCancelCollect).performClick();
		assertEquals(0, HotelListActivity.mHotels.size());
		assertEquals("收藏 (0)", text(l, R.id.btn_AllCollect));
		assertEquals("暂无收藏，请到酒店列表左右滑动试试！", text(l, R.id.txtNoResult));
		l.findViewById(R.id.btn_allHotels).performClick();
		assertEquals(10, HotelListActivity.mHotels.size());
		assertFalse(HotelListActivity.mHotels.get(0).isCollect);

		// The collect tab with nothing collected says so.
		l.findViewById(R.id.btn_AllCollect).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HotelListActivity.mHotels.size() == 0;
			}
		});
		assertEquals("暂无收藏，请到酒店列表左右滑动试试！", text(l, R.id.txtNoResult));
	}

	@Test
	public void aSearchWithNoCityShowsNoResultsAndNoBrandPicker() throws Exception {
		HomeActivity.conditions = new SearchCondition();
		LocalConfig.isFromVoiceActivity = false;
		// Built with no intent and a fresh SearchCondition, so there is no city to search. The
		// list shows its no-result text without a spinner, and the brand button opens no popup.
		HotelListActivity l = Robolectric.buildActivity(HotelListActivity.class).setup().get();
		assertFalse(shown(l, R.id.pbHotelList));
		assertTrue(shown(l, R.id.txtNoResult));
		l.findViewById(R.id.btnHotelNameFilter).performClick();
		assertNull(shadowOf(app).getLatestPopupWindow());
	}

	@Test
	public void callButtonsDialTheBookingNumberOfTheRemoteConfig() throws Exception {
		HotelListActivity l = openList(this);
		assertEquals("4000000000", LocalConfig.loadBookTel(app));
		l.findViewById(R.id.btnListCall).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拨打 4000000000 电话预订", shadowOf(d).getTitle().toString());
		// The positive button starts the call only once the looper has run.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(l).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dial intent carries the booking number as a tel: URI.
		assertEquals("tel:4000000000", call.getData().toString());
	}

	@Test
	public void mapButtonOpensTheMapOfTheListedHotels() throws Exception {
		HotelListActivity l = openList(this);
		l.findViewById(R.id.btn_naviRight).performClick();
		Intent map = shadowOf(l).getNextStartedActivity();
		assertEquals(HotelsMapActivity.class.getName(), map.getComponent().getClassName());
		// The map opens while the first page's 10 hotels are listed.
		assertEquals(10, HotelListActivity.mHotels.size());

		// With no hotel listed there is nothing to map.
		filter(l, R.id.btnPriceRange, 4, 0);
		filter(l, R.id.btnHotelNameFilter, 2);
		l.findViewById(R.id.btn_naviRight).performClick();
		assertNull(shadowOf(l).getNextStartedActivity());
	}
}
