/*
 * Lets the user search for a place or a hotel name and hands the choice back to the calling screen
 * as an activity result, then closes. A hotel name search returns at once. A place search runs as
 * a chain: the handler looks up business zones offline and reports to doMessage, which adds them
 * and asks for airport and station matches. After those, if fewer than ten names are listed, a
 * Baidu in-city POI search runs, and its hits reach onGetPoiResult. The last search type and
 * keyword are kept in static LocalConfig fields so the form comes back the same on the next visit.
 */
package com.melrirel.hoteldroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.melrirel.hoteldroid.handler.AbstractHandler;
import com.melrirel.hoteldroid.handler.SearchActivityHandler;
import com.melrirel.hoteldroid.location.BaiduApp;
import com.melrirel.hoteldroid.po.BZone;
import com.melrirel.hoteldroid.po.Hotel;
import com.melrirel.hoteldroid.po.SearchResult;
import com.melrirel.hoteldroid.service.DataBaseHelper;
import com.melrirel.hoteldroid.utils.HotelUtil;
import com.melrirel.hoteldroid.utils.LocalConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 搜索页面
 */
public class SearchActivity extends Activity implements View.OnClickListener,
		MKSearchListener, AbstractHandler.MessageMonitor {
	/**
	 * Built with this activity as its MessageMonitor, so the results of its offline lookups come
	 * back through doMessage.
	 */
	private SearchActivityHandler handler;
	private DataBaseHelper dbHelper;

	private EditText etSearchKeyWord;
	private Button btnSearch;
	private RadioButton rbPlc;
	private RadioButton rbKeyword;
	private Spinner spSearchType;
	/**
	 * Index 0 is place and 1 is hotel name, the same numbering LocalConfig.spinnerType and rbG
	 * use.
	 */
	private String[] searchTypeData = { "地点", "酒店名" };
	private ListView lvSearchResult;
	private SimpleAdapter lvAdapter;
	public static int spinnerPos = 1;
	public static String searchKeyword = "";
	private Button btnNaviLeft;
	private Button btnNaviRight;
	private TextView tvNaviTitle;
	private ProgressBar prNavi;

	public static final String BRAND_HOTEL = "brandHotel";
	public static final String BZONE = "bzone";

	// 保存查询到的商圈信息
	private ArrayList<BZone> searchResultList = new ArrayList<BZone>();
	// 保存查询到的地点信息
	private ArrayList<HashMap<String, String>> searchResultNameList = new ArrayList<HashMap<String, String>>();

	/**
	 * Order matters: rbG is indexed by LocalConfig.spinnerType, so the place button must stay at 0
	 * and the keyword button at 1.
	 */
	private ArrayList<RadioButton> rbG = new ArrayList<RadioButton>();

	private BaiduApp app; // 访问百度地图服务所需要的东东。。-_-||
	private BMapManager bmm;
	private MKSearch mMKSearch;

	/**
	 * Matched against msg.what in doMessage to tell which offline stage finished.
	 */
	private static final int BZONE_RESULT = 0x00; // 从Handler返回的商圈信息
	private static final int POIS_RESULT = 0x01; // 从Handler返回的机场车站信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		initService(); // 初始化服务
		initUI();
		initBaiduService();
	}

	/**
	 * 初始化相关服务
	 */
	private void initService() {
		handler = new SearchActivityHandler(SearchActivity.this, this);
	}

	/**
	 * 初始化百度地图相关的东东
	 */
	private void initBaiduService() {
		app = (BaiduApp) getApplication();
		// Reuses the map screen's manager when it exists and otherwise creates one with the
		// application key; onDestroy tells the two apart by reference.
		this.bmm = HotelsMapActivity.bmm;
		if (this.bmm == null) {
			bmm = new BMapManager(this);
			bmm.init(app.mStrKey, null);
		}
		bmm.start();
		mMKSearch = new MKSearch();
		// Registers this activity as the search listener, so the results of poiSearchInCity arrive
		// in onGetPoiResult.
		mMKSearch.init(bmm, this);
	}

	// 在这里不需要销毁百度地图管理器，
	@Override
	protected void onPause() {
		// Stops the manager while the screen is hidden; onResume starts it again.
		if (this.bmm != null) {
			this.bmm.stop();
		}
		super.onPause();
	}

	/**
	 * 初始化UI相关
	 */
	private void initUI() {
		spSearchType = (Spinner) findViewById(R.id.spSearchType);
		etSearchKeyWord = (EditText) findViewById(R.id.etSearchKeyWord);
		// 在搜索界面增加提示
		if (LocalConfig.isFromNearActivity) {
			etSearchKeyWord.setHint("输入酒店名");
		} else {
			etSearchKeyWord.setHint("输入地点或酒店名");
		}
		btnSearch = (Button) findViewById(R.id.btnSearchConfirm);
		btnSearch.setOnClickListener(this);

		// 设置查询到的结果列表
		lvSearchResult = (ListView) findViewById(R.id.lvSearchResult);
		// The list shows the "name" value of each map in searchResultNameList, and it refreshes
		// only after notifyDataSetChanged.
		lvAdapter = new SimpleAdapter(this, searchResultNameList,
				R.layout.search_listitem, new String[] { "name" },
				new int[] { R.id.tvSearchItemName });
		lvSearchResult.setAdapter(lvAdapter);
		// 给查询结果列表添加事件
		lvSearchResult.setOnItemClickListener(lvItemListener);

		// 添加搜索类型，对应搜索地点或是酒店
		ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, searchTypeData);
		spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spSearchType.setAdapter(spAdapter);
		spSearchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				// Stores the chosen type for the next visit and clears the keyword, so text typed
				// for one type is not searched as the other.
				LocalConfig.spinnerType = pos;
				etSearchKeyWord.setText("");
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		rbPlc = (RadioButton) findViewById(R.id.rbPlc);
		rbKeyword = (RadioButton) findViewById(R.id.rbKeyword);
		rbG.add(rbPlc);
		rbG.add(rbKeyword);

		// Checks the button for the saved type; spinnerType must be 0 or 1 or this lookup throws.
		rbG.get(LocalConfig.spinnerType).setChecked(true);
		// From the nearby screen only hotel name search is offered, so the place button is hidden
		// whatever type was saved.
		if (LocalConfig.isFromNearActivity) {
			rbPlc.setVisibility(View.GONE);
			rbKeyword.setChecked(true);
		}
	}

	/**
	 * 进行搜索点击事件 进行点击搜索的判断，判断用户选择的是搜索商圈还是搜索酒店 防止用户输入空值
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearchConfirm:
			// 清空地点，从头开始搜索
			searchResultNameList.clear();
			searchResultList.clear();
			getSearchResult(etSearchKeyWord.getText().toString());
			break;
		default:
			break;
		}
	}

	/**
	 * 点击查询到的地点项，将查询到的参数传给HomeActivity
	 */
	AdapterView.OnItemClickListener lvItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// 返回地点信息
			resultBack(searchResultList.get(position));
			LocalConfig.searchWord = searchResultNameList.get(position).get("name");
		}
	};

	/**
	 * 点击地点或者商圈的列表项，将查询到的地点信息返回给HomeActivity
	 * 
	 * @param bZone
	 */
	private void resultBack(BZone bZone) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable(BZONE, bZone);
		System.out.println("bzone type " + bZone.getType());
		// Type 0 returns RESULT_LIST_LOCAITON with heat ordering; any other type returns
		// RESULT_LIST_BAIDU with distance ordering.
		if (bZone.getType() == 0) {
			setResult(HotelListActivity.RESULT_LIST_LOCAITON, intent);
			LocalConfig.HotelSearchTip = "按热度排序";
			HotelUtil.putParamsForHotelSearchTip(LocalConfig.HotelSearchTip);
		} else {
			setResult(HotelListActivity.RESULT_LIST_BAIDU, intent);
			LocalConfig.HotelSearchTip = "按距离排序";
			HotelUtil.putParamsForHotelSearchTip(LocalConfig.HotelSearchTip);
		}
		intent.putExtras(bundle);
		String cid = bZone.getCid();
		System.out.println("poi cid" + cid);
		// 将所选地点的城市id设为当前城市id
		HomeActivity.conditions.getCity().setCid(cid);
		if (HomeActivity.conditions != null) {
			HomeActivity.conditions.setHname("");
		}
		finish();
	}

	/**
	 * 进行查询方法
	 * 
	 * @param selectName
	 *            所要查询的地点
	 */
	private void getSearchResult(String selectName) {
		// An empty keyword closes the screen without setting a result and forgets the saved word.
		if (selectName.equals("")) { // 空值的判断，最基本的判断
			finish();
			LocalConfig.searchWord = "";
		} else {
			LocalConfig.searchWord = selectName; // 保存最后搜索值，下次进入显示
			// The type is judged by the radio buttons, not the spinner, and it is saved for the
			// next visit: place gives 0 and starts the offline chain, and hotel name gives 1.
			if (rbPlc.isChecked()) {
				getBzoneFromDB(selectName);// 根据关键字查找商圈信息
				LocalConfig.spinnerType = 0;
			} else {
				LocalConfig.spinnerType = 1;
				getFromKeyword(selectName);// 否则直接线上搜索
			}
		}
	}

	/**
	 * 直接进行线上的酒店查询
	 * 
	 * @param selectName
	 */
	private void getFromKeyword(String selectName) {
		// Reads the field again rather than the argument; from onClick the two hold the same text.
		String hname = etSearchKeyWord.getText().toString();
		Hotel hotel = new Hotel();
		hotel.hname = hname;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable(BRAND_HOTEL, hotel);
		intent.putExtras(bundle);
		// RESULT_LIST_KEYWORD carries a Hotel with only hname set.
		setResult(HotelListActivity.RESULT_LIST_KEYWORD, intent);

		// Clears the business zone filter for a name search, using "-1" when the search came from
		// the nearby screen.
		if (HomeActivity.conditions != null
				&& HomeActivity.conditions.getbZone() != null) {
			if (LocalConfig.isFromNearActivity) {
				HomeActivity.conditions.getbZone().setBid("-1");
			} else {
				HomeActivity.conditions.getbZone().setBid("");
			}
		}
		// Saves the current sort tip unchanged, since a name search does not pick a new ordering.
		HotelUtil.putParamsForHotelSearchTip(LocalConfig.HotelSearchTip);
		finish();
	}

	/**
	 * 获取商圈信息 通过离线包搜索，结果通过handler回调doMessage
	 * 
	 * @param keywordStr
	 */
	private void getBzoneFromDB(String keywordStr) {
		handler.getBzoneByKeyword(HomeActivity.conditions.getCity().getCid(),
				keywordStr);
	}

	/**
	 * 获取机场车站信息 通过离线包搜索
	 * 
	 * @param keywordStr
	 */
	private void getPoiFromDB(String keywordStr) {
		handler.getPoisByKeyword(HomeActivity.conditions.getCity().getCid(),
				keywordStr);
	}

	/**
	 * 线上搜索
	 */
	private void getPoiFromBaidu() {
		// Map search fills up only short lists: for example, 3 zones and 4 stations make 7, which
		// is below 10, so Baidu is queried, while 10 or more rows skip it.
		if (searchResultNameList.size() < 10) // 如果小于10个则地图搜索
			mMKSearch.poiSearchInCity(HomeActivity.conditions.getCity()
					.getCname(), etSearchKeyWord.getText().toString());
	}

	@Override
	protected void onDestroy() {
		// Only a manager this screen made is destroyed: the map screen's stays, and so does the
		// application's, which LocationService uses.
		if (this.bmm != null && this.bmm != HotelsMapActivity.bmm) {
			this.bmm.destroy();
			this.bmm = null;
		}
		super.onDestroy();
	}

	// 点击返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 百度地图搜索监听
	@Override
	public void onGetAddrResult(MKAddrInfo result, int iError) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
	}

	/**
	 * 获取到地图搜索到的地点
	 */
	@Override
	public void onGetPoiResult(MKPoiResult mkPoiResult, int type, int iError) {

		// A null or empty result leaves the list as the offline searches built it.
		if (mkPoiResult == null || mkPoiResult.getNumPois() <= 0) {
			return;
		}
		ArrayList<MKPoiInfo> poiResultList = mkPoiResult.getAllPoi();

		// Drops repeated names within this one response; names already listed by the offline
		// searches are not compared.
		Set<String> tempSet = new HashSet<String>(); // 去重名时用

		for (MKPoiInfo mKPoiInfo : poiResultList) { // 遍历
			BZone bZone = new BZone(); // 创建BZone对象,
			// Only POI types 0 and 1 are taken; the switch below labels type 1 as a bus stop.
			if (mKPoiInfo.ePoiType == 0 || 1 == mKPoiInfo.ePoiType) { // 过滤位非需要内容，即非地点和非公交站点的内容
				// 如果当前点不存在重复且当前结果集结果数小于10
				if (tempSet.add(mKPoiInfo.name) && searchResultNameList.size() < 10) {
					String name = mKPoiInfo.name; // 获取地名
					// 获取地图获取到的地址
					String baidu_lat = String.valueOf(mKPoiInfo.pt
							.getLatitudeE6() / 1e6); // 获取地点的百度纬度
					String baidu_lng = String.valueOf(mKPoiInfo.pt
							.getLongitudeE6() / 1e6); // 获取地点的百度经度
					String google_lat = String.valueOf(mKPoiInfo.pt
							.getLatitudeE6() / 1e6); // 获取地点的谷歌纬度
					String google_lng = String.valueOf(mKPoiInfo.pt
							.getLongitudeE6() / 1e6); // 获取地点的谷歌经度
					// 设置bZone对象的值
					bZone.setType(1);
					bZone.baidu_lat = baidu_lat;
					bZone.baidu_lng = baidu_lng;
					bZone.google_lat = google_lat;
					bZone.google_lng = google_lng;
					bZone.setType(1);

					// Looks up the city id by the POI's city name in the local database; if initDB
					// returns false, the cid stays unset.
					dbHelper = new DataBaseHelper(SearchActivity.this);
					if (dbHelper.initDB()) {
						String cid = dbHelper.getCityid(mKPoiInfo.city);
						bZone.setCid(cid);
					}
					// 加入到结果集
					HashMap<String, String> resultName = new HashMap<String, String>();
					switch (mKPoiInfo.ePoiType) { // 只处理地点和公交站两种类型
					case 0:
						resultName.put("name", mKPoiInfo.name);
						searchResultNameList.add(resultName); // 加入到地理位置结果集
						bZone.setBname(mKPoiInfo.name);
						break;
					case 1:
						resultName.put("name", mKPoiInfo.name + "(公交站)");
						searchResultNameList.add(resultName); // 将公交站点增加到结果集
						bZone.setBname(mKPoiInfo.name + "(公交站)");
						break;
					default:
						break;
					}
					searchResultList.add(bZone);
				}
				dbHelper.close();
			}
			lvAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {

	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
	}

	@Override
	public void doMessage(Message msg) {
		// Each message finishes one offline stage, and each stage starts the next: zones, then
		// stations, then the map search.
		Bundle data = msg.getData();
		ArrayList<BZone> tmpList = null;
		switch (msg.what) {
		case BZONE_RESULT:
			// 获取到从Handler传来的商圈范围信息
			tmpList = ((SearchResult) data.getSerializable(SearchActivityHandler.RESULT))
					.getResultList();
			if (tmpList != null && tmpList.size() != 0) {
				for (BZone bZone : tmpList) {
					HashMap<String, String> name = new HashMap<String, String>();
					String bname = bZone.getBname() + "(商圈)";
					name.put("name", bname);
					// 增加到地点结果集
					searchResultNameList.add(name);
					// 加入到结果集
					searchResultList.add(bZone);
				}
			}
			lvAdapter.notifyDataSetChanged();

			// 得到商圈信息后，进行机场车站搜索
			getPoiFromDB(etSearchKeyWord.getText().toString());
			break;
		case POIS_RESULT:
			// 获取到从Handler得到的机场车站信息
			tmpList = ((SearchResult) data.getSerializable(SearchActivityHandler.RESULT))
					.getResultList();
			if (tmpList != null && tmpList.size() != 0) {
				for (BZone bZone : tmpList) {
					String bname = bZone.getBname();
					HashMap<String, String> name = new HashMap<String, String>();
					// 机场车站
					switch (bZone.getType()) {
					case 1:
						name.put("name", bname + "(机场车站)");
						searchResultNameList.add(name);
						break;
					case 2:
						name.put("name", bname + "(地铁站点)");
						searchResultNameList.add(name);
						break;
					default:
						break;
					}
					searchResultList.add(bZone);
				}
				lvAdapter.notifyDataSetChanged();
			}
			// Runs even when no stations were found, so the map search still gets its chance to
			// fill the list.
			getPoiFromBaidu();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// 记忆功能，取出进入前访问的表单
		spSearchType.setSelection(LocalConfig.spinnerType);
		// 设置焦点
		etSearchKeyWord.setText(LocalConfig.searchWord);
		// Requests focus on the keyword field after a 1000 ms delay, on the UI thread.
		Runnable mTask = new Runnable() {
			@Override
			public void run() {
				etSearchKeyWord.requestFocus();
				// 隔一段时间后执行
			}
		};
		etSearchKeyWord.postDelayed(mTask, 1000);
		super.onResume();

		if (LocalConfig.isFromNearActivity == true) {
			// From the nearby screen the type is locked to hotel name.
			spSearchType.setEnabled(false);
			// Forces hotel name search; if the selection changes, the listener also sets
			// spinnerType to 1 and clears the keyword.
			spSearchType.setSelection(1);
		}
		// 百度地图管理器为空时重新初始化
		if (app == null) {
			app = (BaiduApp) getApplication();
		}
		// Creates a manager, with the general listener, only when none is held.
		if (this.bmm == null) {
			this.bmm = new BMapManager(this);
			this.bmm.init(app.mStrKey, new BaiduApp.MyGeneralListener());
		}
		this.bmm.start();
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
	}

	@Override
	public void onGetPoiDetailSearchResult(int arg0, int arg1) {
	}

	@Override
	public void onGetRGCShareUrlResult(String arg0, int arg1) {
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
	}

}
