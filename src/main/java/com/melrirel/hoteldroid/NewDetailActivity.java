/*
 * Shows one hotel's detail page as an ActivityGroup. The header shows the name, a star image,
 * amenity icons and the address, all taken from the hotel held in LocalConfig. Below it, four tabs
 * each show a child activity, started through the local activity manager and swapped into a single
 * container. onCreate binds the views and loads the hotel, and onResume then shows the current
 * tab, so the first tab appears right after creation. Dragging the outer layout to the right
 * slides the page by changing its left margin, and releasing it past a third of the screen width
 * finishes the activity.
 */
package com.melrirel.hoteldroid;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrirel.hoteldroid.po.Hotel;
import com.melrirel.hoteldroid.service.DataBaseHelper;
import com.melrirel.hoteldroid.utils.LocalConfig;

import java.util.HashMap;
import java.util.Map;

public class NewDetailActivity extends ActivityGroup implements
		View.OnClickListener, View.OnTouchListener {

	/**
	 * Set from LocalConfig.hotel in initService; the header, the collect logic and the tab extras
	 * all read it.
	 */
	public static Hotel hotel;
	private TextView tvDetailHname, btnRoom, btnPic, btnComment, btnMap;
	private ImageView ivDetailStar, ivWifi, ivNew, ivGym, ivPool,
			ivDetailClose;
	private ImageView ivIsCollect;
	private LinearLayout container;
	private int currentIndex = 0;
	/**
	 * Maps a tab index to the decor view of its started child activity; tabs 0, 1 and 2 add
	 * entries here, tab 3 never does.
	 */
	private Map<Integer, View> viewCache = new HashMap<Integer, View>();
	/**
	 * Copied from the hotel in initService and sent as the "hid" extra to the room, picture and
	 * map tabs; it stays null when no hotel was set.
	 */
	private String hid;

	private LayoutInflater mInflater;

	/**
	 * Filled in init; its widthPixels sets the drag thresholds in onTouch.
	 */
	private DisplayMetrics dm;

	public static TextView tvDetailHaddress;
	private TextView tvDetailHReviewLeft;
	public static RelativeLayout rlHotelDetail;

	public static LinearLayout lldetailAll;
	public static LayoutParams lpAll;
	private ScrollView slDetail;
	private GestureDetector mGestureDetector;
	/**
	 * Raw screen coordinates recorded at ACTION_DOWN; each later move is measured against them.
	 */
	private float mTouchStartX;
	private float mTouchStartY;
	/**
	 * Latest raw touch position, written in onTouch and read by updateViewPosition.
	 */
	private float x, y;// 移动的位置
	/**
	 * 0 means the direction is not yet decided, 1 horizontal, 2 vertical; it is reset on every
	 * ACTION_DOWN.
	 */
	private int moveType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hoteldetail);
		init();
		this.initService();

	}

	private void init() {
		lldetailAll = (LinearLayout) findViewById(R.id.llDetailll);
		// Right gravity with a 32 pixel left margin is the resting position; onTouch restores it
		// after a short drag, and updateViewPosition adds 32 to the drag distance.
		lpAll = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		lpAll.gravity = Gravity.RIGHT;
		lpAll.setMargins(32, 0, 0, 0);
		lldetailAll.setLayoutParams(lpAll);
		lldetailAll.setOnTouchListener(this);

		lldetailAll.setLongClickable(true);

		tvDetailHname = (TextView) findViewById(R.id.tvDetailHname);
		tvDetailHReviewLeft = (TextView) findViewById(R.id.tvDetailHReviewLeft);
		tvDetailHReviewLeft.setOnClickListener(this);
		ivDetailStar = (ImageView) findViewById(R.id.ivDetailStar);
		ivWifi = (ImageView) findViewById(R.id.ivWifi);
		ivNew = (ImageView) findViewById(R.id.ivNew);
		ivGym = (ImageView) findViewById(R.id.ivGym);
		ivPool = (ImageView) findViewById(R.id.ivPool);
		tvDetailHaddress = (TextView) findViewById(R.id.tvDetailHaddress);
		ivDetailClose = (ImageView) findViewById(R.id.ivDetailClose);
		ivDetailClose.setOnClickListener(this);

		btnRoom = (TextView) findViewById(R.id.tvRoom);
		btnPic = (TextView) findViewById(R.id.tvPic);
		btnComment = (TextView) findViewById(R.id.tvComment);
		btnMap = (TextView) findViewById(R.id.tvMap);

		btnComment.setOnClickListener(this);
		btnRoom.setOnClickListener(this);
		btnPic.setOnClickListener(this);
		btnMap.setOnClickListener(this);

		container = (LinearLayout) findViewById(R.id.llContainer);
		mInflater = LayoutInflater.from(this);

		rlHotelDetail = (RelativeLayout) findViewById(R.id.rlHotelDetail);

		dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// Only the 160, 240 and 320 dpi densities adjust the name and address widths and the name
		// size; any other density keeps the layout's values.
		switch (dm.densityDpi) {
		case 160:
			tvDetailHname.setMaxEms(6);
			tvDetailHname.setTextSize(16);
			tvDetailHaddress.setMaxEms(16);
			break;

		case 240:
			tvDetailHname.setMaxEms(8);
			tvDetailHname.setTextSize(18);
			tvDetailHaddress.setMaxEms(16);
			break;

		case 320:
			tvDetailHname.setMaxEms(12);
			tvDetailHname.setTextSize(18);
			tvDetailHaddress.setMaxEms(18);
			break;
		default:
			break;
		}

	}

	public void initService() {

		// With no hotel in LocalConfig the header stays as laid out and hid stays null.
		if (LocalConfig.hotel != null) {
			hotel = LocalConfig.hotel;
			setSimpleInfo();
			this.hid = hotel.hid;
		}
	}

	@SuppressWarnings("deprecation")
	private void setSimpleInfo() {

		tvDetailHname.setText(hotel.hname);
		// Stars 0 to 2 clear the image; a value outside 0 to 5 leaves whatever drawable the view
		// already had.
		switch (hotel.star) {
		// 5个酒店星级图片的设置
		case 0:

			ivDetailStar.setImageDrawable(null);
			break;
		case 1:
			ivDetailStar.setImageDrawable(null);
			break;
		case 2:

			ivDetailStar.setImageDrawable(null);
			break;
		case 3:
			ivDetailStar.setImageResource(R.drawable.icon_star3);
			break;
		case 4:
			ivDetailStar.setImageResource(R.drawable.icon_star4);
			break;
		case 5:
			ivDetailStar.setImageResource(R.drawable.icon_star5);
			break;
		}
		// Each amenity flag is a string compared with "1", and any other value clears the icon; a
		// null flag would throw a NullPointerException here.
		if (hotel.hasWifi.equals("1")) {
			ivWifi.setImageResource(R.drawable.ic_wifi);
		} else {
			ivWifi.setImageDrawable(null);
		}
		if (hotel.isNew.equals("1")) {
			ivNew.setImageResource(R.drawable.ic_new);
		} else {
			ivNew.setImageDrawable(null);
		}
		if (hotel.hasGym.equals("1")) {
			ivGym.setImageResource(R.drawable.ic_gym);
		} else {
			ivGym.setImageDrawable(null);
		}
		if (hotel.hasPool.equals("1")) {
			ivPool.setImageResource(R.drawable.ic_pool);
		} else {
			ivPool.setImageDrawable(null);
		}
		tvDetailHaddress.setText(hotel.address);

	}

	@Override
	public void onClick(View v) {
		// The close icon and the left review text both finish the page; each tab label highlights
		// itself and then swaps the container content.
		switch (v.getId()) {
		case R.id.ivIsCollect:
			if (hotel.isCollect) {
				this.uncollectHotel();
			} else {
				this.collectHotel();
			}
			break;
		case R.id.ivDetailClose:
			this.finish();
			break;
		case R.id.tvDetailHReviewLeft:
			this.finish();
			break;
		case R.id.tvRoom:
			setBackGround(0);
			switchActivity(0);
			break;
		case R.id.tvPic:
			setBackGround(1);
			switchActivity(1);
			break;
		case R.id.tvComment:
			setBackGround(2);
			switchActivity(2);
			break;
		case R.id.tvMap:
			setBackGround(3);
			switchActivity(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Deletes the favourite from the local database, then updates HotelListActivity's lists. In
	 * the favourites list the row at LocalConfig.hotelPos is removed and the backup list entry at
	 * the same index is flagged; otherwise the entry is only flagged. This assumes hotelPos
	 * indexes this hotel in those lists.
	 */
	private void uncollectHotel() {
		String hid = hotel.hid;
		DataBaseHelper dbHelper = new DataBaseHelper(getApplicationContext());
		dbHelper.initDB();
		dbHelper.CancelHotel(hid);
		if (HotelListActivity.isCollectList) {
			HotelListActivity.mHotels.remove(LocalConfig.hotelPos);
			if (HotelListActivity.bakHotels != null
					&& HotelListActivity.bakHotels.size() > 0) {
				HotelListActivity.bakHotels.get(LocalConfig.hotelPos).isCollect = false;
			}
		} else {
			HotelListActivity.mHotels.get(LocalConfig.hotelPos).isCollect = false;
		}
		ivIsCollect.setImageResource(R.drawable.ic_heart_uncollect);

		Toast toast = Toast.makeText(getApplicationContext(), "已取消收藏",
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		HotelListActivity.collectCount--;

	}

	private void collectHotel() {
		String hname = hotel.hname;
		// The city of the current search conditions is saved with the favourite.
		String cityId = HomeActivity.conditions.getCity().getCid();
		System.out.println("city ID " + cityId);
		String hid = hotel.hid;
		String haddress = hotel.address;
		// The location is stored in microdegrees, so dividing by 1E6 gives decimal degrees; for
		// example 39904200 becomes 39.9042.
		String lat = String.valueOf(hotel.lPoint.getLatitudeE6() / 1E6);
		String lng = String.valueOf(hotel.lPoint.getLongitudeE6() / 1E6);
		DataBaseHelper dbHelper = new DataBaseHelper(getApplicationContext());
		dbHelper.initDB();
		dbHelper.collectHotel(hname, hid, cityId, haddress, lat, lng);
		// Marks the entry at LocalConfig.hotelPos in the shown list and increments the shared
		// favourite count.
		HotelListActivity.mHotels.get(LocalConfig.hotelPos).isCollect = true;
		ivIsCollect.setImageResource(R.drawable.ic_heart_collect);
		Toast toast = Toast.makeText(getApplicationContext(), "收藏成功",
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		HotelListActivity.collectCount++;
	}

	@SuppressWarnings("deprecation")
	private void setBackGround(int id) {
		switch (id) {
		case 0:
			btnRoom.setBackgroundResource(R.drawable.icon_detailtab_selected);
			btnPic.setBackgroundResource(R.drawable.icon_detailtab_normal);
			btnComment.setBackgroundResource(R.drawable.icon_detailtab_normal);
			btnMap.setBackgroundResource(R.drawable.icon_detailtab_normal);
			break;
		case 1:
			btnRoom.setBackgroundResource(R.drawable.icon_detailtab_normal);
			btnPic.setBackgroundResource(R.drawable.icon_detailtab_selected);
			btnComment.setBackgroundResource(R.drawable.icon_detailtab_normal);
			btnMap.setBackgroundResource(R.drawable.icon_detailtab_normal);
			break;
		case 2:
			btnRoom.setBackgroundResource(R.drawable.icon_detailtab_normal);
			btnPic.setBackgroundResource(R.drawable.icon_detailtab_normal);
			btnComment.setBackgroundResource(R.drawable.icon_detailtab_selected);
			btnMap.setBackgroundResource(R.drawable.icon_detailtab_normal);
			break;
		case 3:
			btnRoom.setBackgroundResource(R.drawable.icon_detailtab_normal);
			btnPic.setBackgroundResource(R.drawable.icon_detailtab_normal);
			btnComment.setBackgroundResource(R.drawable.icon_detailtab_normal);
			btnMap.setBackgroundResource(R.drawable.icon_detailtab_selected);
			break;

		default:
			break;
		}
	}

	/**
	 * The container shows exactly one tab, so the previous view is removed first. Each tab is
	 * started under its own id ("subActivity" and its index) in the local activity manager, so a
	 * cached tab's activity lives on while another tab shows.
	 */
	private void switchActivity(int id) {
		container.removeAllViews();
		// A cached tab reattaches its saved view without restarting its activity. For tab 0, the
		// hotel is copied into HotelDetailActivity's static field so the reused page sees the
		// current hotel.
		if (viewCache.get(id) != null) {
			currentIndex = id;
			container.addView(viewCache.get(id),
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);
			if (id == 0) {
				HotelDetailActivity.hotel = LocalConfig.hotel;
			}
		} else {
			if (id == 0) {
				currentIndex = id;
				Intent intent = new Intent(NewDetailActivity.this,
						HotelDetailActivity.class);
				intent.putExtra("hid", hid);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The window's decor view holds the child activity's whole UI, and that view is
				// what goes into the container and the cache.
				Window subActivity = getLocalActivityManager().startActivity(
						"subActivity" + id, intent);
				container.addView(
						subActivity.getDecorView(),
						android.widget.FrameLayout.LayoutParams.FILL_PARENT,
						android.widget.FrameLayout.LayoutParams.FILL_PARENT);
				viewCache.put(id, subActivity.getDecorView());
			} else if (id == 3) {
				// the map page is not cached and is rebuilt on every switch
				currentIndex = id;
				Intent intent = new Intent(NewDetailActivity.this,
						HotelMapActivity.class);
				intent.putExtra("hid", hid);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window subActivity = getLocalActivityManager().startActivity(
						"subActivity" + id, intent);
				container.addView(
						subActivity.getDecorView().getRootView(),
						android.widget.FrameLayout.LayoutParams.FILL_PARENT,
						android.widget.FrameLayout.LayoutParams.FILL_PARENT);
			} else if (id == 1) {
				currentIndex = id;
				Intent intent = new Intent(NewDetailActivity.this,
						HotelImageActivity.class);
				intent.putExtra("hid", hid);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window subActivity = getLocalActivityManager().startActivity(
						"subActivity" + id, intent);
				container.addView(
						subActivity.getDecorView(),
						android.widget.FrameLayout.LayoutParams.FILL_PARENT,
						android.widget.FrameLayout.LayoutParams.FILL_PARENT);
				viewCache.put(id, subActivity.getDecorView());

			} else if (id == 2) {
				currentIndex = id;
				Intent intent = new Intent(NewDetailActivity.this,
						HotelCommentActivity.class);
				// The comment tab is the only tab started without the "hid" extra.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window subActivity = getLocalActivityManager().startActivity(
						"subActivity" + id, intent);
				container.addView(subActivity.getDecorView(),
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				viewCache.put(id, subActivity.getDecorView());

			}

		}

	}

	/**
	 * Runs on first start too, and because currentIndex starts at 0 the room tab is built then.
	 * Later resumes rebuild the container from the cache, or restart the map tab.
	 */
	protected void onResume() {

		switchActivity(currentIndex);
		super.onResume();
	}

	// 创现手势控制,屏幕滑动
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN and unlisted actions report the event as handled; move and up return
		// false.
		boolean handled = false;
		// Raw coordinates are relative to the screen, so they stay steady while the layout under
		// the finger is moved.
		x = event.getRawX();
		y = event.getRawY();
		event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			handled = true;
			moveType = 0;
			mTouchStartY = event.getRawY();
			mTouchStartX = event.getRawX();
			break;
		}
		case MotionEvent.ACTION_UP: {
			// snap back unless dragged past a third of the screen, which closes the page
			System.out.println("ll+left" + lldetailAll.getLeft());
			// The threshold uses integer division; on a 480 pixel screen it is 160, so a left edge
			// at or below 160 snaps back to the 32 pixel margin, and anything beyond finishes the
			// page with a slide-out animation.
			if (lldetailAll.getLeft() <= dm.widthPixels / 3) {
				lpAll.setMargins(32, 0, 0, 0);
				lldetailAll.setLayoutParams(lpAll);
			}
			System.out.println(lldetailAll.getLeft() / (double) dm.widthPixels);
			if (lldetailAll.getLeft() > dm.widthPixels / 3)
			{
				this.finish();
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {

			// The direction is decided once the finger has moved 50 pixels on either axis, and the
			// larger axis wins; for example dx 60 and dy 40 makes it horizontal, and a tie counts
			// as vertical. A vertical gesture is then ignored until the next down event.
			if (moveType == 0) {

				// 1.水平滑动 2.垂直滑动
				if (Math.abs(mTouchStartX - x) >= 50
						|| Math.abs(mTouchStartY - y) >= 50) {
					if (Math.abs(mTouchStartX - x) > (Math.abs(mTouchStartY - y)))// 比较水平滑动和垂直滑动
						moveType = 1;
					else
						moveType = 2;
				}

			}

			else if (moveType == 1) {
				if (Math.abs(mTouchStartY - y) == 430) {
					break;
				} else if (lldetailAll.getLeft() > dm.widthPixels / 4 * 3) {
					break;
				}
				updateViewPosition(1);
			}
			break;
		}

		default:
			handled = true;
			break;
		}
		return handled;
	}

	private LayoutParams lp;

	/**
	 * Builds fresh params on every move, so lpAll keeps the resting margin for the snap-back.
	 */
	private void updateViewPosition(int type) {
		lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.RIGHT;
		lldetailAll.getLeft();
		lldetailAll.getRight();

		// Only rightward drags move the page. The left margin becomes dx − 18 and the right margin
		// −dx, which keeps the width and shifts the page; for example dx 100 gives margins 82 and
		// −100.
		if (x - mTouchStartX + 32 > 32) {
			lp.setMargins((int) (x - mTouchStartX + 32 - 50), 0,
					(int) -(x - mTouchStartX), 0);
			lldetailAll.setLayoutParams(lp);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Back finishes the page, and the key still goes on to the superclass handler.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

}
