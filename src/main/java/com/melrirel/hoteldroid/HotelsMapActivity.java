/*
 * Shows hotels as price markers on a Baidu map, starting from the list screen's hotels copied into
 * mMapHotels, and lets the user load further pages, search near the current position, or run a new
 * search that comes back from SearchActivity. Each request goes out through
 * HotelsMapActivityHandler, and the reply reaches doMessage, which clears the overlays and redraws
 * them through initMap and refreshMap. A second mode, draw search, opens a translucent popup over
 * the map where the user traces a region. The region becomes a cover overlay whose sample points
 * are sent through HotellistActivityHandler. Returned hotels are kept only if they lie inside the
 * drawn shape, and are split into at most 15 prominent level-one markers and plain level-two
 * markers; after each map move the level-one set is chosen again from the hotels on screen. The
 * map manager, both condition objects and both hotel lists are static, so they are shared at class
 * level rather than per instance.
 */
package com.melrirel.hoteldroid;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MKMapViewListener;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.melrirel.hoteldroid.handler.AbstractHandler;
import com.melrirel.hoteldroid.handler.HotellistActivityHandler;
import com.melrirel.hoteldroid.handler.HotelsMapActivityHandler;
import com.melrirel.hoteldroid.location.BaiduApp;
import com.melrirel.hoteldroid.location.MyLocationManager;
import com.melrirel.hoteldroid.map.HotelOverlay;
import com.melrirel.hoteldroid.map.HotelsItemOverlay;
import com.melrirel.hoteldroid.map.MyItemizedOverlay;
import com.melrirel.hoteldroid.map.PointItemizedOverlay;
import com.melrirel.hoteldroid.mapc.IMapcCoverListener;
import com.melrirel.hoteldroid.mapc.MLog;
import com.melrirel.hoteldroid.mapc.MMapView;
import com.melrirel.hoteldroid.mapc.MapcCoverOverlay;
import com.melrirel.hoteldroid.mapc.MapcCoverView;
import com.melrirel.hoteldroid.mapc.MapcHotelsItemizedOverlay;
import com.melrirel.hoteldroid.mapc.MapcOverlayItem;
import com.melrirel.hoteldroid.po.BZone;
import com.melrirel.hoteldroid.po.Hotel;
import com.melrirel.hoteldroid.po.PriceRange;
import com.melrirel.hoteldroid.po.SearchCondition;
import com.melrirel.hoteldroid.service.DataBaseHelper;
import com.melrirel.hoteldroid.utils.HotelUtil;
import com.melrirel.hoteldroid.utils.LocalConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with both handlers as their MessageMonitor, so every server reply arrives in
 * doMessage on the UI side; of the MKSearchListener callbacks, only onGetPoiResult has a body.
 */
public class HotelsMapActivity extends MapActivity implements View.OnClickListener,MKSearchListener, AbstractHandler.MessageMonitor{
	private static final String tag = "HotelMapActivity";
	/**
	 * Shared list that fitPoints centres the map on; it starts empty.
	 */
	public static List<GeoPoint> points = new ArrayList<GeoPoint>();
	public static DisplayMetrics dm = new DisplayMetrics();
	
	private MMapView mapView;
	private MapController mc;
	private Button btnNearHotel,btnLoadMoreHotel;
	
	/**
	 * Created and started in onCreate, created again in onResume when it is null, and destroyed
	 * and set to null in onDestroy.
	 */
	public static BMapManager bmm;
	/**
	 * The map screen's own search conditions, kept apart from HomeActivity.conditions:
	 * setupSearchCondition(0) resets them, setupSearchCondition(1) turns them into a nearby
	 * search, and onActivityResult merges the search screen's choice into them.
	 */
	public static SearchCondition conditions;
	
	private static final String BRAND_HOTEL = "brandHotel";			
	/**
	 * Result codes compared with resultCode in onActivityResult; each one says which kind of
	 * selection the search screen returned.
	 */
	private static final int RESULT_LIST_BAIDU = 6;
	private static final int RESULT_LIST_BRAND = 4;
	private static final int RESULT_LIST_KEYWORD = 7;
	private static final int RESULT_LIST_LOCAITON = 3;
	private Drawable hotelDrawable,hotelNoRoomDrawable;
	private HotelsMapActivityHandler handler;	
	private GeoPoint myGeoPoint;
	/**
	 * Reset to 1 by every new search and raised by loadMoreHotels only while it is below
	 * totalPage.
	 */
	private int page = 1;						//页面
	/**
	 * loadMoreHotels pages with HomeActivity.conditions for type 0 and with this class's
	 * conditions for types 1 and 2.
	 */
	private int displayType = 0;				//显示类型，0，初始列表，1，搜索结果，2，我的附近
	private int loadmoreType=0;		
	/**
	 * Taken from pcount of the first hotel in mMapHotels each time initMap runs.
	 */
	private int totalPage=0;					//总页面
	/**
	 * The spinner position chosen from these entries is stored in LocalConfig.spinnerType.
	 */
	private String [] searchTypeData = new String[]{"地点","酒店名"};
	private Spinner spMapSearchType;
	private EditText etMapSearch;
	/**
	 * Set when a further page is requested and cleared when GET_HOTELS arrives in doMessage, so a
	 * second tap cannot request the same page twice.
	 */
	private boolean isLoading = false;
	private List<Hotel> tempHotel;
	private MyItemizedOverlay tempItem;
	
