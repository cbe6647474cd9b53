/*
 * Shows the booking confirmation. The guest name, phone, order number and hold time come from the
 * launching intent's extras. Hotel, room, price, check-in date and night count are read from
 * static state in HotelDetailActivity and HomeActivity. Each button closes this screen. Back home
 * also closes three earlier screens looked up in HomeActivity.tempActList, and view order opens
 * OrderDetailActivity with a bundle of the booking details. Umeng analytics are paused and resumed
 * with the screen.
 */
package com.melrirel.hoteldroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melrirel.hoteldroid.utils.HotelUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;

public class SuccessActivity extends Activity implements View.OnClickListener{
	private String orderNo;//得到订单号
	private String gName; //获取客人姓名
	private String gPhone; //获取客人电话
	private Button btnNaviLeft;
	private Button btnNaviRight;
	private TextView tvNaviTitle;
	private Button btnBackHome;
	private Object reserveTime;
	private Button btn_BackToHome; //返回首页
	private Button btn_call; //拨打电话
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.purchase_ok);
		// The launching intent must carry extras; the hold time is read untyped and shown through
		// string concatenation.
		Bundle bundle=this.getIntent().getExtras();
		gName=bundle.getString("gname");
		gPhone=bundle.getString("gphone");
		orderNo=bundle.getString("orderno");
		reserveTime=bundle.get("reserveTime");
		initViews();
	}
	private void initViews() {
		//头部返回
		LayoutInflater layoutInflater = this.getLayoutInflater();
		layoutInflater.inflate(R.layout.navigationbar, null);
		btnNaviLeft = (Button) findViewById(R.id.btn_naviLeft);
		btnNaviRight = (Button) findViewById(R.id.btn_naviRight);
		tvNaviTitle = (TextView) findViewById(R.id.tv_naviTitle);
		tvNaviTitle.setText(getResources().getString(R.string.app_name));
		btnNaviLeft.setBackgroundResource(R.drawable.btn_back);
		btnNaviLeft.setVisibility(View.VISIBLE);
		btnNaviLeft.setOnClickListener(this);
		
		btnNaviRight.setBackgroundResource(R.drawable.btn_call);
		btnNaviRight.setVisibility(View.VISIBLE);
		btnNaviRight.setOnClickListener(this);

		btnBackHome=(Button)findViewById(R.id.btnBackHome);
		btnBackHome.setOnClickListener(this);
		//订单信息
		TextView textHotelRoom=(TextView)findViewById(R.id.textHotelroom);
		TextView textCheckDetail=(TextView)findViewById(R.id.textCheckDetail);
		TextView textReserve=(TextView)findViewById(R.id.textReserveTime);
		TextView textMember=(TextView)findViewById(R.id.textCheckInMember);
		TextView textPhone=(TextView)findViewById(R.id.textCheckInPhone);
		
		String text=HotelDetailActivity.hotel.hname+"-"+HotelDetailActivity.selectedRoomType.rtname;
		textHotelRoom.setText(text);
		// Check-in is shown as month and day, followed by the night count and the room type's
		// total price after a currency sign.
		text=new SimpleDateFormat("MM月dd日").format(HomeActivity.conditions.getInDate())+"入住, "+HomeActivity.conditions.getNights()+"晚";
		text+=", 共计：\u00a5"+HotelDetailActivity.selectedRoomType.totalPrice;
		textCheckDetail.setText(text);
		textReserve.setText("房间保留时间："+reserveTime);
		textMember.setText("入住人："+gName);
		textPhone.setText("手机号："+gPhone);
		//查看我的订单
		Button btnViewOrder=(Button)findViewById(R.id.btnViewMyOrder);
		btnViewOrder.setOnClickListener(this);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_naviLeft:
			//返回
			this.finish();
			break;
			
		case R.id.btn_naviRight:
			//打电话
			HotelUtil.Dial(this);
			break;
		//返回到首页
		case R.id.btnBackHome:
			this.finish(); //当前关掉退出
			
			// Each activity is found by its class name in HomeActivity.tempActList and must have
			// been put there before this runs.
			HomeActivity.tempActList.get("HotelListActivity").finish();//呼叫关掉HotelListActivity
			HomeActivity.tempActList.get("HotelDetailActivity").finish();//呼叫关掉HotelDetailActivity
			HomeActivity.tempActList.get("PurchaseActivity").finish();//呼叫关掉PurchaseActivity
			break;
		case R.id.btnViewMyOrder:
			//查看我的订单
			viewMyOrder();
			break;
		}
		
	}
	private void viewMyOrder() {
		Intent det = new Intent(SuccessActivity.this, OrderDetailActivity.class);
		Bundle pb = new Bundle();
		// Repeats the confirmation's data under the key names the order detail screen reads.
		pb.putString("orderno", "" + orderNo + "");
		pb.putString("HotelName", HotelDetailActivity.hotel.hname);
		pb.putString("HotelID", HotelDetailActivity.hotel.hid);
		pb.putString("roomName", HotelDetailActivity.selectedRoomType.rtname);
		pb.putString("MemberName", gName);
		pb.putString("memberPhone", gPhone);
		pb.putString("CheckInDate_Str",
				new SimpleDateFormat("MM月dd日").format(HomeActivity.conditions.getInDate()));
		pb.putString("checkOutDate_Str", " "); // 未传值
		pb.putString("ArraivalTime_Last_Str", " "); // 未传值
		pb.putInt("RoomNights", HomeActivity.conditions.getNights());
		pb.putDouble("Amounts", HotelDetailActivity.selectedRoomType.totalPrice);
		det.putExtras(pb);
		startActivity(det);
		
		// Closing after the start means Back from the order details does not return to this
		// confirmation.
		finish();//还是一次性关闭了当前的Activity
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking needs the onPause and onResume calls paired in every activity it
		// follows.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
