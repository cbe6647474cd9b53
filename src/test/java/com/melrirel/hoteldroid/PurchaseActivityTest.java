/*
 * Tests PurchaseActivity, from opening the order form through its field checks and the card
 * guarantee page to the server's answer. openPurchase scans the first page of the hotel list for a
 * free room that matches the guarantee filter. It opens that hotel's detail, taps the room, and
 * stores the room list and row in static fields so that tapRoom can open the same room's form
 * again later. type, submit, error and savedOrder are shared helpers, which OrderActivityTest also
 * uses. submit waits until the request's progress dialog is gone, and savedOrder reads the orders
 * table and asserts that it holds exactly one row. The guarantee test covers card validation, a
 * refusal from the server, and reuse of the kept card and ID with masked fields.
 */
package com.melrirel.hoteldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.melrirel.hoteldroid.po.RoomType;
import com.melrirel.hoteldroid.service.DataBaseHelper;
import com.melrirel.hoteldroid.utils.HotelUtil;
import com.melrirel.hoteldroid.widget.WheelView;

/** Booking a room: the order form, its checks, the card guarantee and the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest extends AppTest {

	/**
	 * From the launched app's home form to the order form of the first free room on the list's
	 * first page that asks for an all-day card guarantee, or that has no guarantee rule at all;
	 * a day later when there is none.
	 */
	static PurchaseActivity openPurchase(NavigationActivity nav, boolean guaranteed) throws Exception {
		// Opens the hotel list from the launched app's home form; HotelListActivity.mHotels holds
		// the hotels on its first page.
		HotelListActivity list = HotelDetailTest.openList(nav);
		// Tries at most seven check-in dates, one day apart, before giving up.
		for (int day = 0; day < 7; day++) {
			for (int pos = 0; pos < HotelListActivity.mHotels.size(); pos++) {
				List<RoomType> rooms = HotelDetailTest.rooms(list, pos);
				for (int i = 0; i < rooms.size(); i++) {
					RoomType r = rooms.get(i);
					// Skips unavailable rooms and rooms whose all-day flag differs from
					// guaranteed; for guaranteed false it also skips any room with a vouchSet, so
					// only rooms with no guarantee rule at all remain. With true, vouchSet is not
					// looked at.
					if (!r.isAvailable || r.isAllDayVouch != guaranteed || !guaranteed && r.vouchSet != null)
						continue;
					Activity tab = HotelDetailTest.tab(HotelDetailTest.openDetail(list, pos));
					// Kept in static fields so that tapRoom can open this room's form again
					// without another search.
					roomList = (ListView) tab.findViewById(R.id.hotelList);
					roomRow = i;
					return tapRoom();
				}
			}
			// No match on any hotel: moves the shared check-in date on by one day and scans again.
			HomeActivity.conditions.setInDate(HotelUtil.AddDay(HomeActivity.conditions.getInDate(), 1));
		}
		// Reached only after all seven dates found no matching room.
		throw new AssertionError("no such room on the first page");
	}

	/** The detail's room list that the last order form was opened from, and the row tapped. */
	private static ListView roomList;
	private static int roomRow;

	/** Taps that row: the room's order form opens. */
	private static PurchaseActivity tapRoom() {
		// The row view is built from the adapter and passed with its index as both position and
		// id, as a tap on that row would be.
		roomList.performItemClick(roomList.getAdapter().getView(roomRow, null, roomList), roomRow, roomRow);
		// The form is started by the detail tab's activity, which is the list's context, so its
		// intent is taken from that activity's shadow.
		Intent it = shadowOf((Activity) roomList.getContext()).getNextStartedActivity();
		// setup() creates, starts and resumes the form from the intent the tap produced.
		return Robolectric.buildActivity(PurchaseActivity.class, it).setup().get();
	}

	/** Clicks, then runs the main looper until the order's answer has come back. */
	static void submit(final Activity p, int button) throws Exception {
		p.findViewById(button).performClick();
		// Passes when no dialog has been shown or the latest dialog is not a visible
		// ProgressDialog, that is, once the request's progress has been dismissed.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return !(d instanceof ProgressDialog && d.isShowing());
			}
		});
	}

	static void type(Activity a, int id, String text) {
		// Clears the field, then appends one character at a time so that text watchers on the
		// field see each keystroke as they would during typing.
		EditText e = (EditText) a.findViewById(id);
		e.setText("");
		for (char c : text.toCharArray())
			e.append(String.valueOf(c));
	}

	static String error(Activity a, int id) {
		// null when the field shows no error.
		CharSequence e = ((TextView) a.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	/** The one order of the orders table: number, hotel, room, guests, phone, price, kept till. */
	static String savedOrder(Activity a) {
		// Opens its own helper on the activity's context, and closes the cursor and the database
		// before returning.
		DataBaseHelper db = new DataBaseHelper(a);
		db.initDB();
		Cursor c = db.getOrders();
		// Exactly one order must exist; each caller checks it after its test's only booking, or
		// after the first of several.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// A space-joined line; getDouble prints a whole price with ".0", as in "42 hname rtname 张三
		// 13812345678 358.0 06月11日 06:00".
		String s = c.getLong(c.getColumnIndex("_id")) + " " + c.getString(c.getColumnIndex("hname"))
				+ " " + c.getString(c.getColumnIndex("rtname")) + " " + c.getString(c.getColumnIndex("guests"))
				+ " " + c.getString(c.getColumnIndex("mobile")) + " " + c.getDouble(c.getColumnIndex("tprice"))
				+ " " + c.getString(c.getColumnIndex("reservetime"));
		c.close();
		db.close();
		return s;
	}

	@Test
	public void bookingSendsTheOrderSavesItAndOpensSuccess() throws Exception {
		PurchaseActivity p = openPurchase(launch(), false);
		RoomType room = HotelDetailActivity.selectedRoomType;
		String hname = HotelDetailActivity.hotel.hname;
		assertEquals(room.rtname, ((TextView) p.findViewById(R.id.tv_title_room)).getText().toString());
		type(p, R.id.et_person_name, "张三");
		type(p, R.id.et_tel, "13812345678");
		submit(p, R.id.btn_submit);

		Intent it = shadowOf(p).getNextStartedActivity();
		assertEquals(SuccessActivity.class.getName(), it.getComponent().getClassName());
		String orderno = it.getStringExtra("orderno");
		// Checked with startsWith because the keep-till time at the end varies; the price is the
		// room's totalPrice in its double text.
		assertTrue(savedOrder(p).startsWith(orderno + " " + hname + " " + room.rtname + " 张三 13812345678 " + room.totalPrice + " "));
		// A successful order finishes the form.
		assertTrue(p.isFinishing());
		Activity ok = Robolectric.buildActivity(SuccessActivity.class, it).setup().get();
		assertEquals(hname + "-" + room.rtname, HotelDetailTest.text(ok.getWindow().getDecorView(), R.id.textHotelroom));
		assertEquals("入住人：张三", HotelDetailTest.text(ok.getWindow().getDecorView(), R.id.textCheckInMember));
	}

	@Test
	public void twoRoomsAskForASecondGuestAndCostTwice() throws Exception {
		PurchaseActivity p = openPurchase(launch(), false);
		RoomType room = HotelDetailActivity.selectedRoomType;
		String oneRoom = HotelDetailTest.text(p.getWindow().getDecorView(), R.id.tv_rooms);
		double oneRoomTotal = room.totalPrice;
		p.findViewById(R.id.tv_rooms).performClick();
		AlertDialog rooms = ShadowAlertDialog.getLatestAlertDialog();
		// The room-count dialog offers three choices.
		assertEquals(3, rooms.getListView().getCount());
		// Item 1 selects two rooms, which shows the second guest's row tr_1.
		shadowOf(rooms).clickOnItem(1);
		assertEquals(View.VISIBLE, p.findViewById(R.id.tr_1).getVisibility());
		type(p, R.id.et_person_name, "张三");
		type(p, R.id.et_tel, "13812345678");
		p.findViewById(R.id.btn_submit).performClick();
		// With two rooms, an empty second guest name blocks the order and nothing is started.
		assertEquals("入住人需要填写", error(p, R.id.et_person_name_1));
		assertNull(shadowOf(p).getNextStartedActivity());

		type(p, R.id.et_person_name_1, "李四");
		p.findViewById(R.id.tv_time).performClick();
		AlertDialog times = ShadowAlertDialog.getLatestAlertDialog();
		// Picks the last arrival time, whose text must then appear in tv_time.
		int last = times.getListView().getCount() - 1;
		shadowOf(times).clickOnItem(last);
		assertEquals(shadowOf(times).getItems()[last], ((TextView) p.findViewById(R.id.tv_time)).getText());
		submit(p, R.id.btn_submit);
		String orderno = shadowOf(p).getNextStartedActivity().getStringExtra("orderno");
		// Two rooms: average price × 2 × nights; for example 200 × 2 × 1 gives 400.0.
		double price = room.averagePrice * 2 * HomeActivity.conditions.getNights();
		// Guests are joined by "|"; the last arrival choice keeps the room until 06:00 on the day
		// after check-in, so a check-in on 06月10日 gives "06月11日 06:00".
		assertEquals(orderno + " " + HotelDetailActivity.hotel.hname + " " + room.rtname
				+ " 张三|李四 13812345678 " + price + " "
				+ new SimpleDateFormat("MM月dd日").format(HotelUtil.AddDay(HomeActivity.conditions.getInDate(), 1)) + " 06:00", savedOrder(p));

		// The same room's form opens again at the price of one room.
		p = tapRoom();
		// Opening the form again resets it to one room, and the selected room's total is back to
		// its one-room value.
		assertEquals(oneRoom, HotelDetailTest.text(p.getWindow().getDecorView(), R.id.tv_rooms));
		assertEquals(oneRoomTotal, HotelDetailActivity.selectedRoomType.totalPrice, 0);
	}

	@Test
	public void formChecksShowTheirMessageAndSendNothing() throws Exception {
		PurchaseActivity p = openPurchase(launch(), false);
		type(p, R.id.et_person_name, "");
		type(p, R.id.et_tel, "");
		p.findViewById(R.id.btn_submit).performClick();
		// The checks run phone first, then name, and show only the first failure: an empty phone,
		// then a number that the format check rejects, and only then the empty name.
		assertEquals("手机需要填写", error(p, R.id.et_tel));
		type(p, R.id.et_tel, "15412345678");
		p.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入正确的手机号码", error(p, R.id.et_tel));
		type(p, R.id.et_tel, "13812345678");
		p.findViewById(R.id.btn_submit).performClick();
		assertEquals("入住人需要填写", error(p, R.id.et_person_name));
		// None of these failed submissions shows a progress dialog or starts an activity.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(p).getNextStartedActivity());

		// After the city id is changed to 3201, a form built from the same intent asks for the
		// name as it is written on the ID, for both guest fields.
		HomeActivity.conditions.getCity().setCid("3201");
		p = Robolectric.buildActivity(PurchaseActivity.class, p.getIntent()).setup().get();
		assertEquals("证件英文姓名", ((EditText) p.findViewById(R.id.et_person_name)).getHint().toString());
		p.findViewById(R.id.tv_rooms).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("证件英文姓名", ((EditText) p.findViewById(R.id.et_person_name_1)).getHint().toString());
	}

	@Test
	public void guaranteedRoomTakesACardAndShowsTheServerRefusal() throws Exception {
		PurchaseActivity p = openPurchase(launch(), true);
		// The amount is the price extra truncated to a whole number plus "元", so 358.5 becomes
		// "358元".
		String amount = String.valueOf((long) p.getIntent().getDoubleExtra("price", 0)) + "元";
		// A guaranteed room changes the submit button to "next step" and shows the guarantee info
		// with the amount.
		assertEquals("下一步", ((TextView) p.findViewById(R.id.btn_submit)).getText().toString());
		assertEquals(View.VISIBLE, p.findViewById(R.id.llVouchInfo).getVisibility());
		assertTrue(HotelDetailTest.text(p.getWindow().getDecorView(), R.id.tvVouchTip).contains(amount));
		type(p, R.id.et_person_name, "张三");
		type(p, R.id.et_tel, "13812345678");
		p.findViewById(R.id.btn_submit).performClick();
		// Idling for a second lets the delayed work run that shows the card page and its popup.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// The order section is hidden once the card page is shown.
		assertEquals(View.GONE, p.findViewById(R.id.rlOrder).getVisibility());
		assertTrue(HotelDetailTest.text(p.getWindow().getDecorView(), R.id.tvCardVouchTip).contains(amount));
		// no kept card: no tip on typing the last four
		assertNull(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.textView1));

		p.findViewById(R.id.btnSubmitVouchOrder).performClick();
		// The card number is checked for presence first, then for length: 8 digits fails the
		// length check, while the 20-digit number below passes it and the form moves on to the
		// expiry date.
		assertEquals("请填写信用卡号码", error(p, R.id.et_credit_num));
		type(p, R.id.et_credit_num, "62220212");
		p.findViewById(R.id.btnSubmitVouchOrder).performClick();
		assertEquals("请检查填写的信用卡号码位数是否正确", error(p, R.id.et_credit_num));
		type(p, R.id.et_credit_num, "62220212345678901234");
		type(p, R.id.et_id_num, "110101199001011234");
		type(p, R.id.et_credit_key, "12");
		p.findViewById(R.id.btnSubmitVouchOrder).performClick();
		assertEquals("请填写有效期", error(p, R.id.et_credit_time));
		// Focus is put on the code field before the expiry row is tapped, which opens the date
		// picker in a popup.
		shadowOf(p).setCurrentFocus(p.findViewById(R.id.et_credit_key));
		p.findViewById(R.id.trExpireDate).performClick();
		View picker = shadowOf(app).getLatestPopupWindow().getContentView();
		((WheelView) picker.findViewById(R.id.SecondPicker)).setCurrentItem(1);
		// Confirming the picker with its second wheel moved to item 1 fills in the expiry, so the
		// next submit gets as far as the code check.
		picker.findViewById(R.id.btnPickerConfirm).performClick();
		p.findViewById(R.id.btnSubmitVouchOrder).performClick();
		// A two-digit code is refused, and still no request is sent.
		assertEquals("请检查信用卡验证码位数", error(p, R.id.et_credit_key));
		assertNull(ShadowDialog.getLatestDialog());

		type(p, R.id.et_credit_key, "123");
		submit(p, R.id.btnSubmitVouchOrder);
		// The server refuses the 20-digit card; its message appears in an alert dialog and the
		// form stays open.
		assertEquals("信用卡号有误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(p).getNextStartedActivity());

		type(p, R.id.et_credit_num, "6222021234567890");
		// The same form succeeds with a 16-digit card, and the order is saved with the guest and
		// phone.
		submit(p, R.id.btnSubmitVouchOrder);
		assertEquals(SuccessActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		assertTrue(savedOrder(p).contains(" 张三 13812345678 "));

		// The next time the card and ID show masked and the code is asked again; the user gives
		// the ID's last four and another, 15-digit card.
		p = tapRoom();
		// Reopens the same room. Submitting shows the card page already filled with the kept card
		// and ID, while the code field is empty.
		p.findViewById(R.id.btn_submit).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals("", ((EditText) p.findViewById(R.id.et_credit_key)).getText().toString());
		// The popup hint asks for only the last four digits, now that a card is kept.
		assertEquals("只需一填写最后4位~", HotelDetailTest.text(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.textView1));
		EditText id = (EditText) p.findViewById(R.id.et_id_num);
		id.requestFocus();
		// Focused, the kept ID shows only its first four digits; the loop below types the last
		// four.
		assertEquals("1101 **** ****", id.getText().toString());
		for (char c : "1234".toCharArray())
			id.append(String.valueOf(c));
		type(p, R.id.et_credit_num, "622202123456789");
		type(p, R.id.et_credit_key, "123");
		submit(p, R.id.btnSubmitVouchOrder);
		assertEquals(SuccessActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		// HotelUtil now keeps the new 15-digit card and a full ID, made from the kept number's
		// start and the four digits typed.
		assertEquals("622202123456789", HotelUtil.getCreditNum());
		assertEquals("110101199001011234", HotelUtil.getIdNum());

		// Left masked, the kept card and ID are the ones sent.
		p = tapRoom();
		// A third order sends the masked card and ID unchanged with only a new code, and the kept
		// ID stays the same.
		p.findViewById(R.id.btn_submit).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		type(p, R.id.et_credit_key, "123");
		submit(p, R.id.btnSubmitVouchOrder);
		assertEquals(SuccessActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		assertEquals("110101199001011234", HotelUtil.getIdNum());
	}
}
