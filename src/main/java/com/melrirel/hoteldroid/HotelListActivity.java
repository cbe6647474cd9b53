package com.melrirel.hoteldroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.melrirel.hoteldroid.handler.AbstractHandler;
import com.melrirel.hoteldroid.handler.HotellistActivityHandler;
import com.melrirel.hoteldroid.po.BZone;
import com.melrirel.hoteldroid.po.City;
import com.melrirel.hoteldroid.po.District;
import com.melrirel.hoteldroid.po.Hotel;
import com.melrirel.hoteldroid.po.PriceRange;
import com.melrirel.hoteldroid.service.DataBaseHelper;
import com.melrirel.hoteldroid.utils.CityAndLocaiton;
import com.melrirel.hoteldroid.utils.HotelUtil;
import com.melrirel.hoteldroid.utils.LocalConfig;
import com.melrirel.hoteldroid.widget.ArrayListWheelAdapter;
import com.melrirel.hoteldroid.widget.ArrayWheelAdapter;
import com.melrirel.hoteldroid.widget.OnWheelChangedListener;
import com.melrirel.hoteldroid.widget.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements MessageMonitor so HotellistActivityHandler can deliver its results to doMessage, and
 * OnClickListener so the navigation, tab, retry, call, filter and load-more buttons all go through
 * the single onClick switch.
 */
