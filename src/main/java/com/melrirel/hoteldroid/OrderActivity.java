/*
 * Lists the user's saved orders from a database cursor, and the header's right button calls
 * HotelUtil.Dial. Each onResume creates an OrderActivityHandler that loads the orders and reports
 * back through doMessage, which either attaches a cursor adapter or shows the no-order text.
 * onPause and onDestroy close the cursor and the handler's database helper, so the list is queried
 * again every time the screen returns. Tapping a row copies the Order stored in its view tag into
 * extras for OrderDetailActivity, and the "flag" extra decides what the back key does.
 */
package com.melrirel.hoteldroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrirel.hoteldroid.handler.AbstractHandler;
import com.melrirel.hoteldroid.handler.OrderActivityHandler;
import com.melrirel.hoteldroid.po.Order;
import com.melrirel.hoteldroid.utils.HotelUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的订单列表
 * 
 */
public class OrderActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AbstractHandler.MessageMonitor {
	private static final String tag = "OrderActivity";
	private ListView mListView;
	private OrderListAdapter adapter;
	private Cursor orderCursor;
	private OrderActivityHandler orderActivityHandler;
	private Button btnNaviRight;
	private TextView noOrderTextView;
	private Button btn_call;
	/**
	 * Defaults to true; a "flag" extra in the starting intent overrides it, and a non-Boolean
	 * value would throw ClassCastException at the cast below.
	 */
	private boolean backSelectsFirstTab = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.orders);

		MobclickAgent.onEvent(OrderActivity.this, "vieworder");
		if (this.getIntent() != null
				&& this.getIntent().getSerializableExtra("flag") != null) {
			backSelectsFirstTab = (Boolean) this.getIntent().getSerializableExtra("flag");
		}
		this.initViews();

	}

	private void initViews() {
		noOrderTextView = (TextView) findViewById(R.id.txtNoOrder);
		mListView = (ListView) findViewById(R.id.orderListView);
		mListView.setOnItemClickListener(this);
		this.getLayoutInflater().inflate(R.layout.navigationbar, null);
		Button btnNaviLeft = (Button) findViewById(R.id.btn_naviLeft);
		btnNaviRight = (Button) findViewById(R.id.btn_naviRight);
		btnNaviRight.setOnClickListener(this);
		TextView tvNaviTitle = (TextView) findViewById(R.id.tv_naviTitle);

		btnNaviRight.setBackgroundResource(R.drawable.btn_call);
		btnNaviLeft.setVisibility(View.GONE);
		tvNaviTitle.setText(getResources().getString(R.string.myOrder));

	}

	/**
	 * Called from onResume rather than onCreate, so every resume creates a new handler and query;
	 * closeOrders later reads this handler's database helper.
	 */
	private void initService() {
		this.orderActivityHandler = new OrderActivityHandler(
				getApplicationContext(), this);
		this.orderActivityHandler.getOrders();
	}

	@Override
	public void doMessage(Message message) {
		Bundle data = message.getData();
		if (data == null) {
			Log.e(tag, "[doMessage][data is null]");
		} else if (message.what == OrderActivityHandler.GET_ORDERS) {
			Order order = (Order) data.getSerializable("order");
			if (order == null) {
				noOrderTextView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			} else {
				// Kept in a field so closeOrders can close it.
				this.orderCursor = order.getOrderCursor();
				if (orderCursor != null && orderCursor.getCount() > 0) {
					noOrderTextView.setVisibility(View.GONE);
					this.adapter = new OrderListAdapter(this, orderCursor);

					mListView.setVisibility(View.VISIBLE);
					mListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					noOrderTextView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
			}
		}

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		// The tag is the Order built by setChildView for this row, so no cursor repositioning is
		// needed. The check-in date is cut at the first space, keeping only the text before it.
		Order hOrder = (Order) view.getTag();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("orderno", hOrder.OrderNo + "");
		bundle.putString("HotelName", hOrder.HotelName);
		bundle.putString("HotelID", hOrder.HotelID);
		bundle.putString("roomName", hOrder.roomName);
		bundle.putString("MemberName", hOrder.MemberName);
		bundle.putString("memberPhone", hOrder.memberPhone);
		bundle.putString("CheckInDate_Str", hOrder.CheckInDate_Str.split(" ")[0]);
		bundle.putString("checkOutDate_Str", hOrder.checkOutDate_Str);
		bundle.putString("ArraivalTime_Last_Str", hOrder.ArraivalTime_Last_Str);
		bundle.putInt("RoomNights", hOrder.RoomNights);
		bundle.putDouble("Amounts", hOrder.Amounts);
		intent.putExtras(bundle);
		intent.setClass(this, OrderDetailActivity.class);
		MobclickAgent.onEvent(OrderActivity.this, "order_detail");
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		// Closes everything on each pause; onResume reloads it, so a closed cursor is never shown
		// again.
		closeOrders();
		super.onPause();
	}

	@Override
	protected void onResume() {
		this.initService();
		super.onResume();
		MobclickAgent.onEvent(this, "order_open");
	}

	@Override
	protected void onDestroy() {
		closeOrders();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the flag is true, back selects NavigationActivity's first radio button and consumes
		// the key instead of leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backSelectsFirstTab) {
				NavigationActivity.radio_button0.setChecked(true);
				return true;
			} else
				return super.onKeyDown(keyCode, event);
		}
		// Keys other than back return false without reaching the superclass.
		return false;
	}

	/**
	 * The adapter's cursor and orderCursor come from the same message, so both references are
	 * closed, along with the handler's database helper.
	 */
	private void closeOrders() {
		if (this.adapter != null && this.adapter.getCursor() != null) {
			this.adapter.getCursor().close();
		}
		if (this.orderActivityHandler.getmDataBaseHelper() != null) {
			this.orderActivityHandler.getmDataBaseHelper().close();
		}
		if (this.orderCursor != null) {
			this.orderCursor.close();
		}
	}

	/**
	 * newView inflates a row and binds it, and bindView rebinds recycled rows. Each bind reads the
	 * current cursor row by column name and tags the view with a new Order.
	 */
	public class OrderListAdapter extends CursorAdapter {
		private Context mContext;
		private LayoutInflater mInflater;

		public OrderListAdapter(Context context, Cursor c) {
			super(context, c);
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		private void setChildView(View view, Cursor cursor) {

			TextView itemOrderHName = (TextView) view
					.findViewById(R.id.ItemOrderHName);
			TextView itemOrderRoom = (TextView) view
					.findViewById(R.id.itemOrderRoom);
			TextView itemOrderCheckInfo = (TextView) view
					.findViewById(R.id.itemOrderCheckInfo);

			itemOrderHName.setText(cursor.getString(cursor
					.getColumnIndex("hname")));
			itemOrderRoom.setText(cursor.getString(cursor
					.getColumnIndex("rtname")));
			// Keeps the part of indate before the first space and appends a fixed suffix.
			itemOrderCheckInfo.setText(cursor.getString(
					cursor.getColumnIndex("indate")).split(" ")[0]
					+ "入住");

			Order order = new Order();
			order.HotelName = cursor.getString(cursor.getColumnIndex("hname"));
			// The row's _id column serves as the order number.
			order.OrderNo = cursor.getLong(cursor.getColumnIndex("_id")
					);
			order.HotelID = cursor.getString(cursor.getColumnIndex("hid"));
			order.roomName = cursor.getString(cursor.getColumnIndex("rtname"));
			order.CheckInDate_Str = cursor.getString(cursor
					.getColumnIndex("indate"));
			order.checkOutDate_Str = cursor.getString(cursor
					.getColumnIndex("outdate"));
			order.MemberName = cursor.getString(cursor.getColumnIndex("guests"));
			order.memberPhone = cursor.getString(cursor.getColumnIndex("mobile"));
			order.RoomNights = cursor.getInt(cursor.getColumnIndex("rns"));
			order.ArraivalTime_Last_Str = cursor.getString(cursor
					.getColumnIndex("reservetime"));
			order.Amounts = cursor.getDouble(cursor.getColumnIndex("tprice"));
			view.setTag(order);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			this.setChildView(view, cursor);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.orderlistitem, null);
			this.setChildView(view, cursor);
			return view;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_naviRight:
			// Also records an analytics event for the call button.
			HotelUtil.Dial(OrderActivity.this);
			MobclickAgent.onEvent(OrderActivity.this, "order_call");
			break;
		default:
			break;
		}
	}
}
