/*
 * Shows one hotel on a Baidu map with a marker and the user's location and compass. onCreate
 * reuses HotelsMapActivity's static BMapManager when it exists, or creates and initialises its own
 * with the app key. It then starts the manager and binds it with initMapActivity before
 * initService runs. initService takes the hotel from NewDetailActivity and builds the map only
 * when that hotel has an lPoint; otherwise it collects hid and cid from saved state, the intent
 * and HomeActivity.conditions. The manager is started in onResume, stopped in onPause and
 * destroyed in onDestroy only if this screen created it.
 */
package com.melrirel.hoteldroid;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.melrirel.hoteldroid.handler.AbstractHandler;
import com.melrirel.hoteldroid.handler.HotellistActivityHandler;
import com.melrirel.hoteldroid.location.BaiduApp;
import com.melrirel.hoteldroid.map.MyItemizedOverlayEX;
import com.melrirel.hoteldroid.po.Hotel;
import com.melrirel.hoteldroid.utils.HotelUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HotelMapActivity extends MapActivity implements AbstractHandler.MessageMonitor,
		View.OnClickListener {

	private static final String tag = "HotelMapActivity";
	private Button btnNaviLeft;
	private Button btnNaviRight;
	private TextView tvNaviTitle;
	private HotellistActivityHandler handler;

	/**
	 * Copied from NewDetailActivity.hotel in initService; initMap reads its name, address and
	 * lPoint.
	 */
	private static Hotel hotel;
	/**
	 * Restored from saved state in onCreate and cleared on every pause.
	 */
	private String cid;
	private String hid;

	// 百度地图相关
	private BaiduApp app;
	BMapManager bmm;
	// 调用MapView,我们就可以显示地图
	MapView mapView;
	// 用来显示酒店标记的Overlay
	MyItemizedOverlayEX itemizedOverlay;
	// 显示当前位置的Overlay
	private MyLocationOverlay mLocOverlay;
	// 定义地图覆盖物数组
	List<Overlay> mapOverlays;

	// 酒店标记图片
	Drawable currDrawable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotelmap);
		MobclickAgent.onEvent(this, "hotelmap_open");
		if (savedInstanceState != null) {
			hid = savedInstanceState.getString("hid");
			cid = savedInstanceState.getString("cid");
		}
		// 获得BaiduApp对象
		app = (BaiduApp) getApplication();
		// A manager already held by HotelsMapActivity is shared rather than created again.
		bmm = HotelsMapActivity.bmm;
		// 如果BMapManager没有初始化则初始化BMapManager
		if (bmm == null) {
			bmm = new BMapManager(this);
			// 初始化地图,设置key
			bmm.init(app.mStrKey, null);
		}
		// 开启地图的服务
		bmm.start();
		// Binds the started manager to this MapActivity; initMap runs later, so the MapView is set
		// up after this.
		super.initMapActivity(bmm);

		initView();
		initService();
	}

	private void initView() {
		
		 
	}

	private void initService() {
		hotel = NewDetailActivity.hotel;
		// A hotel without a map point gets no map; only the ids below are gathered.
		if (hotel != null && hotel.lPoint != null) {
			initMap();
		} else {
			// The intent's "hid" is used only when saved state gave none.
			if (hid == null && getIntent() != null
					&& getIntent().getSerializableExtra("hid") != null)
				hid = getIntent().getSerializableExtra("hid").toString();
			// An empty or missing cid falls back to the city in HomeActivity.conditions.
			if ((cid == null || "".equals(cid)) && HomeActivity.conditions != null
					&& HomeActivity.conditions.getCity() != null)
				cid = HomeActivity.conditions.getCity().getCid();
			if (cid != null) {
			}
		}
	}

	private void getHotelDetails(final String hid) {
		handler.getHotelDetails(hid);
	}

	@Override
	public void doMessage(Message message) {
		Bundle data = message.getData();
		if (data == null) {
			Log.e(tag, "[doMessage][data is null]");
		}
	}

	private void initMap() {
		mapView = (MapView) findViewById(R.id.hmapview);
		// 设置启用内置的缩放控件
		mapView.setBuiltInZoomControls(true);

		// 获得MapView的所有覆盖物(Overlay)
		mapView.setDrawOverlayWhenZooming(true);
		// Overlays added to this list appear on the map.
		mapOverlays = mapView.getOverlays();
		currDrawable = getResources().getDrawable(R.drawable.scurrent);
		// 显示酒店位置的itemizedOverlay
		itemizedOverlay = new MyItemizedOverlayEX(currDrawable, mapView, this);

		String name = HotelUtil.FixWords(hotel.hname, 15);
		// 创建酒店的OverlayItem
		OverlayItem item = new OverlayItem(hotel.lPoint, name, hotel.address);
		itemizedOverlay.addOverlay(item);

		// 将itemizedOverlay添加到mapOverlays中
		mapOverlays.add(itemizedOverlay);
		// The controller centres on the hotel and sets zoom level 16.
		MapController mc = mapView.getController();
		// 移动
		mc.animateTo(hotel.lPoint);
		// 设置缩放级别
		mc.setZoom(16);
		// Tapping the hotel point in code runs the overlay's tap handling at start, as a user tap
		// would.
		itemizedOverlay.onTap(hotel.lPoint, mapView);
		// 显示mylocation overlay
		mLocOverlay = new MyLocationOverlay(this, mapView);
		mLocOverlay.enableCompass();
		// The location overlay is added after the hotel overlay, so it comes later in the list.
		mapView.getOverlays().add(mLocOverlay);

	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onDestroy() {
		// mLocOverlay exists only if initMap ran, so the compass is disabled only then.
		if (mLocOverlay != null)
			mLocOverlay.disableCompass();
		// A manager made here, when none was shared, is this screen's own to destroy.
		if (bmm != null && bmm != HotelsMapActivity.bmm)
			bmm.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_naviLeft:
			finish();
			MobclickAgent.onEvent(this, "hotelmap_back");
			overridePendingTransition(R.anim.push_right_out,
					R.anim.push_right_in);
			break;
		case R.id.btn_naviRight:
			HotelUtil.Dial(this);
			MobclickAgent.onEvent(this, "hotelmap_call");
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		// Recovers the application object before the manager is initialised again.
		if (app == null) {
			app = (BaiduApp) getApplication();
		}
		if (bmm == null) {
			bmm = new BMapManager(this);
			// A missing manager is recreated here with BaiduApp's general listener.
			bmm.init(app.mStrKey, new BaiduApp.MyGeneralListener());
		}
		// Started on every resume, matching the stop in onPause.
		bmm.start();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		if (bmm != null) {
			bmm.stop();
		}
		// Both ids are dropped on every pause.
		hid = null;
		cid = null;
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("hid", hid);
		// The saved cid comes from HomeActivity.conditions, not from the cid field.
		outState.putString("cid", HomeActivity.conditions.getCity().getCid());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			MobclickAgent.onEvent(this, "hotelmap_back");
			break;
		}
		// The back key still reaches super after finish, so the default handling runs too.
		return super.onKeyDown(keyCode, event);
	}

}