public class HotelListActivity extends Activity implements
		AbstractHandler.MessageMonitor, OnClickListener {

	private Button btnNaviLeft, btnNaviRight, btnBackHome, btnListCall,
			noResultRetryButton;
	private Button btn_Back, tvMap;
	private ProgressBar progressBar;
	private TextView tvNaviTitle;
	private Button btn_Call;

	private View navibar;
	private TextView btnLoadMoreButton, btnPriceRange, btnLocationFilter,
			btnHotelNameFilter;
	private ProgressBar pbHotelList;
	private ListView hotelListView;
	private LayoutInflater mInflater;
	private Button btn_AllCollect, btn_allHotels;
	private List<Hotel> collectHotels;
	private HotelListAdapter mAdapter;
	private List<Hotel> brandList;
	private View footerView, header, vPopupWindow, listLayout;
	private RelativeLayout composerButtonsShowHideButton;
	/**
	 * Rotated from 0 to -90 degrees when the amenity buttons open and back when they close; it is
	 * disabled while the collect tab is shown.
	 */
	public static ImageView composerButtonsShowHideButtonIcon;
	private FrameLayout flHotelList;
	private LinearLayout listViewContainer, lldetailAll, llfilter;
	private ImageView ivMagicBg;
	public static ImageView ivMagicStar;

	private ImageButton composer_button_swim, composer_button_gym,
			composer_button_new, composer_button_wifi;

	/**
	 * isStickShowing tracks whether the amenity buttons are expanded; each is...Click flag mirrors
	 * one amenity filter, which is written into conditions as "1" when on and "0" when off.
	 */
	private boolean isStickShowing, isSwimClick, isGymClick, isNewClick,
			isWifiClick;

	public static RelativeLayout composerButtonsWrapper;

	private TextView noResultTextView;
	/**
	 * Set to 0 by onActivityResult; doMessage then calls feedBack(1) when it is 0 and feedBack(3)
	 * otherwise. Both values take the results-shown branch of feedBack and the same label rules.
	 */
	private int feedBackType = 1;
	/**
	 * City id given to every HotellistActivityHandler this class creates; set once in initService
	 * and reused when onActivityResult or the brand picker recreate the handler.
	 */
	private String cid;

	private ArrayList<String> brandNames;

	/**
	 * currPage is the 1-based page last requested; pcount is the total page count and hcount the
	 * total hotel count, both read from the first hotel of a returned page.
	 */
	private int currPage = 1;
	private int pcount = 1;
	private int hcount = 0;
	private static final String tag = "HotellistActivity";
	private EditText evSearch;
	private View hotelListNavi;
	int i = 0;

	private Handler pwHandler;
	private PopupWindow pw, pwCollect;
	private TextView tvToast, tvTip;
	private View toastView;
	private String[] searchTypeData = { "酒店名", "地点" };

	private String tipHeader = "";

	/**
	 * Holds the all-results list while the collect list is on screen, so getAllHotels can put it
	 * back without a new request.
	 */
	public static List<Hotel> bakHotels;
	/**
	 * True while the collect tab is shown; getCollectHotel sets it, getAllHotels and the back
	 * paths clear it, and getView and feedBack change their output on it.
	 */
	public static boolean isCollectList = false;
	public static final String BZONE = "bzone";
	public static final String BRAND_HOTEL = "brandHotel";
	public static final int PRICE_DIALOG_ID = 0;
	private WindowManager wm;
	private DisplayMetrics dm;
	private Toast toastTip;

	private Animation move;

	private PopupWindow pwTransplant, pwDevice;

	/**
	 * Result codes that child screens return; onActivityResult switches on these, and
	 * RESULT_LIST_LOCAITON is also the request code used to start SearchActivity.
	 */
	public static final int RESULT_LIST_LOCAITON = 3;
	public static final int RESULT_LIST_BRAND = 4;
	public static final int RESULT_LIST_PRICE = 5;
	public static final int RESULT_LIST_BAIDU = 6;
	public static final int RESULT_LIST_KEYWORD = 7;

	/**
	 * One-row placeholder list that the location wheels show when a category has no entries, so
	 * the wheel is never bound to an empty adapter.
	 */
	private ArrayList<String> emptyList;

	private HotellistActivityHandler handler;

	private int listSelectPos = -1;

	/**
	 * Maps an adapter position to the view getView last bound to it. The swipe listener reads it
	 * to measure a row and showCollect anchors its popup on it; a recycled view can appear under
	 * several positions, and an entry is overwritten each time its position is bound again.
	 */
	public static HashMap<Integer, View> rowViews = new HashMap<Integer, View>();

	/**
	 * Backing list of HotelListAdapter. Pages are appended to it, filters clear it, and the
	 * collect tab swaps its contents with bakHotels.
	 */
	public static List<Hotel> mHotels;
	/**
	 * Number of collected hotels for the current city shown on the collect tab; set from the
	 * database or the collect response and adjusted by one on each collect or uncollect.
	 */
	public static int collectCount = 0;
	private TranslateAnimation out;
	private int lastSelectedItem;
	private int lastPos;
	/**
	 * Loaded from preferences in initService; while true, the first successful page shows the
	 * collect tip once, after which the flag is cleared and stored.
	 */
	private boolean isFirstTimeCollect = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Restores saved conditions into HomeActivity.conditions before initView, because initView
		// reads the business zone to label the location button. The point is saved as E6 integers
		// in longs; if none was saved, getLong yields 0 and the point becomes 0,0.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotellist_layout);

		if (savedInstanceState != null) {
			// state restore
			HomeActivity.conditions.setCity((City) savedInstanceState
					.getSerializable("city"));
			HomeActivity.conditions.setbZone((BZone) savedInstanceState
					.getSerializable("bZone"));
			HomeActivity.conditions.setpRange((PriceRange) savedInstanceState
					.getSerializable("pRange"));
			HomeActivity.conditions.setInDate((Date) savedInstanceState
					.getSerializable("inDate"));
			HomeActivity.conditions.setBrandHotel((Hotel) savedInstanceState
					.getSerializable("brandHotel"));
			long lat = savedInstanceState.getLong("lat");
			long lng = savedInstanceState.getLong("lng");
			GeoPoint currPoint = new GeoPoint((int) lat, (int) lng);
			HomeActivity.conditions.currPoint = currPoint;
		}

		initView();
		initService();
	}

	/**
	 * Toggles the amenity buttons: opening uses a 300 ms animation and rotates the icon 0 to -90,
	 * closing uses 200 ms and rotates back. The flag flips after the animation starts, so the next
	 * click does the opposite.
	 */
	private OnClickListener magicStickListener = new OnClickListener() {
		public void onClick(View v) {
			if (!isStickShowing) {
				MyAnimations.startAnimationsIn(composerButtonsWrapper, 300);
				composerButtonsShowHideButtonIcon
						.startAnimation(MyAnimations.getRotateAnimation(0, -90,
								300, 0.4f, 0.6f));
			} else {
				MyAnimations.startAnimationsOut(composerButtonsWrapper, 200);
				composerButtonsShowHideButtonIcon
						.startAnimation(MyAnimations.getRotateAnimation(-90, 0,
								300, 0.4f, 0.6f));
			}
			isStickShowing = !isStickShowing;
		}
	};

	/**
	 * Each amenity button flips its own flag, swaps its drawable between normal and pressed,
	 * writes "1" or "0" into conditions, empties the list and reloads page 1. currPage is reset
	 * first so a later load-more continues from page 2.
	 */
	private OnClickListener filterButtonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			currPage = 1;
			switch (v.getId()) {
			case R.id.composer_button_swim:
				if (isSwimClick) {
					composer_button_swim
							.setBackgroundResource(R.drawable.ic_swimf_normal);
					isSwimClick = false;
					HomeActivity.conditions.setPool("0");
					mHotels.clear();
					doFilterHotels(1);
				} else {
					composer_button_swim
							.setBackgroundResource(R.drawable.ic_swimf_pressed);
					isSwimClick = true;
					HomeActivity.conditions.setPool("1");
					mHotels.clear();
					doFilterHotels(1);
				}
				break;
			case R.id.composer_button_gym:
				if (isGymClick) {
					composer_button_gym
							.setBackgroundResource(R.drawable.ic_gymf_normal);
					isGymClick = false;
					HomeActivity.conditions.setGym("0");
					mHotels.clear();
					doFilterHotels(1);
				} else {
					composer_button_gym
							.setBackgroundResource(R.drawable.ic_gymf_pressed);
					isGymClick = true;
					HomeActivity.conditions.setGym("1");
					mHotels.clear();
					doFilterHotels(1);
				}
				break;
			case R.id.composer_button_new:
				if (isNewClick) {
					composer_button_new
							.setBackgroundResource(R.drawable.ic_newf_normal);
					isNewClick = false;
					HomeActivity.conditions.setIsnew("0");
					mHotels.clear();
					doFilterHotels(1);
				} else {
					// The first time the new-hotel filter is switched on, an explanation popup is
					// shown once and the preference is cleared so it does not appear again.
					if (HotelUtil.getIsFirstTimeDeviceTip()) {
						showDeviceNewPicker(v);
						HotelUtil.putIsFirstTimeDeviceTip(false);
					}
					composer_button_new
							.setBackgroundResource(R.drawable.ic_newf_pressed);
					isNewClick = true;
					HomeActivity.conditions.setIsnew("1");
					mHotels.clear();
					doFilterHotels(1);
				}
				break;
			case R.id.composer_button_wifi:
				if (isWifiClick) {
					composer_button_wifi
							.setBackgroundResource(R.drawable.ic_wifif_normal);
					isWifiClick = false;
					HomeActivity.conditions.setWifi("0");
					mHotels.clear();
					doFilterHotels(1);

				} else {
					composer_button_wifi
							.setBackgroundResource(R.drawable.ic_wifif_pressed);
					isWifiClick = true;
					HomeActivity.conditions.setWifi("1");
					mHotels.clear();
					doFilterHotels(1);
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Counts the collected rows stored for the current city and puts the count on the collect tab.
	 * When coming from the nearby screen the city is taken from the first loaded hotel, because
	 * that flow has no chosen city; otherwise it comes from conditions.
	 */
	private void checkCollectHotels() {
		DataBaseHelper dbHelper = new DataBaseHelper(getApplicationContext());
		dbHelper.initDB();
		String cid = "";
		if (LocalConfig.isFromNearActivity && mHotels.size() > 0) {
			cid = mHotels.get(0).cityId;
		} else {
			cid = HomeActivity.conditions.getCity().getCid();
		}
		Cursor cursor = dbHelper.getNearByCollect(cid);

		if (cursor != null) {
			collectCount = cursor.getCount();
			btn_AllCollect.setText("收藏" + " (" + collectCount + ")");
		}
		cursor.close();
		dbHelper.close();
	}

	/**
	 * Binds every view and listener. It creates fresh mHotels and bakHotels, so lists left in the
	 * static fields by an earlier instance are dropped here.
	 */
	private void initView() {
		mHotels = new ArrayList<Hotel>();
		bakHotels = new ArrayList<Hotel>();
		mInflater = LayoutInflater.from(this);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		noResultTextView = (TextView) findViewById(R.id.txtNoResult);
		// @noResultRetryButton
		noResultRetryButton = (Button) findViewById(R.id.btnListRetry);
		noResultRetryButton.setOnClickListener(this);

		btnBackHome = (Button) findViewById(R.id.btnBackHome);
		btnBackHome.setOnClickListener(this);

		btnListCall = (Button) findViewById(R.id.btnListCall);
		btnListCall.setOnClickListener(this);

		// @navibar
		navibar = getLayoutInflater().inflate(R.layout.navigationbar, null);
		btnNaviLeft = (Button) findViewById(R.id.btn_naviLeft);
		btnNaviRight = (Button) findViewById(R.id.btn_naviRight);
		tvNaviTitle = (TextView) findViewById(R.id.tv_naviTitle);
		progressBar = (ProgressBar) findViewById(R.id.pb_navi);
		btnNaviLeft.setOnClickListener(this);
		btnNaviRight.setOnClickListener(this);

		btn_allHotels = (Button) findViewById(R.id.btn_allHotels);
		btn_AllCollect = (Button) findViewById(R.id.btn_AllCollect);

		btn_allHotels.setOnClickListener(this);
		btn_AllCollect.setOnClickListener(this);

		btn_allHotels.setSelected(true);

		btnPriceRange = (TextView) findViewById(R.id.btnPriceRange);
		btnPriceRange.setOnClickListener(this);

		btnLocationFilter = (TextView) findViewById(R.id.btnLocationFilter);
		btnLocationFilter.setOnClickListener(this);

		pbHotelList = (ProgressBar) findViewById(R.id.pbHotelList);

		// The location button shows the generic filter label when the zone is the unlimited one or
		// carries the same name that getView passes to FormatDistance for the nearby case;
		// otherwise it shows the zone name.
		if ("位置不限".equals(HomeActivity.conditions.getbZone().getBname())
				|| "您".equals(HomeActivity.conditions.getbZone().getBname())) {
			btnLocationFilter.setText("位置筛选");
		} else {
			btnLocationFilter.setText(HomeActivity.conditions.getbZone()
					.getBname());
		}
		btnHotelNameFilter = (TextView) findViewById(R.id.btnHotelNameFilter);
		btnHotelNameFilter.setOnClickListener(this);
		// list footer
		footerView = mInflater.inflate(R.layout.footerloader, null);
		// set listener for btnLoadMore
		btnLoadMoreButton = (TextView) footerView.findViewById(R.id.btnLoadMore);
		btnLoadMoreButton.setOnClickListener(this);
		// The footer stays hidden until a page reports that more pages remain.
		footerView.setVisibility(View.GONE);
		flHotelList = (FrameLayout) findViewById(R.id.flHotelList);
		header = findViewById(R.id.evListSerach);
		hotelListView = (ListView) findViewById(R.id.hotelListView);

		listViewContainer = (LinearLayout) findViewById(R.id.listViewContainer);
		// The footer is added here, before initService sets the adapter, which older ListView
		// versions require for footers.
		hotelListView.addFooterView(footerView);
		hotelListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Only rows built by getView carry a HotelViewHolder tag, so a click on the footer
				// row does nothing here.
				if (view.getTag() instanceof HotelViewHolder) {
					Intent intent = new Intent(
							HotelListActivity.this,
							NewDetailActivity.class);
					// pos indexes mHotels directly because the list has no header views; the
					// search box is a separate layout view, not a list header.
					LocalConfig.hotel = mHotels.get(pos);
					LocalConfig.hotelPos = pos;
					// The list's own tag remembers the last highlighted row so its background can
					// be reset here and again in onResume.
					if (parent.getTag() != null) {
						((View) parent.getTag())
								.setBackgroundResource(R.drawable.bg_list);
					}
					parent.setTag(view);
					view.setBackgroundResource(R.drawable.bg_list_pressed);
					lastSelectedItem = pos;
					HomeActivity.tempActList.put("HotelListActivity",
							HotelListActivity.this);
					HotelListActivity.this.startActivity(intent);

					MobclickAgent.onEvent(HotelListActivity.this,
							"hotellist_opendetail");
				}
			}
		});

		// A horizontal swipe inside one row opens the collect popup. The down point is recorded;
		// on each move the rows under the down point and the current point are compared, and if
		// they match and the x distance is over 40 px the popup is shown and the event is
		// consumed. Example: down at x=100, move to x=145 in the same row gives 45 > 40, so the
		// popup opens. Returning false otherwise lets the list scroll and handle clicks.
		hotelListView.setOnTouchListener(new OnTouchListener() {

			float x, y;
			float ux, uy;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				System.out.println("Touch event" + event.getAction());
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x = event.getX();
					y = event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					ux = event.getX();
					uy = event.getY();

					int p1 = hotelListView.pointToPosition((int) x, (int) y);
					int p2 = hotelListView.pointToPosition((int) ux, (int) uy);

					// a horizontal swipe within one item opens the collect popup
					if (p1 == p2) {
						if (Math.abs(x - ux) > 40.0f) {
							System.out.println("p1 " + p1);
							System.out.println("p2 " + p2);
							System.out.println("height " + v.getHeight());

							{
								// pointToPosition reports the footer as position mHotels.size(),
								// so the size check keeps the footer from opening a popup.
								if (p1 != AdapterView.INVALID_POSITION
										&& p1 < mHotels.size()) {
									View listItem = rowViews.get(p1);
									int list_child_item_height = listItem
											.getHeight();
									// A popup is opened only when none exists or the previous one
									// has closed, so repeated move events during one swipe do not
									// stack popups.
									if (pwCollect == null) {
										showCollect(v, p1,
												list_child_item_height);
										System.out.println("show1");
										return true;
									} else {
										if (!pwCollect.isShowing()) {
											System.out.println("show2");
											showCollect(v, p1,
													list_child_item_height);
											return true;
										}
									}
								}
							}
						}
					}
				}

				if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				return false;
			}

		});

		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, searchTypeData);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		evSearch = (EditText) header.findViewById(R.id.evSearch);
		// From the nearby screen the location is the user's position, so the hint asks only for a
		// hotel name.
		if (LocalConfig.isFromNearActivity) {
			evSearch.setHint("输入酒店名");
		} else {
			evSearch.setHint("输入地点或酒店名");
		}

		// Opens SearchActivity for a result and stores the current text in LocalConfig.searchWord.
		// The analytics event depends on LocalConfig.spinnerType; case 1 falls through to default,
		// which only breaks.
		evSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				evSearch.clearFocus();
				Intent it = new Intent(HotelListActivity.this,
						SearchActivity.class);
				startActivityForResult(it, RESULT_LIST_LOCAITON);
				LocalConfig.searchWord = evSearch.getText().toString();
				switch (LocalConfig.spinnerType) {
				case 0:
					MobclickAgent.onEvent(HotelListActivity.this,
							"hotellist_searchloc");
					break;
				case 1:
					MobclickAgent.onEvent(HotelListActivity.this,
							"hotellist_searchhname");
				default:
					break;
				}
			}
		});

		emptyList = new ArrayList<String>();
		emptyList.add("暂无数据");
		// Reloads the display metrics through the window service; the pickers and popups size
		// their wheels and widths from dm.densityDpi and dm.widthPixels.
		dm = new DisplayMetrics();
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		llfilter = (LinearLayout) findViewById(R.id.filter);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		listLayout = findViewById(R.id.listLayout);

		// Must run before the amenity button animations, which use the offsets MyAnimations
		// computes here.
		MyAnimations.initOffset(HotelListActivity.this);
		ivMagicStar = (ImageView) findViewById(R.id.ivMagicStar);
		composerButtonsWrapper = (RelativeLayout) findViewById(R.id.composer_buttons_wrapper);
		composerButtonsShowHideButton = (RelativeLayout) findViewById(R.id.composer_buttons_show_hide_button);
		composerButtonsShowHideButtonIcon = (ImageView) findViewById(R.id.composer_buttons_show_hide_button_icon);
		composerButtonsShowHideButton.setOnClickListener(magicStickListener);

		composer_button_swim = (ImageButton) findViewById(R.id.composer_button_swim);
		composer_button_gym = (ImageButton) findViewById(R.id.composer_button_gym);
		composer_button_new = (ImageButton) findViewById(R.id.composer_button_new);
		composer_button_wifi = (ImageButton) findViewById(R.id.composer_button_wifi);

		composer_button_swim.setOnClickListener(filterButtonListener);
		composer_button_gym.setOnClickListener(filterButtonListener);
		composer_button_new.setOnClickListener(filterButtonListener);
		composer_button_wifi.setOnClickListener(filterButtonListener);

	}

	/**
	 * Chooses the sort tip, binds the adapter to mHotels, picks the city id, creates the handler,
	 * asks for the brand list and loads page 1. If no city id can be found it shows the error
	 * feedback and returns before any handler exists, so no request is made.
	 */
	private void initService() {
		// restore previous conditions
		HotelUtil.initSharedp(HotelListActivity.this);

		if (LocalConfig.isFromNearActivity) {
			LocalConfig.HotelSearchTip = "按距离排序";
		} else {
			// An empty saved tip means none has been stored yet; it is defaulted to the
			// popularity-order text and saved.
			LocalConfig.HotelSearchTip = HotelUtil.getParamsForHotelSearchTip();
			if (LocalConfig.HotelSearchTip.equals("")) {
				LocalConfig.HotelSearchTip = "按热度排序";
				HotelUtil
						.putParamsForHotelSearchTip(LocalConfig.HotelSearchTip);
			}
		}

		mAdapter = new HotelListAdapter();
		hotelListView.setAdapter(mAdapter);
		if (HomeActivity.conditions != null) {
			// A nearby search (bid "-1" while coming from the nearby screen) uses the current city
			// and hides the location filter, since the location is the user's position.
			if ("-1".equals(HomeActivity.conditions.getbZone().getBid())
					&& LocalConfig.isFromNearActivity) {
				cid = HomeActivity.conditions.getCurrentCity().getCid();
				btnLocationFilter.setVisibility(View.GONE);
			} else {
				btnLocationFilter.setVisibility(View.VISIBLE);
				cid = HomeActivity.conditions.getCity().getCid();
			}
		}

		// check cid
		if (cid == null) {
			Log.e(tag, "[initService][cid is null]");
			progressBar.setVisibility(View.GONE);
			tvNaviTitle.setVisibility(View.VISIBLE);
			feedBack(0);
			return;
		}

		isFirstTimeCollect = HotelUtil.getParamForIsFirstCollect();
		// load brand list
		handler = new HotellistActivityHandler(cid, this, this);
		// The brand list is requested first. It arrives in doMessage as GET_BRANDHOTELS and feeds
		// showBrandPicker.
		handler.getBrandHotels();

		// Both branches make the same page-1 request.
		if (LocalConfig.isFromVoiceActivity) {
			doFilterHotels(1);
		} else {
			doFilterHotels(1);
		}
	}

	/**
	 * Adopts VoiceActivity.mHotels as the list reference and reads the total from the voice
	 * result. The footer is shown when the total is over 10; parseInt throws if hcount is not a
	 * number.
	 */
	private void setVoiceInfo() {
		mHotels = VoiceActivity.mHotels;
		mAdapter.notifyDataSetChanged();
		hotelListView.setAdapter(mAdapter);
		hcount = Integer.parseInt(HomeActivity.conditions.getVoiceResult().hcount);
		btn_allHotels.setText("全部" + " (" + hcount + ")");
		if (hcount > 10) {
			String btnText = getResources().getString(R.string.loadmore);
			btnLoadMoreButton.setText("加载更多");
			btnLoadMoreButton.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Hides the tabs and footer and shows the spinner until doMessage receives GET_HOTELS.
	 * Pages are 1-based; callers clear mHotels first when starting over.
	 */
	private void doFilterHotels(int page) {
		// before handle
		btn_AllCollect.setVisibility(View.GONE);
		btn_allHotels.setVisibility(View.GONE);
		// Redrawing before the request makes a list the caller just cleared appear empty while the
		// spinner shows.
		mAdapter.notifyDataSetChanged();
		footerView.setVisibility(View.GONE);
		pbHotelList.setVisibility(View.VISIBLE);
		// The request uses the shared conditions object as it stands now; the page arrives later
		// in doMessage and is appended to mHotels.
		handler.getHotels(HomeActivity.conditions, page);
	}

	public void onClick(View v) {

		switch (v.getId()) {
		// currPage is increased before the request, so doMessage compares pcount with the page
		// just asked for. Example: pcount 3 — after page 1 the footer shows; a click asks for page
		// 2 and it still shows; the next click asks for page 3, and 3 <= 3 hides it.
		case R.id.btnLoadMore:
			currPage++;
			doFilterHotels(currPage);
			MobclickAgent.onEvent(HotelListActivity.this,
					"hotellist_loadmore");
			break;
		case R.id.btn_naviLeft:
			// While the tip popup pw is showing, the back button is ignored, the same rule
			// onKeyDown applies to the hardware back key.
			if (pw != null && pw.isShowing()) {
				return;
			} else {
				this.finish();
				isCollectList = false;
				// Any exception from resetting the conditions is swallowed; the activity is
				// already finishing.
				try {
					HotelUtil.resetSearchCondition(this);
				} catch (Exception e) {
				}
				MobclickAgent.onEvent(HotelListActivity.this,
						"hotellist_back");
			}
			break;
		case R.id.btn_allHotels:
			// Returning to all hotels re-enables the amenity toggle that the collect tab disabled.
			composerButtonsShowHideButton.setEnabled(true);
			composerButtonsShowHideButtonIcon.setEnabled(true);
			btn_allHotels.setSelected(true);
			btn_AllCollect.setSelected(false);
			getAllHotels();
			break;
		case R.id.btn_AllCollect:
			btn_allHotels.setSelected(false);
			btn_AllCollect.setSelected(true);

			// The collect list ignores amenity filters, so the buttons are closed if open and the
			// toggle is disabled before the collect request.
			if (isStickShowing) {
				MyAnimations.startAnimationsOut(composerButtonsWrapper, 200);
				composerButtonsShowHideButtonIcon
						.startAnimation(MyAnimations.getRotateAnimation(-90, 0,
								300, 0.4f, 0.6f));
				isStickShowing = false;
			}

			composerButtonsShowHideButtonIcon.setEnabled(false);
			composerButtonsShowHideButton.setEnabled(false);

			getCollectHotel();
			break;
		case R.id.btn_naviRight:
			startMap();
			MobclickAgent.onEvent(HotelListActivity.this,
					"hotellist_map");
			overridePendingTransition(R.anim.push_down_out, R.anim.push_down_in);
			break;
		case R.id.btnBackHome:
			finish();
			HotelUtil.resetSearchCondition(this);
			break;
		case R.id.btnListRetry:
			currPage = 1;
			doFilterHotels(1);
			break;
		case R.id.btnListCall:
			HotelUtil.Dial(this);
			break;
		case R.id.btnLocationFilter:
			showLocationPicker(v);
			MobclickAgent.onEvent(HotelListActivity.this,
					"hotellist_selectloc");
			break;
		case R.id.btnPriceRange:
			showNewPricePicker(v);
			MobclickAgent.onEvent(HotelListActivity.this,
					"hotellist_selectprice");
			break;
		case R.id.btnHotelNameFilter:
			showBrandPicker(v);
			MobclickAgent.onEvent(HotelListActivity.this,
					"hotellist_selectbrand");
			break;

		}
	}

	/**
	 * Restores the list margins for the all-hotels layout. Only when leaving the collect list does
	 * it put bakHotels back, re-attach the load-more listener that GET_COLLECTHOTELS removed, and
	 * recompute the footer from the first hotel's pcount. Example: pcount 4 and currPage 2 show
	 * the footer with $current=2 and $total=4; an empty backup shows the no-result views instead.
	 */
	private void getAllHotels() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 35);
		hotelListView.setLayoutParams(lp);
		hotelListView.setPadding(0, 0, 0, 20);
		if (isCollectList) {
			isCollectList = false;
			btnLoadMoreButton.setOnClickListener(this);
			noResultTextView.setVisibility(View.GONE);
			mHotels.clear();
			mHotels.addAll(bakHotels);
			mAdapter.notifyDataSetChanged();

			footerView.setVisibility(View.VISIBLE);
			evSearch.setVisibility(View.VISIBLE);
			llfilter.setVisibility(View.VISIBLE);
			if (mHotels.size() > 0) {
			        pcount = mHotels.get(0).pcount;
			        hcount = mHotels.get(0).hcount;
					if (pcount<=currPage) {
						footerView.setVisibility(View.GONE);
					} else{
						footerView.setVisibility(View.VISIBLE);
						String btnText = getResources().getString(R.string.loadmore);
						btnText = btnText.replace("$current", String.valueOf(currPage))
						.replace("$total", String.valueOf(pcount));
						btnLoadMoreButton.setText(btnText);

					}
			}else{
				btnLoadMoreButton.setVisibility(View.GONE);
				btnListCall.setVisibility(View.VISIBLE);
				btnBackHome.setVisibility(View.VISIBLE);
				noResultTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Switches to the collect list only once. Both tab buttons stay disabled until doMessage
	 * handles GET_COLLECTHOTELS and enables them again.
	 */
	private void getCollectHotel() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		hotelListView.setLayoutParams(lp);
		hotelListView.setPadding(0, 0, 0, 0);

		if (!isCollectList) {
			isCollectList = true;

			btn_AllCollect.setEnabled(false);
			btn_allHotels.setEnabled(false);

			evSearch.setVisibility(View.GONE);
			llfilter.setVisibility(View.GONE);

			DataBaseHelper dbHelper = new DataBaseHelper(HotelListActivity.this);
			dbHelper.initDB();
			String cityid = "";
			String hotelids = "";
			// The city is chosen by the same rule as in checkCollectHotels.
			if (LocalConfig.isFromNearActivity && mHotels.size() > 0) {
				cityid = mHotels.get(0).cityId;
			} else {
				cityid = HomeActivity.conditions.getCity().getCid();
			}
			Cursor cursor = dbHelper.getNearByCollect(cityid);
			// Joins the stored hids with commas and no trailing comma: rows with hids a, b, c give
			// "a,b,c". An empty table gives an empty string and a count of "0".
			String _hid;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				_hid = cursor.getString(cursor.getColumnIndex("hid"));
				if (cursor.isLast()) {
					hotelids = hotelids + _hid;
				} else {
					hotelids = hotelids + _hid + ",";
				}
				cursor.moveToNext();
			}
			dbHelper.close();

			// The handler receives the id list and the row count; its answer comes back as
			// GET_COLLECTHOTELS in doMessage.
			handler.getAllCollectHotels(hotelids, String.valueOf(cursor.getCount()));
			cursor.close();
			btnListCall.setVisibility(View.GONE);
			btnBackHome.setVisibility(View.GONE);
			noResultTextView.setVisibility(View.GONE);
			System.out.println("hotelids " + hotelids);
		}
	}


	public void startMap() {
		// The map screen is opened only when at least one hotel is loaded.
		if (mHotels != null) {
			if (mHotels.size() > 0) {
				Intent intent = new Intent(this, HotelsMapActivity.class);
				startActivity(intent);
			}
		}
	}

	/*******************************************************************************************************************
	 * feedBack: updates the no-result views and the filter button labels
	 * 
	 * @param iType
	 *            0: no results or network error; other values: results are
	 *            shown
	 ******************************************************************************************************************/
	private void feedBack(int iType) {
		if (iType == 0) {

			pbHotelList.setVisibility(View.GONE);
			noResultTextView.setVisibility(View.VISIBLE);
			// NetStatus 1 means the network answered: show the no-results text with call and home
			// buttons and keep the tabs. Any other value shows the network error text with a retry
			// button and hides the tabs and the home button.
			if (HomeActivity.conditions.NetStatus == 1) {

				noResultTextView.setText(R.string.noresults);

				MobclickAgent.onEvent(HotelListActivity.this,
						"hotellist_noresult");
				btnListCall.setVisibility(View.VISIBLE);
				btnBackHome.setVisibility(View.VISIBLE);
				btn_AllCollect.setVisibility(View.VISIBLE);
				btn_allHotels.setVisibility(View.VISIBLE);
				noResultRetryButton.setVisibility(View.GONE);
			} else {

				noResultTextView.setText(R.string.networkerror);
				noResultRetryButton.setVisibility(View.VISIBLE);
				btn_AllCollect.setVisibility(View.GONE);
				btn_allHotels.setVisibility(View.GONE);
				btnBackHome.setVisibility(View.GONE);
				btnListCall.setVisibility(View.VISIBLE);
			}
			footerView.setVisibility(View.GONE);
			header.setVisibility(View.GONE);
		} else {
			noResultRetryButton.setVisibility(View.GONE);
			noResultTextView.setVisibility(View.GONE);
			btnListCall.setVisibility(View.GONE);
			btnBackHome.setVisibility(View.GONE);
			btnNaviRight.setVisibility(View.VISIBLE);
			header.setVisibility(View.VISIBLE);

		}

		// Both branches apply the same label rules: the generic label when the price or brand is
		// unlimited, otherwise the chosen price text or brand name.
		if (3 != iType) {
			if ("价格不限".equals(HomeActivity.conditions.getpRange().PriceText())) {
				btnPriceRange.setText("价格筛选");
			} else {
				btnPriceRange.setText(HomeActivity.conditions.getpRange()
						.PriceText());
			}
			if ("品牌不限".equals(HomeActivity.conditions.getBrandHotel().hname)) {
				btnHotelNameFilter.setText("快捷酒店筛选");
			} else {
				btnHotelNameFilter.setText(HomeActivity.conditions.getBrandHotel().hname);
			}
		} else {
			if ("价格不限".equals(HomeActivity.conditions.getpRange().PriceText())) {
				btnPriceRange.setText("价格筛选");
			} else {
				btnPriceRange.setText(HomeActivity.conditions.getpRange()
						.PriceText());
			}
			if ("品牌不限".equals(HomeActivity.conditions.getBrandHotel().hname)) {
				btnHotelNameFilter.setText("快捷酒店筛选");
			} else {
				btnHotelNameFilter.setText(HomeActivity.conditions.getBrandHotel().hname);
			}
		}

		// In collect mode the empty-collection message replaces whatever the branches above set;
		// GET_COLLECTHOTELS calls this with 4 to reach it.
		if (isCollectList) {
			noResultTextView.setText("暂无收藏，请到酒店列表左右滑动试试！");
			noResultTextView.setVisibility(View.VISIBLE);
			noResultRetryButton.setVisibility(View.GONE);
			btnListCall.setVisibility(View.GONE);
			btnBackHome.setVisibility(View.GONE);
			header.setVisibility(View.VISIBLE);
		}
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog;
		switch (id) {
		// Builds a list dialog from R.array.pricerange; the chosen row becomes the price range
		// through getPriceRange and page 1 is reloaded. Any other id returns null.
		case PRICE_DIALOG_ID:
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setTitle("价格范围");

			alertBuilder.setItems(R.array.pricerange,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							String[] items = getResources().getStringArray(
									R.array.pricerange);
							btnPriceRange.setText(items[which]);

							HomeActivity.conditions.setpRange(getPriceRange(which));

							mHotels.clear();
							currPage = 1;
							doFilterHotels(1);

						}
					});
			dialog = alertBuilder.create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	/**
	 * Maps a row of R.array.pricerange to a range, so the two must stay in the same order.
	 * Example: row 2 gives 150 to 300. Row 0 and any row past 4 give the default range.
	 */
	private PriceRange getPriceRange(int which) {
		switch (which) {
		case 0:
			return new PriceRange();
		case 1:
			return new PriceRange(0, 150);
		case 2:
			return new PriceRange(150, 300);
		case 3:
			return new PriceRange(300, 500);
		case 4:
			return new PriceRange(500, 9999);
		default:
			return new PriceRange();
		}
	}

	/*******************************************************************************************************************
	 * 重写onActivityResult实现Activity间数据交互
	 ******************************************************************************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Runs only when the child screen returned an intent. It switches on resultCode, not
		// requestCode. Choosing a location resets the brand and choosing a brand resets the
		// location, so at most one of the two is set. Afterwards the list is cleared, a new
		// handler replaces the old one and page 1 is requested.
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {

			Bundle bundle = data.getExtras();
			feedBackType = 0;
			switch (resultCode) {
			case RESULT_LIST_LOCAITON:// 位置选择
				BZone bZone = (BZone) bundle.getSerializable(BZONE);
				if (bZone != null) {
					HomeActivity.conditions.setbZone(bZone);
					HotelUtil.putParamsForLocation(HomeActivity.conditions.getbZone()
							.getType(), HomeActivity.conditions.getbZone().getBid(),
							HomeActivity.conditions.getbZone().getBname(),
							HomeActivity.conditions.getbZone().baidu_lat,
							HomeActivity.conditions.getbZone().baidu_lng);
				}
				// The brand is reset to a new Hotel carrying only the no-brand name, and that is
				// persisted.
				Hotel lBrandHotel = new Hotel();
				lBrandHotel.hname = "品牌不限";
				HomeActivity.conditions.setBrandHotel(lBrandHotel);
				HotelUtil.putParamsForBrand(HomeActivity.conditions.getBrandHotel().hid,
						HomeActivity.conditions.getBrandHotel().hname);

				break;

			case RESULT_LIST_BRAND:// 品牌筛选
				Hotel brandHotel = (Hotel) bundle.getSerializable(BRAND_HOTEL);
				// A brand with hid "0" stands for no brand and gets the no-brand label.
				if (("0").equals(brandHotel.hid)) {
					brandHotel.hname = "品牌不限";
				}
				HomeActivity.conditions.setBrandHotel(brandHotel);
				HotelUtil.putParamsForBrand(HomeActivity.conditions.getBrandHotel().hid,
						HomeActivity.conditions.getBrandHotel().hname);
				// A brand choice resets the location to type 0 with an empty bid and the
				// unlimited-location name, and persists it.
				BZone bBZone = new BZone();
				bBZone.setBid("");
				bBZone.setType(0);
				bBZone.setBname("位置不限");
				HomeActivity.conditions.setbZone(bBZone);
				HotelUtil.putParamsForLocation(HomeActivity.conditions.getbZone()
						.getType(), HomeActivity.conditions.getbZone().getBid(),
						HomeActivity.conditions.getbZone().getBname(),
						HomeActivity.conditions.getbZone().google_lat,
						HomeActivity.conditions.getbZone().google_lng);
				break;

			case RESULT_LIST_PRICE:// 价格筛选
				// The price range comes from the "selectedPrice" extra and is stored with the
				// current order-by value.
				PriceRange priceRange = (PriceRange) bundle
						.getSerializable("selectedPrice");
				HomeActivity.conditions.setpRange(priceRange);
				HotelUtil.putParamsForPrice(HomeActivity.conditions.getpRange().lowPrice,
						HomeActivity.conditions.getpRange().highPrice,
						HomeActivity.conditions.getOrderby());
				break;

			case RESULT_LIST_BAIDU:// 百度返回
				BZone _bZone = (BZone) bundle.getSerializable(BZONE);
				if (_bZone != null) {
					// bid is forced to "0" before storing; feedBackType becomes 1 only when a zone
					// was actually returned.
					_bZone.setBid("0");
					HomeActivity.conditions.setbZone(_bZone);
					HotelUtil.putParamsForLocation(HomeActivity.conditions.getbZone()
							.getType(), HomeActivity.conditions.getbZone().getBid(),
							HomeActivity.conditions.getbZone().getBname(),
							HomeActivity.conditions.getbZone().google_lat,
							HomeActivity.conditions.getbZone().google_lng);
					feedBackType = 1;
				}
				Hotel bBrandHotel = new Hotel();
				bBrandHotel.hname = "品牌不限";
				HomeActivity.conditions.setBrandHotel(bBrandHotel);
				HotelUtil.putParamsForBrand(HomeActivity.conditions.getBrandHotel().hid,
						HomeActivity.conditions.getBrandHotel().hname);
				btnLocationFilter.setText("位置筛选");
				break;
			case RESULT_LIST_KEYWORD:
				Hotel hotel = (Hotel) bundle.getSerializable(BRAND_HOTEL);
				// A returned hotel supplies the name keyword; the brand is reset to hid "0" with
				// the no-brand label and the location name to the unlimited one.
				if (hotel != null) {
					HomeActivity.conditions.setHname(hotel.hname);
					feedBackType = 1;
				}
				HomeActivity.conditions.getBrandHotel().hname = "品牌不限";
				HomeActivity.conditions.getBrandHotel().hid = "0";
				HotelUtil.putParamsForBrand(HomeActivity.conditions.getBrandHotel().hid,
						HomeActivity.conditions.getBrandHotel().hname);
				btnHotelNameFilter.setText("品牌不限");

				btnLocationFilter.setText("位置筛选");
				HomeActivity.conditions.getbZone().setBname("位置不限");
				HomeActivity.conditions.setbZone(HomeActivity.conditions.getbZone());
				// From the nearby screen, bid "-1" is kept and not persisted; getView reads it as
				// distance from the user. Otherwise bid "0" of type 0 (the whole city) is stored.
				if (LocalConfig.isFromNearActivity) {
					HomeActivity.conditions.getbZone().setBid("-1");
				} else {
					HomeActivity.conditions.getbZone().setBid("0");
					HomeActivity.conditions.getbZone().setType(0);
					HotelUtil.putParamsForLocation(
							HomeActivity.conditions.getbZone().getType(),
							HomeActivity.conditions.getbZone().getBid(),
							HomeActivity.conditions.getbZone().getBname(),
							HomeActivity.conditions.getbZone().google_lat,
							HomeActivity.conditions.getbZone().google_lng);
				}

				// From the nearby screen a keyword search is shown as sorted by distance, and that
				// tip is persisted.
				if (LocalConfig.isFromNearActivity) {
					LocalConfig.HotelSearchTip = "按距离排序";
					HotelUtil.putParamsForHotelSearchTip(LocalConfig.HotelSearchTip);
				}

				break;

			default:
				break;
			}

			mHotels.clear();
			currPage = 1;
			// The new handler is built with the current cid before page 1 is requested.
			handler = null;
			handler = new HotellistActivityHandler(cid, this, this);
			doFilterHotels(1);

		}
	}

	@Override
	protected void onResume() {
		// Clears the highlight of the row opened before the detail screen, since the list's tag
		// still points at it.
		if (hotelListView != null) {
			if (hotelListView.getAdapter().getCount() > 0) {
				if (hotelListView.getTag() != null) {
					((View) hotelListView.getTag()).setBackgroundResource(R.drawable.bg_list);
				}
			}
		}
		// Redraws rows from mHotels so collect flags changed while away are shown.
		if (mAdapter != null) {
			System.out.println("mhotel count is" + mHotels.size());
			mAdapter.notifyDataSetChanged();
		}

		// collectCount is static, so the label is refreshed from it on every return.
		btn_AllCollect.setText("收藏" + " (" + collectCount
				+ ")");

		// Puts back LocalConfig.searchWord, which the search box click and the brand picker write.
		evSearch.setText(LocalConfig.searchWord);
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(HotelListActivity.this, "hotellist_open");
		System.out.println("bzone lat"
				+ HomeActivity.conditions.getbZone().baidu_lat);
		// When not from the nearby screen and the zone has an empty baidu_lat, the tip reverts to
		// the popularity-order text.
		if (!LocalConfig.isFromNearActivity
				&& "".equals(HomeActivity.conditions.getbZone().baidu_lat)) {
			LocalConfig.HotelSearchTip = "按热度排序";
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/************************************************************************
	 * @implements onSaveInstanceState
	 * @param outState
	 ***********************************************************************/
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Uses the same keys onCreate reads back; the point is written only when one exists, so a
		// restore without it reads 0,0.
		outState.putSerializable("city", HomeActivity.conditions.getCity());
		outState.putSerializable("bZone", HomeActivity.conditions.getbZone());
		outState.putSerializable("pRange", HomeActivity.conditions.getpRange());
		outState.putSerializable("inDate", HomeActivity.conditions.getInDate());
		outState.putSerializable("brandHotel", HomeActivity.conditions.getBrandHotel());

		// 保存当前位置
		if (HomeActivity.conditions.currPoint != null) {
			outState.putLong("lat", HomeActivity.conditions.currPoint.getLatitudeE6());
			outState.putLong("lng", HomeActivity.conditions.currPoint.getLongitudeE6());
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the tip popup shows is ignored; otherwise it finishes the activity, leaves
		// collect mode and resets the conditions. The method returns false for every key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (pw != null && pw.isShowing()) {
				return false;
			} else {
				this.finish();
				isCollectList = false;
				try {
					HotelUtil.resetSearchCondition(this);
				} catch (Exception e) {
				}
				MobclickAgent.onEvent(HotelListActivity.this,
						"hotellist_back");
			}
		}
		return false;
	}

	/*******************************************************************************************************************
	 * PopupWindow Transplant
	 * 
	 * @param parent
	 *            view
	 ******************************************************************************************************************/
	private void showTransplant(View parent) {
		// Shows a full-screen popup with a transparent background over parent and keeps it in
		// pwTransplant.
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = inflater.inflate(R.layout.transplant, null);
		pwTransplant = new PopupWindow(vPopupWindow,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pwTransplant.setBackgroundDrawable(dw);
		pwTransplant.update();
		pwTransplant.showAtLocation(parent, Gravity.FILL, 0, 0);
	}

	/*******************************************************************************************************************
	 * 新版PopupWindow Price
	 * 
	 * @param parent
	 *            view
	 ******************************************************************************************************************/
	private int orderPickerNum = 0, pricePickerNum = 0;
	private boolean isPwCollectShow = false;

	/**
	 * Opens a two-wheel picker for price range and order, hiding the third wheel; each wheel takes
	 * half the screen width. On confirm the price row maps through getPriceRange and the order row
	 * through orderNum, so row 0 gives "0", 1 gives "1" and 2 gives "2"; doMessage sorts by
	 * ascending price for "1" and descending for "2". orderNum has three entries, so
	 * R.array.orderbys must have three rows at most.
	 */
	private void showNewPricePicker(View parent) {
		View vPopupWindow = mInflater.inflate(R.layout.triplepickerview, null);
		final WheelView wwRange = (WheelView) vPopupWindow
				.findViewById(R.id.firstPicker);
		final WheelView wwOrder = (WheelView) vPopupWindow
				.findViewById(R.id.SecondPicker);
		WheelView wwThird = (WheelView) vPopupWindow
				.findViewById(R.id.ThirdPicker);
		wwThird.setVisibility(View.GONE);
		// Text size, padding and item height are tuned for 160, 240, 320 and 480 dpi; any other
		// density keeps the WheelView defaults.
		switch (dm.densityDpi) {
		case 160:
			wwRange.TEXT_SIZE = 18;
			wwRange.PADDING = 10;
			wwRange.ADDITIONAL_ITEM_HEIGHT = 24;
			wwRange.ITEM_OFFSET = 2;

			wwOrder.TEXT_SIZE = 18;
			wwOrder.PADDING = 10;
			wwOrder.ADDITIONAL_ITEM_HEIGHT = 24;
			wwOrder.ITEM_OFFSET = 2;
			break;
		case 240:
			wwRange.PADDING = 10;

			wwOrder.PADDING = 10;
			break;
		case 320:
			wwRange.TEXT_SIZE = 32;
			wwRange.ADDITIONAL_ITEM_HEIGHT = 60;
			wwRange.PADDING = 10;

			wwOrder.TEXT_SIZE = 32;
			wwOrder.ADDITIONAL_ITEM_HEIGHT = 60;
			wwOrder.PADDING = 10;
			break;
		case 480:
			wwRange.TEXT_SIZE = 58;
			wwRange.ADDITIONAL_ITEM_HEIGHT = 58;
			wwRange.PADDING = 20;

			wwOrder.TEXT_SIZE = 58;
			wwOrder.ADDITIONAL_ITEM_HEIGHT = 58;
			wwOrder.PADDING = 20;
			break;
		default:
			break;
		}
		wwRange.getLayoutParams().width = dm.widthPixels / 2;
		wwOrder.getLayoutParams().width = dm.widthPixels / 2;
		final String[] prices = getResources()
				.getStringArray(R.array.pricerange);

		// drop the "元" unit for these cities
		String cid = HomeActivity.conditions.getCity().getCid();
		if (cid.equals("3201") || cid.equals("3301")) {
			for (int i = 0; i < prices.length; i++) {
				prices[i] = prices[i].replace("元", "");
			}
		}
		wwRange.setAdapter(new ArrayWheelAdapter<String>(prices));
		wwRange.setCurrentItem(pricePickerNum);

		final String[] orderbys = getResources()
				.getStringArray(R.array.orderbys);
		final String[] orderNum={"0","1","2"};
		wwOrder.setAdapter(new ArrayWheelAdapter<String>(orderbys));
		wwOrder.setCurrentItem(orderPickerNum);

		Button btnConfirm = (Button) vPopupWindow
				.findViewById(R.id.btnPickerConfirm);
		Button btnCancel = (Button) vPopupWindow
				.findViewById(R.id.btnPickerCancel);
		final PopupWindow pw = new PopupWindow(vPopupWindow,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pw.setBackgroundDrawable(dw);
		pw.setAnimationStyle(R.style.PopupAnimation);
		pw.update();
		pw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
				if ("价格排序".equals(prices[wwRange.getCurrentItem()])) {
					btnPriceRange.setText("价格筛选");
				} else {
					btnPriceRange.setText(prices[wwRange.getCurrentItem()]);
				}
				// The selected rows are stored only after the reload request, so the next opening
				// of the picker starts on them.
				HomeActivity.conditions.setpRange(getPriceRange(wwRange.getCurrentItem()));
				HomeActivity.conditions.setOrderby(orderNum[wwOrder.getCurrentItem()]);
				mHotels.clear();
				currPage = 1;
				doFilterHotels(1);

				pricePickerNum = wwRange.getCurrentItem();
				orderPickerNum = wwOrder.getCurrentItem();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});

	}

	/*******************************************************************************************************************
	 * 选择地点
	 * 
	 * @param parent
	 *            view
	 ******************************************************************************************************************/
	private void showLocationPicker(View parent) {

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = inflater
				.inflate(R.layout.triplepickerview, null);

		final WheelView wwBzoneType = (WheelView) vPopupWindow
				.findViewById(R.id.firstPicker);
		final WheelView wwBzone = (WheelView) vPopupWindow
				.findViewById(R.id.SecondPicker);
		final WheelView wwSubway = (WheelView) vPopupWindow
				.findViewById(R.id.ThirdPicker);

		switch (dm.densityDpi) {
		case 160:
			wwBzoneType.TEXT_SIZE = 14;
			wwBzone.TEXT_SIZE = 14;
			wwSubway.TEXT_SIZE = 14;
			wwBzoneType.PADDING = 10;
			wwBzone.PADDING = 10;
			wwSubway.PADDING = 10;
			break;
		case 240:
			wwBzoneType.PADDING = 10;
			wwBzone.PADDING = 10;
			wwSubway.PADDING = 10;
			break;
		case 320:
			wwBzoneType.TEXT_SIZE = 32;
			wwBzone.TEXT_SIZE = 32;
			wwSubway.TEXT_SIZE = 32;
			wwBzoneType.PADDING = 10;
			wwBzone.PADDING = 10;
			wwSubway.PADDING = 10;
			wwBzone.ADDITIONAL_ITEMS_SPACE = 20;
			wwBzone.ADDITIONAL_ITEMS_SPACE = 20;
			wwSubway.ADDITIONAL_ITEMS_SPACE = 20;
			break;
		case 480:
			wwBzoneType.TEXT_SIZE = 58;
			wwBzone.TEXT_SIZE = 58;
			wwSubway.TEXT_SIZE = 58;
			wwBzoneType.PADDING = 20;
			wwBzone.PADDING = 20;
			wwSubway.PADDING = 20;
			wwBzone.ADDITIONAL_ITEMS_SPACE = 20;
			wwBzone.ADDITIONAL_ITEMS_SPACE = 20;
			wwSubway.ADDITIONAL_ITEMS_SPACE = 20;
			break;
		default:
			break;
		}

		wwBzoneType.getLayoutParams().width = LayoutParams.FILL_PARENT;
		// When list 2 is empty the category wheel uses the labels without the subway entry.
		if (CityAndLocaiton.bzoneList.get(2).size() == 0) {
			wwBzoneType.setAdapter(new ArrayWheelAdapter<String>(
					CityAndLocaiton.bZoneLetterNoSubway));
		} else {
			wwBzoneType.setAdapter(new ArrayWheelAdapter<String>(
					CityAndLocaiton.bZoneLetters));
		}

		wwBzone.setVisibility(View.GONE);
		wwSubway.setVisibility(View.GONE);

		wwBzoneType.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				// Names of 12 or more characters are cut to their first 11 plus "..."; a
				// 15-character name becomes 11 characters and the ellipsis. This affects display
				// only, because confirm reads the data lists by row index.
				if (2 == newValue || 3 == newValue) {
					if (CityAndLocaiton.bzoneList.get(newValue - 2).size() > 0) {

						ArrayList<String> tempList = new ArrayList<String>();
						for (int i = 0; i < CityAndLocaiton.bzoneList.get(
								newValue - 2).size(); i++) {
							if (CityAndLocaiton.bzoneList.get(newValue - 2)
									.get(i).toString().length() >= 12) {
								String strTemp = CityAndLocaiton.bzoneList
										.get(newValue - 2).get(i).toString()
										.substring(0, 11)
										+ "...";
								tempList.add(strTemp);
							} else {
								tempList.add(CityAndLocaiton.bzoneList.get(
										newValue - 2).get(i).toString());
							}
						}
						wwBzone.setAdapter(new ArrayListWheelAdapter<String>(
								tempList));
						wwBzone.setVisibility(View.VISIBLE);
						wwBzone.getLayoutParams().width = LayoutParams.FILL_PARENT;
						wwSubway.setVisibility(View.GONE);

					} else {
						wwBzone.setAdapter(new ArrayListWheelAdapter<String>(
								emptyList));
						wwBzone.setVisibility(View.VISIBLE);
						wwBzone.getLayoutParams().width = LayoutParams.FILL_PARENT;
						wwSubway.setVisibility(View.GONE);
					}

					// When the second wheel appears the category wheel narrows by density: 120,
					// 150, 180 or 300 px for 160, 240, 320 and 480 dpi.
					if (dm.densityDpi == 160) {
						wwBzoneType.getLayoutParams().width = 120;
					} else if (dm.densityDpi == 240) {
						wwBzoneType.getLayoutParams().width = 150;
					} else if (dm.densityDpi == 320) {
						wwBzoneType.getLayoutParams().width = 180;
					} else if (dm.densityDpi == 480) {
						wwBzoneType.getLayoutParams().width = 300;
					}

					wwBzone.setCurrentItem(0);
				} else if (1 == newValue) {

					wwBzone.setAdapter(new ArrayListWheelAdapter<String>(
							CityAndLocaiton.districtList));
					wwBzone.setVisibility(View.VISIBLE);
					wwBzone.getLayoutParams().width = LayoutParams.FILL_PARENT;
					wwSubway.setVisibility(View.GONE);

					if (dm.densityDpi == 160) {
						wwBzoneType.getLayoutParams().width = 120;
					} else if (dm.densityDpi == 240) {
						wwBzoneType.getLayoutParams().width = 150;
					} else if (dm.densityDpi == 320) {
						wwBzoneType.getLayoutParams().width = 180;
					} else if (dm.densityDpi == 480) {

						wwBzoneType.getLayoutParams().width = 300;
					}
					wwBzone.setCurrentItem(0);
				} else if (4 == newValue) {

					if (CityAndLocaiton.bzoneList.get(newValue - 2).size() > 0) {
						wwBzone.setVisibility(View.VISIBLE);
						wwBzone.getLayoutParams().width = 150;

						wwSubway.getLayoutParams().width = LayoutParams.FILL_PARENT;
						wwSubway.setVisibility(View.VISIBLE);
						wwBzone.setAdapter(new ArrayListWheelAdapter<String>(
								CityAndLocaiton.bzoneList.get(newValue - 2)));
						wwBzone.setCurrentItem(0);

						wwSubway.setAdapter(new ArrayListWheelAdapter<String>(
								CityAndLocaiton.subwayStationList.get(0)));

						if (dm.densityDpi == 160) {
							wwBzoneType.getLayoutParams().width = 120;
							wwBzone.getLayoutParams().width = 80;
						} else if (dm.densityDpi == 240) {
							wwBzone.getLayoutParams().width = 130;
							wwBzoneType.getLayoutParams().width = 150;
						} else if (dm.densityDpi == 320) {
							wwBzoneType.getLayoutParams().width = 180;
						} else if (dm.densityDpi == 480) {
							wwBzone.getLayoutParams().width = 280;
							wwBzoneType.getLayoutParams().width = 290;
						}
					}else{
						wwBzone.setVisibility(View.VISIBLE);

						if (dm.densityDpi == 160) {
							wwBzoneType.getLayoutParams().width = 120;
							wwBzone.getLayoutParams().width = 80;
						} else{
							wwBzone.getLayoutParams().width = 130;
							wwBzoneType.getLayoutParams().width = 150;
						}
						if (dm.densityDpi == 480) {
							wwBzone.getLayoutParams().width = 280;
							wwBzoneType.getLayoutParams().width = 290;
						}

						wwSubway.getLayoutParams().width = LayoutParams.FILL_PARENT;
						wwSubway.setVisibility(View.VISIBLE);
						wwBzone.setAdapter(new ArrayListWheelAdapter<String>(emptyList));
						wwBzone.setCurrentItem(0);

						wwSubway.setAdapter(new ArrayListWheelAdapter<String>(
								emptyList));
					}

				} else if (newValue == 0) {
					wwBzoneType.getLayoutParams().width = LayoutParams.FILL_PARENT;
					wwBzone.setVisibility(View.GONE);
					wwSubway.setVisibility(View.GONE);
				}
			}
		});

		wwBzone.addChangingListener(new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only the subway category has a third wheel, so line changes elsewhere are
				// ignored; newValue indexes subwayStationList by line.
				if (wwBzoneType.getCurrentItem() == 4) {
					if (CityAndLocaiton.bzoneList
							.get(wwBzoneType.getCurrentItem() - 2).size() > 0) {
						wwSubway.setAdapter(new ArrayListWheelAdapter<String>(
								CityAndLocaiton.subwayStationList.get(newValue)));
						wwSubway.setCurrentItem(0);
					} else {
						wwSubway.setAdapter(new ArrayListWheelAdapter<String>(
								emptyList));
						wwSubway.setCurrentItem(0);
					}
				}
			}

		});

		// Restores the saved rows. The second and third wheels get their adapters only in the
		// branches below, so their rows are set again after them.
		int[] mLocations = HotelUtil.getParamsForPickViewLocation();
		wwBzoneType.setCurrentItem(mLocations[0]);
		wwBzone.setCurrentItem(mLocations[1]);
		wwSubway.setCurrentItem(mLocations[2]);

		if (2 == mLocations[0] || 3 == mLocations[0]) {
			if (CityAndLocaiton.bzoneList.get(mLocations[0] - 2).size() > 0) {

				ArrayList<String> tempList = new ArrayList<String>();
				for (int i = 0; i < CityAndLocaiton.bzoneList.get(
						mLocations[0] - 2).size(); i++) {
					if (CityAndLocaiton.bzoneList.get(mLocations[0] - 2).get(i)
							.toString().length() >= 12) {
						String strTemp = CityAndLocaiton.bzoneList
								.get(mLocations[0] - 2).get(i).toString()
								.substring(0, 11)
								+ "...";
						tempList.add(strTemp);
					} else {
						tempList.add(CityAndLocaiton.bzoneList.get(mLocations[0] - 2)
								.get(i).toString());
					}
				}

				wwBzone.setAdapter(new ArrayListWheelAdapter<String>(tempList));
				wwBzone.setVisibility(View.VISIBLE);
				wwBzone.getLayoutParams().width = LayoutParams.FILL_PARENT;
				wwSubway.setVisibility(View.GONE);

			} else {
				wwBzone.setAdapter(new ArrayListWheelAdapter<String>(emptyList));
				wwBzone.setVisibility(View.VISIBLE);
				wwBzone.getLayoutParams().width = LayoutParams.FILL_PARENT;
				wwSubway.setVisibility(View.GONE);
			}

			if (dm.densityDpi == 160) {
				wwBzoneType.getLayoutParams().width = 120;
			} else if (dm.densityDpi == 240) {
				wwBzoneType.getLayoutParams().width = 150;
			} else if (dm.densityDpi == 320) {
				wwBzoneType.getLayoutParams().width = 180;
			}

			wwBzone.setCurrentItem(0);

		} else if (4 == mLocations[0]) {
			if (CityAndLocaiton.bzoneList.get(mLocations[0] - 2).size() > 0) {
				wwBzone.setVisibility(View.VISIBLE);
				wwBzone.getLayoutParams().width = 150;

				wwSubway.getLayoutParams().width = LayoutParams.FILL_PARENT;
				wwSubway.setVisibility(View.VISIBLE);
				wwBzone.setAdapter(new ArrayListWheelAdapter<String>(
						CityAndLocaiton.bzoneList.get(mLocations[0] - 2)));
				wwBzone.setCurrentItem(0);

				wwSubway.setAdapter(new ArrayListWheelAdapter<String>(
						CityAndLocaiton.subwayStationList.get(0)));

				if (dm.densityDpi == 160) {

					wwBzone.getLayoutParams().width = 80;

				} else if (dm.densityDpi == 240) {
					wwBzone.getLayoutParams().width = 130;
					wwBzoneType.getLayoutParams().width = 150;
				} else if (dm.densityDpi == 320) {
				}
			} else {
				wwBzone.setVisibility(View.VISIBLE);

				if (dm.densityDpi == 160) {

					wwBzone.getLayoutParams().width = 80;

				} else {
					wwBzone.getLayoutParams().width = 130;
					wwBzoneType.getLayoutParams().width = 150;
				}
				wwSubway.getLayoutParams().width = LayoutParams.FILL_PARENT;
				wwSubway.setVisibility(View.VISIBLE);
				wwBzone.setAdapter(new ArrayListWheelAdapter<String>(emptyList));
				wwBzone.setCurrentItem(0);

				wwSubway.setAdapter(new ArrayListWheelAdapter<String>(emptyList));
			}

		} else if (mLocations[0] == 0) {
			wwBzoneType.getLayoutParams().width = LayoutParams.FILL_PARENT;
			wwBzone.setVisibility(View.GONE);
			wwSubway.setVisibility(View.GONE);
		} else if (1 == mLocations[0]) {
			wwBzone.setAdapter(new ArrayListWheelAdapter<String>(
					CityAndLocaiton.districtList));
			wwBzone.setVisibility(View.VISIBLE);
			wwBzone.getLayoutParams().width = LayoutParams.FILL_PARENT;
			wwSubway.setVisibility(View.GONE);
			wwBzone.setCurrentItem(mLocations[1]);
		}

		wwBzone.setCurrentItem(mLocations[1]);
		wwSubway.setCurrentItem(mLocations[2]);

		// A saved district whose area id matches an entry overrides the saved rows with category 1
		// and that district's row.
		if (HomeActivity.conditions.getDistrict() != null) {
			if (!HomeActivity.conditions.getDistrict().getAreaId().equals("")) {
				String aid = HomeActivity.conditions.getDistrict().getAreaId();
				for (int i = 0; i < CityAndLocaiton.districtDataList.size(); i++) {
					if (CityAndLocaiton.districtDataList.get(i).getAreaId()
							.equals(aid)) {
						wwBzoneType.setCurrentItem(1);
						wwBzone.setCurrentItem(i);
					}
				}
			}
		}

		// A type 0 zone whose bid matches a business zone selects category 2 and that row; types 1
		// and 2 keep the saved rows.
		if (HomeActivity.conditions.getbZone() != null) {
			String bid = HomeActivity.conditions.getbZone().getBid();
			if (HomeActivity.conditions.getbZone().getType() != -1) {
				switch (HomeActivity.conditions.getbZone().getType()) {
				case 0:
					for (int i = 0; i < CityAndLocaiton.bzoneDataList.size(); i++) {
						if (CityAndLocaiton.bzoneDataList.get(i).getBid()
								.equals(bid)) {
							wwBzoneType.setCurrentItem(2);
							wwBzone.setCurrentItem(i);
						}
					}
					break;
				case 1:
					break;
				case 2:
					break;
				}
			}

		}

		Button btnConfirm = (Button) vPopupWindow
				.findViewById(R.id.btnPickerConfirm);
		Button btnCancel = (Button) vPopupWindow
				.findViewById(R.id.btnPickerCancel);
		final PopupWindow pw = new PopupWindow(vPopupWindow,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pw.setBackgroundDrawable(dw);
		pw.setAnimationStyle(R.style.PopupAnimation);
		pw.update();
		pw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds the choice from the category row: 0 gives the unlimited zone, 1 a
				// district plus a BZone carrying only its name, 2 to 4 an entry of the matching
				// data list. 3 and 4 also switch the tip to distance order. An empty data list
				// shows a toast and returns with the popup still open.
				BZone bZone = null;
				District district = null;
				switch (wwBzoneType.getCurrentItem()) {
				case 0:
					bZone = new BZone();
					bZone.setBid("");
					bZone.setType(0);
					bZone.setBname("位置不限");
					LocalConfig.HotelSearchTip = "按热度排序";
					HotelUtil.putParamsForHotelSearchTip(LocalConfig.HotelSearchTip);
					break;
				case 1:
					district = CityAndLocaiton.districtDataList.get(wwBzone
							.getCurrentItem());
					bZone = new BZone();
					bZone.setBname(district.getAreaName());
					HomeActivity.conditions.setbZone(bZone);
					break;
				case 2:
					if (CityAndLocaiton.bzoneDataList.size() == 0) {
						Toast.makeText(HotelListActivity.this, "暂无数据，请重新选择",
								Toast.LENGTH_SHORT).show();
						return;
					}

					bZone = CityAndLocaiton.bzoneDataList
							.get(wwBzone.getCurrentItem());
					LocalConfig.HotelSearchTip = "按热度排序";
					HotelUtil.putParamsForHotelSearchTip(LocalConfig.HotelSearchTip);
					break;
				case 3:
					if (CityAndLocaiton.airPortDataList.size() == 0) {
						Toast.makeText(HotelListActivity.this, "暂无数据，请重新选择",
								Toast.LENGTH_SHORT).show();
						return;
					}

					bZone = CityAndLocaiton.airPortDataList.get(wwBzone
							.getCurrentItem());
					LocalConfig.HotelSearchTip = "按距离排序";
					HotelUtil.putParamsForHotelSearchTip(LocalConfig.HotelSearchTip);
					HotelUtil.putParamsForLocation(bZone.getType(), bZone.getBid(),
							bZone.getBname(), bZone.baidu_lat, bZone.baidu_lng);
					break;
				case 4:
					if (CityAndLocaiton.subwayStationDataList.size() == 0) {
						Toast.makeText(HotelListActivity.this, "暂无数据，请重新选择",
								Toast.LENGTH_SHORT).show();
						return;
					}

					bZone = CityAndLocaiton.subwayStationDataList.get(
							wwBzone.getCurrentItem()).get(
							wwSubway.getCurrentItem());
					LocalConfig.HotelSearchTip = "按距离排序";
					HotelUtil.putParamsForHotelSearchTip(LocalConfig.HotelSearchTip);
					HotelUtil.putParamsForLocation(bZone.getType(), bZone.getBid(),
							bZone.getBname(), bZone.baidu_lat, bZone.baidu_lng);
					break;
				}
				evSearch.setText("");

				// district stays null unless category 1 was chosen, so any earlier district is
				// cleared.
				HomeActivity.conditions.setDistrict(district);

				// Every category from 0 to 4 sets bZone, so the district branch below is reached
				// only for a row outside that range.
				if (bZone != null) {
					HomeActivity.conditions.setbZone(bZone);
					if ("位置不限".equals(HomeActivity.conditions.getbZone().getBname())) {
						btnLocationFilter.setText("位置筛选");

					} else {
						btnLocationFilter.setText(HomeActivity.conditions
								.getbZone().getBname());
					}
					HotelUtil.putParamsForLocation(HomeActivity.conditions.getbZone()
							.getType(), HomeActivity.conditions.getbZone().getBid(),
							HomeActivity.conditions.getbZone().getBname(),
							HomeActivity.conditions.getbZone().baidu_lat,
							HomeActivity.conditions.getbZone().baidu_lng);

					mHotels.clear();
					currPage = 1;
					doFilterHotels(1);

				} else {
					btnLocationFilter.setText(HomeActivity.conditions
							.getDistrict().getAreaName());

					mHotels.clear();
					currPage = 1;
					doFilterHotels(1);
				}
				pw.dismiss();
				// The three wheel rows are saved so the picker reopens on them.
				HotelUtil.putParamsForPickViewLocation(wwBzoneType.getCurrentItem(),
						wwBzone.getCurrentItem(), wwSubway.getCurrentItem());
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});

	}

	/*******************************************************************************************************************
	 * 酒店关键词PopupWindow
	 * 
	 * @param parent
	 *            View
	 ******************************************************************************************************************/
	private void showSearchResult(View parent) {
		// Shows the search popup at the bottom of parent; the popup is local and not kept in a
		// field.
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopUpView = inflater.inflate(R.layout.searchpopup, null);
		PopupWindow pw = new PopupWindow(vPopUpView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pw.setBackgroundDrawable(dw);
		pw.setAnimationStyle(R.style.PopupAnimation);
		pw.update();
		pw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/*******************************************************************************************************************
	 * 要求实现interface AbstractHandler.MessageMonitor
	 * 
	 * @param message
	 *            传递的参数
	 * @implement doMessage
	 ******************************************************************************************************************/
	public void doMessage(Message message) {

		/** 拿到Handler传送过来的消息 **/
		Bundle data = message.getData();

		/** 进行基本判断 **/
		if (data == null) {
			// A message without data empties the list and stops without touching the views.
			mHotels.clear();
			Log.e(tag, "[doMessage][data is null]");
			return;
		}

		Hotel hotel = null;
		Hotel brands = null;

		// Handles the three reply kinds: a page of hotels, the brand list and the collected
		// hotels. Other codes are ignored.
		switch (message.what) {

		case HotellistActivityHandler.GET_HOTELS:
			if (message.what == HotellistActivityHandler.GET_HOTELS)
				hotel = (Hotel) data.getSerializable(HotellistActivityHandler.HOTEL);
			// A missing result clears the list and shows the no-result or network error feedback.
			if (hotel == null) {
				mHotels.clear();
				Log.e(tag, "[doMessage][Hotel is null]");
				feedBack(0);
				return;
			}
			List<Hotel> hotels = hotel.getHotels();

			int iType;
			iType = HomeActivity.conditions.getbZone().getType();

			// success handle
			if (hotels != null && hotels.size() != 0) {
				// The page totals come from the first hotel of the page; the footer stays only
				// while pages remain. Example: pcount 5 with currPage 5 hides it, and with
				// currPage 2 it shows page 2 of 5.
				pcount = hotels.get(0).pcount;
				hcount = hotels.get(0).hcount;
				btn_allHotels.setText("全部" + " (" + hcount + ")");
				if (pcount <= currPage) {
					footerView.setVisibility(View.GONE);
				} else {
					footerView.setVisibility(View.VISIBLE);
					String btnText = getResources().getString(R.string.loadmore);
					btnText = btnText.replace("$current", String.valueOf(currPage))
							.replace("$total", String.valueOf(pcount));
					btnLoadMoreButton.setText(btnText);

				}

				if (feedBackType == 0) {
					feedBack(1);
				} else {
					feedBack(3);
				}

				// Each hotel is marked collected when its hid is found in the local table; the
				// database is opened again for each hotel.
				DataBaseHelper dh = new DataBaseHelper(HotelListActivity.this);
				for (Hotel hl : hotels) {
					if (dh.initDB()) {
						Cursor cur = dh.getCollectHotelById(hl.hid);
						if (cur != null && cur.moveToFirst()) {
							hl.isCollect = true;
						}
						cur.close();
					}
				}
				dh.close();

				mHotels.addAll(hotels);

				// Sorting runs over all of mHotels after the append, so earlier pages are mixed
				// with the new one. "1" sorts by ascending price, "2" by descending price, and any
				// other value keeps the server order.
				if ("1".equals(HomeActivity.conditions.getOrderby())) {

					Collections.sort(mHotels, new Comparator<Hotel>() {

						@Override
						public int compare(Hotel object1, Hotel object2) {
							Float price1 = object1.price;
							Float price2 = object2.price;
							return price1.compareTo(price2);
						}

					});

				} else if ("2".equals(HomeActivity.conditions.getOrderby())) {

					Collections.sort(mHotels, new Comparator<Hotel>() {

						@Override
						public int compare(Hotel object1, Hotel object2) {
							Float price1 = object1.price;
							Float price2 = object2.price;
							return price2.compareTo(price1);
						}

					});

				}

				// The tip popup is closed only when the first page arrives.
				if (currPage <= 1) {
					if (pw != null && pw.isShowing()) {
						pw.dismiss();
					}
				}

				// Refreshes the collect count from the database; on the very first load the
				// collect tip is shown below the search box once.
				checkCollectHotels();
				if (isFirstTimeCollect) {
					showCollectTip(evSearch, 0);
					isFirstTimeCollect = false;
					HotelUtil.putParamForIsFirstCollect(false);
				}

				// update ui list
				mAdapter.notifyDataSetChanged();

				// The tabs reappear only when the network status is 1.
				if (HomeActivity.conditions.NetStatus == 1 && hotels.size() > 0) {
					btn_AllCollect.setVisibility(View.VISIBLE);
					btn_allHotels.setVisibility(View.VISIBLE);
				}
				pbHotelList.setVisibility(View.GONE);
			} else {// no data feedback
				// An empty page, including an empty load-more page, clears every page loaded so
				// far and hides the tabs.
				feedBack(0);
				mHotels.clear();
				btn_AllCollect.setVisibility(View.GONE);
				btn_allHotels.setVisibility(View.GONE);
			}
			break;

		case HotellistActivityHandler.GET_BRANDHOTELS:
			if (message.what == HotellistActivityHandler.GET_BRANDHOTELS)
				brands = (Hotel) data.getSerializable(HotellistActivityHandler.HOTEL);
			if (brands == null)
				break;
			// brandNames holds the names of brandList in the same order. showBrandPicker shows
			// brandNames and reads brandList at the chosen index. A missing or empty brand list
			// leaves the previous brandNames in place.
			brandList = brands.getHotels();
			if (brandList != null) {
				if (brandList.size() > 0) {

					brandNames = null;
					if (brandList.size() > 0) {
						brandNames = new ArrayList<String>();
						for (Hotel mHotel : brandList) {
							brandNames.add(mHotel.hname);
						}
					}
				}
			}
			break;

		/** 获取收藏的酒店列表 **/
		case HotellistActivityHandler.GET_COLLECTHOTELS:
			if (message.what == HotellistActivityHandler.GET_COLLECTHOTELS) {
				hotel = (Hotel) data.getSerializable(HotellistActivityHandler.HOTEL);
			}
			// A missing collect result sets the count to 0, shows the empty-collection feedback
			// and re-enables both tabs.
			if (hotel == null) {
				Log.e(tag, "[doMessage][Hotel is null]");
				collectCount = 0;
				btn_AllCollect.setText("收藏" + " (0)");
				feedBack(4);
				btn_AllCollect.setEnabled(true);
				btn_allHotels.setEnabled(true);
				return;
			}

			collectHotels = hotel.getHotels();
			if (collectHotels != null && collectHotels.size() > 0) {
				for (Hotel hl : collectHotels) {
					// Collected hotels are marked as such so getView draws the heart and
					// showCollect offers uncollect.
					hl.isCollect = true;
				}

				if (collectHotels.size() > 0) {

					// The current results are copied to bakHotels before being replaced, so
					// getAllHotels can restore them. The footer then shows a swipe hint and its
					// click listener is removed.
					bakHotels.clear();
					bakHotels.addAll(mHotels);
					mHotels.clear();
					mHotels.addAll(collectHotels);
					mAdapter.notifyDataSetChanged();
					collectCount = mHotels.size();
					btn_AllCollect.setText("收藏" + " (" + collectCount
							+ ")");
					footerView.setVisibility(View.VISIBLE);
					btnLoadMoreButton.setVisibility(View.VISIBLE);
					btnLoadMoreButton.setText("左右滑动即可取消收藏");
					btnLoadMoreButton.setOnClickListener(null);
				}
			} else {
				// With nothing collected the results are still backed up and the list is emptied
				// before the empty-collection feedback.
				bakHotels.clear();
				bakHotels.addAll(mHotels);
				mHotels.clear();
				mAdapter.notifyDataSetChanged();
				footerView.setVisibility(View.GONE);
				collectCount = mHotels.size();
				btn_AllCollect.setText("收藏" + " (0)");
				feedBack(4);
			}
			// Both tabs were disabled by getCollectHotel and are enabled again here.
			btn_AllCollect.setEnabled(true);
			btn_allHotels.setEnabled(true);
			break;

		default:
			break;

		}
	}

	/**
	 * Shows a text tip in pw, sized to the screen width less 10 px and dropped below parent. It
	 * appears only when hotelListNavi is present and on screen, and a handler closes it after 2000
	 * ms under the same check.
	 */
	private void showTipPopup(View parent, String tip) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		vPopupWindow = inflater.inflate(R.layout.toastbg, null);
		TextView tvToastTip = (TextView) vPopupWindow
				.findViewById(R.id.tvTipList);
		tvToastTip.setText(tip);
		pw = new PopupWindow(vPopupWindow, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		pw.setAnimationStyle(R.style.toastAnim);
		pw.update();
		if (hotelListNavi != null && hotelListNavi.isShown()) {

			pw.setWidth(dm.widthPixels - 10);
			pw.showAsDropDown(parent, 5, 5);
			Handler pwhandler = new Handler();
			Runnable runnable = new Runnable() {
				public void run() {

					if (hotelListNavi != null && hotelListNavi.isShown()) {
						pw.dismiss();
					}
				}
			};
			pwhandler.postDelayed(runnable, 2000);
		}
	}

	/*******************************************************************************************************************
	 * @param parent
	 *            view
	 * @description state :价格筛选PopupWindow
	 ******************************************************************************************************************/

	private void showPricePicker(View parent) {
		// Single-wheel price picker; it shares pricePickerNum with showNewPricePicker, so both
		// start on the last confirmed row. On confirm it sets the range through getPriceRange and
		// reloads page 1.
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = inflater.inflate(R.layout.singlepicker, null);

		final WheelView wwPrice = (WheelView) vPopupWindow
				.findViewById(R.id.wheelSinglePicker);

		wwPrice.setHorizontalFadingEdgeEnabled(false);

		switch (dm.densityDpi) {
		case 160:
			wwPrice.TEXT_SIZE = 18;
			wwPrice.PADDING = 10;
			wwPrice.ADDITIONAL_ITEM_HEIGHT = 24;
			wwPrice.ITEM_OFFSET = 2;
			break;
		case 240:
			wwPrice.PADDING = 10;
			break;
		case 320:
			wwPrice.TEXT_SIZE = 32;
			wwPrice.ADDITIONAL_ITEM_HEIGHT = 60;
			wwPrice.PADDING = 10;
			break;
		default:
			break;
		}

		String prices[] = getResources().getStringArray(R.array.pricerange);
		wwPrice.setAdapter(new ArrayWheelAdapter<String>(prices));
		wwPrice.setCurrentItem(pricePickerNum);

		Button btnConfirm = (Button) vPopupWindow
				.findViewById(R.id.btnPickerConfirm);
		Button btnCancel = (Button) vPopupWindow
				.findViewById(R.id.btnPickerCancel);
		final PopupWindow pw = new PopupWindow(vPopupWindow,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pw.setBackgroundDrawable(dw);
		pw.setAnimationStyle(R.style.PopupAnimation);
		pw.update();
		pw.showAsDropDown(parent, 0, 0);

		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
				String[] items = getResources().getStringArray(
						R.array.pricerange);
				if ("价格排序".equals(items[wwPrice.getCurrentItem()])) {
					btnPriceRange.setText("价格筛选");
				} else {
					btnPriceRange.setText(items[wwPrice.getCurrentItem()]);
				}
				HomeActivity.conditions.setpRange(getPriceRange(wwPrice
						.getCurrentItem()));
				mHotels.clear();
				currPage = 1;
				doFilterHotels(1);

				pricePickerNum = wwPrice.getCurrentItem();

			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
	}

	/*******************************************************************************************************************
	 * @param parent
	 *            view
	 * @description state :showCollect
	 ******************************************************************************************************************/
	private void showCollect(View parent, int pos, int height) {
		// Offers collect or uncollect for row pos, depending on its current state. It anchors on
		// the view cached in rowViews, which must hold that position.
		System.out.println("item height" + height);
		final int pos1 = pos;
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View vPopView = inflater.inflate(R.layout.collect, null);

		Button btnCollect = (Button) vPopView.findViewById(R.id.btnCollect);
		Button btnCancelCollect = (Button) vPopView
				.findViewById(R.id.btnCancelCollect);

		Hotel temp = mHotels.get(pos);

		if (temp.isCollect) {
			btnCollect.setVisibility(View.GONE);
			btnCancelCollect.setVisibility(View.VISIBLE);
		} else {
			btnCollect.setVisibility(View.VISIBLE);
			btnCancelCollect.setVisibility(View.GONE);
		}


		pwCollect = new PopupWindow(vPopView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pwCollect.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_hotellistnew));
		pwCollect.setAnimationStyle(R.style.scale);
		pwCollect.update();

		// Popup size in px by density; 320 dpi and unknown densities use 185 by 90.
		int pheight = 90;
		int pwidth = 185;

		// The popup is dropped below the row and offset right by the row width; at 480 dpi it
		// moves back by its width plus 40. Example: row width 1080 at 480 dpi gives 1080 - 200 -
		// 40 = 840.
		int xoffset = rowViews.get(pos1).getWidth();

		switch (dm.densityDpi) {
		case 160:
			pwidth = 130;
			pheight = 60;
			break;
		case 240:
			pheight = 80;
			pwidth = 150;
			break;
		case 320:
			pheight = 90;
			pwidth = 185;
			break;
		case 480:
			pheight = 120;
			pwidth = 200;

			xoffset = xoffset - pwidth - 40;
			break;
		default:
			break;
		}

		pwCollect.setHeight(pheight);
		pwCollect.setWidth(pwidth);

		// The negative y offset lifts the popup from below the row to its vertical middle.
		// Example: row height 150 and popup 90 give half 30 and y -120, so the top sits 30 px
		// below the row's top.
		int half = (height - pheight) / 2;

		pwCollect.showAsDropDown(rowViews.get(pos1), xoffset, -(pheight + half));

		btnCollect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pwCollect.dismiss();

				Hotel temp = mHotels.get(pos1);
				String hname = temp.hname;
				String cityId = "";
				if (LocalConfig.isFromNearActivity) {
					cityId = temp.cityId;
				} else {
					cityId = HomeActivity.conditions.getCity().getCid();
				}
				System.out.println("city ID " + cityId);

				String hid = temp.hid;
				String haddress = temp.address;
				// E6 coordinates are turned into degrees for storage, e.g. 39915000 becomes
				// 39.915.
				String lat = String.valueOf(temp.lPoint.getLatitudeE6() / 1E6);
				String lng = String
						.valueOf(temp.lPoint.getLongitudeE6() / 1E6);

				DataBaseHelper dbHelper = new DataBaseHelper(getApplicationContext());
				dbHelper.initDB();
				dbHelper.collectHotel(hname, hid, cityId, haddress, lat,
						lng);
				// The count is raised locally, not recounted; on the first collect a tip points at
				// the collect tab and the first-collect flag is stored as done.
				collectCount = collectCount + 1;
				btn_AllCollect.setText("收藏" + " (" + collectCount + ")");
				btn_AllCollect.setTextSize(10);
				if (collectCount == 1) {
					showCollectTip(btn_AllCollect, 1);
					HotelUtil.putParamForIsFirstCollect(false);
					isFirstTimeCollect = false;
				}

				mHotels.get(pos1).isCollect = true;
				mAdapter.notifyDataSetChanged();

				// Reads every collected row for the city only to print it.
				Cursor cursor = dbHelper.getNearByCollect(cityId);
				String _hid, _cityid, _hname, _haddress, _lat, _lng;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					_hid = cursor.getString(cursor.getColumnIndex("hid"));
					_cityid = cursor.getString(cursor.getColumnIndex("cityid"));
					_hname = cursor.getString(cursor.getColumnIndex("hname"));
					_haddress = cursor.getString(cursor
							.getColumnIndex("haddress"));
					_lat = cursor.getString(cursor.getColumnIndex("lat"));
					_lng = cursor.getString(cursor.getColumnIndex("lng"));
					System.out.println("hid : " + _hid + "cityid : "
							+ _cityid + "hname : " + _hname
							+ "haddress : " + _haddress + "lat : "
							+ _lat + "lng :" + _lng);
					cursor.moveToNext();
				}
				cursor.close();
				dbHelper.close();
			}
		});

		btnCancelCollect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pwCollect.dismiss();

				Hotel temp = mHotels.get(pos1);
				String hid = temp.hid;

				DataBaseHelper dbHelper = new DataBaseHelper(getApplicationContext());
				dbHelper.initDB();
				dbHelper.CancelHotel(hid);

				// In the collect list the row is removed, and hotels with the same name in
				// bakHotels are unmarked so the restored all-hotels list agrees. Otherwise only
				// the flag on the row is cleared.
				if (isCollectList) {
					if (bakHotels != null) {
						if (bakHotels.size() > 0) {
							for (Hotel hl : bakHotels) {
								if (hl.hname.equals(temp.hname)) {
									hl.isCollect = false;
								}
							}
						}
					}
					mHotels.remove(pos1);
					mAdapter.notifyDataSetChanged();
				} else {
					mHotels.get(pos1).isCollect = false;
					mAdapter.notifyDataSetChanged();

				}
				collectCount = collectCount - 1;
				btn_AllCollect.setText("收藏" + " (" + collectCount + ")");
				btn_AllCollect.setTextSize(10);
				// Removing the last collected hotel in collect mode shows the empty-collection
				// message.
				if (isCollectList && collectCount == 0) {
					footerView.setVisibility(View.GONE);
					noResultTextView.setText("暂无收藏，请到酒店列表左右滑动试试！");
					noResultTextView.setVisibility(View.VISIBLE);
					noResultRetryButton.setVisibility(View.GONE);
					btnListCall.setVisibility(View.GONE);
					btnBackHome.setVisibility(View.GONE);
					header.setVisibility(View.VISIBLE);
				}
				dbHelper.close();
			}
		});
	}

	/**
	 * Type 0 shows an image tip below parent in a focusable popup with a gray background; type 1
	 * shows a text tip 50 px left of parent in a non-focusable popup, then falls through to
	 * default, which does nothing. Both go into pw, and after 2000 ms whatever pw holds then is
	 * closed if it is showing.
	 */
	private void showCollectTip(View parent, int type) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		vPopupWindow = inflater.inflate(R.layout.collecttip, null);
		LinearLayout llCollectTip = (LinearLayout) vPopupWindow
				.findViewById(R.id.llCollectTip);
		TextView tvCollectText = (TextView) vPopupWindow
				.findViewById(R.id.tvCollectText);
		ImageView ivCollectTip = (ImageView) vPopupWindow
				.findViewById(R.id.ivCollectTip);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		ColorDrawable dwGray = new ColorDrawable(0xdff3f3f3);
		Handler pwhandler = new Handler();
		switch (type) {
		case 0:
			tvCollectText.setVisibility(View.GONE);

			ivCollectTip.setVisibility(View.VISIBLE);
			pw = new PopupWindow(vPopupWindow, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			pw.setBackgroundDrawable(dwGray);
			pw.update();
			pw.showAsDropDown(parent, 0, 0);
			break;
		case 1:
			llCollectTip.setBackgroundResource(R.drawable.bg_collect_tips);

			ivCollectTip.setVisibility(View.GONE);
			tvCollectText.setVisibility(View.VISIBLE);
			tvCollectText.setText("您收藏的酒店在这儿哦~");
			pw = new PopupWindow(vPopupWindow, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, false);
			pw.setBackgroundDrawable(dw);
			pw.update();
			pw.showAsDropDown(parent, -50, 0);
		default:
			break;
		}
		Runnable runnable = new Runnable() {
			public void run() {
				if (pw != null) {
					if (pw.isShowing()) {
						pw.dismiss();
					}
				}
			}
		};
		pwhandler.postDelayed(runnable, 2000);
	}

	/*******************************************************************************************************************
	 * @param parent
	 *            view
	 * @description state :品牌筛选PopupWindow
	 ******************************************************************************************************************/
	private int brandPickNum = 0;

	private void showBrandPicker(View parent) {
		// Single wheel over brandNames. A brand named by VoiceActivity.brandName takes precedence
		// over the saved row. Until a brand list has arrived there is nothing to pick.
		if (brandNames == null)
			return;
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = inflater.inflate(R.layout.singlepicker, null);

		final WheelView wwBrand = (WheelView) vPopupWindow
				.findViewById(R.id.wheelSinglePicker);

		wwBrand.setHorizontalFadingEdgeEnabled(false);

		switch (dm.densityDpi) {
		case 160:
			wwBrand.TEXT_SIZE = 18;
			wwBrand.PADDING = 10;
			wwBrand.ADDITIONAL_ITEM_HEIGHT = 24;
			wwBrand.ITEM_OFFSET = 2;
			break;
		case 240:
			wwBrand.PADDING = 10;
			break;
		case 320:
			wwBrand.TEXT_SIZE = 32;
			wwBrand.ADDITIONAL_ITEM_HEIGHT = 60;
			wwBrand.PADDING = 10;
			break;
		case 480:
			wwBrand.TEXT_SIZE = 58;
			wwBrand.ADDITIONAL_ITEM_HEIGHT = 58;
			wwBrand.PADDING = 20;
			break;
		default:
			break;
		}
		// The adapter and saved row are set only when brand names exist.
		if (brandNames.size() > 0) {
			wwBrand.setAdapter(new ArrayListWheelAdapter<String>(brandNames));
			wwBrand.setCurrentItem(brandPickNum);
		}
		
		if ((VoiceActivity.class!=null)&& VoiceActivity.brandName!=null
				&& !VoiceActivity.brandName.equals("")) {
			for (int i = 0; i < brandNames.size(); i++) {
				if (brandNames.get(i).equals(
						VoiceActivity.brandName)) {
					wwBrand.setCurrentItem(i);
				}
			}
		}
		

		Button btnConfirm = (Button) vPopupWindow
				.findViewById(R.id.btnPickerConfirm);
		Button btnCancel = (Button) vPopupWindow
				.findViewById(R.id.btnPickerCancel);
		final PopupWindow pw = new PopupWindow(vPopupWindow,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pw.setBackgroundDrawable(dw);
		pw.setAnimationStyle(R.style.PopupAnimation);
		pw.update();
		pw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();

				// brandList and brandNames share indexes, so the wheel row selects the brand
				// directly. Hid "0" means no brand and gets the no-brand label.
				Hotel brandHotel = brandList.get(wwBrand.getCurrentItem());
				if (("0").equals(brandHotel.hid)) {
					brandHotel.hname = "品牌不限";
				}
				HomeActivity.conditions.setBrandHotel(brandHotel);
				HotelUtil.putParamsForBrand(HomeActivity.conditions.getBrandHotel().hid,
						HomeActivity.conditions.getBrandHotel().hname);

				// A brand choice clears any hotel-name keyword in conditions, the search box and
				// LocalConfig.searchWord.
				if (!HomeActivity.conditions.getHname().equals("")) {
					HomeActivity.conditions.setHname("");
					evSearch.setText("");
					LocalConfig.searchWord = "";
				}

				mHotels.clear();
				currPage = 1;
				// The handler is rebuilt with the current cid before page 1 is requested, and the
				// row is stored only afterwards.
				handler = null;
				handler = new HotellistActivityHandler(cid, HotelListActivity.this,
						HotelListActivity.this);
				doFilterHotels(1);

				brandPickNum = wwBrand.getCurrentItem();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});

	}

	/**
	 * Holds the subviews of one row so getView looks them up once per inflated row. Only list rows
	 * carry it as their tag, which is how the item click listener tells them from the footer.
	 */
	public class HotelViewHolder {
		TextView hnameTextView;
		TextView bzstarTextView;
		TextView reviewTextView;
		TextView priceTextView;
		TextView isFullRoom;
		TextView tvItemReviewFen;
		TextView tvItemSlash;
		TextView tvItemSlash1;
		TextView tvItemSlash2;
		TextView tvItemSlash3;
		TextView tvPriceTag;
		ImageView ivListNew, ivListWifi, ivListGym, ivListPool, ivHotelCollect;
		ImageView starImageView;
	}

	/**
	 * Adapter over mHotels. getItem and getItemId both return the position, so callers index
	 * mHotels themselves. Of the gesture callbacks, only onFling returns true.
	 */
	class HotelListAdapter extends BaseAdapter implements OnGestureListener {

		private GestureDetector mGestureDetector = new GestureDetector(
				HotelListActivity.this, this);
		private View hotelListItem;

		public HotelListAdapter() {
		}

		public int getCount() {
			return mHotels.size();
		}

		public Object getItem(int pos) {
			return pos;
		}

		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * A new holder is made on every call but replaced by the stored one when a view is reused.
		 * The location line follows these rules: on a nearby search outside collect mode it shows
		 * the distance from the user; for zone types 1 and 2 it shows the distance from the zone
		 * name; otherwise it shows the chosen district's name, or the hotel's own bname when there
		 * is none.
		 */
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			HotelViewHolder holder = new HotelViewHolder();
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.hotel_listitem, null);
				holder.hnameTextView = (TextView) convertView
						.findViewById(R.id.ItemHName);
				holder.bzstarTextView = (TextView) convertView
						.findViewById(R.id.ItemBZStar);
				holder.reviewTextView = (TextView) convertView
						.findViewById(R.id.ItemReview);
				holder.priceTextView = (TextView) convertView
						.findViewById(R.id.ItemPrice);
				holder.starImageView = (ImageView) convertView
						.findViewById(R.id.star_imageView);
				holder.isFullRoom = (TextView) convertView
						.findViewById(R.id.roomIsFull);
				holder.tvItemReviewFen = (TextView) convertView
						.findViewById(R.id.ItemReviewFen);
				holder.ivHotelCollect = (ImageView) convertView
						.findViewById(R.id.ivHotelCollect);

				holder.tvItemSlash = (TextView) convertView
						.findViewById(R.id.ItemSlash);
				holder.ivListNew = (ImageView) convertView.findViewById(R.id.ivListNew);

				holder.ivListWifi = (ImageView) convertView.findViewById(R.id.ivListWifi);
				holder.tvItemSlash1 = (TextView) convertView
						.findViewById(R.id.ItemSlash1);
				holder.tvItemSlash2 = (TextView) convertView
						.findViewById(R.id.ItemSlash2);
				holder.ivListGym = (ImageView) convertView.findViewById(R.id.ivListGym);
				holder.tvItemSlash3 = (TextView) convertView
						.findViewById(R.id.ItemSlash3);
				holder.ivListPool = (ImageView) convertView.findViewById(R.id.ivListPool);

				holder.tvPriceTag = (TextView) convertView
						.findViewById(R.id.tvPriceTag);
				convertView.setTag(holder);
			} else {
				holder = (HotelViewHolder) convertView.getTag();
			}

			final Hotel hotel = mHotels.get(position);
			holder.hnameTextView.setText(hotel.hname);

			Drawable arrow = getResources().getDrawable(R.drawable.arrow_right_s);

			// Both branches give the star line the same right arrow; only the collected case adds
			// padding to the name.
			if (hotel.isCollect) {
				holder.bzstarTextView.setCompoundDrawables(null, null, arrow,
						null);
				holder.hnameTextView.setCompoundDrawablePadding(20);
			} else {
				holder.bzstarTextView.setCompoundDrawables(null, null, arrow,
						null);
			}
			holder.reviewTextView.setText(Hotel.formatReviews(hotel.good,
					hotel.treviews));

			holder.tvItemReviewFen.setText("分");

			if ("-1".equals(HomeActivity.conditions.getbZone().getBid())
					&& !isCollectList) {
				holder.bzstarTextView.setText(Hotel.FormatDistance(
						hotel.distance, "您", isCollectList));
			} else {

				if (HomeActivity.conditions.getbZone().getType() == 1
						|| HomeActivity.conditions.getbZone().getType() == 2) {
					holder.bzstarTextView.setText(Hotel.FormatDistance(
							hotel.distance, HomeActivity.conditions.getbZone()
									.getBname(), isCollectList));
				} else {
					if (HomeActivity.conditions.getDistrict() != null) {
						if (!HomeActivity.conditions.getDistrict().getAreaName()
								.equals("")) {
							holder.bzstarTextView.setText(HomeActivity.conditions
									.getDistrict().getAreaName());
						} else {
							holder.bzstarTextView.setText(hotel.bname);
						}

					} else {
						holder.bzstarTextView.setText(hotel.bname);
					}
				}
			}

			// The price is cut to an int, so 299.9 shows as "299".
			holder.priceTextView.setText(String.valueOf((int) hotel.price));

			// HKD and RMB get their symbols; any other currency code is shown as given.
			if (hotel.currency.equals("HKD")) {

				holder.tvPriceTag.setText("HK$");
			} else if (hotel.currency.equals("RMB")) {

				holder.tvPriceTag.setText("￥");
			} else {
				holder.tvPriceTag.setText(hotel.currency);
			}

			// Status "0" or "1" shows a badge by hotel type: type 0 shows a 3, 4 or 5 star image,
			// types 1 and 2 show text labels. Status "2" shows the full-house text with no image.
			if ("0".equals(hotel.status) || "1".equals(hotel.status)) {
				if (hotel.htype == 0) {
					holder.isFullRoom.setText("");
					switch (hotel.star) {
					case 3:
						holder.isFullRoom.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.icon_star3));
						break;
					case 4:
						holder.isFullRoom.setVisibility(View.VISIBLE);
						holder.isFullRoom.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.icon_star4));
						break;
					case 5:
						holder.isFullRoom.setVisibility(View.VISIBLE);
						holder.isFullRoom.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.icon_star5));
						break;
					default:
						break;
					}
				} else if (hotel.htype == 1) {
					holder.isFullRoom
							.setBackgroundDrawable(null);
					holder.isFullRoom.setText("经济型");
				} else if (hotel.htype == 2) {
					holder.isFullRoom
							.setBackgroundDrawable(null);
					holder.isFullRoom.setText("公寓型");
				}
			} else if ("2".equals(hotel.status)) {
				holder.isFullRoom.setText("满房");
				holder.isFullRoom.setBackgroundDrawable(null);
			}

			// Each amenity icon and its separator are shown only when the field equals "1".
			if (hotel.isNew.equals("1")) {
				holder.ivListNew.setVisibility(View.VISIBLE);
				holder.ivListNew.setImageResource(R.drawable.ic_new);
				holder.tvItemSlash.setText(" | ");
			} else {
				holder.ivListNew.setVisibility(View.GONE);
			}

			if (hotel.hasWifi.equals("1")) {
				holder.ivListWifi.setVisibility(View.VISIBLE);
				holder.ivListWifi.setImageResource(R.drawable.ic_wifi);
				holder.tvItemSlash1.setText(" | ");
			} else {
				holder.ivListWifi.setVisibility(View.GONE);
			}

			if (hotel.hasGym.equals("1")) {
				holder.ivListGym.setVisibility(View.VISIBLE);
				holder.ivListGym.setImageResource(R.drawable.ic_gym);
				holder.tvItemSlash2.setText(" | ");
			} else {
				holder.ivListGym.setVisibility(View.GONE);
			}

			if (hotel.hasPool.equals("1")) {
				holder.ivListPool.setVisibility(View.VISIBLE);
				holder.ivListPool.setImageResource(R.drawable.ic_pool);
				holder.tvItemSlash3.setText(" | ");
			} else {
				holder.ivListPool.setVisibility(View.GONE);
			}

			if (hotel.isCollect) {
				holder.ivHotelCollect.setImageResource(R.drawable.ic_heart_collect);
			} else {
				holder.ivHotelCollect.setImageDrawable(null);
			}

			// Records this view for the position so the swipe listener and showCollect can find
			// the row on screen.
			rowViews.put(position, convertView);

			return convertView;
		}

		public boolean onDown(MotionEvent e) {
			return false;
		}

		// when user press the item
		public void onShowPress(MotionEvent e) {

		}

		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		// when user press the item until it appear the longpress Dialog
		public void onLongPress(MotionEvent e) {

		}

		// when user slide the item quickly
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return true;
		}

	}

	/**
	 * Shows a centered popup, the screen width less 120 px wide, explaining the new-hotel filter;
	 * its button closes it. It is opened only the first time that filter is switched on.
	 */
	private void showDeviceNewPicker(View parent) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = inflater.inflate(R.layout.devicedialog, null);

		TextView tvDeviceDialog = (TextView) vPopupWindow
				.findViewById(R.id.tvDeviceDialog);
		tvDeviceDialog.setText("\"新\"指两年内开业，设施较新。");

		Button btnDeviceOk = (Button) vPopupWindow
				.findViewById(R.id.btnDeviceOk);

		pwDevice = new PopupWindow(vPopupWindow, dm.widthPixels - 120,
				LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pwDevice.setBackgroundDrawable(dw);
		pwDevice.update();
		pwDevice.showAtLocation(parent, Gravity.CENTER, 0, 0);

		btnDeviceOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pwDevice.dismiss();
			}
		});
	}

}
