/*
 * Robolectric tests for the hotel detail screen, reached the way a user reaches it. The Home query
 * opens the hotel list, a row tap starts NewDetailActivity, and its rooms, pictures, reviews and
 * map tabs are local activities read through tab(). Expected rooms and reviews are fetched again
 * through HotelDataService and compared with what the adapters show, so the tests need the service
 * and the screen to see the same server data. Collecting writes a row to the collect table through
 * DataBaseHelper and updates the static HotelListActivity.mHotels. The list's heart icons and the
 * favourites tab are then checked against that list.
 */
package com.melrirel.hoteldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.melrirel.hoteldroid.po.Hotel;
import com.melrirel.hoteldroid.po.HotelReview;
import com.melrirel.hoteldroid.po.RoomType;
import com.melrirel.hoteldroid.service.DataBaseHelper;
import com.melrirel.hoteldroid.service.HotelDataService;

/** Hotel detail: the rooms, pictures, reviews and map tabs, and collecting from the detail. */
@RunWith(RobolectricTestRunner.class)
public class HotelDetailTest extends AppTest {

	/** The launched app's home form's query → the hotel list, once its first page is shown. */
	static HotelListActivity openList(NavigationActivity nav) throws Exception {
		// Home is a local activity of the navigation screen, so its query tap is read from its own
		// shadow below.
		Activity home = nav.getLocalActivityManager().getActivity(NavigationActivity.MAIN_ACTIVITY);
		home.findViewById(R.id.btn_query).performClick();
		HotelListActivity list = Robolectric.buildActivity(HotelListActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.hotelListView);
		// The wait ends once the adapter holds more than one row, taken as the first page having
		// arrived.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() > 1;
			}
		});
		return list;
	}

	/** Taps the list's row pos and opens the detail it starts, once the rooms tab has answered. */
	static NewDetailActivity openDetail(HotelListActivity list, int pos) throws Exception {
		ListView lv = (ListView) list.findViewById(R.id.hotelListView);
		// The row view comes from the adapter, so the click does not depend on which rows are laid
		// out on screen.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		NewDetailActivity det = Robolectric.buildActivity(NewDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// Right after setup the rooms tab is the current local activity. Its progress bar turning
		// GONE is taken as the rooms having answered.
		final View progress = tab(det).findViewById(R.id.pbListDetail);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return progress.getVisibility() == View.GONE;
			}
		});
		return det;
	}

	static Activity tab(NewDetailActivity det) {
		return det.getLocalActivityManager().getCurrentActivity();
	}

	/** The rooms the server has for the list's hotel pos and the searched dates. */
	static List<RoomType> rooms(HotelListActivity list, int pos) throws Exception {
		// The same rooms are fetched straight from the service, for the hotel id at row pos of the
		// shared mHotels. This gives the expected values independently of the detail screen.
		return new HotelDataService("0101", list).getRooms(HotelListActivity.mHotels.get(pos).hid);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsRoomsPicturesReviewsAndMapOfTheTappedHotel() throws Exception {
		HotelListActivity list = openList(launch());
		Hotel hotel = HotelListActivity.mHotels.get(1);
		List<RoomType> expected = rooms(list, 1);
		NewDetailActivity det = openDetail(list, 1);
		// The hotel name sits in the detail's own window, outside every tab.
		assertEquals(hotel.hname, text(det.getWindow().getDecorView(), R.id.tvDetailHname));

		ListView rl = (ListView) tab(det).findViewById(R.id.hotelList);
		assertEquals(expected.size(), rl.getAdapter().getCount());
		for (int i = 0; i < expected.size(); i++) {
			View row = rl.getAdapter().getView(i, null, rl);
			assertEquals(expected.get(i).rtname, text(row, R.id.ItemRoomName));
			// The row shows the average price truncated to an int. For example, 289.5 is shown as
			// "289".
			assertEquals(String.valueOf((int) expected.get(i).averagePrice), text(row, R.id.ItemRoomPrice));
		}

		// Dragging the panel 100 px right, less than a third of the screen, lets it snap back.
		View decor = det.getWindow().getDecorView();
		int[] at = new int[2];
		// getLocationInWindow fills at with the title's x and y, which is where the drag starts.
		det.findViewById(R.id.tvDetailHname).getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		// dx takes 60 and then 100, and the loop stops at 140. Each move is followed by 20 ms of
		// looper time so the panel can follow.
		for (int dx = 60; dx <= 100; dx += 40) {
			decor.dispatchTouchEvent(MotionEvent.obtain(t, t + dx, MotionEvent.ACTION_MOVE, at[0] + dx, at[1], 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, at[0] + 100, at[1], 0));
		// Releasing at 100 px must leave the activity running rather than finishing it.
		assertFalse(det.isFinishing());

		// The rooms activity is kept so the test can later check that switching tabs did not
		// destroy it.
		Activity rooms = tab(det);
		det.findViewById(R.id.tvPic).performClick();
		final Activity pics = tab(det);
		assertTrue(pics instanceof HotelImageActivity);
		final ListView il = (ListView) pics.findViewById(R.id.lvImage);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is set only once the picture list has loaded, so null means the
				// pictures have not arrived yet.
				return il.getAdapter() != null;
			}
		});
		int count = il.getAdapter().getCount();
		assertTrue(count > 0);
		// The count label must equal the number of pictures in the adapter.
		assertEquals(String.valueOf(count), text(pics.getWindow().getDecorView(), R.id.tv_img));
		final ImageView picture = (ImageView) il.getAdapter().getView(0, null, il).findViewById(R.id.ivGallery);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The first picture's drawable is filled in asynchronously, hence the wait.
				return picture.getDrawable() != null;
			}
		});
		// Back on the rooms tab, its activity is still the one whose view is shown.
		det.findViewById(R.id.tvRoom).performClick();
		assertFalse(rooms.isDestroyed());

		det.findViewById(R.id.tvComment).performClick();
		final ListView cl = (ListView) tab(det).findViewById(R.id.reviewListView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The review adapter holds one row more than there are reviews, so a count above
				// one means at least one review is shown.
				return cl.getAdapter() != null && cl.getAdapter().getCount() > 1;
			}
		});
		// For example, 8 reviews give 9 rows and the label "8".
		assertEquals(String.valueOf(cl.getAdapter().getCount() - 1), text(tab(det).getWindow().getDecorView(), R.id.tvCommentCount));

		det.findViewById(R.id.tvMap).performClick();
		Activity map = tab(det);
		assertTrue(map instanceof HotelMapActivity);
		assertEquals(hotel.hname, text(map.getWindow().getDecorView(), R.id.balloon_item_title));
		map.findViewById(R.id.btn_naviRight).performClick();
		// The dialog title embeds the booking number loaded for the test.
		assertEquals("拨打 4000000000 电话预订", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		map.findViewById(R.id.btn_naviLeft).performClick();
		assertTrue(map.isFinishing());
	}

	@Test
	public void picturesOpenedWithNoHotelShowNone() throws Exception {
		// hotel is a static field of NewDetailActivity. Nulling it and building the pictures
		// activity on its own must give the label "0".
		NewDetailActivity.hotel = null;
		Activity pics = Robolectric.buildActivity(HotelImageActivity.class).setup().get();
		assertEquals("0", text(pics.getWindow().getDecorView(), R.id.tv_img));
	}

	@Test
	public void fullRoomIsMarkedAndTappingItOnlyExplains() throws Exception {
		HotelListActivity list = openList(launch());
		// Walks the first page's hotels and their rooms from the service until it finds a room
		// that is not available. The test ends at the first one found and fails if there is none.
		for (int pos = 0; pos < HotelListActivity.mHotels.size(); pos++) {
			List<RoomType> rooms = rooms(list, pos);
			for (int i = 0; i < rooms.size(); i++) {
				if (rooms.get(i).isAvailable)
					continue;
				// The detail is opened only for that hotel. Room index i in the service list must
				// match its row in the rooms tab.
				Activity tab = tab(openDetail(list, pos));
				ListView rl = (ListView) tab.findViewById(R.id.hotelList);
				View row = rl.getAdapter().getView(i, null, rl);
				assertEquals("满房", text(row, R.id.ItemRoomMemo));
				rl.performItemClick(row, i, i);
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals(tab.getString(R.string.roomfullmsg), shadowOf(dialog).getMessage());
				// Tapping a full room shows only the dialog and starts no booking screen.
				assertNull(shadowOf(tab).getNextStartedActivity());
				return;
			}
		}
		throw new AssertionError("no full room on the first page");
	}

	@Test
	public void reviewsShowMarksAndLoadMoreUntilTheTotal() throws Exception {
		HotelListActivity list = openList(launch());
		int pos = 0;
		// Takes the first hotel with more than 10 reviews so that at least two pages exist. If no
		// listed hotel has that many, get throws IndexOutOfBoundsException.
		while (HotelListActivity.mHotels.get(pos).treviews <= 10)
			pos++;
		Hotel hotel = HotelListActivity.mHotels.get(pos);
		int total = hotel.treviews;
		NewDetailActivity det = openDetail(list, pos);
		det.findViewById(R.id.tvComment).performClick();
		Activity tab = tab(det);
		final ListView cl = (ListView) tab.findViewById(R.id.reviewListView);
		final TextView more = (TextView) tab.findViewById(R.id.btnLoadMore);
		// (total + 9) / 10 rounds up. For example, 23 reviews give 3 pages, showing 10, 20 and
		// then 23 rows, with the load-more footer visible only after the first two.
		for (int page = 1; page <= (total + 9) / 10; page++) {
			final int shown = Math.min(total, page * 10);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return cl.getAdapter().getCount() == shown + 1;
				}
			});
			assertEquals(shown < total, more.getVisibility() == View.VISIBLE);
			if (shown < total)
				more.performClick();
		}
		assertEquals(total + 1, cl.getAdapter().getCount());
		assertEquals(String.valueOf(total), text(tab.getWindow().getDecorView(), R.id.tvCommentCount));
		List<HotelReview> page = new ArrayList<HotelReview>();
		// The pages are fetched in order, so page.get(i) lines up with row i of the list.
		for (int i = 1; i <= (total + 9) / 10; i++)
			page.addAll(new HotelDataService(hotel.hid, list).getHotelReviews(hotel.hid, i));
		boolean bad = false;
		for (int i = 0; i < total; i++) {
			ImageView icon = (ImageView) cl.getAdapter().getView(i, null, cl).findViewById(R.id.ivRType);
			// bad records that at least one review contains 差评, so both icons are exercised.
			bad |= page.get(i).recommend.contains("差评");
			// The icon is compared by the resource id its drawable was created from. A review
			// containing 差评 gets icon_badreview, and every other review gets icon_goodview.
			assertEquals(page.get(i).recommend.contains("差评") ? R.drawable.icon_badreview : R.drawable.icon_goodview,
					shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		assertTrue(bad);
	}

	@Test
	public void collectAndUncollectUpdateTheTableAndTheListHeart() throws Exception {
		HotelListActivity list = openList(launch());
		Hotel hotel = HotelListActivity.mHotels.get(2);
		Activity tab = tab(openDetail(list, 2));
		// A second helper on the app's database reads what the detail wrote, after initDB.
		DataBaseHelper db = new DataBaseHelper(app);
		db.initDB();
		ListView lv = (ListView) list.findViewById(R.id.hotelListView);

		tab.findViewById(R.id.ivIsCollect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已收藏", text(tab.getWindow().getDecorView(), R.id.ivIsCollect));
		Cursor c = db.getCollectHotelById(hotel.hid);
		assertTrue(c.moveToFirst() && c.getCount() == 1);
		// Coordinates are stored in degrees, that is latitudeE6 divided by 1e6. For example,
		// 39908000 becomes 39.908, compared within 1e-6.
		assertEquals(hotel.lPoint.getLatitudeE6() / 1e6, c.getDouble(c.getColumnIndex("lat")), 1e-6);
		assertEquals(hotel.lPoint.getLongitudeE6() / 1e6, c.getDouble(c.getColumnIndex("lng")), 1e-6);
		c.close();
		// The row is rebuilt from the adapter, so the heart reflects the shared hotel after the
		// detail changed it.
		ImageView heart = (ImageView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.ivHotelCollect);
		assertEquals(R.drawable.ic_heart_collect, shadowOf(heart.getDrawable()).getCreatedFromResId());

		tab.findViewById(R.id.ivIsCollect).performClick();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(0, db.getCollectHotelById(hotel.hid).getCount());
		heart = (ImageView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.ivHotelCollect);
		assertNull(heart.getDrawable());
		assertFalse(hotel.isCollect);

		// In the favourites list, the last row unfavourited and favourited again is back in place.
		tab.findViewById(R.id.ivIsCollect).performClick();
		tab(openDetail(list, 1)).findViewById(R.id.ivIsCollect).performClick();
		list.findViewById(R.id.btn_AllCollect).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The favourites tab replaces mHotels with the collected hotels, so the wait ends
				// at two.
				return HotelListActivity.mHotels.size() == 2;
			}
		});
		Hotel last = HotelListActivity.mHotels.get(1);
		Activity fav = tab(openDetail(list, 1));
		fav.findViewById(R.id.ivIsCollect).performClick();
		// Uncollecting on the favourites tab removes the hotel from mHotels at once. Collecting it
		// again puts it back at index 1, its former place.
		assertEquals(1, HotelListActivity.mHotels.size());
		fav.findViewById(R.id.ivIsCollect).performClick();
		assertEquals("已收藏", text(fav.getWindow().getDecorView(), R.id.ivIsCollect));
		assertEquals(2, HotelListActivity.mHotels.size());
		assertEquals(last.hid, HotelListActivity.mHotels.get(1).hid);
		list.findViewById(R.id.btn_allHotels).performClick();
	}
}
