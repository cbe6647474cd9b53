/*
 * Tests the hotel list's search box under Robolectric. `search` taps the box, checks the request
 * code and builds SearchActivity from the recorded intent, then types a word in place or
 * hotel-name mode. `places` waits for the result rows, and `back` hands the finished screen's
 * result code and intent to the list, then waits for the reload. Each test checks the zone, point
 * or name left in the static HomeActivity.conditions and the hotels in HotelListActivity.mHotels,
 * which every search replaces. Two further tests check the delayed focus on the keyword field, and
 * that a location fix still updates the conditions after a search screen is destroyed.
 */
package com.melrirel.hoteldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import com.melrirel.hoteldroid.location.LocationService;
import com.melrirel.hoteldroid.po.BZone;
import com.melrirel.hoteldroid.po.Hotel;

/** The list's search box: SearchActivity started for a result, and the list's reload. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppTest {

	/** Taps the list's search box and searches the word as a place or a hotel name. */
	private SearchActivity search(HotelListActivity l, String word, boolean place) {
		l.findViewById(R.id.evSearch).performClick();
		// Robolectric records the started intent instead of launching it, so the test builds the
		// search activity from that intent itself.
		ShadowActivity.IntentForResult started = shadowOf(l).getNextStartedActivityForResult();
		assertEquals(HotelListActivity.RESULT_LIST_LOCAITON, started.requestCode);
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class, started.intent).setup().get();
		// Runs the tasks the screen posted while starting, so they run before the keyword is typed
		// and the mode is chosen.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) s.findViewById(R.id.etSearchKeyWord)).setText(word);
		((RadioButton) s.findViewById(place ? R.id.rbPlc : R.id.rbKeyword)).setChecked(true);
		// A hotel name finishes the screen at once with RESULT_LIST_KEYWORD, as the third test
		// shows, while a place fills lvSearchResult later.
		s.findViewById(R.id.btnSearchConfirm).performClick();
		return s;
	}

	/** Waits for the place list to hold n names and answers it. */
	private ListView places(SearchActivity s, final int n) throws Exception {
		final ListView lv = (ListView) s.findViewById(R.id.lvSearchResult);
		// The place rows arrive asynchronously, so the count is polled until it equals n instead
		// of being read once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() == n;
			}
		});
		return lv;
	}

	private static String name(ListAdapter a, int i) {
		// Each row is a map whose "name" entry is the text shown, such as "王府井(商圈)" with the kind
		// in brackets.
		return (String) ((Map<?, ?>) a.getItem(i)).get("name");
	}

	/** Hands the search screen's result back to the list, as its finish does. */
	private HotelListActivity back(HotelListActivity l, Activity s) throws Exception {
		assertTrue(s.isFinishing());
		// Results are not passed between these separately built activities, so the code and intent
		// the search screen set are delivered to the list by hand.
		shadowOf(l).receiveResult(new Intent(l, SearchActivity.class), shadowOf(s).getResultCode(),
				shadowOf(s).getResultIntent());
		return HotelListActivityTest.loaded(l);
	}

	@Test
	public void placeKeywordListsZonesThenStationsAndTheListReloadsForThePick() throws Exception {
		HotelListActivity l = HotelListActivityTest.openList(this);
		// 王府井 is both a business zone and a station, so two rows are listed, the zone first.
		SearchActivity s = search(l, "王府井", true);
		ListView lv = places(s, 2);
		assertEquals("王府井(商圈)", name(lv.getAdapter(), 0));
		assertEquals("王府井(地铁站点)", name(lv.getAdapter(), 1));
		shadowOf(lv).performItemClick(0);
		// A zone row answers RESULT_LIST_LOCAITON, and the list then filters by that zone's id,
		// 0101001, giving three hotels, all in 王府井.
		assertEquals(HotelListActivity.RESULT_LIST_LOCAITON, shadowOf(s).getResultCode());
		back(l, s);
		assertEquals("0101001", HomeActivity.conditions.getbZone().getBid());
		assertEquals("全部 (3)", HotelListActivityTest.text(l, R.id.btn_allHotels));
		for (Hotel h : HotelListActivity.mHotels)
			assertEquals("王府井", h.bname);
	}

	@Test
	public void mapPlacesAndBusStopsAreListedAndTheListSearchesAroundThePick() throws Exception {
		HotelListActivity l = HotelListActivityTest.openList(this);
		SearchActivity s = search(l, "东单", true);
		ListView lv = places(s, 2); // neither a zone nor a station: the map search's places
		assertEquals("东单体育中心", name(lv.getAdapter(), 0));
		assertEquals("东单路口北(公交站)", name(lv.getAdapter(), 1));
		shadowOf(lv).performItemClick(1);
		// A map place answers RESULT_LIST_BAIDU, so the list searches around its point; every
		// hotel found must lie within 3 km.
		assertEquals(HotelListActivity.RESULT_LIST_BAIDU, shadowOf(s).getResultCode());
		back(l, s);
		assertEquals("39.919", HomeActivity.conditions.getbZone().baidu_lat);
		assertEquals("0101", HomeActivity.conditions.getCity().getCid());
		assertTrue(HotelListActivity.mHotels.size() > 0);
		for (Hotel h : HotelListActivity.mHotels)
			assertTrue(h.distance <= 3);
	}

	@Test
	public void hotelNameEmptyKeywordAndStationResults() throws Exception {
		HotelListActivity l = HotelListActivityTest.openList(this);
		SearchActivity s = search(l, "如家", false);
		assertEquals(HotelListActivity.RESULT_LIST_KEYWORD, shadowOf(s).getResultCode());
		back(l, s);
		assertEquals("全部 (3)", HotelListActivityTest.text(l, R.id.btn_allHotels));
		for (Hotel h : HotelListActivity.mHotels)
			assertTrue(h.hname.startsWith("如家"));

		// An empty keyword finishes the screen as cancelled with no intent, and the list keeps the
		// three hotels of the earlier name search.
		s = search(l, "", true);
		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
		assertNull(shadowOf(s).getResultIntent());
		assertEquals(3, HotelListActivity.mHotels.size());

		s = search(l, "王府井", true);
		places(s, 2);
		// A second search in the same screen: the rows pick its own places.
		((EditText) s.findViewById(R.id.etSearchKeyWord)).setText("北京");
		s.findViewById(R.id.btnSearchConfirm).performClick();
		ListView lv = places(s, 4); // no zone has the word: stations only
		assertEquals("北京南站(机场车站)", name(lv.getAdapter(), 1));
		shadowOf(lv).performItemClick(1);
		assertEquals(HotelListActivity.RESULT_LIST_BAIDU, shadowOf(s).getResultCode());
		// The station row's BZone travels as a Serializable extra: its type is 1, and its name
		// drops the bracketed kind, so "北京南站(机场车站)" becomes "北京南站".
		BZone station = (BZone) shadowOf(s).getResultIntent().getSerializableExtra(SearchActivity.BZONE);
		assertEquals(1, station.getType());
		assertEquals("北京南站", station.getBname());
		back(l, s);
		assertTrue(HotelListActivity.mHotels.size() > 0);
		for (Hotel h : HotelListActivity.mHotels)
			assertTrue(h.distance <= 3);

		// A name searches the whole city again.
		back(l, search(l, "锦江", false));
		assertEquals(1, HotelListActivity.mHotels.size());
		assertEquals("锦江之星(三里屯店)", HotelListActivity.mHotels.get(0).hname);
	}

	@Test
	public void theKeywordFieldTakesTheFocusASecondAfterOpeningWithoutACrash() throws Exception {
		final List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// The focus is set by a delayed task, and an exception there would reach the default
		// handler rather than the test, so the handler collects it for the check below.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				crashes.add(e);
			}
		});
		try {
			SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
			s.findViewById(R.id.btnSearchConfirm).requestFocus();
			// The real sleep and the one-second looper advance together cover a delay of about a
			// second, whichever clock it is timed by.
			Thread.sleep(1200);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertTrue(s.findViewById(R.id.etSearchKeyWord).isFocused());
			assertEquals("[]", crashes.toString());
		} finally {
			// Restores the previous handler even when an assertion fails, so later tests are
			// unaffected.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void closingTheSearchScreenLeavesTheLocatingServiceItsMapManager() throws Exception {
		// The service lives across the search screen's whole create-to-destroy cycle; the fix
		// delivered afterwards must still reach the conditions.
		ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
		Robolectric.buildActivity(SearchActivity.class).setup().pause().stop().destroy();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9125);
		fix.setLongitude(116.4085);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		// The expected latitude is the fix moved 0.006 degrees north, in microdegrees: about
		// 39.9185 × 1E6.
		assertEquals((int) ((39.9125 + 0.006) * 1E6), HomeActivity.conditions.currPoint.getLatitudeE6());
		service.destroy();
	}
}
