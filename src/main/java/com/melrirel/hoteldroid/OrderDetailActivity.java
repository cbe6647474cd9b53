/*
 * Shows the details of one booked order and lets the user share it, hide it or open a driving
 * route to the hotel. onCreate builds the views, and initService fills most fields straight from
 * the launching Intent's extras. initService then starts two asynchronous requests through handler
 * objects that receive this activity as their MessageMonitor. Their replies arrive in doMessage,
 * which fills in the order status and address and stores the hotel's map point in hotelGeo. The
 * route and share actions read those fields later, so until the replies arrive the route action
 * does nothing and the address is blank.
 */
package com.melrirel.hoteldroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.melrirel.hoteldroid.handler.AbstractHandler;
import com.melrirel.hoteldroid.handler.HotellistActivityHandler;
import com.melrirel.hoteldroid.handler.OrderActivityHandler;
import com.melrirel.hoteldroid.po.ElongOrder;
import com.melrirel.hoteldroid.po.Hotel;
import com.melrirel.hoteldroid.service.DataBaseHelper;
import com.melrirel.hoteldroid.utils.HotelUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Serves as the click listener for its own navigation and action views, and as the monitor that
 * receives handler replies through doMessage.
 */
public class OrderDetailActivity extends Activity implements View.OnClickListener, AbstractHandler.MessageMonitor {
	private Button btnNaviLeft;
	private TextView tvNaviTitle;
	private TextView HotelNameTextView;
	private TextView orderStatusTextView;
	private TextView checkInfoTextView;
	private TextView memberPhoneTextView;
	private TextView payReserveTextView;
	private TextView hotelAddressTextView;
	private TextView orderCreateTextView;
	private String orderNo;
	private String HotelName;
	private String HotelID;
	private String roomName;
	private String MemberName;
	private String memberPhone;
	private int RoomNights;
	private double Amounts;
	private String CheckInDate_Str;
	private String checkOutDate_Str;
	private String ArraivalTime_Last_Str;
	private String hotelAddress;
	private ProgressBar progressBar;
	private Button btnBackButton;
	private TextView textAmountTextView;
	private TextView txtTitle;
	private TextView tvShareToFriend;
	private TextView tvViewRoute;
	private HotellistActivityHandler hotellistActivityHandler;
	private OrderActivityHandler orderActivityHandler;
	private TextView tvDeleteOrder;
	private Hotel hotel;
	private List<Hotel> collectHotels;
	private double lat;
	private double lng;
	private static final String tag = "OrderDetailActivity";
	/**
	 * Map point of the hotel, set by doMessage from the collected-hotels reply; it stays null
	 * until then, and routuToDes does nothing while it is null.
	 */
	private GeoPoint hotelGeo;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after content has
		// been set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.orderdetail);
		MobclickAgent.onEvent(OrderDetailActivity.this, "vieworderdetail");
		initView();
		// initView has to run first because initService writes into the text views that initView
		// looks up.
		initService();
	}

	private void initView() {
		HotelNameTextView = (TextView) findViewById(R.id.txtOrderHotelName);
		orderStatusTextView = (TextView) findViewById(R.id.textOrderStatus);
		checkInfoTextView = (TextView) findViewById(R.id.txtCheckInfo);
		memberPhoneTextView = (TextView) findViewById(R.id.txtMemberInfo);
		payReserveTextView = (TextView) findViewById(R.id.txtPayandReserve);
		hotelAddressTextView = (TextView) findViewById(R.id.txtHotelAddress);
		orderCreateTextView = (TextView) findViewById(R.id.txtOrderCreateTime);
		// The inflated bar is not kept; the lookups below search the activity's content view, not
		// this inflated copy.
		getLayoutInflater().inflate(R.layout.navigationbar,
				null);
		btnNaviLeft = (Button) findViewById(R.id.btn_naviLeft);
		Button btnNaviRight = (Button) findViewById(R.id.btn_naviRight);
		tvNaviTitle = (TextView) findViewById(R.id.tv_naviTitle);
		tvNaviTitle.setText(getResources().getString(R.string.orderdetailtitle));
		btnNaviLeft.setBackgroundResource(R.drawable.btn_back);
		btnNaviLeft.setVisibility(View.VISIBLE);
		btnNaviLeft.setOnClickListener(this);
		btnNaviRight.setVisibility(View.GONE);
		textAmountTextView = (TextView) findViewById(R.id.textAmount);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		tvShareToFriend = (TextView) findViewById(R.id.tv_shareToFriend);
		tvViewRoute = (TextView) findViewById(R.id.tv_viewRoute);
		tvDeleteOrder = (TextView) findViewById(R.id.tv_deletOrder);
		tvDeleteOrder.setOnClickListener(this);
		// The route action is offered only when HotelUtil.checkGoogleMap returns true for this
		// context.
		if (HotelUtil.checkGoogleMap(this)) {
			tvViewRoute.setVisibility(View.VISIBLE);
		} else {
			tvViewRoute.setVisibility(View.GONE);
		}
		tvShareToFriend.setOnClickListener(this);
		tvViewRoute.setOnClickListener(this);
	}

	private void initService() {
		Intent it = getIntent();
		// All order fields come from the extras. Without extras they stay null or zero and the
		// order-info request is not sent, but the collected-hotels request below still runs.
		if (it != null && it.getExtras() != null) {
			orderNo = it.getExtras().getString("orderno");
			HotelName = it.getExtras().getString("HotelName");
			HotelID = it.getExtras().getString("HotelID");
			roomName = it.getExtras().getString("roomName");
			MemberName = it.getExtras().getString("MemberName");
			memberPhone = it.getExtras().getString("memberPhone");
			RoomNights = it.getExtras().getInt("RoomNights");
			Amounts = it.getExtras().getDouble("Amounts");
			CheckInDate_Str = it.getExtras().getString("CheckInDate_Str");
			checkOutDate_Str = it.getExtras().getString("checkOutDate_Str");
			ArraivalTime_Last_Str = it.getExtras().getString(
					"ArraivalTime_Last_Str");
			// Up to two decimals, so 199.9 is shown as "¥199.9" and 199.0 as "¥199".
			textAmountTextView.setText("订单金额:  ¥"
					+ new DecimalFormat("0.##").format(Amounts));
			orderCreateTextView.setText("预订日期:  " + CheckInDate_Str);
			checkInfoTextView.setText(roomName + " ,  " + CheckInDate_Str
					+ "入住" + "，住" + RoomNights + "晚");
			// A '|' in the member name becomes a comma, so "A|B" is shown as "A,B" followed by the
			// phone.
			memberPhoneTextView.setText(MemberName.replace("|", ",") + " "
					+ memberPhone);
			HotelNameTextView.setText(HotelName);
			payReserveTextView.setText("房间保留至: " + ArraivalTime_Last_Str);
			orderActivityHandler = new OrderActivityHandler(this, this);
			// orderNo must parse as a long, so a missing or non-numeric value makes Long.parseLong
			// throw here. The reply comes back later as GET_ORDERINFO in doMessage.
			orderActivityHandler.getOrderInfo(Long.parseLong(orderNo));
		}
		// The reply to this request comes back as GET_COLLECTHOTELS and supplies the hotel
		// location that the route uses.
		hotellistActivityHandler = new HotellistActivityHandler("0000", this,
				this);
		hotellistActivityHandler.getAllCollectHotels(HotelID, "1");
	}

	// 监听事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_naviLeft:
			finish();
			break;
		case R.id.tv_shareToFriend:
			// Defaults to an empty string when the order-info reply has not set it yet; the shared
			// text itself uses only the hotel name.
			if (hotelAddress == null) {
				hotelAddress = "";
			}
			String emailTitle = "我用米途预订了" + HotelName;
			String shareContent = "我用米途预订了" + HotelName + "，值得推荐！";
			String chooserTitle = "把订单信息分享给好友";
			HotelUtil.shareToFriend(this, emailTitle, shareContent, chooserTitle);
			MobclickAgent.onEvent(OrderDetailActivity.this, "orderdetail_share");
			break;
		case R.id.tv_deletOrder:
			confirmHideOrder();
			MobclickAgent.onEvent(OrderDetailActivity.this, "orderdetail_hide");
			break;
		case R.id.tv_viewRoute:
			routuToDes();
			break;
		default:

		}
	}

	private void routuToDes() {
		// 定位
		GeoPoint des = hotelGeo;
		String fromString = "";
		// The start point is the current location held in HomeActivity.conditions. E6 values
		// divided by 1e6 give degrees, so 39904200 becomes 39.9042; when the point is null, saddr
		// is left empty.
		GeoPoint currPoint = HomeActivity.conditions.currPoint;
		if (currPoint != null) {
			fromString = currPoint.getLatitudeE6() / 1e6 + ","
					+ currPoint.getLongitudeE6() / 1e6;
		}
		if (des != null) {
			// Destination degrees are shifted by fixed offsets before going into daddr. For
			// example, latitude 31.23 becomes about 31.224 and longitude 121.4737 becomes about
			// 121.4672.
			String desString = des.getLatitudeE6() / 1e6 - 0.006 + ","
					+ (des.getLongitudeE6() / 1e6 - 0.0065);
			Intent intent = new Intent(
					android.content.Intent.ACTION_VIEW,
					Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d&saddr="
							+ fromString + "&daddr=" + desString + "&hl=zh"));
			intent.addFlags(0);
			// The Intent is bound to this named maps activity, so startActivity throws
			// ActivityNotFoundException if that app is absent; initView hides the route view when
			// the check fails.
			intent.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");
			startActivity(intent);
			MobclickAgent.onEvent(OrderDetailActivity.this, "hotelmap_route");
		} else {
			return;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(OrderDetailActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(OrderDetailActivity.this);
		MobclickAgent.onEvent(OrderDetailActivity.this, "orderdetail_open");
	}

	/**
	 * The negative button carries the hide action, and the positive one only dismisses the dialog.
	 */
	private void confirmHideOrder() {
		new AlertDialog.Builder(this)
				.setTitle("")
				.setMessage("订单隐藏后将不再显示")
				.setNegativeButton("隐藏",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								DataBaseHelper dbHelper = new DataBaseHelper(
										OrderDetailActivity.this);
								// The order row is deleted only when initDB succeeds, but the
								// helper is closed and the screen finished either way.
								if (dbHelper.initDB()) {
									dbHelper.deleteOrderById(orderNo);
								}
								dbHelper.close();
								finish();
							}
						})
				.setPositiveButton("不隐藏",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	public void doMessage(Message msg) {
		Bundle b = msg.getData();
		// Both reply types carry their payload in the message Bundle, so a message without data is
		// logged and ignored.
		if (b == null) {
			Log.e(tag, "[doMessage][data is null]");
			return;
		}
		if (msg.what == OrderActivityHandler.GET_ORDERINFO) {
			ElongOrder elongOrder = (ElongOrder) b.getSerializable("elong_order");
			if (elongOrder == null) {
				Toast.makeText(this, "获取订单信息失败，请稍后再试！", Toast.LENGTH_LONG)
						.show();
				return;
			} else {
				// The status text is wrapped in a red font tag and rendered through Html.fromHtml.
				orderStatusTextView.setText(Html
						.fromHtml("</font>      " + "<font color=#c72525>"
								+ elongOrder.status + "</font>"));
				hotelAddressTextView.setText(elongOrder.Address);
				hotelAddress = elongOrder.Address;
			}
		}
		if (msg.what == HotellistActivityHandler.GET_COLLECTHOTELS) {
			hotel = (Hotel) b.getSerializable("hotel");
			if (hotel == null) {
				return;
			}
			collectHotels = hotel.getHotels();
			if (collectHotels == null || collectHotels.size() <= 0) {
				return;
			}
			// Each pass overwrites lat, lng and hotelGeo, so when the reply holds several hotels,
			// the last one's point is kept.
			for (Hotel hotel : collectHotels) {
				lat = hotel.lPoint.getLatitudeE6() / 1E6;
				lng = hotel.lPoint.getLongitudeE6() / 1E6;
				hotelGeo = hotel.lPoint;
			}
		}
	}
}
