/*
 * Runs the hotel booking order form. It reads the chosen room type and search conditions that
 * other activities hold in static fields, builds the hold-until time choices and decides whether a
 * credit-card guarantee is needed. It then collects guest, phone and card details and hands the
 * order to PurchaseActivityHandler. reserveTimes must run before initView, because initView reads
 * the VouchType, times and reserveTimeList it produces. When a guarantee applies, the submit
 * button slides the order panel away to reveal the card form, whose own button validates and
 * sends; otherwise submitOrder sends directly, and doMessage receives the result either way. Card
 * details carry over between openings through the static tmp fields, with needReadShare choosing
 * between those and the values stored through HotelUtil.
 */
package com.melrirel.hoteldroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import com.melrirel.hoteldroid.handler.AbstractHandler;
import com.melrirel.hoteldroid.handler.PurchaseActivityHandler;
import com.melrirel.hoteldroid.po.CreditCarddInfo;
import com.melrirel.hoteldroid.po.RoomType;
import com.melrirel.hoteldroid.utils.DateUtil;
import com.melrirel.hoteldroid.utils.HotelUtil;
import com.melrirel.hoteldroid.utils.LocalConfig;
import com.melrirel.hoteldroid.widget.ArrayWheelAdapter;
import com.melrirel.hoteldroid.widget.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PurchaseActivity extends Activity implements View.OnClickListener,
		AbstractHandler.MessageMonitor, GestureDetector.OnGestureListener, View.OnTouchListener {
	private View llorder;
	private Handler hl;
	private TextView tv_title_room;
	private TextView tv_title_save;
	private TextView tv_rooms;
	private TextView tv_date;
	private TextView tv_time;
	private TextView tv_my_id;
	private TextView tv_person_name;
	private TextView tv_person_name_1;
	private TextView tv_person_name_2;
	private EditText et_person_name;
	private EditText et_person_name_1;
	private EditText et_person_name_2;
	private Button btnNaviLeft;
	private Button btnNaviRight;
	private TextView tvNaviTitle;
	private Button btnVouchSubmitCall;
	private int initLeftPadding;
	private int initDrawableLeftPadding;
	private Button btnSubmitCall;
	private Button btnSubmitVouchOrde;
	private View rlOrder;
	private View creditView;
	private TextView tvCardVouchTip;

	private Button btn_back;
	private Button btn_submit;
	private Button btn_call;
	private EditText et_tel;

	// 保证卡
	private TextView tv_credit_key;
	private EditText et_credit_key;
	private TextView tv_credit_name;
	private TextView et_credit_name;

	private TextView tv_id_num;
	private EditText et_id_num;
	private TextView tv_credit_num;
	private EditText et_credit_num;

	private TextView et_credit_time;

	private View btnConfirm;
	private View btnCancel;

	private MyTableRow trVouchPerson;
	private MyTableRow trIdCard;
	private MyTableRow trCreditCard;
	private MyTableRow trExpireDate;
	private MyTableRowWithBoard trReseverTime;

	private View vPopupWindow;
	private WheelView wwMonth;
	private WheelView wwYear;
	private WheelView wwExpireYear;
	private WheelView wwExpireMonth;
	private ProgressDialog mDialog;
	private static final String tag = "PurchaseActivity";

	private String gName, gPhone;
	private String room;
	/**
	 * Rooms booked, from 1 to 3; the room-count dialog sets it to the chosen index plus one, and
	 * it is sent with the order.
	 */
	private int roomCount = 1;
	private String sDate;
	private TableRow tr, tr_1, tr_2, tr_0;
	private TextView tvVouchTip, tvVouchTip1;
	/**
	 * Whole hour parsed from the room's ArriveStartTime; holding the room past this hour needs a
	 * guarantee. It stays 0 when the room has no arrival-time rule.
	 */
	private int vouchHour;
	/**
	 * Set by reserveTimes: 0 means no guarantee, 1 means only the later hold choice needs one, and
	 * 2 means every booking needs one. It is -1 only before reserveTimes runs.
	 */
	private int VouchType = -1;
	/**
	 * Month wheel labels, with index 0 for January; monthPos indexes this array, and the month
	 * number is recovered by stripping the 月 suffix.
	 */
	private String[] ExpireMonth = new String[] { "01月", "02月", "03月", "04月",
			"05月", "06月", "07月", "08月", "09月", "10月", "11月", "12月" };
	/**
	 * Five year labels filled by calulateYear, current year first; yearPos indexes this array.
	 */
	private String[] strExpireYears;
	/**
	 * Guarantee amount sent with every order; it stays 0 unless a guarantee path sets it.
	 */
	private double VouchMoney = 0;
	private SharedPreferences preferences;
	/**
	 * Labels for the hold-until dialog, matching reserveTimeList index for index; null when every
	 * booking needs a guarantee, since there is then no choice.
	 */
	private String[] times;
	/**
	 * Price of one room from the intent's price extra, or 0 when the extra is absent.
	 */
	private Double prices;
	private DisplayMetrics dm;
	/**
	 * Early/Late Date pairs, one per hold choice; every call to reserveTimes replaces the list.
	 */
	public static ArrayList<HashMap<String, Date>> reserveTimeList;
	/**
	 * Full card number with no spaces, rebuilt from the possibly masked field by
	 * rebuildCardNumbers.
	 */
	private String creditCardNum = "";
	private String idCardNum = "";
	/**
	 * Set once stored numbers are shown masked; the focus listeners trim the placeholder only
	 * while these are set.
	 */
	private boolean isLoadCredit = false;
	private boolean isLoadId = false;

	private ImageView ivClose;
	private RoomType mRoom;

	private FrameLayout.LayoutParams lpAll;
	private FrameLayout.LayoutParams lp;

	/**
	 * Card details carried over to the next opening of this screen while the process lives;
	 * onDestroy fills them, and getStoreCreditInfo reads them back.
	 */
	public static String tmpCrd = "";
	public static String tmpId = "";
	public static int tmpMonth = -1;
	public static int tmpYear = -1;
	public static String tmpverCode = "";
	public static  String tmpHolder = "";
	/**
	 * True makes the next opening reload card details through HotelUtil and show them masked;
	 * false makes it reuse the tmp fields exactly as they were typed.
	 */
	public static boolean needReadShare = true;

	private float mTouchStartX;
	private float mTouchStartY;
	private GestureDetector mGestureDetector;
	private PurchaseActivityHandler purchaseActivityHandler;
	private ImageView ivVouchUp;
	private LinearLayout llSubmitCall;
	private ImageView ivButtonBelow;
	private LinearLayout llVouchInfo;
	/**
	 * Wheel indexes of the chosen expiry month and year, or -1 when none has been chosen or
	 * stored.
	 */
	private int monthPos = -1;
	private int yearPos = -1;
	/**
	 * Set only after an order number comes back; onDestroy reads it to decide how card details
	 * carry over.
	 */
	private boolean isLastPurchaseSuccess = false;
	private float y;
	private float x;
	private PopupWindow pw;
	private boolean isFirstTimeCreditTip;

	/**
	 * Order matters here: mRoom and prices must be set before reserveTimes, which reads them.
	 * calulateYear must fill strExpireYears before initView indexes it. A missing room extra
	 * throws NullPointerException at the toString call.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.submitorder);
		// Room type picked on the detail screen, held there statically; it must be set before this
		// activity starts.
		mRoom = HotelDetailActivity.selectedRoomType;
		preferences = getSharedPreferences("purchasehistory",
				Context.MODE_PRIVATE);
		room = getIntent().getStringExtra("room").toString();
		prices = getIntent().getDoubleExtra("price", 0d);
		times = reserveTimes();
		calulateYear();
		initView();
		MobclickAgent.onEvent(this, "purchase_open");
	}

	/**
	 * Binds the views and fills them from the room, the search conditions and the saved guest
	 * details. It shows the guarantee panel up front when a guarantee applies whatever the hold
	 * time.
	 */
	private void initView() {

		ivClose = (ImageView) findViewById(R.id.ivClose);
		ivClose.setOnClickListener(this);
		// sDate holds the check-in month and day followed by 月 and 日; the cancellation tips reuse
		// it.
		sDate = (new SimpleDateFormat("MM月dd日"))
				.format(HomeActivity.conditions.getInDate());
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_date.setOnClickListener(this);
		tv_date.setText(sDate + "入住 , （共" + HomeActivity.conditions.getNights()
				+ "晚）");
		tv_my_id = (TextView) findViewById(R.id.tv_my_id);
		tv_my_id.setOnClickListener(this);

		tv_title_room = (TextView) findViewById(R.id.tv_title_room);
		tv_title_room.setOnClickListener(this);
		tv_title_room.setText(room);
		initLeftPadding = tv_title_room.getPaddingLeft();
		initDrawableLeftPadding = tv_title_room.getCompoundPaddingLeft();

		tv_title_save = (TextView) findViewById(R.id.tv_title_save);
		tv_title_save.setOnClickListener(this);

		tv_rooms = (TextView) findViewById(R.id.tv_rooms);
		tv_rooms.setOnClickListener(this);
		tv_rooms.setText("1间/¥" + prices);

		DecimalFormat df = new DecimalFormat("##0");
		// These branches always replace the text set just above. RMB appends 元, HKD appends HK$,
		// and any other currency appends its code. The "##0" pattern keeps whole units under
		// HALF_EVEN rounding, so 299.5 shows as 300.
		if (mRoom.currency.equals("RMB"))
			tv_rooms.setText("1间/" + df.format(prices) + "元");
		else if (mRoom.currency.equals("HKD"))
			tv_rooms.setText("1间/" + df.format(prices) + "HK$");
		else
			tv_rooms.setText("1间/" + df.format(prices) + mRoom.currency);

		tv_time = (TextView) findViewById(R.id.tv_time);
		// times is null when every booking needs a guarantee; the label then keeps its layout
		// text.
		if (times != null && times.length != 0) {
			tv_time.setText(times[0]);
		}
		tv_time.setOnClickListener(this);

		et_tel = (EditText) findViewById(R.id.et_tel);
		et_tel.setInputType(InputType.TYPE_CLASS_PHONE);
		et_tel.setOnClickListener(this);
		tv_person_name = (TextView) findViewById(R.id.tv_person_name);
		tv_person_name.setOnClickListener(this);
		et_person_name = (EditText) findViewById(R.id.et_person_name);
		et_person_name.setOnClickListener(this);
		// For these two city ids the hint asks for the name in English, as it appears on the ID
		// document.
		if (HomeActivity.conditions.getCity().getCid().equals("3301")
				|| HomeActivity.conditions.getCity().getCid().equals("3201")) {
			et_person_name.setHint("证件英文姓名");
		} else {
			et_person_name.setHint("姓名");
		}
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		llorder = findViewById(R.id.llorder);
		llorder.setOnTouchListener(this);
		llorder.setLongClickable(true);
		btnSubmitCall = (Button) findViewById(R.id.btnSubmitCall);
		btnSubmitCall.setOnClickListener(this);

		lpAll = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lpAll.gravity = Gravity.RIGHT;
		// A left margin of 32 is the panel's resting position; onTouch and updateViewPosition drag
		// it from there.
		lpAll.setMargins(32, 0, 0, 0);
		llorder.setLayoutParams(lpAll);

		llVouchInfo = (LinearLayout) findViewById(R.id.llVouchInfo);
		tvVouchTip = (TextView) findViewById(R.id.tvVouchTip);
		tvVouchTip1 = (TextView) findViewById(R.id.tvVouchTip1);
		// df is reused below with the "#####" pattern, which drops the decimals from the guarantee
		// amount.
		df = new DecimalFormat("#####");

		// Prefills guest name and phone with the values saved by the last successful Validate.
		GetPreferences();

		dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		// Text is made smaller only at 160 and 240 dpi; other densities keep the layout size.
		switch (dm.densityDpi) {
		case 160:
			tv_time.setTextSize(13);
			tv_rooms.setTextSize(13);
			break;
		case 240:
			tv_rooms.setTextSize(14);
			tv_time.setTextSize(14);
			break;

		default:
			break;
		}
		// reserveTimes adds at least one window on every branch, so index 0 always exists and
		// becomes the default hold window in the shared search conditions.
		HomeActivity.conditions.dTimeE = reserveTimeList.get(0).get("Early");
		HomeActivity.conditions.dTimeL = reserveTimeList.get(0).get("Late");
		mGestureDetector = new GestureDetector(this);

		creditView = getLayoutInflater().inflate(R.layout.creditcard, null);

		trReseverTime = (MyTableRowWithBoard) findViewById(R.id.trReseverTime);
		// With VouchType 2 every hold time needs a guarantee, so there is no time to pick.
		if (VouchType == 2)
			trReseverTime.setVisibility(View.GONE);

		rlOrder = findViewById(R.id.rlOrder);
		ivVouchUp = (ImageView) findViewById(R.id.ivllCreditTop);
		ivVouchUp.setOnClickListener(this);

		et_credit_time = (TextView) findViewById(R.id.et_credit_time);
		trExpireDate = (MyTableRow) findViewById(R.id.trExpireDate);
		trExpireDate.setOnClickListener(this);
		tv_credit_name = (TextView) findViewById(R.id.tv_credit_name);
		tv_credit_name.setOnClickListener(null);
		et_credit_name = (TextView) findViewById(R.id.et_credit_name);
		et_credit_name.setOnClickListener(null);
		tv_id_num = (TextView) findViewById(R.id.tv_id_num);
		tv_id_num.setOnClickListener(null);
		et_id_num = (EditText) findViewById(R.id.et_id_num);
		et_id_num.setOnClickListener(null);
		et_id_num.addTextChangedListener(idTextChangeListener);
		// A masked ID is 18 characters: four digits, " **** **** " and 末四位. On the first focus
		// change after loading, the last four characters are cut, leaving "dddd **** ****" (14),
		// so the user only types the last four digits. Clearing isIdComplete makes this happen
		// once.
		et_id_num
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						System.out.println(et_id_num.getText().length());
						if (isLoadId && et_id_num.getText().length() == 18
								&& isIdComplete) {
							et_id_num
									.setText(et_id_num.getText().subSequence(0,
											et_id_num.getText().length() - 4));
							isIdComplete = false;
						}
					}
				});
		tv_credit_num = (TextView) findViewById(R.id.tv_credit_num);
		et_credit_num = (EditText) findViewById(R.id.et_credit_num);
		// Same single trim for a masked card number: the 18-character placeholder loses " 末四位" and
		// keeps the first four digits plus the stars.
		et_credit_num
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						System.out.println(et_credit_num.getText().length());
						if (isLoadCredit && et_credit_num.getText().length() == 18
								&& isCreditComplete) {
							et_credit_num.setText(et_credit_num.getText().subSequence(
									0,
									et_credit_num.getText().length() - 4));
							isCreditComplete = false;
						}
					}
				});
		tv_credit_num.setOnClickListener(null);
		et_credit_num.setOnClickListener(null);
		et_credit_num.addTextChangedListener(creditTextChangeListener);
		tv_credit_key = (TextView) findViewById(R.id.tv_credit_key);
		et_credit_key = (EditText) findViewById(R.id.et_credit_key);
		tv_credit_key.setOnClickListener(null);
		et_credit_key.setOnClickListener(null);
		trVouchPerson = (MyTableRow) findViewById(R.id.trVouchPerson);
		trIdCard = (MyTableRow) findViewById(R.id.trIdCard);
		trCreditCard = (MyTableRow) findViewById(R.id.trCreditCard);
		trVouchPerson.setOnClickListener(null);
		trIdCard.setOnClickListener(null);
		trCreditCard.setOnClickListener(null);
		btnSubmitVouchOrde = (Button) findViewById(R.id.btnSubmitVouchOrder);
		btnSubmitVouchOrde.setOnClickListener(this);
		tvCardVouchTip = (TextView) findViewById(R.id.tvCardVouchTip);
		llSubmitCall = (LinearLayout) findViewById(R.id.llSubmitCall);
		ivButtonBelow = (ImageView) findViewById(R.id.ivButtonBelow);
		// && binds before ||, so the panel shows either when the room is guaranteed and VouchType
		// is 2, or when the room is guaranteed all day. Setting the button text to 下一步 sends the
		// next click to the card form, and the initial guarantee is one room's price.
		if (mRoom.isVouch && VouchType == 2 || mRoom.isAllDayVouch) {
			llVouchInfo.setVisibility(View.VISIBLE);
			String vouchTip = "因酒店房间紧张，需冻结您信用卡中";
			vouchTip += getPriceTag(df.format(prices)) + "作为担保，如未入住，将扣除该费用作为违约金。";
			tvVouchTip.setText(vouchTip);
			btn_submit.setText("下一步");
			VouchMoney = prices;
			llSubmitCall.setVisibility(View.GONE);
			ivButtonBelow.setVisibility(View.GONE);
			trReseverTime.setVisibility(View.GONE);
		}
		if (mRoom.isAllDayVouch) {
			llSubmitCall.setVisibility(View.GONE);
			ivButtonBelow.setVisibility(View.GONE);
		}
		// creditInfo may survive from an earlier call, so it is only created when absent.
		if (creditInfo == null) {
			creditInfo = new CreditCarddInfo();
		}
		getStoreCreditInfo();

		// Restores the expiry label and numbers from the saved wheel indexes. For example,
		// monthPos 2 and yearPos 1 give "03月/" followed by next year's label, with expire month 3.
		if (monthPos != -1 && yearPos != -1) {
			et_credit_time.setText(this.ExpireMonth[monthPos] + "/"
					+ this.strExpireYears[this.yearPos]);
			creditInfo.setExpireMonth(Integer.valueOf(ExpireMonth[monthPos]
					.replace("月", "")));
			creditInfo.setExpireYear(Integer
					.valueOf(strExpireYears[yearPos].replace("年", "")));
		}
		btnVouchSubmitCall = (Button) findViewById(R.id.btnVouchSubmitCall);
		btnVouchSubmitCall.setOnClickListener(this);

		// A configured booking phone number replaces the text on both call buttons.
		if (!LocalConfig.loadBookTel(this).equals("")) {
			btnSubmitCall.setText(LocalConfig.loadBookTel(this));
			btnVouchSubmitCall.setText(LocalConfig.loadBookTel(this));
		}

	}

	

	/**
	 * Chooses where the card details come from. With needReadShare set, it reloads them through
	 * HotelUtil and masks them; otherwise it reuses the tmp fields left by the last onDestroy and
	 * shows them as typed. Either way monthPos and yearPos take the saved wheel indexes.
	 */
	private void getStoreCreditInfo() {
		if (needReadShare) {
			tmpCrd = HotelUtil.getCreditNum();
			tmpId = HotelUtil.getIdNum();
			tmpHolder = HotelUtil.getHolderName();
			tmpMonth = HotelUtil.getExpireMonth();
			tmpYear = HotelUtil.getExpireYear();
			tmpverCode = HotelUtil.getVerifyCode();
			monthPos = tmpMonth;
			yearPos = tmpYear;
			creditCardNum = tmpCrd;
			idCardNum = tmpId;
			setCreditInfo(0);
		} else {
			creditCardNum = tmpCrd;
			idCardNum = tmpId;
			monthPos = tmpMonth;
			yearPos = tmpYear;
			setCreditInfo(1);
		}

	}

	/**
	 * Type 0 shows the stored numbers masked and may set up the first-time tip; type 1 shows the
	 * tmp values unmasked. Holder name and verification code are set the same way in both cases.
	 */
	private void setCreditInfo(int type) {
		switch (type) {
		case 0:
			// Masking needs both numbers to be present; if only one is stored, neither field is
			// filled.
			if (tmpCrd.length() != 0 && tmpId.length() != 0) {
				// The stored number must have at least 8 digits for these substrings. For a
				// 16-digit card, the field shows its first four digits, then " **** **** 末四位", 18
				// characters in all.
				String tmp = tmpCrd.substring(0, tmpCrd.length() - 4);
				String firstfour = tmp.substring(0, 4);
				System.out.println("crd first four" + firstfour);
				SpannableString ss = new SpannableString(firstfour
						+ " **** **** 末四位");
				System.out.println("crd ss" + ss);
				// The red span covers the last four characters, the space and 末四位, marking what
				// the user still has to type.
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#c72525")),
						ss.length() - 4, ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				et_credit_num.setText(ss);

				tmp = tmpId.substring(0, tmpId.length() - 4);
				firstfour = tmp.substring(0, 4);
				System.out.println("id first four" + firstfour);
				ss = new SpannableString(firstfour + " **** **** 末四位");
				System.out.println("id ss" + ss);
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#c72525")),
						ss.length() - 4, ss.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				et_id_num.setText(ss);
				// These four flags let the focus listeners trim the placeholder once and let
				// rebuildCardNumbers treat the text as a mask.
				isLoadId = true;
				isCreditComplete = true;
				isIdComplete = true;
				isLoadCredit = true;
				// The tip on typing the last four shows the first time a kept card is offered.
				isFirstTimeCreditTip = HotelUtil.getIsFirstTimeCreditTip();
			}
			et_credit_name.setText(tmpHolder);
			et_credit_key.setText(tmpverCode);
			break;
		case 1:
			et_credit_num.setText(tmpCrd);
			et_id_num.setText(tmpId);
			et_credit_name.setText(tmpHolder);
			et_credit_key.setText(tmpverCode);
			break;
		}
	}

	/**
	 * The argument is the room dialog's index, so 1 means two rooms with one extra name row, and 2
	 * means three rooms with two. Any other value hides both extra rows and nulls their fields, so
	 * getGuestNames and Validate skip them. The call buttons are hidden while extra rows are
	 * shown.
	 */
	public void showGuestRows(int extraGuests) {
		if (extraGuests == 1) {
			tr_1 = (TableRow) findViewById(R.id.tr_1);
			tr_1.setVisibility(View.VISIBLE);
			tr_0 = (TableRow) findViewById(R.id.tr_0);
			// At 120 dpi the rows' vertical padding is 11 with up to two rows showing, and 5 when
			// three rows must fit.
			if (dm.densityDpi == 120) {
				tr_1.setPadding(0, 11, 0, 11);
				tr_0.setPadding(0, 11, 0, 11);
			}
			tv_person_name_1 = (TextView) findViewById(R.id.tv_person_name_1);
			tv_person_name_1.setOnClickListener(this);
			et_person_name_1 = (EditText) findViewById(R.id.et_person_name_1);
			et_person_name_1.setOnClickListener(this);

			// Going back from three rooms to two hides the third row and drops its field.
			if (tr_2 != null) {
				tr_2.setVisibility(View.GONE);
				et_person_name_2 = null;
				tr_2 = null;
			}

			if (HomeActivity.conditions.getCity().getCid().equals("3301")
					|| HomeActivity.conditions.getCity().getCid().equals("3201")) {
				et_person_name_1.setHint("证件英文姓名");
			} else {
				et_person_name_1.setHint("姓名");
			}

			llSubmitCall.setVisibility(View.GONE);
			ivButtonBelow.setVisibility(View.GONE);
		} else if (extraGuests == 2) {
			// tr_1 is still unbound when the user jumps straight from one room to three.
			if (tr_1 == null) {
				tr_1 = (TableRow) findViewById(R.id.tr_1);
				tv_person_name_1 = (TextView) findViewById(R.id.tv_person_name_1);
				tv_person_name_1.setOnClickListener(this);

			}
			tr_1.setVisibility(View.VISIBLE);

			tr_2 = (TableRow) findViewById(R.id.tr_2);
			tr_2.setVisibility(View.VISIBLE);

			tr_0 = (TableRow) findViewById(R.id.tr_0);
			if (dm.densityDpi == 120) {
				tr_0.setPadding(0, 5, 0, 5);
				tr_1.setPadding(0, 5, 0, 5);
				tr_2.setPadding(0, 5, 0, 5);
			}

			tv_person_name_2 = (TextView) findViewById(R.id.tv_person_name_2);
			tv_person_name_2.setOnClickListener(this);
			et_person_name_1 = (EditText) findViewById(R.id.et_person_name_1);
			et_person_name_1.setOnClickListener(this);

			et_person_name_2 = (EditText) findViewById(R.id.et_person_name_2);
			et_person_name_2.setOnClickListener(this);

			llSubmitCall.setVisibility(View.GONE);
			ivButtonBelow.setVisibility(View.GONE);
			if (HomeActivity.conditions.getCity().getCid().equals("3301")
					|| HomeActivity.conditions.getCity().getCid().equals("3201")) {
				et_person_name_1.setHint("证件英文姓名");
				et_person_name_2.setHint("证件英文姓名");
			} else {
				et_person_name_1.setHint("姓名");
				et_person_name_2.setHint("姓名");
			}

		} else {
			et_person_name_1 = null;
			et_person_name_2 = null;
			if (tr_1 != null) {
				tr_1.setVisibility(View.GONE);
				tr_1 = null;

			}
			if (tr_2 != null) {
				tr_2.setVisibility(View.GONE);
				tr_2 = null;

			}
			tr_0 = (TableRow) findViewById(R.id.tr_0);
			if (dm.densityDpi == 120) {
				tr_0.setPadding(0, 11, 0, 11);
			}
			llSubmitCall.setVisibility(View.VISIBLE);
			ivButtonBelow.setVisibility(View.VISIBLE);
		}

	}

	public void onClick(View view) {
		switch (view.getId()) {
		// Slides the card form away, shows the order panel again and re-enables the submit button
		// that was disabled when the card form opened.
		case R.id.ivllCreditTop:
			Animation pushout = AnimationUtils.loadAnimation(this,
					R.anim.credit_out);
			pushout.setDuration(500);
			pushout.setFillAfter(true);
			pushout.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					rlOrder.setVisibility(View.VISIBLE);
					creditView.setVisibility(View.GONE);

					btn_submit.setEnabled(true);

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
			rlOrder.startAnimation(pushout);
			break;
		case R.id.trExpireDate:
			showExpireDatePicker(view);
			break;
		case R.id.et_credit_time:
			showExpireDatePicker(view);
			break;
		// ValidateCreditInfo also rebuilds the full card and ID numbers that submitVouchOrder
		// sends.
		case R.id.btnSubmitVouchOrder:
			if (ValidateCreditInfo())
				submitVouchOrder();
			break;
		case R.id.btnVouchSubmitCall:
			HotelUtil.Dial(this);
			break;
		case R.id.btn_naviLeft:
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			MobclickAgent.onEvent(this, "purchase_back");
			break;
		case R.id.btn_naviRight:
			HotelUtil.Dial(this);
			MobclickAgent.onEvent(this, "purchase_call");
			break;
		case R.id.ivClose:
			finish();
			NewDetailActivity.lldetailAll.startAnimation(AnimationUtils
					.loadAnimation(this, R.anim.activity_rightslow));
			break;
		// showDialog builds each dialog once through onCreateDialog and reuses it afterwards, so
		// the labels are fixed at first use.
		case R.id.tv_title_room:
		case R.id.tv_rooms:
			showDialog(1);
			break;
		case R.id.tv_title_save:
		case R.id.tv_time:
			showDialog(2);
			break;

		case R.id.btn_submit:
			MobclickAgent.onEvent(this, "purchase_submit");

			// Goes to the card form when the room is guaranteed, Validate passes, and either the
			// button reads 下一步 or every hold time needs a guarantee. Short-circuiting means
			// Validate runs only after the isVouch check holds. In every other case submitOrder
			// validates and sends without card details.
			if (mRoom.isVouch && btn_submit.getText().equals("下一步")
					&& Validate()
					|| mRoom.isVouch && VouchType == 2 && Validate()) {
				Animation pushup = AnimationUtils.loadAnimation(this,
						R.anim.credit_in);
				pushup.setDuration(500);
				pushup.setFillAfter(true);
				pushup.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						setFoucs();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// After the slide, the order panel is hidden and the card form shows the
						// guarantee. The submit button stays disabled until ivllCreditTop brings
						// the panel back.
						DecimalFormat df = new DecimalFormat("#####");
						rlOrder.setVisibility(View.GONE);

						String tmp = "担保金额为首晚房费";
						tmp += getPriceTag(df.format(VouchMoney))
								+ "，如未入住，将扣除该费用作为违约金。";
						SpannableString ss = new SpannableString(tmp);
						
						tvCardVouchTip.setText(ss);
						btn_submit.setEnabled(false);
						// The last-four tip and copying the guest name into the holder field each
						// happen only until HotelUtil records them as done.
						if (isFirstTimeCreditTip) {
							showCreditTip(tv_rooms, 0, 0);
							HotelUtil.putIsFirstTimeCreditTip(false);
						}
						if (HotelUtil.getIsFirstTimeBringName()) {
							
							
							et_credit_name.setText(et_person_name.getText());
							HotelUtil.putIsFirstTimeBringName(false);
						}

					}
				});
				rlOrder.startAnimation(pushup);
			} else
				submitOrder();
			break;
		case R.id.btnSubmitCall:
			HotelUtil.Dial(this);
		default:
			break;
		}
	}

	/**
	 * Sends the order with whatever creditInfo and VouchMoney hold; doMessage dismisses the
	 * progress dialog shown here.
	 */
	private void submitOrder() {
		if (Validate()) {
			mDialog = ProgressDialog.show(this, "提交订单", "正在提交订单，请稍候...");
			purchaseActivityHandler = new PurchaseActivityHandler(this, this);
			purchaseActivityHandler.submitOrder(mRoom, HomeActivity.conditions,
					gName, gPhone, getGuestNames(), roomCount, creditInfo,
					VouchMoney);
		}

	}

	/**
	 * Runs only after ValidateCreditInfo has rebuilt creditCardNum and idCardNum. It fills
	 * creditInfo, saves the guest details and sends.
	 */
	private void submitVouchOrder() {
		mDialog = ProgressDialog.show(this, "提交订单", "正在提交订单，请稍候...");
		creditCardNum.replace(" ", "");
		idCardNum.replace(" ", "");
		creditInfo.setCertificateNumber(idCardNum);
		creditInfo.setCreditCardNumber(creditCardNum);
		creditInfo.setHolderName(et_credit_name.getText().toString());
		creditInfo.setVerifyCode(et_credit_key.getText().toString());
		// The guest fields are read again, so edits made after the first Validate are the ones
		// sent.
		gName = et_person_name.getText().toString();
		gPhone = et_tel.getText().toString();
		creditCardNum.substring(0, creditCardNum.length() - 4);
		idCardNum.substring(0, idCardNum.length() - 4);
		SetPreferences();
		purchaseActivityHandler = new PurchaseActivityHandler(this, this);
		purchaseActivityHandler.submitOrder(mRoom, HomeActivity.conditions,
				gName, gPhone, getGuestNames(), roomCount, creditInfo, VouchMoney);
	}

	/**
	 * Returns the main guest's name plus one per visible extra row, in order; the extra fields are
	 * null while their rows are hidden.
	 */
	private List<String> getGuestNames() {
		List<String> temp = new ArrayList<String>();

		if (et_person_name != null) {
			temp.add(et_person_name.getText().toString());
		}

		if (et_person_name_1 != null) {
			temp.add(et_person_name_1.getText().toString());
		}

		if (et_person_name_2 != null) {
			temp.add(et_person_name_2.getText().toString());
		}

		return temp;
	}

	/**
	 * Result callback from PurchaseActivityHandler. mDialog must already be showing, from
	 * submitOrder or submitVouchOrder.
	 */
	@Override
	public void doMessage(Message message) {

		mDialog.dismiss();

		Bundle data = message.getData();

		if (data == null) {
			Log.e(tag, "[doMessage][data is null]");
		} else {
			if (message.what == PurchaseActivityHandler.SUBMITORDER_SUCESS) {

				long orderno = data.getLong("orderno");
				// An order number of 0 counts as a failed submission even though the message
				// reports success.
				if (orderno == 0) {

					MobclickAgent.onEvent(this, "submitordererror");

					new AlertDialog.Builder(this).setMessage("订单提交失败，请稍后再试!")
							.setCancelable(true).create().show();
					MobclickAgent.onEvent(this, "purchase_failed");
				} else {
					// On success the holder name, the full numbers and the expiry wheel indexes
					// are stored to prefill the next order. isLastPurchaseSuccess then makes
					// onDestroy leave needReadShare true, so the next opening reloads them masked.
					HotelUtil.putHolderName(et_credit_name.getText().toString());
					// The card's security code is not kept; one kept before is cleared.
					HotelUtil.putVerifyCode("");
					HotelUtil.putCreditNum(creditCardNum);
					HotelUtil.putIdNum(idCardNum);
					HotelUtil.putExpireMonth(monthPos);
					HotelUtil.putExpireYear(yearPos);
					isLastPurchaseSuccess = true;
					Success(String.valueOf(orderno));
				}
			} else if (message.what == PurchaseActivityHandler.SUBMITORDER_FAULT) {
				String errorMessage = data.getString("error_message");
				// A failure message is shown only when it is non-empty and is not the literal text
				// "null"; otherwise the failure passes silently.
				if (errorMessage != null && !"null".equals(errorMessage)
						&& !"".equals(errorMessage)) {
					MobclickAgent.onEvent(this, "submitordererror");
					new AlertDialog.Builder(this).setMessage(errorMessage)
							.setCancelable(true).create().show();
				}
			}
		}
	}

	/**
	 * Passes the comma-joined guest names, phone, order number and chosen hold label to
	 * SuccessActivity. It registers this activity in HomeActivity.tempActList before finishing and
	 * slides the detail screen back in.
	 */
	private void Success(String orderno) {

		MobclickAgent.onEvent(this, "submitorderok");

		Intent intent = new Intent(this, SuccessActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("gname", HotelUtil.fixGuest(getGuestNames(), ","));
		bundle.putString("gphone", gPhone);
		bundle.putString("orderno", orderno);
		bundle.putString("reserveTime", tv_time.getText().toString());
		intent.putExtras(bundle);
		startActivity(intent);
		HomeActivity.tempActList.put("PurchaseActivity", this);
		finish();
		NewDetailActivity.lldetailAll.startAnimation(AnimationUtils
				.loadAnimation(this, R.anim.activity_right));

	}

	/**
	 * Checks the phone first, then the main guest, then the extra guests, stopping at the first
	 * error shown on its field. Name and phone are saved only when everything passes. It also
	 * leaves gName and gPhone set for the submit.
	 */
	private boolean Validate() {
		gName = et_person_name.getText().toString();
		gPhone = et_tel.getText().toString();

		if (gPhone.length() == 0) {
			et_tel.setError("手机需要填写", null);
		} else if (!HotelUtil.isMobileNo(gPhone)) {
			et_tel.setError("请输入正确的手机号码", null);
		} else if (gName.length() == 0) {
			et_person_name.setError("入住人需要填写");
		} else if (et_person_name_1 != null
				&& "".equals(et_person_name_1.getText().toString())) {
			et_person_name_1.setError("入住人需要填写");
		} else if (et_person_name_2 != null
				&& "".equals(et_person_name_2.getText().toString())) {
			et_person_name_2.setError("入住人需要填写");
		} else {
			SetPreferences();
			return true;
		}
		return false;
	}

	/**
	 * Turns the card and ID fields back into full numbers, with spaces removed. The untouched mask
	 * "1234 **** **** 末四位" is 15 characters, so the stored number is used whole. After the focus
	 * trim and typing 5678 it is 16 characters, so the stored number minus its last four, plus
	 * 5678, is used. Text without a star is taken as typed.
	 */
	private void rebuildCardNumbers() {
		String tmpC = et_credit_num.getText().toString().replace(" ", "");
		String lastFour;
		if (tmpC.contains("*") && tmpC.length() > 15) {
			lastFour = tmpC.substring(tmpC.length() - 4);
			// A stored card number shorter than 15 digits cannot supply a prefix, so both the
			// number and the field are cleared.
			if (tmpCrd.length() >= 15) {
				String tmp = tmpCrd.substring(0, tmpCrd.length() - 4);
				creditCardNum = tmp + lastFour;
			} else {
				creditCardNum = "";
				et_credit_num.setText("");

			}
		} else if (tmpC.contains("*") && tmpC.length() == 15) {
			creditCardNum = tmpCrd;
		} else {
			creditCardNum = tmpC;
		}

		String tmpI = et_id_num.getText().toString().replace(" ", "");

		if (tmpI.contains("*") && tmpI.length() > 15) {
			lastFour = tmpI.substring(tmpI.length() - 4);
			// The ID prefix is the first 14 characters, taken only when the stored ID has exactly
			// 18; otherwise both the ID and the field are cleared.
			if (tmpId.length() == 18) {
				String tmp = tmpId.substring(0, 14);
				idCardNum = tmp + lastFour;
			} else {
				idCardNum = "";
				et_id_num.setText("");
			}
		} else if (tmpI.contains("*") && tmpI.length() == 15) {
			idCardNum = tmpId;
		} else {
			idCardNum = tmpI;
		}
	}

	/**
	 * Rebuilds the full numbers first, then stops at the first failing rule. The card number must
	 * be present with at least 15 digits, and so must the ID. Holder name and expiry must be
	 * filled, and the verification code must have exactly 3 characters.
	 */
	private boolean ValidateCreditInfo() {

		rebuildCardNumbers();

		String tmpCreditNum = creditCardNum.replace(" ", "");
		String tmpIdCardNum = idCardNum.replace(" ", "");

		String cardHolderName = et_credit_name.getText().toString();
		String expireTime = et_credit_time.getText().toString();
		String validateNum = et_credit_key.getText().toString();
		System.out.println(tmpCreditNum.length());
		if (tmpCreditNum.length() == 0) {
			et_credit_num.setError("请填写信用卡号码", null);
		} else if (tmpCreditNum.length() < 15) {
			et_credit_num.setError("请检查填写的信用卡号码位数是否正确", null);
		} else if (tmpIdCardNum.length() == 0) {
			et_id_num.setError("请填写持卡人身份证号码");
		} else if (tmpIdCardNum.length() < 15) {
			et_id_num.setError("请检查填写的身份证号码位数是否正确");
		} else if (cardHolderName.length() == 0) {
			et_credit_name.setError("请填写持卡人姓名");
		} else if (expireTime.length() == 0) {
			et_credit_time.setError("请填写有效期");
		} else if (validateNum.length() == 0) {
			et_credit_key.setError("请填写信用卡验证码");
		} else if (validateNum.length() != 3) {
			et_credit_key.setError("请检查信用卡验证码位数");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Uses the guestname and guestphone keys in the private purchasehistory preferences; commit
	 * writes them synchronously.
	 */
	private void GetPreferences() {
		et_person_name.setText(preferences.getString("guestname", ""));
		et_tel.setText(preferences.getString("guestphone", ""));
	}

	private void SetPreferences() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("guestname", gName);
		editor.putString("guestphone", gPhone);
		editor.commit();
	}

	/**
	 * Id 1 builds the room-count list and id 2 the hold-time list; any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog alert;
		switch (id) {
		case 1:
			MobclickAgent.onEvent(this, "purchase_changeroomcount");
			int vRoomCount;
			String[] items;
			// Three choices are offered when the room has no guarantee settings or RoomCount is 0.
			// Above 3 the count is capped at 3; otherwise one fewer than RoomCount is offered, so
			// RoomCount 2 offers only 1 room and RoomCount 5 offers 3.
			if (mRoom.vouchSet == null || mRoom.vouchSet.RoomCount == 0) {
				items = new String[3];
				vRoomCount = 3;
			} else {
				vRoomCount = mRoom.vouchSet.RoomCount;
				if (vRoomCount == 0) {
					items = new String[3];
					vRoomCount = 3;
				} else {
					if (vRoomCount > 3) {
						vRoomCount = 3;
					} else {
						vRoomCount = vRoomCount - 1;
					}
					items = new String[vRoomCount];
				}
			}

			for (int i = 0; i < vRoomCount; i++) {
				DecimalFormat df = new DecimalFormat("##0");
				// Each label shows the total for that many rooms; a price of 299.5 gives "2间/599元"
				// for two rooms.
				String s = df.format((i + 1) * prices);
				if (mRoom.currency.equals("RMB"))
					items[i] = (i + 1) + "间/" + s + "元";
				else if (mRoom.currency.equals("HKD"))
					items[i] = (i + 1) + "间/" + s + "HK$";
				else
					items[i] = (i + 1) + "间/" + s + mRoom.currency;
			}

			AlertDialog.Builder alertBuilder_rooms = new AlertDialog.Builder(
					this);
			alertBuilder_rooms.setTitle("房间数");
			alertBuilder_rooms.setItems(items,
					new DialogInterface.OnClickListener() {
						private String vouchTip;

						// which is the number of rooms minus one, and showGuestRows gets it
						// directly. totalPrice is average price × rooms × nights. With VouchType 2
						// the guarantee is the whole totalPrice. Otherwise it is one night per
						// room, so an average of 300 with 2 rooms gives 600, which is also written
						// into vouchSet.
						public void onClick(DialogInterface dialog, int which) {
							DecimalFormat df = new DecimalFormat("#####");
							tv_rooms.setText(items[which]);
							roomCount = which + 1;
							mRoom.totalPrice = mRoom.averagePrice * roomCount
									* HomeActivity.conditions.getNights();

							showGuestRows(which);
							if (mRoom.vouchSet != null) {
								if (VouchType == 2) {
									vouchTip = "因酒店房间紧张，需冻结您信用卡中";
									vouchTip += getPriceTag(df
											.format(mRoom.totalPrice))
											+ "作为担保，如未入住，将扣除该费用作为违约金。";
									VouchMoney = mRoom.totalPrice;
								} else {
									vouchTip = "因房间紧张,酒店需您提供信用卡担保"
											+ getPriceTag(df
													.format(mRoom.averagePrice
															* roomCount)) + ".";
									mRoom.vouchSet.VouchMoney = mRoom.averagePrice
											* roomCount;
									VouchMoney = mRoom.averagePrice * roomCount;
									tvVouchTip1.setText(sDate
											+ mRoom.vouchSet.ArriveStartTime
											+ "前取消订单，担保金额会立即退回.");
								}
								tvVouchTip.setText(Html.fromHtml(vouchTip));
							}
						}
					});
			alert = alertBuilder_rooms.create();
			dialog = alert;
			break;
		case 2:
			MobclickAgent.onEvent(this, "purchase_changereservetime");
			AlertDialog.Builder alertBuilder_times = new AlertDialog.Builder(
					this);
			alertBuilder_times.setTitle("房间保留到");
			alertBuilder_times.setItems(times,
					new DialogInterface.OnClickListener() {
						private String vouchTip;

						public void onClick(DialogInterface dialog, int which) {
							DecimalFormat df = new DecimalFormat("#####");
							// The labels follow reserveTimeList's order, so which picks both the
							// text and the Early/Late window stored in the shared conditions.
							String tmptime = times[which].replace(
									"(需信用卡担保)", "");
							String[] splittimes = tmptime.split("-");
							HomeActivity.conditions.dTimeE = reserveTimeList
									.get(which).get("Early");
							HomeActivity.conditions.dTimeL = reserveTimeList
									.get(which).get("Late");
							tv_time.setText(times[which]);
							boolean isVouch = times[which]
									.contains("(需信用卡担保)");
							// A choice needs a guarantee when its label carries the (需信用卡担保)
							// marker or when every booking does; for booleans the
							// non-short-circuit | gives the same result. Here the guarantee is the
							// full totalPrice.
							if (VouchType == 2 | isVouch) {

								btn_submit.setText("下一步");
								llVouchInfo.setVisibility(View.VISIBLE);
								vouchTip = "因酒店房间紧张，需冻结您信用卡中";
								vouchTip += getPriceTag(df.format(mRoom.totalPrice))
										+ "作为担保，如未入住，将扣除该费用作为违约金。";
								tvVouchTip.setText(vouchTip);
								tvVouchTip1.setText(sDate
										+ mRoom.vouchSet.ArriveStartTime
										+ "前取消订单,"
										+ "担保金额会立即退回.");
								VouchMoney = mRoom.totalPrice;
								llSubmitCall.setVisibility(View.GONE);
								ivButtonBelow.setVisibility(View.GONE);
							} else {
								// Picking a time without the marker brings back the plain submit
								// path and the call buttons.
								llVouchInfo.setVisibility(View.GONE);
								llSubmitCall.setVisibility(View.VISIBLE);
								ivButtonBelow.setVisibility(View.VISIBLE);
								btn_submit.setText("提交订单");
							}
						}
					});
			alert = alertBuilder_times.create();
			dialog = alert;
			break;
		}
		return dialog;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports session pauses and resumes to the analytics library, which times each visit to
		// this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Builds the hold-until choices from the current hour, whether check-in is today and the
	 * room's guarantee rules. It fills reserveTimeList with HotelUtil windows and sets VouchType.
	 * Labels are returned only when there is a choice to make.
	 */
	private String[] reserveTimes() {
		reserveTimeList = new ArrayList<HashMap<String, Date>>();
		String[] times = null;

		float fNowHour = DateUtil.getCurrentHour();
		int NowHour = (int) fNowHour;
		vouchHour = 0;
		HashMap<String, Date> hm1;
		HashMap<String, Date> hm2;
		HashMap<String, Date> hm3;
		if (mRoom.vouchSet != null && mRoom.vouchSet.IsArriveTimeVouch) {
			// An ArriveStartTime of "18:30" parses as 18.30, giving vouchHour 18. If parsing
			// fails, 20 is used.
			String sh = mRoom.vouchSet.ArriveStartTime.replace(":", ".");
			float fh = 20.0f;
			try {
				fh = Float.parseFloat(sh);
			} catch (Exception e) {
				Log.e("Parse arrive time", e.getMessage());
			}
			vouchHour = (int) fh;

		}
		if (DateUtil.isSameDay(Calendar.getInstance().getTime(),
				(HomeActivity.conditions.getInDate()))) {
			if (mRoom.isVouch) {
				if (mRoom.vouchSet.IsArriveTimeVouch) {
					// For example, at 14:xx with vouchHour 18 there are two windows: 15–18 with no
					// guarantee, and 18 to 6 next morning with one. At 18:xx the first window
					// would be empty, so every booking is guaranteed with a 14–20 window.
					if (vouchHour >= NowHour + 1) {
						times = new String[] { vouchHour + ":00",
								"次日6点(需信用卡担保)" };
						hm1 = HotelUtil.setEarlyLateDate(NowHour + 1,
								vouchHour, false);
						hm2 = HotelUtil.setEarlyLateDate(vouchHour, 6, true);
						reserveTimeList.add(hm1);
						reserveTimeList.add(hm2);
						VouchType = 1;
					} else if (vouchHour < NowHour + 1) {
						hm1 = HotelUtil.setEarlyLateDate(14, 20, false);
						reserveTimeList.add(hm1);
						VouchType = 2;
					}
				} else {
					// This guarantee does not depend on arrival time. Up to 21:xx the single
					// window runs from the next hour to midnight; from 22:00 it runs from midnight
					// to 6.
					if (NowHour + 1 < 23) {
						hm1 = HotelUtil
								.setEarlyLateDate(NowHour + 1, 24, false);
						reserveTimeList.add(hm1);
					} else {
						hm1 = HotelUtil.setEarlyLateDate(24, 6, true);
						reserveTimeList.add(hm1);
					}
					VouchType = 2;
				}
			} else {
				// Choices shrink as the day goes on: three windows before 18:00, two from 18:00 to
				// 21:xx, and only the overnight one from 22:00.
				if (NowHour + 1 < 19) {
					times = new String[] { "20:00", "24:00", "次日6点" };
					hm1 = HotelUtil.setEarlyLateDate(NowHour + 1, 20, false);
					hm2 = HotelUtil.setEarlyLateDate(20, 24, false);
					hm3 = HotelUtil.setEarlyLateDate(24, 6, true);
					reserveTimeList.add(hm1);
					reserveTimeList.add(hm2);
					reserveTimeList.add(hm3);
				} else if (NowHour + 1 >= 19 && NowHour + 1 < 23) {
					times = new String[] { "24:00", "次日6点" };
					hm1 = HotelUtil
							.setEarlyLateDate(NowHour + 1, 24, false);
					hm2 = HotelUtil.setEarlyLateDate(24, 6, true);
					reserveTimeList.add(hm1);
					reserveTimeList.add(hm2);
				} else if (NowHour + 1 >= 23) {
					times = new String[] { "次日6点" };
					hm1 = HotelUtil.setEarlyLateDate(24, 6, true);
					reserveTimeList.add(hm1);
				}
				VouchType = 0;
			}
		}

		else {
			// On other days every window starts at 14. An arrival-time hour below 15 leaves no
			// unguaranteed window, so every booking needs a guarantee.
			if (mRoom.isVouch) {
				if (mRoom.vouchSet.IsArriveTimeVouch) {
					if (vouchHour < 15) {
						hm1 = HotelUtil.setEarlyLateDate(14, 20, false);
						reserveTimeList.add(hm1);
						VouchType = 2;
					} else {

						times = new String[] { vouchHour + ":00",
								"次日6点(需信用卡担保)" };
						hm1 = HotelUtil.setEarlyLateDate(14, vouchHour, false);
						hm2 = HotelUtil.setEarlyLateDate(vouchHour, 6, true);
						reserveTimeList.add(hm1);
						reserveTimeList.add(hm2);
						VouchType = 1;
					}
				} else {
					hm1 = HotelUtil.setEarlyLateDate(14, 20, false);
					reserveTimeList.add(hm1);
					VouchType = 2;
				}
			} else {
				times = new String[] { "20:00", "24:00", "次日6:00" };
				hm1 = HotelUtil.setEarlyLateDate(14, 20, false);
				hm2 = HotelUtil.setEarlyLateDate(20, 24, false);
				hm3 = HotelUtil.setEarlyLateDate(24, 6, true);
				reserveTimeList.add(hm1);
				reserveTimeList.add(hm2);
				reserveTimeList.add(hm3);
				VouchType = 0;
			}
		}
		return times;
	}

	/**
	 * Back finishes the screen and slides the detail screen in, then still passes the key to the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			finish();
			MobclickAgent.onEvent(this, "purchase_back");

			NewDetailActivity.lldetailAll.startAnimation(AnimationUtils
					.loadAnimation(this, R.anim.activity_right));

			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Card details sent with an order. initView creates it, the expiry comes from saved indexes or
	 * the picker, and submitVouchOrder fills the rest.
	 */
	private CreditCarddInfo creditInfo;

	private String lastCrd;

	private String lastId;

	private String lastHolder;

	private String lastVerifyCode;

	private int lastMonth;

	private int lastYear;

	/**
	 * Clears a masked ID when an edit at its end leaves 14 characters or fewer and a star remains,
	 * so a partial mask is never kept. It also adds a space once the text passes 6, 11 and 16
	 * characters, grouping an 18-digit ID as 6-4-4-4 with the cursor moved past each space. Each
	 * setText calls this watcher again.
	 */
	TextWatcher idTextChangeListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (start == et_id_num.getText().length()
					&& et_id_num.getText().length() <= 14) {
				if (et_id_num.getText().toString().contains("*")) {
					isLoadId = false;
					et_id_num.setText("");
					idCardNum = "";
				}
			}

			if (start == 5 & start < et_id_num.getText().length()) {

				et_id_num.setText(et_id_num.getText() + " ");
				if (et_id_num.getText().length() >= 7)
					et_id_num.setSelection(7);

			}
			if (start == 10 & start < et_id_num.getText().length()) {
				et_id_num.setText(et_id_num.getText() + " ");
				if (et_id_num.getText().length() >= 12)
					et_id_num.setSelection(12);

			}
			if (start == 15 & start < et_id_num.getText().length()) {
				et_id_num.setText(et_id_num.getText() + " ");
				if (et_id_num.getText().length() >= 17)
					et_id_num.setSelection(17);

			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	/**
	 * Adds a space once the card text passes 4, 9 and 14 characters, giving groups of four, and
	 * keeps the cursor at the end. A masked number cut back to 14 characters or fewer is cleared.
	 */
	TextWatcher creditTextChangeListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (start == et_credit_num.getText().length()
					&& et_credit_num.getText().length() <= 14) {
				if (et_credit_num.getText().toString().contains("*")) {

					et_credit_num.setText("");
					creditCardNum = "";
				}
			}
			if (start < et_credit_num.getText().length() && start == 3) {
				et_credit_num.setText(et_credit_num.getText() + " ");
				et_credit_num.setSelection(et_credit_num.getText().length());
			}
			if (start < et_credit_num.getText().length() && start == 8) {
				et_credit_num.setText(et_credit_num.getText() + " ");
				et_credit_num.setSelection(et_credit_num.getText().length());
			}
			if (start < et_credit_num.getText().length() && start == 13) {
				et_credit_num.setText(et_credit_num.getText() + " ");
				et_credit_num.setSelection(et_credit_num.getText().length());
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Set while a loaded masked number still has its full placeholder; each focus listener trims
	 * once and then clears its flag.
	 */
	private boolean isIdComplete;
	private boolean isCreditComplete;

	/**
	 * Drags llorder to the right while a move starts with its left edge at or below 60% of the
	 * screen width. On release it snaps back to 32 or closes the screen once the left edge is past
	 * a third of the width; on a 480-pixel screen those limits are 288 and 160. Only moves return
	 * true.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		x = event.getRawX();
		y = event.getRawY();
		float firstY = event.getY();
		System.out.println("first Y " + firstY);
		
		boolean isOwnControl = false;
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:
			mTouchStartY = event.getY();
			mTouchStartX = event.getX(); 
			
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(mTouchStartY - y) == 430) {

			} else if (llorder.getLeft() <= dm.widthPixels / 10 * 6) {
				updateViewPosition(1);
			}
			isOwnControl = true;
			break;
		case MotionEvent.ACTION_UP:
			if (llorder.getLeft() <= dm.widthPixels / 3) {
				lpAll.setMargins(32, 0, 0, 0);
				llorder.setLayoutParams(lpAll);
			}
			if (llorder.getLeft() > dm.widthPixels / 3 ) {
				
				finish();
				NewDetailActivity.lldetailAll.startAnimation(AnimationUtils
						.loadAnimation(this, R.anim.activity_rightslow));
			} 
			break;
		}
		return isOwnControl;
	}

	/**
	 * Left margin is 32 plus the finger's travel since the down event, and the right margin is the
	 * negative travel, so the panel shifts without resizing. For a down at 100 and a raw x of 180,
	 * the margins are 112 and -80. Leftward travel leaves the panel where it is.
	 */
	private void updateViewPosition(int type) {
		lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		System.out.println("X is" + x);
		System.out.println("mTouchStartX is " + mTouchStartX);

		lp.gravity = Gravity.RIGHT;
		int left = llorder.getLeft();

		int right = llorder.getRight();
		System.out.println("Left" + left);
		System.out.println("right" + right);
		System.out.println("x - mTouchX" + (x - mTouchStartX));
		if (x - mTouchStartX + 32 > 32) {
			lp.setMargins((int) (x - mTouchStartX + 32), 0,
					(int) -(x - mTouchStartX), 0);
			llorder.setLayoutParams(lp);
		}

	}

	/**
	 * These GestureDetector callbacks all decline the event; onTouch handles the drag itself.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * The current year and the next four, each with 年 appended. A saved yearPos is an offset from
	 * the year this screen opens, not a fixed year.
	 */
	private void calulateYear() {
		int currYear = Calendar.getInstance().get(Calendar.YEAR);
		ArrayList<Integer> creditExpireYear = new ArrayList<Integer>();
		creditExpireYear.add(currYear);
		for (int i = 0; i < 4; i++) {
			currYear++;
			creditExpireYear.add(currYear);
		}
		for (Integer integer : creditExpireYear) {
			System.out.println(integer);
		}
		strExpireYears = new String[5];
		for (int i = 0; i < strExpireYears.length; i++) {
			strExpireYears[i] = creditExpireYear.get(i).toString() + "年";

		}
	}

	/**
	 * Hides the keyboard, then shows month and year wheels in a popup at the bottom, with their
	 * text size, padding and item height set per screen density. Confirm writes the label,
	 * creditInfo's expiry numbers, the indexes stored through HotelUtil, and monthPos and yearPos.
	 * Cancel only dismisses the popup.
	 */
	private void showExpireDatePicker(final View parent) {
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View vPopupWindow = inflater.inflate(R.layout.doublepickerview,
				null, false);
		wwExpireMonth = (WheelView) vPopupWindow
				.findViewById(R.id.firstPicker);
		wwExpireYear = (WheelView) vPopupWindow
				.findViewById(R.id.SecondPicker);

		System.out.println("density DPI" + dm.densityDpi);
		switch (dm.densityDpi) {
		case 160:
			wwExpireMonth.TEXT_SIZE = 18;
			wwExpireMonth.PADDING = 10;
			wwExpireYear.TEXT_SIZE = 18;
			wwExpireYear.PADDING = 10;
			wwExpireMonth.ADDITIONAL_ITEM_HEIGHT = 24;
			wwExpireYear.ADDITIONAL_ITEM_HEIGHT = 24;
			wwExpireMonth.ITEM_OFFSET = 2;
			wwExpireYear.ITEM_OFFSET = 2;
			break;
		case 240:
			wwExpireMonth.PADDING = 10;
			wwExpireYear.PADDING = 10;
			break;
		case 320:
			wwExpireMonth.TEXT_SIZE = 38;
			wwExpireMonth.PADDING = 10;
			wwExpireYear.TEXT_SIZE = 38;
			wwExpireYear.PADDING = 10;
			wwExpireMonth.ADDITIONAL_ITEM_HEIGHT = 38;
			wwExpireYear.ADDITIONAL_ITEM_HEIGHT = 38;
			break;
		case 480:
			wwExpireMonth.TEXT_SIZE = 58;
			wwExpireMonth.PADDING = 20;
			wwExpireYear.TEXT_SIZE = 58;
			wwExpireYear.PADDING = 20;
			wwExpireMonth.ADDITIONAL_ITEM_HEIGHT = 58;
			wwExpireYear.ADDITIONAL_ITEM_HEIGHT = 58;
			break;

		default:
			break;
		}
		ArrayWheelAdapter<String> adapterExpireMonth = new ArrayWheelAdapter<String>(
				ExpireMonth);

		ArrayWheelAdapter<String> adapterExpireYear = new ArrayWheelAdapter<String>(
				strExpireYears);
		wwExpireMonth.setAdapter(adapterExpireMonth);
		wwExpireYear.setAdapter(adapterExpireYear);
		btnConfirm = vPopupWindow.findViewById(R.id.btnPickerConfirm);
		btnCancel = vPopupWindow.findViewById(R.id.btnPickerCancel);

		// A background drawable is set because PopupWindow needs one to close on outside touches
		// and the back key; it is transparent so the layout's own look shows.
		final PopupWindow pw = new PopupWindow(vPopupWindow, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pw.setBackgroundDrawable(dw);

		pw.setAnimationStyle(R.style.PopupAnimation);
		pw.update();
		pw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();

				et_credit_time.setText(ExpireMonth[wwExpireMonth
						.getCurrentItem()]
						+ "/"
						+ strExpireYears[wwExpireYear.getCurrentItem()]);
				// Wheel items 2 and 1 give expire month 3 and next year's number.
				creditInfo.setExpireMonth(Integer.valueOf(ExpireMonth[wwExpireMonth
						.getCurrentItem()].replace("月", "")));
				creditInfo.setExpireYear(Integer.valueOf(strExpireYears[wwExpireYear
						.getCurrentItem()].replace("年", "")));
				HotelUtil.putExpireMonth(wwExpireMonth.getCurrentItem());
				HotelUtil.putExpireYear(wwExpireYear.getCurrentItem());
				monthPos = wwExpireMonth.getCurrentItem();
				yearPos = wwExpireYear.getCurrentItem();
			}

		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();

			}
		});
	}

	/**
	 * Posted to the UI thread so the verification code field takes focus as the card form slides
	 * in.
	 */
	private void setFoucs(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				et_credit_key.requestFocus();
				
			}
		});
	}
	/**
	 * Shows a one-line tip below tv_date, 100 pixels right and 20 down, and marks the first-time
	 * tip as shown. pw is kept in a field so the delayed check dismisses whichever tip is current.
	 */
	private void showCreditTip(View parent, int position, int height) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		vPopupWindow = inflater.inflate(R.layout.drawsearchtip, null);

		LinearLayout hLayoutView = (LinearLayout) vPopupWindow
				.findViewById(R.id.linearlayout);

		TextView tv = (TextView) vPopupWindow.findViewById(R.id.textView1);

		tv.setText("只需一填写最后4位~");

		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);

		Handler pwhandler = new Handler();
		hLayoutView.setBackgroundResource(R.drawable.poptip_drawsearch);
		pw = new PopupWindow(vPopupWindow, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		pw.setBackgroundDrawable(dw);
		pw.update();
		pw.showAsDropDown(tv_date, 100, 20);

		HotelUtil.putIsFirstTimeCreditTip(false);

		// Hide the tip automatically after three seconds
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (pw != null && pw.isShowing())
					pw.dismiss();
			}
		};
		pwhandler.postDelayed(runnable, 3000);

	}

	/**
	 * Keeps entered card details for the next opening. After a failed or abandoned order whose
	 * card differs from tmpCrd, the typed numbers move into tmpCrd and tmpId, and needReadShare
	 * becomes false so they are shown as typed. Otherwise the next opening reloads the stored
	 * values masked. Holder name and expiry indexes always carry over; the verification code never
	 * does.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		rebuildCardNumbers();
		if (!isLastPurchaseSuccess) {
			if (!creditCardNum.equals(tmpCrd)) {
				tmpCrd = creditCardNum;
				tmpId = idCardNum;
				needReadShare = false;
			} else
				needReadShare = true;

		} else
			needReadShare = true;
		tmpHolder = et_credit_name.getText().toString();
		tmpverCode = "";

		tmpMonth = monthPos;
		tmpYear = yearPos;

	}

	/**
	 * Formats a guarantee amount: RMB appends 元, HKD puts HK$ first, and any other currency puts
	 * its code first, so USD and 300 give "USD300".
	 */
	private String getPriceTag(String money) {
		if (mRoom.currency.equals("RMB"))
			return money + "元";
		else if (mRoom.currency.equals("HKD"))
			return "HK$" + money;
		else
			return mRoom.currency + money;
	}

}
