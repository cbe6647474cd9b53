/*
 * Drives the hotels map screen under Robolectric the way a user reaches it, against the test
 * server and the launch, waitFor and app members inherited from AppTest. Each test opens the map
 * through openMap, then acts through the user-step helpers (tap, drag, stroke, circle, openSearch,
 * answer) and checks the result through the observation helpers (mapView, at, pixel, hotel, hids,
 * text, waitForHotels, waitForToast). Several screens share static state:
 * HotelListActivity.mHotels, HotelsMapActivity.mMapHotels and mapcHotels, HomeActivity.conditions
 * and LocalConfig fields. Some tests therefore reset that state before opening the map. The
 * mapView and at helpers drain the main looper first, so posted layout and map moves are applied
 * before anything is read.
 */
package com.melrirel.hoteldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.melrirel.hoteldroid.location.MyUpdateLocationTask;
import com.melrirel.hoteldroid.map.HotelsItemOverlay;
import com.melrirel.hoteldroid.mapc.MapcOverlayItem;
import com.melrirel.hoteldroid.po.Hotel;
import com.melrirel.hoteldroid.utils.HotelUtil;
import com.melrirel.hoteldroid.utils.LocalConfig;

/**
 * The hotels map as a user reaches it: the home form's query, the hotel list, then the list's map
 * button. Drawing needs real pixels (the drawn shape's bitmap picks the hotels inside it).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class HotelsMapActivityTest extends AppTest {
	/**
	 * RGB values, with alpha masked off, that pixel() must find in a priced marker's background
	 * and in the marker of a hotel that has no room.
	 */
	private static final int PRICE_BLUE = 0x1e6fd9, NOROOM_GREY = 0x7a7a7a;

	@Test
	public void mapShowsListHotelsAsPriceMarkersAndTheBubbleOpensTheDetail() throws Exception {
		HotelsMapActivity map = openMap();
		MapView mv = mapView(map);
		assertEquals("酒店(27)", text(map.findViewById(R.id.tv_naviTitle)));
		// List equality compares elements, so this shows the map starts with exactly the hotels
		// the list loaded.
		assertEquals(HotelListActivity.mHotels, HotelsMapActivity.mMapHotels);
		Hotel first = HotelsMapActivity.mMapHotels.get(0), full = hotel("1006");
		assertEquals(13, mv.getZoomLevel());
		assertEquals(new Point(mv.getWidth() / 2, mv.getHeight() / 2), at(mv, first));
		assertEquals(PRICE_BLUE, pixel(mv, at(mv, first), 10));
		View bubble = (View) map.findViewById(R.id.balloon_item_title).getParent();
		// (20, 20) is expected to hit no marker, so the bubble must stay GONE.
		tap(mv, 20, 20);
		assertEquals(View.GONE, bubble.getVisibility());

		Point p = at(mv, full);
		tap(mv, p.x, p.y);
		assertEquals(View.VISIBLE, bubble.getVisibility());
		assertEquals(full.hname, text(bubble.findViewById(R.id.balloon_item_title)));
		assertEquals(full.address, text(bubble.findViewById(R.id.balloon_item_snippet)));
		// The point is read again because the tap moves the map so that the tapped hotel lands at
		// the centre.
		p = at(mv, full);
		assertEquals(new Point(mv.getWidth() / 2, mv.getHeight() / 2), p);
		assertEquals(NOROOM_GREY, pixel(mv, p, 8));
		// The bubble hangs with its bottom edge on the marker's point and its horizontal middle on
		// the marker's x.
		assertEquals(p.y, bubble.getBottom());
		assertEquals(p.x, (bubble.getLeft() + bubble.getRight()) / 2);
		bubble.performClick();
		assertEquals(NewDetailActivity.class.getName(),
				shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		// assertSame proves the detail screen gets the very object from the map's list.
		assertSame(full, LocalConfig.hotel);
	}

	@Test
	public void loadMoreAddsEachNextPageUntilTheLastAndBackLeaves() throws Exception {
		HotelsMapActivity map = openMap();
		View more = map.findViewById(R.id.btnLoadMoreHotels);
		more.performClick();
		waitForHotels(20);
		more.performClick();
		waitForHotels(27);
		List<Overlay> markers = new ArrayList<Overlay>();
		for (Overlay o : mapView(map).getOverlays())
			if (o instanceof HotelsItemOverlay)
				markers.add(o);
		assertEquals(1, markers.size());
		assertEquals(27, ((HotelsItemOverlay) markers.get(0)).size());
		// Only distinct ids are collected, so a size of 27 rules out a hotel repeated across
		// pages.
		List<String> hids = new ArrayList<String>();
		for (Hotel h : HotelsMapActivity.mMapHotels)
			if (!hids.contains(h.hid))
				hids.add(h.hid);
		assertEquals(27, hids.size());
		// Past the last page a click only toasts and the count stays at 27.
		more.performClick();
		assertEquals("已显示所有结果", ShadowToast.getTextOfLatestToast());
		assertEquals(27, HotelsMapActivity.mMapHotels.size());

		// A search word is set here so the check after Back shows that leaving clears it.
		LocalConfig.searchWord = "国贸";
		map.findViewById(R.id.btn_naviLeft).performClick();
		assertTrue(map.isFinishing());
		assertEquals("", LocalConfig.searchWord);
	}

	@Test
	public void nearbyShowsTheHotelsAroundTheFixNearestFirst() throws Exception {
		final HotelsMapActivity map = openMap();
		final MapView mv = mapView(map);
		map.findViewById(R.id.btnLoadMoreHotels).performClick();
		waitForHotels(20);
		// no fix yet: a fix is asked for, and the search waits for it, then starts at page 1
		map.findViewById(R.id.btnNearHotel).performClick();
		// Draining the looper runs the request for a fix; with no fix delivered yet, the list must
		// still be the 20 loaded before.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(20, HotelsMapActivity.mMapHotels.size());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		fix.setTime(System.currentTimeMillis());
		// simulateLocation hands the fix to the registered listeners, which lets the waiting
		// nearby search run.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		waitForHotels(9);
		assertEquals("酒店(9)", text(map.findViewById(R.id.tv_naviTitle)));
		// the fix in the map's coordinates: the point the Near tab makes of the same fix
		assertEquals((int) ((39.9087 + 0.006) * 1E6), HomeActivity.conditions.currPoint.getLatitudeE6());
		assertEquals((int) ((116.3975 + 0.0065) * 1E6), HomeActivity.conditions.currPoint.getLongitudeE6());
		List<Hotel> near = HotelsMapActivity.mMapHotels;
		assertEquals("1001", near.get(0).hid);
		// Element 0 is not bounded by the loop; every later distance must be no less than the one
		// before and at most 3.
		for (int i = 1; i < near.size(); i++)
			assertTrue(near.get(i - 1).distance <= near.get(i).distance && near.get(i).distance <= 3);
		// After the nearby search the nearest hotel sits at the map's centre.
		assertEquals(new Point(mv.getWidth() / 2, mv.getHeight() / 2), at(mv, near.get(0)));
	}

	@Test
	public void searchFieldReloadsTheMapForTheNameOrPlaceReturned() throws Exception {
		HotelsMapActivity map = openMap();
		// 酒店名 chosen on the map opens the search screen for a hotel name
		Spinner types = (Spinner) map.findViewById(R.id.spMapSearchType);
		// The entry is found by its label, not its position; if no label matches, nothing is
		// selected and the RadioButton check below fails.
		for (int i = 0; i < types.getCount(); i++)
			if ("酒店名".equals(types.getItemAtPosition(i)))
				types.setSelection(i);
		// Idling lets the spinner's selection listener run before the field is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		map.findViewById(R.id.etMapSearch).performClick();
		// getNextStartedActivityForResult removes this intent from the queue. That way the
		// following openSearch reads the intent that its own click starts.
		assertTrue(((RadioButton) Robolectric.buildActivity(SearchActivity.class,
				shadowOf(map).getNextStartedActivityForResult().intent).setup().get()
				.findViewById(R.id.rbKeyword)).isChecked());
		// an empty search closes the search screen with no result: the map stays
		SearchActivity search = openSearch(map, R.id.rbKeyword, "");
		assertTrue(search.isFinishing());
		answer(map, search);
		// The empty search leaves the first page of 10 in place.
		assertEquals(10, HotelsMapActivity.mMapHotels.size());

		answer(map, openSearch(map, R.id.rbKeyword, "如家"));
		waitForHotels(3);
		for (Hotel h : HotelsMapActivity.mMapHotels)
			assertTrue(h.hname, h.hname.contains("如家"));
		assertEquals("酒店(3)", text(map.findViewById(R.id.tv_naviTitle)));

		final SearchActivity place = openSearch(map, R.id.rbPlc, "国贸");
		final ListView places = (ListView) place.findViewById(R.id.lvSearchResult);
		// The place suggestions come from the server asynchronously, so the wait lasts until the
		// list has at least one row.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return places.getCount() > 0;
			}
		});
		shadowOf(places).performItemClick(0);
		answer(map, place);
		// The order is part of the check: the hotels around the picked place are expected as 1004,
		// 1006, 1005.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return hids().equals(Arrays.asList("1004", "1006", "1005"));
			}
		});
	}

	@Test
	public void drawnRegionShowsTheHotelsInsideAndTheirBubbleOpensTheDetail() throws Exception {
		// Cleared so that the wait below for a non-null list proves a new draw search finished.
		HotelsMapActivity.mapcHotels = null;
		final HotelsMapActivity map = openMap();
		MapView mv = mapView(map);
		// The tip popup is expected to be showing only after the main looper's clock has been
		// advanced by 200 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		PopupWindow tip = shadowOf(app).getLatestPopupWindow();
		assertTrue(tip.isShowing());
		assertEquals("在地图上画圈，搜索圈内的酒店", text(tip.getContentView().findViewById(R.id.textView1)));

		// a dab of three points or fewer ends the drawing without a search
		map.findViewById(R.id.btn_naviRight).performClick();
		// The first click on the draw button has already cleared the first-draw flag, before any
		// stroke.
		assertFalse(HotelUtil.getParamForIsFirstDrawSearch());
		// Two points give just DOWN then UP; the cover popup closes and the title still counts all
		// 27 hotels.
		stroke(map, new int[][] { { 100, 100 }, { 101, 101 } });
		assertFalse(map.popwnd.isShowing());
		assertEquals("酒店(27)", text(map.findViewById(R.id.tv_naviTitle)));

		map.findViewById(R.id.btn_naviRight).performClick();
		// A circle of radius 120 px round (160, 183), traced by circle() as 73 points.
		circle(map, 160, 183, 120);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HotelsMapActivity.mapcHotels != null;
			}
		});
		assertEquals("酒店(3)", text(map.findViewById(R.id.tv_naviTitle)));
		List<String> inside = new ArrayList<String>();
		for (Hotel h : HotelsMapActivity.mapcHotels)
			inside.add(h.hid);
		// The hotels inside come back in the order 1005, 1004, 1006, and the title counts them.
		assertEquals(Arrays.asList("1005", "1004", "1006"), inside);

		// after a pan takes 1005 off the screen, the bubble of 1004 still opens 1004
		drag(mv, 250, 300, 110, 300);
		Point p = at(mv, hotel("1004"));
		tap(mv, p.x, p.y);
		View bubble = (View) map.findViewById(R.id.balloon_item_title).getParent();
		assertEquals(View.VISIBLE, bubble.getVisibility());
		assertEquals("北京国贸大酒店", text(bubble.findViewById(R.id.balloon_item_title)));
		bubble.performClick();
		assertEquals(NewDetailActivity.class.getName(),
				shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1004", LocalConfig.hotel.hid);
	}

	@Test
	public void drawSearchSaysWhenZoomedOutEmptyOrUnanswered() throws Exception {
		final HotelsMapActivity map = openMap();
		MapView mv = mapView(map);
		View zoomOut = null, zoomIn = null;
		// Within the ZoomControls, child 0 is used as zoom out and child 1 as zoom in; the two
		// clicks dropping 13 to 11 confirm that order. With no ZoomControls present, the clicks
		// below throw.
		for (int i = 0; i < mv.getChildCount(); i++)
			if (mv.getChildAt(i) instanceof android.widget.ZoomControls) {
				zoomOut = ((ViewGroup) mv.getChildAt(i)).getChildAt(0);
				zoomIn = ((ViewGroup) mv.getChildAt(i)).getChildAt(1);
			}
		zoomOut.performClick();
		zoomOut.performClick();
		assertEquals(11, mv.getZoomLevel());
		map.findViewById(R.id.btn_naviRight).performClick();
		assertEquals("范围过大，请放大地图", ShadowToast.getTextOfLatestToast());
		// popwnd is still null: the drawing popup was never created on this activity.
		assertNull(map.popwnd);
		// Returns to zoom 13 so the following draw searches are allowed.
		zoomIn.performClick();
		zoomIn.performClick();

		map.findViewById(R.id.btn_naviRight).performClick();
		circle(map, 50, 50, 35);
		waitForToast("该区域暂无酒店");
		assertEquals("酒店(0)", text(map.findViewById(R.id.tv_naviTitle)));

		// Points later requests at a path under the server root; the test expects the server to
		// answer that path with an error.
		LocalConfig.storeApiUrlRoot(app, server.root() + "gone/");
		map.findViewById(R.id.btn_naviRight).performClick();
		circle(map, 160, 183, 120);
		waitForToast("网络异常，搜索酒店失败");
		assertEquals("酒店(0)", text(map.findViewById(R.id.tv_naviTitle)));

		// Back while drawing closes the drawing only
		map.findViewById(R.id.btn_naviRight).performClick();
		// onKeyDown returns true, so Back is consumed by the drawing popup.
		assertTrue(map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(map.popwnd.isShowing());
		assertFalse(map.isFinishing());
	}

	@Test
	@Config(qualifiers = "tvdpi")
	public void tallDrawnRegionIsSampledDownItsHeightAndItsPricesShowAtAnyDensity() throws Exception {
		HotelsMapActivity.mapcHotels = null;
		final HotelsMapActivity map = openMap();
		MapView mv = mapView(map);
		int x = mv.getWidth() / 2, y = mv.getHeight() / 2;
		map.findViewById(R.id.btn_naviRight).performClick();
		// a 40 x 300 px rectangle round the centre, traced in 10 px steps
		int[][] points = new int[69][];
		for (int i = 0; i <= 68; i++)
			points[i] = i <= 4 ? new int[] { x - 20 + 10 * i, y - 150 }
					: i <= 34 ? new int[] { x + 20, y - 150 + 10 * (i - 4) }
					: i <= 38 ? new int[] { x + 20 - 10 * (i - 34), y + 150 }
					: new int[] { x - 20, y + 150 - 10 * (i - 38) };
		stroke(map, points);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HotelsMapActivity.mapcHotels != null;
			}
		});
		// one column of three rows (the region is 5.7 km tall), and last the radius
		assertEquals(3 + 1, map.coverOverlay.getSearchGeoPoints().size());
		// the price is drawn inside the marker (white text on it), not above it
		MapcOverlayItem first = map.curItemizedOverlay.getByIndex(0);
		// The first item is expected at show level 1.
		assertEquals(1, first.getShowlevel());
		Bitmap marker = ((BitmapDrawable) first.getMarker(0)).getBitmap();
		int white = 0;
		for (int i = 0; i < marker.getWidth(); i++)
			for (int j = 0; j < marker.getHeight(); j++)
				if ((marker.getPixel(i, j) & 0xffffff) == 0xffffff)
					white++;
		assertTrue(white > 20);
	}

	@Test
	public void mapOpenedAfterARestartWithNoHotelListShowsNoHotels() throws Exception {
		HotelListActivity.mHotels = null; // a restarted process has no list
		HotelsMapActivity map = Robolectric.buildActivity(HotelsMapActivity.class).setup().get();
		MapView mv = mapView(map);
		// Drawing the whole map into a bitmap checks that the overlays render with no hotels and
		// throw nothing.
		mv.draw(new Canvas(Bitmap.createBitmap(mv.getWidth(), mv.getHeight(), Bitmap.Config.ARGB_8888)));
		assertFalse(map.isFinishing());
		// mMapHotels is expected to be an empty list here, not null.
		assertEquals(0, HotelsMapActivity.mMapHotels.size());
	}

	/** MyUpdateLocationTask, which no screen runs yet: with no fix at hand it waits for one. */
	@Test
	public void updateLocationTaskLetsTheProvidersGoOnceItHasAFix() throws Exception {
		// The task runs with Wi-Fi off. Its first callback gives null while it stays registered
		// for updates. After a simulated fix, it delivers that fix and removes its listeners.
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		final List<Location> got = new ArrayList<Location>();
		new MyUpdateLocationTask(new MyUpdateLocationTask.LocationChangedListener() {
			public void updateLocation(Location location) {
				got.add(location);
			}
		}, lm, (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE), wifi).execute();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return got.size() == 1;
			}
		});
		// The null first callback is the no-fix case; the non-empty listener list shows it is
		// still waiting.
		assertNull(got.get(0));
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(39.9087, got.get(1).getLatitude(), 1e-9);
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	// ------------------------------------------------------------------ the user's steps

	/** Home form query (check-in 2099-01-01, when 1006 is full), the list, its map button. */
	private HotelsMapActivity openMap() throws Exception {
		NavigationActivity nav = launch();
		HomeActivity home = (HomeActivity) nav.getLocalActivityManager()
				.getActivity(NavigationActivity.MAIN_ACTIVITY);
		// Calendar.set changes only the date fields here; the time of day stays that of the test
		// run.
		Calendar day = Calendar.getInstance();
		day.set(2099, Calendar.JANUARY, 1);
		HomeActivity.conditions.setInDate(day.getTime());
		home.findViewById(R.id.btn_query).performClick();
		// The list screen is built from the intent the query button started. Its hotels arrive
		// from the server asynchronously, so the test waits for a non-empty
		// HotelListActivity.mHotels.
		HotelListActivity list = Robolectric.buildActivity(HotelListActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HotelListActivity.mHotels.size() > 0;
			}
		});
		// The list's right navigation button starts the map, and the map is built from that
		// intent.
		list.findViewById(R.id.btn_naviRight).performClick();
		return Robolectric.buildActivity(HotelsMapActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
	}

	/**
	 * Clicks the map's search field and builds SearchActivity from the started intent, leaving
	 * that intent queued so answer() can consume it. It then picks the type radio, types the words
	 * and confirms. The returned activity may already be finishing.
	 */
	private SearchActivity openSearch(HotelsMapActivity map, int type, String words) {
		map.findViewById(R.id.etMapSearch).performClick();
		Intent it = shadowOf(map).peekNextStartedActivityForResult().intent;
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, it).setup().get();
		search.findViewById(type).performClick();
		((TextView) search.findViewById(R.id.etSearchKeyWord)).setText(words);
		search.findViewById(R.id.btnSearchConfirm).performClick();
		return search;
	}

	/**
	 * Hands the search screen's result code and intent to the map, as the result of the request
	 * the map started. This consumes that request's intent from the queue.
	 */
	private static void answer(HotelsMapActivity map, SearchActivity search) {
		shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivityForResult().intent,
				shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
	}

	/**
	 * Traces 73 points at 5° steps (π/36), so i = 72 lands back on the i = 0 point; coordinates
	 * are truncated toward zero. For example, circle(map, 160, 183, 120) starts at (280, 183) and
	 * reaches (160, 303) at i = 18.
	 */
	private static void circle(HotelsMapActivity map, int cx, int cy, int r) {
		int[][] points = new int[73][];
		for (int i = 0; i <= 72; i++)
			points[i] = new int[] { (int) (cx + r * Math.cos(Math.PI * i / 36)),
					(int) (cy + r * Math.sin(Math.PI * i / 36)) };
		stroke(map, points);
	}

	/** A finger stroke on the drawing cover, which lies exactly over the map. */
	private static void stroke(HotelsMapActivity map, int[][] points) {
		// popwnd must already exist, which needs a click on the draw button first. Points go to
		// the cover as DOWN for the first, UP for the last and MOVE between, with event times 1 ms
		// apart; a one-point array sends only DOWN.
		View cover = map.popwnd.getContentView().findViewById(R.id.coverview);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			cover.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, points[i][0], points[i][1], 0));
		}
	}

	/**
	 * DOWN then UP at the same point, 50 ms apart.
	 */
	private static void tap(View v, int x, int y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * DOWN at the start, then ten MOVEs at tenths of the way (integer division), then UP at the
	 * end 20 ms after DOWN.
	 */
	private static void drag(View v, int x0, int y0, int x1, int y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	// ------------------------------------------------------------------ what the user sees

	private static MapView mapView(HotelsMapActivity map) {
		shadowOf(Looper.getMainLooper()).idle();
		return (MapView) map.findViewById(R.id.mapview);
	}

	private static Point at(MapView mv, Hotel h) {
		shadowOf(Looper.getMainLooper()).idle();
		// Projects the hotel's map point to screen pixels for the current zoom and centre; idling
		// first applies any pending map move.
		return mv.getProjection().toPixels(h.lPoint, null);
	}

	/** The map's colour 14 px left of and dy px below a marker's point (inside its background). */
	private static int pixel(MapView mv, Point p, int dy) {
		// Renders the whole map into a fresh ARGB bitmap; the point 14 px left and dy px below
		// must fall inside it, or getPixel throws.
		Bitmap b = Bitmap.createBitmap(mv.getWidth(), mv.getHeight(), Bitmap.Config.ARGB_8888);
		mv.draw(new Canvas(b));
		return b.getPixel(p.x - 14, p.y + dy) & 0xffffff;
	}

	private static Hotel hotel(String hid) {
		for (Hotel h : HotelsMapActivity.mMapHotels)
			if (h.hid.equals(hid))
				return h;
		// Throws so that a missing id fails the test with the id in the message.
		throw new AssertionError("no hotel " + hid);
	}

	private static List<String> hids() {
		List<String> hids = new ArrayList<String>();
		for (Hotel h : HotelsMapActivity.mMapHotels)
			hids.add(h.hid);
		return hids;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * Waits for an exact count, so a page that arrives twice and overshoots n never satisfies the
	 * wait.
	 */
	private static void waitForHotels(final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HotelsMapActivity.mMapHotels.size() == n;
			}
		});
	}

	private static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
