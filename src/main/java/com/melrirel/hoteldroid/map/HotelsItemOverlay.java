/*
 * Paints hotel pins on a Baidu map as price tags and shows a details bubble for the tapped hotel.
 * The constructor stores the given item list, re-centers each item's marker, loads the two
 * price-tag bitmaps and calls populate, so the base overlay can read the items through size and
 * createItem. Each draw pass paints every item's tag with text taken from
 * HotelsMapActivity.mMapHotels at the same index, so that list must run parallel to the item list.
 * Tapping an item stores its index in onTapId, which draw uses to paint that tag again last, and
 * it also fills and places the bubble. Tapping the bubble opens the detail screen.
 */
package com.melrirel.hoteldroid.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.melrirel.hoteldroid.HotelsMapActivity;
import com.melrirel.hoteldroid.NewDetailActivity;
import com.melrirel.hoteldroid.R;
import com.melrirel.hoteldroid.po.Hotel;
import com.melrirel.hoteldroid.utils.LocalConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HotelsItemOverlay extends ItemizedOverlay<HotelOverlay> {

	/**
	 * Used only for its bitmap size, which sets where each tag sits relative to its point in draw,
	 * so it must be a BitmapDrawable.
	 */
	private Drawable mMarker;
	private ArrayList<HotelOverlay> mOverlayItems = new ArrayList<HotelOverlay>();

	private Context mContext;
	private MapController mMapController;
	private MapView mMapView;
	// LayoutInflater from the MapView
	private LayoutInflater mlayourInflater;

	// balloon view to be populated with item details
	private View mBubbleView;
	private ArrayList<Hotel> mHotelList;
	
	/**
	 * Index of the last tapped item. It starts at 0, so draw needs at least one item even before
	 * any tap.
	 */
	private int onTapId = 0; 

	private Drawable hotelNoRoomDrawable;
	private Drawable hotelDrawable;
	private Bitmap hotelBitmap;
	private Bitmap hotelNoroomBitmap;

	/**
	 * Only passes the marker to the base class. Every other field keeps its default, including a
	 * null bubble view.
	 */
	public HotelsItemOverlay(Drawable defaultMarker) {
		super(defaultMarker);
	}

	public HotelsItemOverlay(Drawable hotelMarkerDrawable, Context context,
			ArrayList<HotelOverlay> hotelsList, MapView mv, View pop) {
		super(hotelMarkerDrawable);
		mMarker = hotelMarkerDrawable;
		mContext = context;
		mMapView = mv;
		mMapController = mMapView.getController();
		mBubbleView = pop;

		// Held by reference, not copied. It must be assigned before populate, which reads it
		// through size and createItem.
		mOverlayItems = hotelsList;

		hotelNoRoomDrawable = context.getResources().getDrawable(
				R.drawable.bg_map_price_noroom);
		hotelNoRoomDrawable.setBounds(0, 0,
				hotelNoRoomDrawable.getIntrinsicWidth(),
				hotelNoRoomDrawable.getIntrinsicHeight());
		hotelDrawable = context.getResources().getDrawable(R.drawable.bg_map_price);
		hotelDrawable.setBounds(0, 0, hotelDrawable.getIntrinsicWidth(),
				hotelDrawable.getIntrinsicHeight());
		
		// The casts require both price backgrounds to be bitmap resources, because draw paints
		// these bitmaps directly.
		hotelBitmap =  ((BitmapDrawable)hotelDrawable).getBitmap();
		hotelNoroomBitmap =  ((BitmapDrawable)hotelNoRoomDrawable).getBitmap();
		
		reboundDrawable(mOverlayItems);
		populate();
	}

	/**
	 * Sizes the drawable to its intrinsic width and height, then passes it to boundCenter, which
	 * adjusts the bounds in place so the image centers on the item's point.
	 */
	private Drawable getMarker(Drawable marker) {

		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		boundCenter(marker);

		return marker;
	}

	/**
	 * Each item must already hold a non-null marker, because getMarker(0) returns it unchecked and
	 * its bounds are then changed in place.
	 */
	private void reboundDrawable(ArrayList<HotelOverlay> hotelOverlay) {
		for (HotelOverlay h : hotelOverlay) {
			h.setMarker(getMarker(h.getMarker(0)));
		}
	}

	@Override
	protected HotelOverlay createItem(int i) {
		return mOverlayItems.get(i);
	}

	@Override
	public int size() {
		return mOverlayItems.size();
	}
	
	

	@Override
	public void draw(Canvas canvas, MapView mapview, boolean shadow) {

		// The default marker's bitmap only gives the size used to anchor every tag. The base draw
		// is not called, so only the tags painted here appear.
		Bitmap bmp = ((BitmapDrawable) mMarker).getBitmap();
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		
		Paint textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(21);
		textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		textPaint.setStyle(Style.FILL);
		textPaint.setAntiAlias(true);

		Point screenPts = new Point();
		float bmpWidth = bmp.getWidth();
		float bmpHeight = bmp.getHeight();
		int leftplus = 0;
		int topplus = 0;

		// Example: with an 80 by 60 marker bitmap and an item projected to pixel (200, 300), left
		// is 160 and top is 240. At 320 dpi for a full hotel, the tag bitmap is drawn at y 272,
		// because the int topplus / 2 gives 32, and the text is drawn at (180, 305).
		for (int index = 0, total = mOverlayItems.size(); index < total; index++) {
			String price = "";
			float left = 0;
			float top = 0;

			GeoPoint gp = mOverlayItems.get(index).getPoint();
			mapview.getProjection().toPixels(gp, screenPts);
			left = screenPts.x - bmpWidth / 2f;
			top = screenPts.y - bmpHeight;

			// Status "2" shows the full-house text in bold. Any other status shows the price in
			// the normal typeface.
			if (HotelsMapActivity.mMapHotels.get(index).status.equals("2")) { // 无房
				price = "-满房-";
				if (dm.densityDpi == 480) {
					leftplus = 40;
					topplus = 90;
					textPaint.setTextSize(30);
				} else if (dm.densityDpi == 320) {
					leftplus = 20;
					topplus = 65;
					textPaint.setTextSize(24);
				} else if (dm.densityDpi == 240) {
					leftplus = 10;
					topplus = 50;
					textPaint.setTextSize(21);
				} else if (dm.densityDpi == 160) {// 一比一
					leftplus = 8;
					topplus = 32;
					textPaint.setTextSize(14);
				} else {// 其他密度按一比一缩放
					leftplus = (int) (8 * dm.density);
					topplus = (int) (32 * dm.density);
					textPaint.setTextSize(14 * dm.density);
				}
				textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

				canvas.drawBitmap(hotelNoroomBitmap, left, top + topplus / 2, textPaint);
				canvas.drawText(price, left + leftplus, top + topplus, textPaint);

			} else {
				if (dm.densityDpi == 480) {
					leftplus = 40;
					topplus = 90;
					textPaint.setTextSize(30);
				} else if (dm.densityDpi == 320) {
					leftplus = 25;
					topplus = 72;
					textPaint.setTextSize(24);
				} else if (dm.densityDpi == 240) {
					leftplus = 16;
					topplus = 56;
					textPaint.setTextSize(21);
				} else if (dm.densityDpi == 160) {// 一比一
					leftplus = 12;
					topplus = 37;
					textPaint.setTextSize(14);
				} else {// 其他密度按一比一缩放
					leftplus = (int) (12 * dm.density);
					topplus = (int) (37 * dm.density);
					textPaint.setTextSize(14 * dm.density);
				}
				// If price is fractional, the int cast drops the fraction, so 199.9 reads as ¥199.
				price = "¥" + String.valueOf((int) HotelsMapActivity.mMapHotels
						.get(index).price);
				textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));

				canvas.drawBitmap(hotelBitmap, left, top + topplus / 2, textPaint);
				canvas.drawText(price, left + leftplus, top + topplus, textPaint);
			}
		}
		
		
		float left = 0;
		float top = 0;
		String price = "";
		
		// The tapped item's tag is painted a second time, after the loop, so it lands above any
		// overlapping tags.
		GeoPoint gp = mOverlayItems.get(onTapId).getPoint();
		mapview.getProjection().toPixels(gp, screenPts);
		left = screenPts.x - bmpWidth / 2f;
		top = screenPts.y - bmpHeight;
		
		if (HotelsMapActivity.mMapHotels.get(onTapId).status.equals("2")) { // 无房
			price = "-满房-";
			if (dm.densityDpi == 480) {
				leftplus = 40;
				topplus = 90;
				textPaint.setTextSize(30);
			} else if (dm.densityDpi == 320) {
				leftplus = 20;
				topplus = 65;
				textPaint.setTextSize(24);
			} else if (dm.densityDpi == 240) {
				leftplus = 10;
				topplus = 50;
				textPaint.setTextSize(21);
			} else if (dm.densityDpi == 160) {// 一比一
				leftplus = 8;
				topplus = 32;
				textPaint.setTextSize(14);
			} else {// 其他密度按一比一缩放
				leftplus = (int) (8 * dm.density);
				topplus = (int) (32 * dm.density);
				textPaint.setTextSize(14 * dm.density);
			}
			textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

			canvas.drawBitmap(hotelNoroomBitmap, left, top + topplus / 2, textPaint);
			canvas.drawText(price, left + leftplus, top + topplus, textPaint);

		} else {
			if (dm.densityDpi == 480) {
				leftplus = 40;
				topplus = 90;
				textPaint.setTextSize(28);
			} else if (dm.densityDpi == 320) {
				leftplus = 25;
				topplus = 72;
				textPaint.setTextSize(24);
			} else if (dm.densityDpi == 240) {
				leftplus = 16;
				topplus = 56;
				textPaint.setTextSize(21);
			} else if (dm.densityDpi == 160) {// 一比一
				leftplus = 12;
				topplus = 37;
				textPaint.setTextSize(14);
			} else {// 其他密度按一比一缩放
				leftplus = (int) (12 * dm.density);
				topplus = (int) (37 * dm.density);
				textPaint.setTextSize(14 * dm.density);
			}
			price = "¥"
					+ String.valueOf((int) HotelsMapActivity.mMapHotels
							.get(onTapId).price);
			textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
			
			canvas.drawBitmap(hotelBitmap, left, top + topplus / 2, textPaint);
			canvas.drawText(price, left + leftplus, top + topplus, textPaint);
		}

	}

	@Override
	protected boolean onTap(int index) {

		onTapId = index;
		
		setFocus(mOverlayItems.get(index));

		GeoPoint g = mOverlayItems.get(index).getPoint();

		// 需要把现状框，mBubbleView放到地图上指定的位置
		mMapView.updateViewLayout(
				mBubbleView,
				new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
						MapView.LayoutParams.WRAP_CONTENT, mOverlayItems.get(index)
								.getPoint(),
						MapView.LayoutParams.BOTTOM_CENTER));

		// The bubble layout must contain these two TextViews, which receive the item's title and
		// snippet.
		TextView hotelName = (TextView) mBubbleView
				.findViewById(R.id.balloon_item_title);
		TextView tip = (TextView) mBubbleView
				.findViewById(R.id.balloon_item_snippet);

		hotelName.setText(mOverlayItems.get(index).getTitle());
		tip.setText(mOverlayItems.get(index).getSnippet());

		mMapView.getController().animateTo(g);
		mMapView.getController().setCenter(g);

		// 设置气球可点
		mBubbleView.setVisibility(View.VISIBLE);
		// The index is copied into a final local so the listener keeps the hotel tapped now, even
		// if onTapId changes later.
		final int currPos = index;
		mBubbleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent hotelIntent = new Intent(mContext,
						NewDetailActivity.class);
				// startActivity only queues the launch, so LocalConfig.hotel, set on the next
				// line, is already in place when the new activity is created.
				mContext.startActivity(hotelIntent);
				LocalConfig.hotel = HotelsMapActivity.mMapHotels.get(currPos);
				// 向统计中加入数据
				MobclickAgent.onEvent(mContext, "hotelmaplist_opendetail");
			}
		});

		return true;
	}

	public void hideBalloon() {
		// The bubble is null when the single-argument constructor was used.
		if (mBubbleView != null) {
			mBubbleView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		// 设置气球消失
		mBubbleView.setVisibility(View.GONE);
		// Every map tap hides the bubble first. The base class may then pass a hit on an item to
		// onTap(int), which shows the bubble again.
		return super.onTap(p, mapView);
	}

}