	private BaiduApp app;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.hotelsmap_layout);
	        app = (BaiduApp)this.getApplication();
	        // The manager is initialised with the map key and started before it is handed to
	        // initMapActivity, and onResume starts it again on each return.
	        bmm = new BMapManager(HotelsMapActivity.this);
			bmm.init("BAIDU_MAP_KEY_PLACEHOLDER", null); 
			bmm.start();
			super.initMapActivity(bmm);
			dbHelper = new DataBaseHelper(this);
			// initView must come first, because initService and initMap write to tvNaviTitle and
			// btnNaviRight, which it binds.
			initView();
			initService();
			initDrawSearch();
	}	
	
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/**
	 * Binds the navigation bar, map view, marker drawables, search controls and the shared balloon
	 * view that the hotel overlays show on tap.
	 */
	private void initView(){
		btnNaviLeft = (Button)findViewById(R.id.btn_naviLeft);
	    btnNaviRight = (Button)findViewById(R.id.btn_naviRight);
	    tvNaviTitle = (TextView)findViewById(R.id.tv_naviTitle);
	    progressBar = (ProgressBar)findViewById(R.id.pb_navi);
	    progressBar.setVisibility(View.GONE);
	    btnNaviLeft.setBackgroundResource(R.drawable.btn_back);
	    btnNaviLeft.setVisibility(View.VISIBLE);
	    btnNaviLeft.setOnClickListener(this);
	    
	    btnNaviRight.setBackgroundResource(R.drawable.btn_draw_normal);
	    btnNaviRight.setVisibility(View.VISIBLE);
	    btnNaviRight.setOnClickListener(this);

		mapView = (MMapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		mapView.setDrawOverlayWhenZooming(true);     
		mc = mapView.getController();  
		
		hotelDrawable = getResources().getDrawable(R.drawable.bg_map_price);
		// Each marker gets bounds equal to its own size, so an overlay drawing it gets a full-size
		// marker instead of an empty rectangle.
		hotelDrawable.setBounds(0, 0, hotelDrawable.getIntrinsicWidth(),hotelDrawable.getIntrinsicHeight());
		hotelNoRoomDrawable = getResources().getDrawable(R.drawable.bg_map_price_noroom);
		hotelNoRoomDrawable.setBounds(0, 0, hotelNoRoomDrawable.getIntrinsicWidth(),hotelNoRoomDrawable.getIntrinsicHeight());
		
		etMapSearch = (EditText)this.findViewById(R.id.etMapSearch);
		etMapSearch.setOnClickListener(this);
		btnNearHotel = (Button)this.findViewById(R.id.btnNearHotel);
		this.btnLoadMoreHotel = (Button)this.findViewById(R.id.btnLoadMoreHotels);
		btnNearHotel.setOnClickListener(this);
		btnLoadMoreHotel.setOnClickListener(this);
		
		spMapSearchType = (Spinner) findViewById(R.id.spMapSearchType);
		ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, searchTypeData);
		spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spMapSearchType.setAdapter(spAdapter);
		// Changing the search type records it in LocalConfig.spinnerType, which onClick reads for
		// analytics and onResume restores, and clears the text typed for the old type.
		spMapSearchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
				LocalConfig.spinnerType = pos; 
				etMapSearch.setText("");
			}

			public void onNothingSelected(AdapterView<?> parent) {			
			}
			
		});
		// A single balloon view is attached to the map at the top left and hidden; it is passed to
		// every hotel overlay, which moves and shows it.
		mBubbleView = getLayoutInflater().inflate(R.layout.balloon_overlay, null);
	    mapView.addView(mBubbleView,
	        new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,null,
	            Gravity.TOP | Gravity.LEFT));  
	    mBubbleView.setVisibility(View.GONE);
	}
	
	//初始化
	private void initService(){
		// The list screen's hotels are copied into a new list, so clearing mMapHotels for a new
		// search leaves HotelListActivity.mHotels untouched.
		mMapHotels = new ArrayList<Hotel>();
		if(HotelListActivity.mHotels != null && HotelListActivity.mHotels.size()>0){
			mMapHotels.addAll(HotelListActivity.mHotels);
		}
		// A zone id of "-1" marks a nearby search, the same value setupSearchCondition(1) and
		// locListener write.
		if("-1".equals(HomeActivity.conditions.getbZone().getBid()))
			initMap(1);
		else{
			loadmoreType = 0;
			initMap(0);
		}
		// The map starts its own conditions from scratch, keeping only the city id from the home
		// screen, and the handler is built for that city.
		this.conditions = new SearchCondition();
		conditions.getCity().setCid(HomeActivity.conditions.getCity().getCid());					//城市
		conditions.setOrderby("0");
		conditions.getpRange().highPrice=0;
		conditions.getpRange().highPrice=0;
		conditions.page = 1;
		handler = new HotelsMapActivityHandler(conditions.getCity().getCid(),this,HotelsMapActivity.this);
		
		// On first use a tip is anchored to the draw button; tapping the button stores false for
		// this flag, so the tip is not shown again.
		isFirstTimeDrawSearch = HotelUtil.getParamForIsFirstDrawSearch();
		if(isFirstTimeDrawSearch)
		{
			delayToShowDrawSearchTip(btnNaviRight,0,0);
		}
		
	}
	
	/**
	 * Builds two empty overlays that share one marker drawable and the balloon:
	 * mapcItemizedOverlay will hold every drawn-search hotel and curItemizedOverlay the level-one
	 * subset. mapOverlays keeps a reference to the map's overlay list, and later adds to it show
	 * on the map.
	 */
	private void initDrawSearch()
	{
		this.initMap(0);
		hotelslistHandler = new HotellistActivityHandler("0101",this,HotelsMapActivity.this);
		mapOverlays = mapView.getOverlays();
		coverOverlay = new MapcCoverOverlay();
		currDrawable = this.getResources().getDrawable(R.drawable.scurrent);
		curMapcOverlayItem = new ArrayList<MapcOverlayItem>();
		ArrayList<MapcOverlayItem> tempOverlayItem = new ArrayList<MapcOverlayItem>();
		ArrayList<MapcOverlayItem> tempOverlayItemB = new ArrayList<MapcOverlayItem>();
	    mapcItemizedOverlay = new MapcHotelsItemizedOverlay(currDrawable, this, tempOverlayItem,mapView,mBubbleView);
	    curItemizedOverlay = new MapcHotelsItemizedOverlay(currDrawable, this, tempOverlayItemB,mapView,mBubbleView);
		getMarkers();
		// Level-one markers are chosen again after a move only once a drawn region has been
		// searched, because flag_mapcShowing is set only then.
		mapView.regMapViewListener(bmm, new MKMapViewListener(){
			public void onMapMoveFinish() {
				MLog.log("on map move finish");
				if(flag_mapcShowing)
				{
					showHotelsMoved();
				}
			}
		});
	}
	
	//初始化地图信息，
	private void initMap(int itype){
		// Every hotel carries the totals of the whole result: hcount is the hotel count shown in
		// the title and pcount the page count.
		if(mMapHotels != null && mMapHotels.size() > 0){
			int hcount = mMapHotels.get(0).hcount;
			tvNaviTitle.setText("酒店(" + hcount +")");
			this.totalPage = mMapHotels.get(0).pcount;
		}
		this.refreshMap(itype);
		markMyLocation();
		initBaiduLoc();
	}
	
	private void initBaiduLoc(){
		mLocationManager = bmm.getLocationManager();
	}
	
	private void markMyLocation(){
		// Each redraw of the map makes a new overlay, so the one it replaces is switched off.
		if(mLocOverlay != null){
			mLocOverlay.disableCompass();
			mLocOverlay.disableMyLocation();
		}
		mLocOverlay =  new MyLocationOverlay(this, mapView);
		mLocOverlay.enableCompass();
		mLocOverlay.enableMyLocation();
		mapView.getOverlays().add(mLocOverlay);
	}
	
	private void refreshMap(int itype){
		// With an empty list nothing is drawn and the camera does not move.
		if(mMapHotels != null && mMapHotels.size() > 0){
			ArrayList<HotelOverlay> hotelList = new ArrayList<HotelOverlay>(); 
			LayoutInflater factory = getLayoutInflater();
			for (Hotel hotel : mMapHotels) {
				HotelOverlay ho = null;
				// Status "2" selects the no-room marker, and any other status selects the price
				// marker.
				if(hotel.status.equals("2"))
					 ho = new HotelOverlay(hotel.lPoint,hotel.hname,hotel.address,hotelNoRoomDrawable);
				else
					 ho = new HotelOverlay(hotel.lPoint,hotel.hname,hotel.address,hotelDrawable);
				hotelList.add(ho);
			}
			HotelsItemOverlay itemizedOverlay = new HotelsItemOverlay(hotelDrawable,this,hotelList,mapView,mBubbleView);  
			mapView.getOverlays().add(itemizedOverlay);
			
			Drawable currMarker = getResources().getDrawable(R.drawable.icon_pin);
			currMarker.setBounds(0, 0, currMarker.getIntrinsicWidth(),currMarker.getIntrinsicHeight());
			PointItemizedOverlay currloc = null;
			// The pins below follow the home screen's conditions, not this screen's.
			SearchCondition sc = HomeActivity.conditions;
			if("-1".equals(sc.getbZone().getBid())){						
				currloc = new PointItemizedOverlay(currMarker, mapView);
				OverlayItem item = new OverlayItem(sc.currPoint, "我现在的位置", HotelUtil.getAddress(sc.currAddress));
				currloc.addOverlay(item);
			}
			
			// A zone with a positive type gets its own pin from its Baidu coordinates; the zoom of
			// 15 set here is replaced by the 16 or 13 set below.
			if(sc.getbZone().getType() > 0){
				System.out.println("poc type is :" + sc.getbZone().getType());
				PointItemizedOverlay pointloc = new PointItemizedOverlay(currMarker, mapView);
				GeoPoint gp = HotelUtil.getGP(sc.getbZone().baidu_lat, sc.getbZone().baidu_lng);
				if(gp != null){
					OverlayItem item = new OverlayItem(gp, sc.getbZone().getBname(), "");
					pointloc.addOverlay(item);
					mapView.getOverlays().add(pointloc);	
					mc.setZoom(15);
				}
			}
				
			// A non-empty zone id zooms to 16 on the first hotel, or on the current-position pin
			// when it is a nearby search and no search word is set; an empty id zooms out to 13.
			// For example, bid "-1" with an empty searchWord ends at zoom 16 centred on the user.
			if(!"".equals(sc.getbZone().getBid())){	
				mc.setZoom(16);
				mc.animateTo(itemizedOverlay.getItem(0).getPoint());
				if(currloc != null && LocalConfig.searchWord.equals("") )
					mc.animateTo(currloc.getCenter());
			}else{
				mc.setZoom(13);
				mc.animateTo(itemizedOverlay.getItem(0).getPoint());
				mc.setCenter(itemizedOverlay.getItem(0).getPoint());
			}
		}
	}

	private void setupSearchCondition(int type){
		switch(type){
		case 0:
			// Type 0 discards every earlier choice and keeps only the city, ready for a search
			// from the search screen.
			this.conditions = new SearchCondition();
			conditions.getCity().setCid(HomeActivity.conditions.getCity().getCid());					//城市
			conditions.setOrderby("0");
			conditions.getpRange().highPrice=0;
			conditions.getpRange().highPrice=0;
			conditions.getpRange();
			break;
		case 1:
			// Type 1 centres a nearby search on myGeoPoint, writing the point into the home
			// conditions as well, and resets brand and price range.
			conditions.currPoint = this.myGeoPoint;
			HomeActivity.conditions.currPoint = this.myGeoPoint;
			conditions.getbZone().setBid("-1");
			conditions.getbZone().setType(0);
			conditions.getbZone().setBid("-1");
			conditions.getbZone().setBname("我的附近");
			conditions.getBrandHotel().hid="0";
			conditions.getBrandHotel().hname="快捷酒店";
			conditions.setpRange(new PriceRange());
			conditions.setOrderby("0");
			break;
		}
	}
	
	private void fitPoints(){
		// Each bound starts at the opposite end of the E6 range, so the first point sets all four;
		// with no points the centre becomes (0, 0).
		int nwLat = -90000000;
		int nwLng = 180000000;
		int seLat = 90000000;
		int seLng = -180000000;
		for(GeoPoint point : points){
			nwLat = Math.max(nwLat, point.getLatitudeE6());
			nwLng = Math.min(nwLng, point.getLongitudeE6());
			seLat  = Math.min(seLat, point.getLatitudeE6());
			seLng = Math.max(seLng, point.getLongitudeE6());
		}
		// The centre is the midpoint of the box; points at latitude 39900000 and 40100000 give
		// 40000000.
		GeoPoint center = new GeoPoint((nwLat+seLat)/2, (nwLng+seLng)/2);
		// The spans add a 10% margin to the box.
		int latSpan = (int)(Math.abs(nwLat-seLat) * 1.1);
		int lngSpan = (int)(Math.abs(seLng-nwLng) * 1.1);
		mc.animateTo(center);
	}
	
	
	public static List<Hotel> mMapHotels;
	public static List<Hotel> mapcHotels;
	MapcHotelsItemizedOverlay mapcItemizedOverlay;
	MapcHotelsItemizedOverlay curItemizedOverlay;
	private DataBaseHelper dbHelper;
    private PopupWindow pw;
	MapcCoverOverlay coverOverlay;
	MapcHotelsItemizedOverlay  curOverlayCover; 
	ArrayList<MapcOverlayItem> curMapcOverlayItem;
	private final int LevelOneNum = 15;
	private final int TotalNumRequest = 50;
	private Drawable hotelBackDrawableFree,hotelBackDrawableFull;
	private ProgressBar progressBar;		//等待通知
	private Button btnNaviLeft,btnNaviRight;	
	private TextView tvNaviTitle,txtTitle;
	private Button btn_Back;
	private View btn_Call;
	private Hotel hotel;   //酒店信息 
	List<Overlay> mapOverlays;
	Drawable currDrawable;
	
	boolean isDrawSearching = false;
	boolean flag_mapcShowing = false;
	boolean isFirstTimeDrawSearch = false;
    PopupWindow popwnd;
	private MKSearch mMKSearch;
	private MKLocationManager mLocationManager;
	private MyLocationOverlay mLocOverlay;
	private View mBubbleView;
	
	
	private HotellistActivityHandler hotelslistHandler;
	
	/**
	 * Receives the fix that getMyLocation asks for when the location overlay has none.
	 */
	LocationListener locListener  = new LocationListener(){
		public void onLocationChanged(Location location) {
			if (location != null) {
			 double lat = location.getLatitude();
			 double lng = location.getLongitude();
			 // Degrees become integer micro-degrees, so 39.915 becomes 39915000.
			 GeoPoint point = new GeoPoint((int)(lat * 1E6), (int)(lng * 1E6));			 
			 myGeoPoint = point;
			 conditions.currPoint = point;
			 HomeActivity.conditions.currPoint = point;
			 conditions.getbZone().setBid("-1");
			 // Only one fix is needed, so the listener unregisters itself after the first non-null
			 // location, and the nearby search that waited for it starts.
			 mLocationManager.removeUpdates(locListener);
			 getNearHotel();
			}
		}
	 };
	
	
	 /**
	  * Looks up the street address for gp on a background thread and then, on the UI thread,
	  * stores it in the home conditions and redraws the map, so the position pin's text can use
	  * the address.
	  */
	 class CurrentAddressTask extends AsyncTask<Object,Object,Address>{
		  private Context context;
		  private String key;
		  private GeoPoint gp;
		  public CurrentAddressTask(Context context,String key,GeoPoint gp){
			  this.context = context;
			  this.key = key;
			  this.gp = gp;
		  }
		  @Override
		  protected Address doInBackground(Object... params) {
			   return MyLocationManager.getAddressbyGeoPoint(context, gp);
		  }
		  @Override 
		  protected void onPostExecute(Address result){
			  HomeActivity.conditions.currAddress = result;
			  initMap(1);
		  }
		  
	 }
	
	public void onMapOnDraw() {

	}

	public void onClick(View v) {
		// Back finishes with the slide-down animation, clears the search word and switches off
		// compass and location updates.
		switch(v.getId()){
			case R.id.btn_naviLeft:
				finish();
				LocalConfig.searchWord = "";
				MobclickAgent.onEvent(this, "hotelmaplist_back");
				overridePendingTransition(R.anim.push_down_out,R.anim.push_down_in);
				mLocOverlay.disableCompass();
				mLocOverlay.disableMyLocation();
				break;
			case R.id.btn_naviRight:
				MLog.log("click btnnaviRIght:" + isDrawSearching);
				// Any tap on the draw button stores false for the first-run flag, so the draw tip
				// is not shown again.
				HotelUtil.putParamForIsFirstDrawSearch(false);
				if(isDrawSearching == false)
				{
					isDrawSearching = true;
					btnNaviRight.setBackgroundResource(R.drawable.btn_draw_pressed);
					// The draw button toggles: the first tap starts drawing, and the next one
					// closes the drawing popup.
					startCircleSearch();
				}
				else
				{
					isDrawSearching = false;
					popwnd.dismiss();
					btnNaviRight.setBackgroundResource(R.drawable.btn_draw_normal);
					stopCircleSearch();
				}	
				break;
			case R.id.btnNearHotel:
				this.getMyLocation();
				break;
			case R.id.btnLoadMoreHotels:
				loadMoreHotels();
				MobclickAgent.onEvent(this,"hotelmaplist_loadmore");
				break;
			case R.id.etMapSearch:
				// Conditions are reset before the search screen opens, and its choice returns to
				// onActivityResult under request code 3.
				setupSearchCondition(0);
				hideAllBalloon(mapView.getOverlays());
				Intent it = new Intent(this,SearchActivity.class);
				startActivityForResult(it,3);
				switch(LocalConfig.spinnerType)
				{
				case 0:
					MobclickAgent.onEvent(this,"hotelmaplist_searchloc");
					break;
				case 1:
					MobclickAgent.onEvent(this,"hotelmaplist_searchhname");
					break;
				}
				break;
		}
	}
	
	private void loadMoreHotels(){
		// In each display type a new page is requested only while page is below totalPage; with
		// page 2 of 3, page 3 is requested, and at page 3 a toast says all results are shown.
		if(this.isLoading == false){
			switch(this.displayType){
			case 0:
				if(page < this.totalPage){
					page++;
					handler.getHotels(HomeActivity.conditions,page);
					this.loadmoreType = 1;
					this.isLoading = true;
				}else{
					Toast.makeText(this, "已显示所有结果", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				if(page < this.totalPage){
					page++;
					handler.getHotels(conditions,page);
					this.loadmoreType = 1;
					this.isLoading = true;
				}else{
					Toast.makeText(this, "已显示所有结果", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				if(page < this.totalPage){
					page++;
					handler.getHotels(conditions,page);
					this.loadmoreType = 1;
					this.isLoading = true;
				}else{
					Toast.makeText(this, "已显示所有结果", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
		
	}
	
	private void getNearHotel(){		
		// A nearby search starts on page 1 with an empty hotel list and no overlays, so the reply
		// draws only nearby hotels; markMyLocation adds the location overlay back during the
		// redraw.
		setupSearchCondition(1);
		this.page = 1;
		this.displayType = 2;
		mMapHotels.clear();
		this.mapView.getOverlays().clear();
		mapView.invalidate();
		handler.getHotels(conditions,page);
	}
	
	private void getMyLocation(){
		List<Overlay> overlays = mapView.getOverlays();
		// When several location overlays are on the map, the last one found supplies the point.
		for(int i = 0;i < overlays.size();i++){
			if(overlays.get(i) instanceof MyLocationOverlay){
				myGeoPoint = ((MyLocationOverlay) overlays.get(i)).getMyLocation();
			}
		}
		// A missing point, or one with zero latitude or longitude, counts as no fix. In that case
		// a location update is requested, and locListener fills in currPoint and starts the search
		// when it arrives.
		if(myGeoPoint == null || myGeoPoint.getLatitudeE6() == 0 || myGeoPoint.getLongitudeE6() == 0){
			mLocationManager.requestLocationUpdates(locListener);
			return;
		}
		getNearHotel();
	}
	
	protected void onActivityResult(int requestCode, int resultCode,	Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no result data, for example after leaving the search screen with Back, the current
		// map stays as it is.
		if(data != null){
			Bundle bundle = data.getExtras();
			switch (resultCode) {
				case HotelsMapActivity.RESULT_LIST_BRAND:
					Hotel brandHotel = (Hotel)bundle.getSerializable(HotelsMapActivity.BRAND_HOTEL);
					// Brand id "0" is the generic brand and gets the same name that
					// setupSearchCondition(1) sets.
					if ("0".equals(brandHotel.hid)) {
						brandHotel.hname = "快捷酒店";
					}
					// Zone id "0" marks a brand search, and "-1" a nearby one.
					conditions.getbZone().setBid("0");
					conditions.setBrandHotel(brandHotel);
					break;
				case HotelsMapActivity.RESULT_LIST_LOCAITON:
					BZone bZone = (BZone)bundle.getSerializable("bzone");
					if (bZone != null) {
						conditions.setbZone(bZone);
					}
					break;	
				case HotelsMapActivity.RESULT_LIST_BAIDU:
					BZone _bZone = (BZone)bundle.getSerializable("bzone");
					if (_bZone != null) {
						conditions.setbZone(_bZone);
					}
					break;	
				case HotelsMapActivity.RESULT_LIST_KEYWORD:
					Hotel hotel = (Hotel)bundle.getSerializable("brandHotel");
					if(hotel != null){
						conditions.setHname(hotel.hname);
						// A keyword search keeps the nearby zone when the user arrived from the
						// nearby screen and otherwise searches the whole city.
						if(LocalConfig.isFromNearActivity)
							conditions.getbZone().setBid("-1");
						else
							conditions.getbZone().setBid("0");
					}
					break;
			}
			// Every result, whatever its code, starts a fresh page-1 search of type 1 with the map
			// cleared.
			this.page = 1;
			this.displayType = 1;
			loadmoreType = 0;
			mMapHotels.clear();
			this.mapView.getOverlays().clear();
			mapView.invalidate();
			handler.getHotels(conditions,page);
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume(){
		// The static manager may have been destroyed by an earlier instance's onDestroy, so it is
		// created again before it is started.
		if(this.app == null)
			this.app = (BaiduApp) this.getApplication();
		if(this.bmm == null){
			bmm = new BMapManager(HotelsMapActivity.this);
			bmm.init("BAIDU_MAP_KEY_PLACEHOLDER", null); 
		}
		bmm.start();
		// The spinner and search field are restored from LocalConfig, which the search screen and
		// onItemSelected also write.
		spMapSearchType.setSelection(LocalConfig.spinnerType);
		etMapSearch.setText(LocalConfig.searchWord);
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this,"hotelmaplist_open");
	}
	
	public void onGetBusDetailResult(MKBusLineResult result, int error) {		
	}

	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
	}

	public void onGetPoiDetailSearchResult(int type, int error) {
	}

	public void onGetPoiResult(MKPoiResult result, int type, int error) {
		result.getAllPoi();
	}

	public void onGetRGCShareUrlResult(String result, int error) {
	}

	public void onGetSuggestionResult(MKSuggestionResult result, int error) {
	}

	public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
	}


	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
	}
	
	/**
	 * Searches points of interest by keyword within one fixed city.
	 */
	private void getBaiduPoiByKeyword(String keyWord){
		mMKSearch.poiSearchInCity("北京", keyWord);
	}
	public void onGetAddrResult(MKAddrInfo result, int error) {
	}

	//等待handler进行消息回调
	
	public void doMessage(Message message) {
		// A message without a bundle is logged and dropped.
		Bundle data = message.getData();
		if(data == null) {
			Log.e(tag,"[doMessage][data is null]");
			return;
		}
		switch(message.what){
			// what 0 (GET_HOTELS) carries a page of load more, nearby or the search field: it is
			// added to mMapHotels and the map is drawn again.
			case HotelsMapActivityHandler.GET_HOTELS:
				// A reply clears isLoading even when it brings no hotels; the map is redrawn only
				// when the list is not empty.
				isLoading = false;
				hotel = (Hotel)data.getSerializable("hotel");
				if(hotel.getHotels() != null)
					mMapHotels.addAll(hotel.getHotels());
				if(mMapHotels.size() > 0){
					// All overlays are removed first because refreshMap draws the whole
					// accumulated list; keeping the old ones would draw each earlier hotel twice.
					mapView.getOverlays().clear();
					initMap(0);
				}
				break;
			// A draw-search reply replaces mapcHotels and hands it to showHotels.
			case HotellistActivityHandler.GET_HOTEL_SUCESS:	
				progressBar.setVisibility(View.GONE);
				hotel = (Hotel)data.getSerializable("hotel");		//获取返回的酒店列表
				mapcHotels = hotel.getHotels();
				showHotels();
				break;
			// A failed draw search shows a count of zero and ends draw mode.
			case HotellistActivityHandler.GET_HOTEL_FAULT:
				progressBar.setVisibility(View.GONE);
				tvNaviTitle.setText("酒店(0)");
				this.isDrawSearching = false;
				Toast.makeText(this, "网络异常，搜索酒店失败",Toast.LENGTH_SHORT).show();
				break;
		}
	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	// During draw search Back only closes the drawing popup and consumes the key;
	        	// otherwise it leaves the screen the same way as the back button.
	        	if(this.isDrawSearching)
	        	{
	        		this.popwnd.dismiss();
	        		btnNaviRight.setBackgroundResource(R.drawable.btn_draw_normal);
	        		isDrawSearching = false;
	        		return true;
	        	}
	        	else
	        	{
					finish();
					overridePendingTransition(R.anim.push_down_out,R.anim.push_down_in);
					LocalConfig.searchWord = "";
					MobclickAgent.onEvent(this, "hotelmaplist_back");
					mLocOverlay.disableCompass();
					mLocOverlay.disableMyLocation();
	        	}
	        }
	        return super.onKeyDown(keyCode, event);
	    }

	 @Override
	protected void onDestroy() {
		// The manager is static, so it is set to null here and the next onResume creates a new
		// one.
		if(bmm != null){
			bmm.destroy();
			bmm = null;
		}
		super.onDestroy();
	}
	
	 /**
	  * Hides the balloons of the normal-mode hotel overlays before the screen is left for a
	  * search.
	  */
	 private void hideAllBalloon(List<Overlay> overlays){
		  for(Overlay overlay : overlays)
		  {
			  if(overlay instanceof HotelsItemOverlay)
				  ((HotelsItemOverlay) overlay).hideBalloon();
		  }
	  }
	 
	 private void delayToShowDrawSearchTip(final View parent,final int position,final int height)
	 {
		 // Shows the tip 200 ms after the call, on the main thread.
		 Runnable runnable = new Runnable() {
	            public void run() {              
	            	showDrawSearchTip(parent,position,height);		
	            }
	        };
	        new Handler().postDelayed(runnable,200);
	 }
	 
	 private View vPopupWindow;
	 private void showDrawSearchTip(View parent,int position,int height)
	 {
			
		 LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
		 
		 vPopupWindow = inflater.inflate(R.layout.drawsearchtip, null, false); 
		 
			LinearLayout hLayoutView = (LinearLayout) vPopupWindow.findViewById(R.id.linearlayout); 
			TextView view = (TextView) vPopupWindow.findViewById(R.id.textView1);
			// The tip popup gets a transparent background, and with a background set a touch
			// outside the popup dismisses it.
			ColorDrawable dw = new ColorDrawable(0);
			final Handler pwhandler = new Handler();
			hLayoutView.setBackgroundResource(R.drawable.poptip_drawsearch);
			
			
			pw = new PopupWindow(vPopupWindow, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
			
			
			pw.setBackgroundDrawable(dw);
			
			pw.update();
			// The tip hangs below the anchor, shifted 40 px left and 10 px up.
			pw.showAsDropDown(parent,-40,-10);
			
		 
            // The tip closes by itself after 3000 ms unless the user has already dismissed it.
            Runnable runnable = new Runnable() {
               public void run() { 
                  if(pw !=null && pw.isShowing())
	            	 pw.dismiss();
               }
            };
            pwhandler.postDelayed(runnable,3000);
            
         
	 }
	 /**
	  * 当移动地图之后，屏幕内已是一级的酒店继续显示，再从屏幕内其余酒店中补足到levelOne个数，
	  * 屏幕外的酒店全部显示为低级数据
	  */
	 private void showHotelsMoved()
	 {
		 // Before any drawn search has returned, mapcHotels is null and a map move changes
		 // nothing.
		 if(mapcHotels !=null)
		 {
			curItemizedOverlay.clear();
			Point p = new Point(0,0);
			curMapcOverlayItem.clear();	
			// Each hotel already level one and still on screen uses up one of the 15 slots.
			int numNeedLevelOne = LevelOneNum;
			for(int i=0;i<mapcHotels.size();i++)
			{
				//get position
				
				GeoPoint gp = mapcHotels.get(i).lPoint;
				mapView.getProjection().toPixels(gp, p);
				// Item i in mapcItemizedOverlay belongs to hotel i in mapcHotels, because
				// showHotels adds them in the same order.
				MapcOverlayItem mapcItem = mapcItemizedOverlay.getItem(i);
				
				//inner screen
				if(p.x>0 && p.x<mapView.getWidth() && p.y>0&& p.y<mapView.getHeight())
				{
					//already mark showlevel 1
					if(mapcItem.getShowlevel()==1)
					{
						numNeedLevelOne--;
						curItemizedOverlay.addOverlay(mapcItem);
					}else if(mapcItem.getShowlevel()==2)
					{
						//marked as 2,but inner screen,add to list
						curMapcOverlayItem.add(mapcItem);
					}
					
				}else//outer screen, set as level 2
				{
					// A hotel off screen drops to level two with a back marker, even if it was
					// level one before.
					if(mapcHotels.get(i).getStatus().equals("2"))
						mapcItem.setMarker(hotelBackDrawableFull);
					else
						mapcItem.setMarker(hotelBackDrawableFree);
					mapcItem.setShowlevel(2);
				}
				
			}
			
			
			int hotelsNum = curMapcOverlayItem.size();
			if(hotelsNum>numNeedLevelOne)
			{
				// The missing slots are filled by even sampling; with 40 candidates and 10 free
				// slots the step is 4.0 and items 0, 4, 8 up to 36 are chosen. With no free slots,
				// the loop below does not run.
				double step = (hotelsNum*1.0)/numNeedLevelOne;
				for(int i=0;i<numNeedLevelOne;i++)
				{
					int index=(int)((i)*step);
					MapcOverlayItem mapcItem  = curMapcOverlayItem.get(index);
					if(mapcHotels.get(mapcItem.getIndexInGroup()).status.equals("2"))
						mapcItem.setMarker(hotelNoRoomDrawable);
					else
						mapcItem.setMarker(hotelDrawable);
					mapcItem.setShowlevel(1);
					curItemizedOverlay.addOverlay(mapcItem);	
				}
			}
			else
			{
				for(int i=0;i<hotelsNum;i++)
				{
					MapcOverlayItem mapcItem  = curMapcOverlayItem.get(i);
					if(mapcHotels.get(mapcItem.getIndexInGroup()).status.equals("2"))
						mapcItem.setMarker(hotelNoRoomDrawable);
					else
						mapcItem.setMarker(hotelDrawable);
					mapcItem.setShowlevel(1);
					curItemizedOverlay.addOverlay(mapcItem);	
				}	
			}
			// The marker bounds are rebuilt after the markers were swapped, before the map is
			// redrawn.
			mapcItemizedOverlay.reboundDrawable();
			mapView.invalidate();
			logLevelOneIndexes();
		 }
	 }
	 private void showHotelsMovedS()
	 {
		 // Moves items between the two overlays instead of only marking them: off-screen level-one
		 // items go back to the level-two overlay, and then on-screen level-two items are promoted
		 // until the free slots are used.
		 if(mapcHotels !=null)
		 {
		
			Point p = new Point(0,0);
			curMapcOverlayItem.clear();	
			int numNeedLevelOne = LevelOneNum;
			for(int i=0;i<curItemizedOverlay.size();i++)
			{
				//get position
				
				MapcOverlayItem mapcItem  = curItemizedOverlay.getByIndex(i);
				GeoPoint gp = mapcItem.getPoint();
				mapView.getProjection().toPixels(gp, p);
				
				//inner screen
				if(p.x>0 && p.x<mapView.getWidth() && p.y>0&& p.y<mapView.getHeight())
				{
					numNeedLevelOne--;
					
				}else//outer screen, set as level 2
				{
					if(mapcItem.getStatus().equals("2"))
						mapcItem.setMarker(hotelBackDrawableFull);
					else
						mapcItem.setMarker(hotelBackDrawableFree);
					mapcItem.setShowlevel(2);
					mapcItemizedOverlay.addOverlay(mapcItem);
					// Removing an item shifts the rest of the list down by one.
					curItemizedOverlay.remove(mapcItem);
				}
				
			}
			
			int i=0,j=0;
			for(;i<mapcItemizedOverlay.size()&&j<numNeedLevelOne;i++)
			{

				MapcOverlayItem mapcItem  = mapcItemizedOverlay.getByIndex(i);
				GeoPoint gp = mapcItem.getPoint();
				mapView.getProjection().toPixels(gp, p);
				
				//inner screen
				if(p.x>0 && p.x<mapView.getWidth() && p.y>0&& p.y<mapView.getHeight())
				{
					if(mapcItem.getStatus().equals("2"))
						mapcItem.setMarker(hotelNoRoomDrawable);
					else
						mapcItem.setMarker(hotelDrawable);
					mapcItem.setShowlevel(1);
					mapcItemizedOverlay.remove(mapcItem);
					curItemizedOverlay.addOverlay(mapcItem);
					// Stepping i back keeps the index on the item that moved into the removed
					// item's place, and j counts the promoted items.
					i--;j++;
				}			
			}
			curItemizedOverlay.reboundDrawable();
			mapcItemizedOverlay.reboundDrawable();
			mapView.invalidate();
			
			logLevelOneIndexes();
		 }
	 }
	 /**
	  * Zooms to the drawn region, then centres on it.
	  */
	 private void fitMapToCover()
     {
		 MapController mcc = mapView.getController();
		    MLog.log("span:"+coverOverlay.getSpanlat()+" "+coverOverlay.getSpanlng()+" level:"+mapView.getZoomLevel());
		    fitZoomLevel(mcc);
		    mcc.animateTo(coverOverlay.getCenter());
     }

	private void showHotels()
	 {
		// A null list means the draw search failed, so the map returns to the drawn region and
		// draw mode ends.
		if(mapcHotels == null)
		{
			tvNaviTitle.setText("酒店(0)" );
			fitMapToCover();
			isDrawSearching = false;
			Toast.makeText(this, "网络异常，搜索酒店失败",Toast.LENGTH_SHORT).show();
		}else
		{
			// 50 or more hotels means the request limit was reached, so the region probably holds
			// more than were returned.
			if(mapcHotels.size()>=TotalNumRequest)Toast.makeText(this, "酒店过多，建议缩小搜索范围",Toast.LENGTH_LONG).show();
			// Filtering runs before any zoom or move, so hotel pixels are tested against the cover
			// bitmap at the same map position as the drawing.
			filteHotels();
			setHotelsCollect();
			int aftNum = mapcHotels.size();
			MLog.log("hotels num after filte:"+aftNum);
			tvNaviTitle.setText("酒店(" + aftNum +")" );
			
			// No hotel inside the shape ends draw mode with the map fitted to the region.
			if(aftNum == 0)
			{
				fitMapToCover();
				isDrawSearching = false;
				Toast.makeText(this, "该区域暂无酒店",Toast.LENGTH_SHORT).show();
			}else
			{
  
			if(mapcHotels != null){
				for(int i=0;i<mapcHotels.size();i++)
				{
					// Names are shortened to 15 characters for the marker; the price is cut to an
					// integer, so 199.5 shows as "199".
					String hnameString = HotelUtil.FixWords(mapcHotels.get(i).hname,15);
					MapcOverlayItem item; 
					if(mapcHotels.get(i).getStatus().equals("2"))
						item = new MapcOverlayItem(this,mapcHotels.get(i).lPoint,hnameString, mapcHotels.get(i).address, 
							mapcHotels.get(i).getStatus(), hotelBackDrawableFull,String.valueOf((int)(mapcHotels.get(i).price)), 2,i);
					else
						item = new MapcOverlayItem(this,mapcHotels.get(i).lPoint,hnameString, mapcHotels.get(i).address, 
							mapcHotels.get(i).getStatus(), hotelBackDrawableFree,String.valueOf((int)(mapcHotels.get(i).price)), 2,i);
					mapcItemizedOverlay.addOverlay(item);
				}
				// Every item starts at level two in mapcItemizedOverlay; setLevelOneShow then also
				// adds the chosen ones to curItemizedOverlay.
				setLevelOneShow();
				mapcItemizedOverlay.reboundDrawable();
				mapOverlays.add(mapcItemizedOverlay);
				
				curItemizedOverlay.reboundDrawable();
				// curItemizedOverlay is added after mapcItemizedOverlay, so the level-one markers
				// are drawn on top.
				mapOverlays.add(curItemizedOverlay);
			}
			mapView.invalidate();
		    MapController mcc = mapView.getController();
		    MLog.log("span:"+coverOverlay.getSpanlat()+" "+coverOverlay.getSpanlng()+" level:"+mapView.getZoomLevel());
		    fitZoomLevel(mcc);	
		    mcc.animateTo(coverOverlay.getCenter());
		    isDrawSearching = false;
			}
		}
	 }
	
	private void fitZoomLevel(MapController mcc)
	 {
		// Adds one zoom level for each doubling of the drawn region's span that stays under 1.2
		// times the visible span. With a visible latitude span of 100000 and a drawn span of
		// 20000, 40000 and 80000 pass and 160000 fails, so the zoom goes up by 2.
		int latspan = coverOverlay.getSpanlat(); 
		int lngspan = coverOverlay.getSpanlng();
		int zoomIn = 0;
		while((latspan = latspan*2)<mapView.getLatitudeSpan()*1.2 && 
				(lngspan = lngspan*2)<mapView.getLongitudeSpan()*1.2 )zoomIn++;
		int zoomlevel = mapView.getZoomLevel();
		zoomlevel+=zoomIn;
		mcc.setZoom(zoomlevel);	
	 }
	
	/**
	 * Keeps only hotels whose pixel lies inside the map view and on a non-transparent pixel of the
	 * cover bitmap, that is, inside the drawn shape.
	 */
	private void filteHotels()
	{
		Bitmap bp = coverOverlay.getOverlayBitmap();
		
		Point p = new Point(0,0);
		if(mapcHotels != null){
			MLog.log("bitmapsize:"+bp.getWidth()+" "+bp.getHeight());
			MLog.log("mapViewsize:"+mapView.getWidth()+" "+mapView.getHeight());
			// After each removal i is stepped back, so the hotel moved into position i is tested
			// next.
			for(int i=0;i<mapcHotels.size();i++)
			{	
	
				GeoPoint gp = mapcHotels.get(i).lPoint;
				mapView.getProjection().toPixels(gp, p);
				
				//outerMapView
				if(p.x<0 ||p.x>=mapView.getWidth() ||
						p.y<0 ||p.y>=mapView.getHeight())
				{
					mapcHotels.remove(i);
					i--;	
				}else
				{
					// A pixel outside the bitmap counts as outside the shape.
					if(p.x<bp.getWidth() && p.y<bp.getHeight())
					{
						if(bp.getPixel(p.x, p.y)==0)
						{
							mapcHotels.remove(i);
							i--;
						}
					}else
					{
						mapcHotels.remove(i);
						i--;
					}
				}
			}
		}
	}
	
	private void setHotelsCollect()
	{
		if(mapcHotels != null){
			// Marks each hotel as a favourite when the local collection table has any row for its
			// hid; each cursor is closed before the next query.
			DataBaseHelper dbHelper = new DataBaseHelper(this);
			dbHelper.initDB();
			for(int i=0;i<mapcHotels.size();i++)
			{
				Cursor cursor = dbHelper.getCollectHotelById(mapcHotels.get(i).hid);
				if(cursor.getCount()==0)mapcHotels.get(i).isCollect = false;
				else mapcHotels.get(i).isCollect = true;
				cursor.close();
			}
			dbHelper.close();
		}
	}
	 private void setLevelOneShowS()
	 {
		 // Promotes up to 15 items by taking the first item of mapcItemizedOverlay each time and
		 // removing it there, so index 0 always points at the next one.
		 curItemizedOverlay.clear();
		 int hotelsNum = mapcItemizedOverlay.size();	 
		if(hotelsNum>LevelOneNum)
		{

			int i=0,j=0;
			while(mapcItemizedOverlay.size()>0&&j<LevelOneNum)
			{

				MapcOverlayItem mapcItem  = mapcItemizedOverlay.getByIndex(i);
				if(mapcItem.getStatus().equals("2"))
					mapcItem.setMarker(hotelNoRoomDrawable);
				else
					mapcItem.setMarker(hotelDrawable);
				mapcItem.setShowlevel(1);
				curItemizedOverlay.addOverlay(mapcItem);
				mapcItemizedOverlay.remove(mapcItem);
				i--;j++;
				i++;
				}			
			}else
			{
				int i=0;
				while(mapcItemizedOverlay.size()>0)
				{
					MapcOverlayItem mapcItem  = mapcItemizedOverlay.getByIndex(i);
					if(mapcItem.getStatus().equals("2"))
						mapcItem.setMarker(hotelNoRoomDrawable);
					else
						mapcItem.setMarker(hotelDrawable);
					mapcItem.setShowlevel(1);
					curItemizedOverlay.addOverlay(mapcItem);
					mapcItemizedOverlay.remove(mapcItem);
					i--;	
					i++;
				}	
			
			}
	}
	private void setLevelOneShow()
	{
		// Chooses up to 15 evenly spaced hotels as level one; they stay in mapcItemizedOverlay and
		// are also added to curItemizedOverlay.
		curItemizedOverlay.clear();
		int hotelsNum = mapcHotels.size();	 
		if(hotelsNum>LevelOneNum)
		{
			// With 40 hotels the step is about 2.67, which picks indexes 0, 2, 5, 8, 10, 13, 16,
			// 18, 21, 24, 26, 29, 32, 34 and 37.
			double step = (hotelsNum*1.0)/LevelOneNum;
			for(int i=0;i<LevelOneNum;i++)
			{
				int index=(int)((i)*step);
				MapcOverlayItem mapcItem  = mapcItemizedOverlay.getItem(index);
				if(mapcHotels.get(index).status.equals("2"))
					mapcItem.setMarker(hotelNoRoomDrawable);
				else
					mapcItem.setMarker(hotelDrawable);
				mapcItem.setShowlevel(1);
				curItemizedOverlay.addOverlay(mapcItem);	
			}
		}
		else
		{
			for(int i=0;i<hotelsNum;i++)
			{
				MapcOverlayItem mapcItem  = mapcItemizedOverlay.getItem(i);
				if(mapcHotels.get(i).status.equals("2"))
					mapcItem.setMarker(hotelNoRoomDrawable);
				else
					mapcItem.setMarker(hotelDrawable);
				mapcItem.setShowlevel(1);
				curItemizedOverlay.addOverlay(mapcItem);	
			}	
		}
	}
	
	private void getMarkers()
	{
		// Level-two back markers, used for free and no-room hotels.
		hotelBackDrawableFree = getResources().getDrawable(R.drawable.bg_map_backhotel_free);
		hotelBackDrawableFull = getResources().getDrawable(R.drawable.bg_map_backhotel_full);	
	}
	
	private void showCoverOverlay()
	{
		// The drawn region stays on the map while the request runs, and the spinner replaces the
		// title.
		mapView.getOverlays().add(coverOverlay);
		mapView.invalidate();

		tvNaviTitle.setText("");
		progressBar.setVisibility(View.VISIBLE);
		ArrayList<com.baidu.mapapi.GeoPoint> points = coverOverlay.getSearchGeoPoints();
		// the last point carries the search distance in its longitude
		int dis = points.get(points.size()-1).getLongitudeE6();
		// The distance entry is removed before counting, so only real sample points share the
		// request.
		points.remove(points.size()-1);
		// The 50 requested hotels are spread over the sample points and rounded up; 7 points ask
		// for 8 each.
		int pc = (int) Math.ceil((double)TotalNumRequest/points.size());
		MLog.log("geoPointsNum:"+points.size()+" dis:"+dis +" pc"+pc);
		hotelslistHandler.getHotels(points,pc,dis);
	}
	
	private void removeOverlays()
	{
		// Clears every overlay and empties both draw-search overlays, then puts the location
		// overlay back so the user's position stays visible.
		mapView.getOverlays().clear();
		if(mapcItemizedOverlay!=null) 
		{
			mapcItemizedOverlay.hideBalloon();
			mapcItemizedOverlay.clear();
		}
		if(curItemizedOverlay!=null) 
		{
			curItemizedOverlay.hideBalloon();
			curItemizedOverlay.clear();
		}
		mapView.getOverlays().add(mLocOverlay);
		mapView.invalidate();
	}
	
	private void startCircleSearch()
	{
		MLog.log("startCircleSearch");
		// Drawing is refused at zoom 11 or below, where the region would be too large; zoom 12 is
		// accepted.
		if(mapView.getZoomLevel()<=11)
		{
			Toast.makeText(this, "范围过大，请放大地图", Toast.LENGTH_SHORT).show();
			isDrawSearching = false;
			if(popwnd != null)
			{
				popwnd.dismiss();
			}
			btnNaviRight.setBackgroundResource(R.drawable.btn_draw_normal);
			stopCircleSearch();
		}else
		{
			// The previous markers go before a new region is drawn.
			removeOverlays();
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
			View coverview = inflater.inflate(R.layout.mapc_coverview, null, false);
			final MapcCoverView mapcoverview = (MapcCoverView) coverview.findViewById(R.id.coverview);
			mapcoverview.addListener(new IMapcCoverListener(){							    
			    public void onTouchRelease(ArrayList<android.graphics.Point> points)
			    {
			    	if(popwnd != null)
			    	{
			    		popwnd.dismiss();
			    	}
			    	MLog.log("drawpointsize:"+points.size());
			    	btnNaviRight.setBackgroundResource(R.drawable.btn_draw_normal);
			    	// More than 3 touch points, for example 4, are needed to make a region; a
			    	// shorter stroke ends draw mode without a request.
			    	if(points.size()>3)
			    	{
			    	coverOverlay.showOverlay(mapView,points);
			    	showCoverOverlay();
			    	flag_mapcShowing = true;
			    	}else
			    	{
			    		isDrawSearching = false;
			    	}
			    }

			});
			// The drawing surface is a popup exactly the size of the map, tinted blue at alpha 20
			// of 255.
			popwnd = new PopupWindow(coverview,mapView.getWidth(),mapView.getHeight(), true);
			ColorDrawable cd = new ColorDrawable(0xff0000ff);
			cd.setAlpha(20);
			popwnd.setBackgroundDrawable(cd);
			popwnd.setAnimationStyle(R.style.PopupAnimation);
			// Because the popup does not take focus, key events reach the activity, so onKeyDown
			// handles Back during drawing.
			popwnd.setFocusable(false);
			popwnd.update();
			MLog.log("mapview's pos:"+mapView.getLeft()+" "+mapView.getTop());
			popwnd.showAtLocation(mapView, Gravity.BOTTOM|Gravity.RIGHT,0,0);
		}
	}
	
private void logLevelOneIndexes()
{
	// Logs the indexes of the items now marked level one, to trace how they were chosen.
	String str = "level1:";
	
	for(int i=0;i<mapcItemizedOverlay.size();i++)
	{
		MapcOverlayItem mcp = mapcItemizedOverlay.getItem(i);
		if(mcp.getShowlevel()==1)str+=i+" ";
		
	}
	MLog.log(str);
}
	
	private void stopCircleSearch()
	{
		// Only logs the end of draw mode; the popup and button are reset by the callers.
		MLog.log("stopCircleSearch");
	}
}
