/*
 * Shows one hotel's room types and lets the user save the hotel as a favourite or open the booking
 * form for a room. onCreate runs initUI, which finds views and installs a swipe listener, and then
 * initService, which takes the hotel from LocalConfig and asks HotellistActivityHandler for room
 * types. Both handlers report back through doMessage, which fills the list and then requests the
 * hotel's images. Static fields (hotel, hid, selectedRoomType, progressBar) are shared with other
 * screens, and the swipe and item-tap code move NewDetailActivity's lldetailAll panel through its
 * shared lpAll params.
 */
package com.melrirel.hoteldroid;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melrirel.hoteldroid.handler.AbstractHandler;
import com.melrirel.hoteldroid.handler.HotellistActivityHandler;
import com.melrirel.hoteldroid.handler.NewHotelImageActivityHandler;
import com.melrirel.hoteldroid.po.Hotel;
import com.melrirel.hoteldroid.po.HotelImage;
import com.melrirel.hoteldroid.po.RoomType;
import com.melrirel.hoteldroid.service.DataBaseHelper;
import com.melrirel.hoteldroid.service.HotelDataService;
import com.melrirel.hoteldroid.utils.GsonHelper;
import com.melrirel.hoteldroid.utils.HotelUtil;
import com.melrirel.hoteldroid.utils.LocalConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Serves as its own click listener, list item listener and handler callback, so every handler
 * result arrives in doMessage.
 */
