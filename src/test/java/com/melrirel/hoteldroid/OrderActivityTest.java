/*
 * Tests the orders tab of NavigationActivity and OrderDetailActivity by booking rooms through
 * PurchaseActivityTest's form helpers and then reading the list and the detail page. book fills
 * the guest and phone fields, submits the form, and takes the order number from the activity the
 * form starts. ordersTab switches to the orders tab and waits until the list holds the expected
 * number of rows, or shows the empty-order text when that number is 0. The tests read the room,
 * hotel and dates from static fields of HotelDetailActivity and HomeActivity.conditions, so they
 * capture those values right after a form is opened, before anything changes them.
 */
package com.melrirel.hoteldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.melrirel.hoteldroid.po.Hotel;
import com.melrirel.hoteldroid.utils.HotelUtil;

/** My orders: the orders tab, an order's detail, and hiding an order. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest extends AppTest {

	/** Books the form's room for guest; answers the order number. */
	static String book(PurchaseActivity p, String guest) throws Exception {
		PurchaseActivityTest.type(p, R.id.et_person_name, guest);
		PurchaseActivityTest.type(p, R.id.et_tel, "13812345678");
		PurchaseActivityTest.submit(p, R.id.btn_submit);
		// getNextStartedActivity removes the intent it returns, so each call sees the intent of
		// this submission; the order number travels in its "orderno" extra.
		return shadowOf(p).getNextStartedActivity().getStringExtra("orderno");
	}

	/** Switches to the orders tab as the user does, once it shows count orders. */
	static ListView ordersTab(NavigationActivity nav, final int count) throws Exception {
		// Clicking tab 0 before tab 2 makes the second click a change of tab even when the orders
		// tab was already current.
		nav.findViewById(R.id.radio_button0).performClick();
		nav.findViewById(R.id.radio_button2).performClick();
		// The orders screen is a child activity held by the LocalActivityManager under
		// ORDER_ACTIVITY, so its views are looked up there and not in nav.
		final Activity orders = nav.getLocalActivityManager().getActivity(NavigationActivity.ORDER_ACTIVITY);
		final ListView lv = (ListView) orders.findViewById(R.id.orderListView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// With no orders, the list is hidden and txtNoOrder is shown instead, so a count
				// of 0 is checked by visibility and not through the adapter, which may be null.
				if (count == 0)
					return lv.getVisibility() == View.GONE
							&& orders.findViewById(R.id.txtNoOrder).getVisibility() == View.VISIBLE;
				// While loading, the adapter may be null or still hold the old rows, so waitFor
				// polls until the count matches exactly.
				return lv.getAdapter() != null && lv.getAdapter().getCount() == count;
			}
		});
		return lv;
	}

	@Test
	public void ordersTabListsBookingsNewestFirstAndOpensTheirDetail() throws Exception {
		NavigationActivity nav = launch();
		// Confirms the orders table is empty before anything is booked.
		ordersTab(nav, 0);
		PurchaseActivity p = PurchaseActivityTest.openPurchase(nav, false);
		// Captured now from the static fields openPurchase left set; the list and detail
		// assertions below compare against these values.
		Hotel hotel = HotelDetailActivity.hotel;
		String room = HotelDetailActivity.selectedRoomType.rtname;
		double price = HotelDetailActivity.selectedRoomType.totalPrice;
		book(p, "张三");
		// A second form built from the first form's intent books the same room for another guest;
		// its number is kept because the newest order must head the list.
		String second = book(Robolectric.buildActivity(PurchaseActivity.class, p.getIntent()).setup().get(), "李四");

		ListView lv = ordersTab(nav, 2);
		// Row 0 is built straight from the adapter; with newest first it belongs to the second
		// booking.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(hotel.hname, HotelDetailTest.text(row, R.id.ItemOrderHName));
		assertEquals(room, HotelDetailTest.text(row, R.id.itemOrderRoom));
		lv.performItemClick(row, 0, 0);
		// The row click starts the detail from the navigation activity, so the intent is taken
		// from nav's shadow.
		Intent it = shadowOf((Activity) nav).getNextStartedActivity();
		assertEquals(second, it.getStringExtra("orderno"));

		// Registers a package under this name with the shadow package manager before the detail
		// opens, for the route check at the end.
		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.google.android.apps.maps";
		maps.versionName = "1";
		shadowOf(app.getPackageManager()).installPackage(maps);
		final Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, it).setup().get();
		final View page = detail.getWindow().getDecorView();
		// The address is filled in after the detail loads, so the test waits for it to be
		// non-empty before reading any field.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HotelDetailTest.text(page, R.id.txtHotelAddress).length() > 0;
			}
		});
		assertEquals(hotel.address, HotelDetailTest.text(page, R.id.txtHotelAddress));
		// The status must be one of three texts; which one it is depends on the server's answer
		// and is not fixed by the test.
		assertTrue(HotelDetailTest.text(page, R.id.textOrderStatus).trim().matches("已确认|已入住|已离店"));
		assertEquals("李四 13812345678", HotelDetailTest.text(page, R.id.txtMemberInfo));
		// The price is cast to int, so a total of 358.0 is expected as "358".
		assertEquals("订单金额:  ¥" + (int) price, HotelDetailTest.text(page, R.id.textAmount));
		// The check-in line joins the room name, the date string passed in the intent and the
		// night count from the shared search conditions.
		assertEquals(room + " ,  " + it.getStringExtra("CheckInDate_Str") + "入住，住"
				+ HomeActivity.conditions.getNights() + "晚", HotelDetailTest.text(page, R.id.txtCheckInfo));
		detail.findViewById(R.id.tv_viewRoute).performClick();
		// The click is repeated on each poll because an early click may start nothing; peek leaves
		// the intent in place for the get below.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				detail.findViewById(R.id.tv_viewRoute).performClick();
				return shadowOf(detail).peekNextStartedActivity() != null;
			}
		});
		String route = shadowOf(detail).getNextStartedActivity().getData().toString();
		// Expected latitude is the E6 value in degrees minus 0.006: 31230000 gives 31.23 - 0.006.
		// Only the text from "&daddr=" up to the comma is checked.
		assertTrue(route, route.contains("&daddr=" + (hotel.lPoint.getLatitudeE6() / 1e6 - 0.006) + ","));
	}

	@Test
	public void ordersTabListsTheLaterStayFirst() throws Exception {
		NavigationActivity nav = launch();
		// indate is kept as "MM月dd日": both stays fall in one year
		if (HotelUtil.fDate(HomeActivity.conditions.getInDate()).startsWith("12月31"))
			HomeActivity.conditions.setInDate(HotelUtil.AddDay(HomeActivity.conditions.getInDate(), 1));
		book(PurchaseActivityTest.openPurchase(nav, false), "张三");
		// The second booking checks in one day after the first; openPurchase opens the list again
		// with this date.
		HomeActivity.conditions.setInDate(HotelUtil.AddDay(HomeActivity.conditions.getInDate(), 1));
		String later = book(PurchaseActivityTest.openPurchase(nav, false), "李四");
		ListView lv = ordersTab(nav, 2);
		// Row 0 must be the stay with the later check-in date.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		assertEquals(later, shadowOf((Activity) nav).getNextStartedActivity().getStringExtra("orderno"));
	}

	@Test
	public void hidingAnOrderRemovesItFromTheTableAndTheList() throws Exception {
		NavigationActivity nav = launch();
		book(PurchaseActivityTest.openPurchase(nav, false), "张三");
		ListView lv = ordersTab(nav, 1);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Activity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				shadowOf((Activity) nav).getNextStartedActivity()).setup().get();

		// The positive button leaves the order in place: the detail stays open and the list still
		// shows one row.
		detail.findViewById(R.id.tv_deletOrder).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the click handlers posted to the main looper before the result is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(detail.isFinishing());
		ordersTab(nav, 1);

		// The negative button is the one that hides the order: the detail finishes and the list
		// falls back to the empty-order text.
		detail.findViewById(R.id.tv_deletOrder).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(detail.isFinishing());
		ordersTab(nav, 0);
	}
}
