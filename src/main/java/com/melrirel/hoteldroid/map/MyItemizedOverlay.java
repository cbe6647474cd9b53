/*
 * Adds hotel items to a balloon-capable map overlay and, after the base class draws the markers,
 * writes each hotel's price or full-house text over its marker. The text offsets, the text size
 * and the shared static BalloonItemizedOverlay.viewOffset come from the screen density on every
 * draw. Map taps hide the balloon and log an analytics event. A balloon tap opens the detail
 * screen for the hotel at that index in HotelsMapActivity.mMapHotels.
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
import android.view.WindowManager;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.melrirel.hoteldroid.HotelDetailActivity;
import com.melrirel.hoteldroid.HotelsMapActivity;
import com.melrirel.hoteldroid.utils.LocalConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();
	private Context context;
	private DisplayMetrics dMetrics = HotelsMapActivity.dm;
	private Drawable marker;
	private int iType;

	public MyItemizedOverlay(Drawable defaultMarker, MapView mapView, int type) {
		// boundCenterBottom anchors the marker's bottom center on each item's point. The same
		// drawable is also kept here, for its bitmap size in draw.
		super(boundCenterBottom(defaultMarker), mapView);
		context = mapView.getContext();
		marker = defaultMarker;
		iType = type;
	}

	public void addOverlay(OverlayItem overlay) {
		m_overlays.add(overlay);
		// populate runs after every add so the base overlay picks up the new count and item.
		this.populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return m_overlays.get(i);
	}

	@Override
	public int size() {
		return m_overlays.size();
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		
		Bitmap bmp = ((BitmapDrawable) marker).getBitmap();
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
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
		String price = "";
		int leftplus = 0;
		int topplus = 0;

		// Only 320, 240 and 160 dpi set values. Other densities keep zero offsets, the 21 text
		// size and whatever viewOffset was last set, which is static and shared by every balloon
		// overlay.
		if (dm.densityDpi == 320) {
			leftplus = 28;
			topplus = 40;
			textPaint.setTextSize(24);
			BalloonItemizedOverlay.viewOffset = 50;
		} else if (dm.densityDpi == 240) {
			leftplus = 16;
			topplus = 30;
			textPaint.setTextSize(21);
			BalloonItemizedOverlay.viewOffset = 32;
		} else if (dm.densityDpi == 160) {// 一比一
			leftplus = 9;
			topplus = 20;
			textPaint.setTextSize(14);
			BalloonItemizedOverlay.viewOffset = 24;
		}
		

		for (int index = 0, total = m_overlays.size(); index < total; index++) {			
			
			GeoPoint gp = m_overlays.get(index).getPoint();
			mapView.getProjection().toPixels(gp, screenPts);
			float left = screenPts.x - bmpWidth / 2f;
			float top = screenPts.y - bmpHeight;

			// Items are matched to HotelsMapActivity.mMapHotels by index, so both lists must share
			// order and length. The typeface is set in both branches because bold would otherwise
			// carry over to the next item.
			if (HotelsMapActivity.mMapHotels.get(index).status.equals("2")) { // 无房
				price = "-满房-";
				textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
			} else {
				price = "¥" + String.valueOf((int) HotelsMapActivity.mMapHotels.get(index).price);
				textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
			}
			canvas.drawText(price, left + leftplus, top + topplus, textPaint);
		}
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		// 设置气球消失
		hideBalloon();
		
		//统计气泡点击次数
		MobclickAgent.onEvent(context, "hotelmaplist_clickbubble");
		
		// The base class handles the tap after the balloon is hidden and the event is logged.
		return super.onTap(p, mapView);
	}
	
	@Override
	protected boolean onBalloonTap(int index) {
		Intent detailIntent = new Intent(context, HotelDetailActivity.class);
		String hid = HotelsMapActivity.mMapHotels.get(index).hid;
		// The launch runs after this method returns, so the hotel stored on the next line is set
		// before the detail screen is created.
		context.startActivity(detailIntent);
		LocalConfig.hotel = HotelsMapActivity.mMapHotels.get(index);
		//向统计中加入数据
		MobclickAgent.onEvent(context, "hotelmaplist_opendetail");
		return true;
	}
	
	
}