public class HotelDetailActivity extends ActivityGroup implements View.OnClickListener,
		AbstractHandler.MessageMonitor, AdapterView.OnItemClickListener {
	private static String PREPAY_MSG;
	private static final String tag = "HotelDetailActivity";
	/**
	 * Dialog texts read from string resources in initService; ROOM_FULL_MSG is shown when a full
	 * room is tapped.
	 */
	private static String ROOM_FULL_MSG;
	private static String VOUCH_MSG;
	private Button btnNaviLeft;
	private Button btnNaviRight;
	public LinearLayout container;
	/**
	 * Static, so other classes reach the same spinner; it is shown by getRooms and hidden by
	 * doMessage on any message.
	 */
	public static ProgressBar progressBar;
	/**
	 * Holds a Gson deep copy of the tapped room; being static, it outlives this instance.
	 */
	public static RoomType selectedRoomType;
	private TextView tvNaviTitle;
	private TextView tvHotelName;
	/**
	 * Taken from LocalConfig.hotel in initService and written to the saved state in
	 * onSaveInstanceState.
	 */
	public static String hid;
	private ImageView ivStar;
	private TextView tvCheckReview;
	private TextView tvDetailAddress;
	private TextView tvDetailBZone;
	private TextView tvDetailReview;
	private HotellistActivityHandler handler;
	private ImageView ivDetailCall;
	
	private RelativeLayout btn_Comment;
	private RelativeLayout btn_pic;
	private RelativeLayout btn_map;
	
	private TextView tvNoRoom;

	private ScrollView slHotelDetail;

	
	private int currentIndex = 0;
	private int lastPos;
	int status = 0;
	
	private TextView tvCheckPic;
	private List<HotelImage> hotelImages; // 图片列表
	
	private NewHotelImageActivityHandler imageActivityHandler; // 查看图片处理器
	
	private LayoutInflater mInflater ;
	private Button ivIsCollect;
	private ListView lvHotelList; 
	private List<RoomType> mRooms;
	/**
	 * Set from LocalConfig.hotel, replaced on GET_HOTEL_SUCESS, and set to null on GET_HOTEL_FAULT
	 * and in onDestroy.
	 */
	public static Hotel hotel;
	/**
	 * Last room-type response; once it is non-null, onResume hides the spinner.
	 */
	private RoomType roomType;
	/**
	 * Screen metrics, filled in initUI and used for the swipe-close threshold and the density
	 * padding in setListViewHeightBasedOnChildren.
	 */
	private DisplayMetrics dm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// The layout must be set before initUI, because every findViewById call depends on it.
		setContentView(R.layout.hoteldail);
		
		// initUI has to run first, since initService uses lvHotelList and ivIsCollect.
		initUI();
		initService();
	}
	
	private void initUI(){
		dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		
		mInflater = LayoutInflater.from(this);
		// 进度条
		progressBar = (ProgressBar) findViewById(R.id.pbListDetail);
		tvNoRoom = (TextView)findViewById(R.id.tvNoRoomType);
				
		ivIsCollect = (Button)findViewById(R.id.ivIsCollect);
		ivIsCollect.setOnClickListener(this);
		
		lvHotelList = (ListView)findViewById(R.id.hotelList);
		lvHotelList.setOnItemClickListener(this);
		
		// After 10 px of movement a gesture is classed as horizontal or vertical; a horizontal
		// drag slides the shared panel, and on release the activity closes if the panel's left
		// edge is past a quarter of the screen width.
		lvHotelList.setOnTouchListener(new View.OnTouchListener() {
			// 0 means the direction is not yet decided, 1 means horizontal and 2 means vertical.
			int moveType = 0;
			private FrameLayout.LayoutParams lp;
			float vx, vy;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the event, so the list does not scroll during a
				// horizontal drag.
				boolean handled = true;
				// Raw coordinates are screen-based, so they stay steady while the panel moves; x
				// and y are fields that updateViewPosition also reads.
				x = event.getRawX();
				y = event.getRawY();
				vx = event.getX();
				vy = event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mTouchStartY = event.getRawY();
					mTouchStartX = event.getRawX();

					moveType = 0;
					
					break;

				case MotionEvent.ACTION_UP:	
					System.out.println("ll+left"+NewDetailActivity.lldetailAll.getLeft());
					// Integer division: on a 1080 px wide screen the threshold is 270, so a left
					// edge of 200 snaps the panel back to margin 32.
					if(NewDetailActivity.lldetailAll.getLeft()<=dm.widthPixels/4){
						NewDetailActivity.lpAll.setMargins(32, 0, 0, 0);
						NewDetailActivity.lldetailAll.setLayoutParams(NewDetailActivity.lpAll);
					}

					System.out.println((double) NewDetailActivity.lldetailAll.getLeft() / dm.widthPixels);
					System.out.println("1/3"+dm.widthPixels/4);
					System.out.println("ll Left"+NewDetailActivity.lldetailAll.getLeft());
					// With the same 1080 px screen, a left edge of 300 exceeds 270, so the
					// activity finishes with a slide-right transition.
					if(NewDetailActivity.lldetailAll.getLeft()>dm.widthPixels/4){
						finish();
						HotelDetailActivity.this.overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
					}
					// Unless the gesture was horizontal, the up event goes on to the list's own
					// handling.
					if (moveType != 1) {
						handled = false;
					}

					break;

				case MotionEvent.ACTION_MOVE:
					// 未判断方向
					if (moveType == 0) {
						// 移动超过阈值后判断横向或纵向
						if (Math.abs(mTouchStartX - x) > 10
								|| Math.abs(mTouchStartY - y) > 10) {

							// The larger delta wins; for dx=30 and dy=12 the gesture is
							// horizontal, and break leaves the switch with handled still true.
							if (Math.abs(mTouchStartX - x) > Math
									.abs(mTouchStartY - y)) {
								moveType = 1;
								break;
							} 
							// A vertical gesture makes later move events return false, so the list
							// scrolls normally.
							moveType = 2;
						}
					} else if (moveType == 1) {
						if (Math.abs(mTouchStartY - y) != 430) {
							updateViewPosition(1);
						}
					} else {
						handled = false;
					}
					break;
				}
				return handled;
			}
		});
	}
	
	/**
	 * Touch positions shared between the touch listener and updateViewPosition.
	 */
	private float x, y, mTouchStartX, mTouchStartY;
	private FrameLayout.LayoutParams lp;

	/**
	 * Moves the panel only for a rightward drag: with dx = x - mTouchStartX, the margins become
	 * (dx+22, 0, -dx, 0), so dx=100 gives (122, 0, -100, 0) and the panel shifts right while
	 * keeping its width.
	 */
	private void updateViewPosition(int type) {
		NewDetailActivity.lpAll.gravity = Gravity.RIGHT;
		if (x-mTouchStartX+32>32) {
			NewDetailActivity.lpAll.setMargins((int)(x-mTouchStartX+32-10),0,(int)-(x-mTouchStartX),0);
			NewDetailActivity.lldetailAll.setLayoutParams(NewDetailActivity.lpAll);
		}

	}
	

	private void initService() {

		ROOM_FULL_MSG = this.getResources().getString(R.string.roomfullmsg);
		String phoneNumber = HotelDataService.phoneNumber;
		VOUCH_MSG = this.getResources().getString(R.string.vouchmsg);
		PREPAY_MSG = this.getResources().getString(R.string.prepaymsg);
		// 取得酒店对象 
		if(LocalConfig.hotel != null ){
			hotel = LocalConfig.hotel;
			hid  = hotel.hid;
		}
		
		String cid = null;// 城市id

		if (cid == null || "".equals(cid)) {
			// The city id comes from the home screen's search conditions when a city is set there.
			if (HomeActivity.conditions != null) {
				if (HomeActivity.conditions.getCity() != null)
					cid = HomeActivity.conditions.getCity().getCid();
			}
		}

		// Rooms are requested only when both ids are known; the list stays hidden until doMessage
		// shows it or shows tvNoRoom instead.
		if (cid != null && hid != null) {
			handler = new HotellistActivityHandler(cid, this, this); 
			getRooms(hid);
			lvHotelList.setVisibility(View.INVISIBLE);
		}
		// Created here, but images are requested only after room types arrive in doMessage.
		imageActivityHandler = new NewHotelImageActivityHandler("0101", this, this); // 图片处理器
		
		// The button reflects the stored favourite state; hotel must be non-null by this point.
		if (hotel.isCollect){
			ivIsCollect.setBackgroundResource(R.drawable.btn_collect);
			ivIsCollect.setText("已收藏");
		} else {
			ivIsCollect.setBackgroundResource(R.drawable.btn_uncollect);
			ivIsCollect.setText("收   藏");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivIsCollect:
			if (hotel.isCollect) {
				// 取消收藏
				uncollectHotel();
			} else {
				// 收藏
				collectHotel();
			}
			break;
		case R.id.btn_naviLeft:
			// overridePendingTransition right after finish gives the slide-right exit animation.
			this.finish();
			
			this.overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
			MobclickAgent.onEvent(this, "detail_back");
			break;
		case R.id.btn_naviRight: // 打电话
			HotelUtil.Dial(this);
			MobclickAgent.onEvent(this, "detail_call");
			break;
		}
	}
	
	/**
	 * 取消收藏
	 */
	private void uncollectHotel(){
		// Deletes the favourite row from the database, then updates the list entry at
		// LocalConfig.hotelPos, the button, the hotel flag and collectCount.
		String hid = hotel.hid;
		DataBaseHelper dbHelper = new DataBaseHelper(this.getApplicationContext());
		// initDB is called before any database call on a new helper.
		dbHelper.initDB();
		// 请求数据库取消收藏 
		dbHelper.CancelHotel(hid);
		Hotel temp;
		// With a single entry, the position is reset to 0 so that the get and remove calls below
		// target that entry.
		if (HotelListActivity.mHotels.size() == 1) {
			temp = HotelListActivity.mHotels.get(0);
			LocalConfig.hotelPos = 0;
		} else {
			temp = HotelListActivity.mHotels.get(LocalConfig.hotelPos);
		}
		if (HotelListActivity.isCollectList) {
			if (HotelListActivity.bakHotels != null && HotelListActivity.bakHotels.size() > 0){//备份的酒店列表
				for (Hotel hl : HotelListActivity.bakHotels) {
					// Matching is by hotel name, so every backup entry with the same name is
					// cleared.
					if (hl.hname.equals(temp.hname)) {
						hl.isCollect = false;
					}
				}
			}
			// In the favourites list the row is removed, which shifts later entries down by one.
			HotelListActivity.mHotels.remove(LocalConfig.hotelPos);
		} else {
			HotelListActivity.mHotels.get(LocalConfig.hotelPos).isCollect = false;
		}
		// 更新界面
		ivIsCollect.setBackgroundResource(R.drawable.btn_uncollect);
		ivIsCollect.setText("收   藏");
		Toast toast =Toast.makeText(this.getApplicationContext(), "已取消收藏", Toast.LENGTH_SHORT);
		// Centred, shifted 50 px to the right.
		toast.setGravity(Gravity.CENTER, 50, 0);
		toast.show();
		hotel.isCollect = false;
		HotelListActivity.collectCount--;
	}

	/**
	 * 收藏酒店
	 */
	private void collectHotel(){
		String hname = hotel.hname; // 酒店名
		String cityId;
		// When opened from the nearby screen, the hotel carries its own city id; otherwise the
		// search city is used, which must be set.
		if (LocalConfig.isFromNearActivity) {
			cityId = hotel.cityId;
		} else {
			cityId = HomeActivity.conditions.getCity().getCid(); // 城市id
		}
		System.out.println("city ID "+cityId);

		String hid = hotel.hid; // 酒店id
		String haddress = hotel.address;
		// lPoint holds microdegrees, so dividing by 1e6 gives degrees as a double: 39915000
		// becomes 39.915.
		String lat = String.valueOf(hotel.lPoint.getLatitudeE6()/1e6);
		String lng = String.valueOf(hotel.lPoint.getLongitudeE6()/1e6);
		DataBaseHelper dbHelper = new DataBaseHelper(this.getApplicationContext());
		dbHelper.initDB();
		dbHelper.collectHotel(hname, hid, cityId, haddress, lat, lng);
		// In the favourites list uncollectHotel removed the row, so it is put back at its place.
		if (!HotelListActivity.isCollectList) {
			HotelListActivity.mHotels.get(LocalConfig.hotelPos).isCollect = true;
		} else {
			HotelListActivity.mHotels.add(LocalConfig.hotelPos, hotel);
		}
		ivIsCollect.setBackgroundResource(R.drawable.btn_collect);
		ivIsCollect.setText("已收藏");
		Toast toast =Toast.makeText(this.getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 50, 0);
		toast.show();
		hotel.isCollect = true;	
		HotelListActivity.collectCount++;	
		
		// After a reinsert into a one-item list, the position is pinned to 0.
		if (HotelListActivity.mHotels.size() == 1) {
			LocalConfig.hotelPos = 0;
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume in onResume for the analytics session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	
		 // When returning from the booking form, clears the highlight of the row that onItemClick
		 // stored as the list's tag.
		 if (lvHotelList != null && lvHotelList.getAdapter() != null && lvHotelList.getAdapter().getCount() > 0 && lvHotelList.getTag() != null) { 
	            ((View) lvHotelList.getTag()).setBackgroundDrawable(null); 
	        }
		 
		String oldName = "";
		if (hotel != null && hotel.hname != null) {
			oldName = hotel.hname;
		}

		// If room types have already arrived, the spinner is hidden.
		if (roomType != null) {
			progressBar.setVisibility(View.GONE);
		}
		
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "detail_open");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) { 
		super.onSaveInstanceState(outState);
		outState.putString("hid", hid);
		outState.putInt("currentIndex", currentIndex);
	}

	@Override
	public void doMessage(Message message) {
		// Hides the spinner for every message, then dispatches on message.what to update hotel,
		// roomType or hotelImages.
		Bundle data = message.getData();
		progressBar.setVisibility(View.GONE);
		if (data == null) {
			Log.e(tag, "[doMessage][data is null]");
		} else {
			// The image list is tested separately from the chain below.
			if (message.what == NewHotelImageActivityHandler.GET_HOTELIMAGES) { // 酒店图片列表返回
				HotelImage hotelImage = (HotelImage) data.getSerializable(NewHotelImageActivityHandler.HOTELIMAGE);
				hotelImages = hotelImage.getHotelImages();
			}
			if (message.what == HotellistActivityHandler.GET_HOTEL_SUCESS) { // 酒店对象返回
				hotel = (Hotel) data.getSerializable(HotellistActivityHandler.HOTEL);
				if (hotel != null) {
					tvNaviTitle.setText(hotel.hname);
					setSimpleInfo();
				}
			} else if (message.what == HotellistActivityHandler.GET_HOTEL_FAULT) {
				hotel = null;
				Log.e(tag, "hotel request is fault");
			} else if (message.what == HotellistActivityHandler.GET_ROOMTYPES_SUCESS) {
				roomType = (RoomType) data.getSerializable(HotellistActivityHandler.ROOMTYPE);
				// A non-empty room list fills the adapter and then starts the image request; a
				// missing or empty one hides the list and shows tvNoRoom.
				if (roomType != null && roomType.getRoomTypes() != null && roomType.getRoomTypes().size() > 0) {
					initListView(roomType.getRoomTypes());
					imageActivityHandler.getHotelImages(hid); // 获得图片列表
					lvHotelList.setVisibility(View.VISIBLE);
				} else { 
					lvHotelList.setVisibility(View.GONE);
					tvNoRoom.setVisibility(View.VISIBLE);
				}
			} else if (message.what == HotellistActivityHandler.GET_ROOMTYPES_FAULT) {
				Log.e(tag, "roomtypes request is fault");
			}
		}
	}

	/**
	 * 设置界面信息
	 */
	private void setSimpleInfo(){
		// Replaces the hotel name just set in doMessage with the fixed title.
		tvNaviTitle.setText("酒店详情");
		tvHotelName.setText(hotel.hname);
		// Star values 0 to 5 choose an icon or clear it; any other value leaves the current image.
		switch (hotel.star) {
		case 0:
			 ivStar.setImageDrawable(null);
			break;
		case 1:
			 ivStar.setImageResource(R.drawable.icon_star1);
			 break;
		case 2:
			 ivStar.setImageResource(R.drawable.icon_star2);
			 break;
		case 3:
			 ivStar.setImageResource(R.drawable.icon_star3);
			 break;
		case 4:
			 ivStar.setImageResource(R.drawable.icon_star4);
			 break;
		case 5:
			 ivStar.setImageResource(R.drawable.icon_star5);
			 break;
		default:
			 break;
		}
		
		// Shows the total review count in parentheses.
		tvCheckReview.setText("点评 ("+ hotel.treviews +")");
		tvDetailAddress.setText(hotel.address);
		tvDetailBZone.setText(hotel.bname);	
		
		// The summary text is built from the good-review count and the total.
		tvDetailReview.setText(Hotel.formatReviews(hotel.good, hotel.treviews));
	} 
	

	/**
	 * 获得房型数据
	 */
	private void getRooms(String hid) {
		// Stays visible until doMessage receives the handler's reply.
		progressBar.setVisibility(View.VISIBLE);
		handler.getRooms(hid); 
	}
	
	/**
	 * 初始化房型列表
	 * @param roomTypes
	 */
	private void initListView(List<RoomType> roomTypes) {
		// The adapter reads mRooms directly, and get(0) needs a non-empty list, which doMessage
		// checks before calling this.
		if (roomTypes != null) {
			mRooms = roomTypes;
			RoomListAdapter mAdapter = new RoomListAdapter();
			lvHotelList.setAdapter(mAdapter);
			if (roomTypes.get(0).Address!=null){
				if (!roomTypes.get(0).Address.equals("")){
					// The first room's non-empty Address replaces the address shown in
					// NewDetailActivity's header.
					NewDetailActivity.tvDetailHaddress.setText(roomTypes.get(0).Address);
				}
			}
		}
	}

	/**
	 * 表格选中事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RoomType room = mRooms.get(position);
		// A full room shows only an acknowledge button; the empty positive label leaves out the
		// call button.
		if (!room.isAvailable) { 
				popDialog("", ROOM_FULL_MSG,  "", "知道了");
		} else {

			// 点中的房型, a copy: the order form writes its own total into it, and the list's room
			// keeps the price the server gave for one room.
			Gson gson = GsonHelper.buildGson();
			selectedRoomType = gson.fromJson(gson.toJson(room), RoomType.class);
			MobclickAgent.onEvent(this, "purcharse");
			
			Intent intent = new Intent(this, PurchaseActivity.class);
			intent.putExtra("room", room.rtname);
			// The price passed to the booking form is the list room's totalPrice, not the copy's.
			intent.putExtra("price", room.totalPrice);
			
			// The previous tapped row gets its normal background back; the list's tag always holds
			// the last tapped row.
			if(parent.getTag()!=null){
	  			((View)parent.getTag()).setBackgroundResource(R.drawable.bg_list);
	  		}
	  		parent.setTag(view);
	  		view.setBackgroundResource(R.drawable.bg_list_pressed);
	  		Animation left= AnimationUtils.loadAnimation(HotelDetailActivity.this,
					R.anim.activity_left);
	  		// A panel left dragged out of place is snapped back to margin 32 before the slide
	  		// animation starts.
	  		if(NewDetailActivity.lldetailAll.getLeft()!=32){
				
				NewDetailActivity.lpAll.setMargins(32, 0,0, 0);
				NewDetailActivity.lldetailAll.setLayoutParams(NewDetailActivity.lpAll);
			}

			NewDetailActivity.lldetailAll.startAnimation(left);

	  		startActivity(intent);
			// The activity is stored under the key "HotelDetailActivity".
			HomeActivity.tempActList.put("HotelDetailActivity", this);
			
			MobclickAgent.onEvent(this, "detail_openpurchase");	
			HotelDetailActivity.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
	}

	/**
	 * 打电话提示
	 */
	private void popDialog(String title, String msg, String positive, String nagitive) {
		 // Buttons are added only for non-empty labels; the positive button starts a phone call,
		 // and the negative one only closes the dialog.
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setMessage(msg).setTitle(title);
		 if (positive.length() >0) {
			 builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog, int which) {
					 MobclickAgent.onEvent(HotelDetailActivity.this, "detailbookbyphone");							  
					 Uri phoneUri = Uri.parse("tel:" + "400 000 0000");
					 Intent intent = new Intent(Intent.ACTION_CALL, phoneUri);
					 startActivity(intent);
				 }
			 });
		 }
		 if (nagitive.length() > 0) {
			 builder.setNegativeButton(nagitive,new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog, int which) {
				 }
			 });
		 }
		  Dialog alertDialog =  builder.create();
		  alertDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		// Clears the shared hotel before destruction, so readers of HotelDetailActivity.hotel see
		// null afterwards.
		hotel = null;
		super.onDestroy();
	}

	/**
	 * 用于自适应listview
	 * 
	 * @param listView
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) { 
		// 获取ListView对应的Adapter
		RoomListAdapter listAdapter = (RoomListAdapter) listView.getAdapter();
		// Sizes the list to the sum of its rows, so it can sit inside a scroll view without its
		// own scrolling.
		if (listAdapter == null) { 
			return;
		}

		int totalHeight = 0;
		int desiredWidth=View.MeasureSpec.makeMeasureSpec(listView.getWidth(),View.MeasureSpec.AT_MOST);  
		// 循环获取listView项并计算相加的总高度
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);

			// A height spec of 0 is UNSPECIFIED, so each row measures at its natural height.
			listItem.measure(desiredWidth, 0);

			totalHeight += listItem.getMeasuredHeight();
		}

		// 把高度加上每个分割线的高度
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds count-1 dividers; for example 3 rows of 100 px with a 2 px divider give 304, then
		// 339 at 240 dpi after the density padding below.
		params.height = totalHeight+ listView.getDividerHeight() * (listAdapter.getCount() - 1) ;
		// 按屏幕密度追加额外高度
			switch(dm.densityDpi){
			case 160:
				params.height += 40;
				break;
			case 240:
				params.height += 35;
				break;
			case 320:
				params.height += 30; 
				break;
			}
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	
	
	/**
	 * 酒店房型adapter
	 */
	public class RoomListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRooms.size();
		}

		@Override
		public Object getItem(int pos) {
			return mRooms.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RoomHolder holder ;
			// Rows are inflated once and recycled, with a RoomHolder kept in the view's tag.
			if (convertView == null){
				convertView = mInflater.inflate(R.layout.roomitem,null);
				holder = new RoomHolder();
				holder.roomName = (TextView)convertView.findViewById(R.id.ItemRoomName);
				holder.roomIntro = (TextView)convertView.findViewById(R.id.ItemRoomDesc);
				holder.roomMemo = (TextView)convertView.findViewById(R.id.ItemRoomMemo);
				holder.roomPrice = (TextView)convertView.findViewById(R.id.ItemRoomPrice);
				holder.roomPriceMark = (TextView)convertView.findViewById(R.id.ItemRoomPriceMark);
				convertView.setTag(holder);
			}else{
				holder = (RoomHolder)convertView.getTag();
			}
			RoomType room = mRooms.get(position);
			holder.roomName.setText(room.rtname);
			holder.roomIntro.setText(room.description);
			String sInfo = "";
			// Memo text: a full room shows "满房", an available all-day-vouch room asks for a
			// credit-card guarantee, and any other room shows nothing.
			if(room.isAvailable){
					sInfo+="<font color=#4b7e00>  有房   </font>";
					if(room.isVouch){
						if(room.isAllDayVouch){
							holder.roomMemo.setText("需信用卡担保");
						}else{
							holder.roomMemo.setText("");
						}
					}else{
						holder.roomMemo.setText("");
					}
			}else{
				holder.roomMemo.setText("满房");
			}

			// HKD and RMB get their symbols, and any other code is shown as it is; currency must
			// be non-null.
			if(room.currency.equals("HKD")){
				holder.roomPriceMark.setText("HK$");
			}else if(room.currency.equals("RMB")){
				holder.roomPriceMark.setText("￥");
			}else{
				holder.roomPriceMark.setText(room.currency);
			}
			
			// The cast truncates, so 399.9 is shown as 399.
			holder.roomPrice.setText(String.valueOf((int)room.averagePrice));
			return convertView;
		}

		/**
		 * Caches a row's child views so recycled rows skip findViewById.
		 */
		private class RoomHolder {
			TextView roomName;
			TextView roomIntro;	
			TextView roomMemo;
			TextView roomPrice;
			TextView roomPriceMark;
		}
		

	}
}
