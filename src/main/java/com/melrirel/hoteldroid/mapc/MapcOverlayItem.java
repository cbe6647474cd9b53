/*
 * Holds one hotel marker and builds its own drawable. drawInfo paints the base image onto a new
 * bitmap and, for show level 1, adds a price or full-room label; getMarker then returns that
 * bitmap. Screen metrics are read once in the full constructor and choose the text size and
 * offset.
 */
package com.melrirel.hoteldroid.mapc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;

public class MapcOverlayItem extends OverlayItem {
	private Context context;
	private Drawable marker; //the marker of the drawing item on map
	private String price;
	private int showlevel;
	private int indexInGroup;
	private BitmapDrawable mMarker;
	private String status;
	
    private DisplayMetrics dm;
	
	
	/**
	 * Only the full constructor builds a marker; this one leaves context, base image and metrics
	 * unset.
	 */
	public MapcOverlayItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}
	
	public MapcOverlayItem(
		Context context,
		GeoPoint point,
		String title,
		String snippet,
		String status,
		Drawable drawable,
		String price,
		int showlevel,
		int indexInGroup) {
		super(point, title, snippet);
		this.context = context;
		this.marker = drawable;
		this.price = price;
		this.showlevel = showlevel;
		this.indexInGroup = indexInGroup;
		this.status=status;

        dm = new DisplayMetrics();
		WindowManager wm=((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
	    wm.getDefaultDisplay().getMetrics(dm); 			
		
		drawInfo(); 
	}
	
	@Override
	public Drawable getMarker(int stateBitset){
	    setState(mMarker, stateBitset);
	    return mMarker;
	}


	
	/**
	 * 通过画info，和原有的marker偶合获得相应的内容
	 */
	private void drawInfo() {
		// The new bitmap takes the base image's intrinsic size, and the base must be a
		// BitmapDrawable for the cast below.
		Bitmap bitmapNode = Bitmap.createBitmap(marker.getIntrinsicWidth(), marker.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Bitmap bitmap=((BitmapDrawable)marker).getBitmap();
		Canvas canvas = new Canvas(bitmapNode);
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setTextSize(21);
		p.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		p.setStyle(Paint.Style.FILL);
		p.setAntiAlias(true);
		
		// Canvas.drawText treats y as the text baseline, so topplus moves the baseline down from
		// the top edge.
		float left=0; 
		float top=0;
		
		int leftplus=0;
		int topplus=0;
		
		// 480, 320, 240 and 160 dpi get tuned offsets. Any other density scales the 160 dpi ones,
		// as the marker image is scaled.
		if(dm.densityDpi==480){
			leftplus=50;
			topplus=60;
			p.setTextSize(30);
		}
		else if(dm.densityDpi==320){
			leftplus=28;
			topplus=40;
			p.setTextSize(24);
		}
		else if(dm.densityDpi==240){
			leftplus=16;
			topplus=30;
			p.setTextSize(21);
		}
		else if(dm.densityDpi==160){
			leftplus=9;
			topplus=20;
			p.setTextSize(14);
		}
		else{
			// For density 1.75 this gives offsets 15 and 35 (cast truncation) and text size 24.5.
			leftplus=(int)(9*dm.density);
			topplus=(int)(20*dm.density);
			p.setTextSize(14*dm.density);
		}
		
		
		canvas.drawBitmap(bitmap, 0, 0, p);
		if(showlevel==1){
			
			String str="";
			// status must not be null for level-1 items; "2" picks the full-room label instead of
			// the price.
			if(status.equals("2")){
				str="-满房-";
			}else{
				str="¥"+this.price;
			}
			
			canvas.drawText(str, left+leftplus, top+topplus, p);
		}

		mMarker = new BitmapDrawable(bitmapNode);
		// Level 2 gets a fixed 26×26 px box; other levels get no bounds here.
		if(showlevel==1)
		{
			mMarker.setBounds(0,
			          0,
			          marker.getIntrinsicWidth(),
			          marker.getIntrinsicHeight());
		}
		else if(showlevel==2)
		{
			mMarker.setBounds(0,
			          0,
			          26,
			          26);
		}
	}	
	
	@Override
	public void setMarker(Drawable marker)
	{
		this.marker=marker;
	}
		
	
	/**
	 * 显示等级变化时重绘标记
	 * @param showlevel
	 */
	public void setShowlevel(int showlevel)
	{
		// Repeating the current level does nothing, so no redraw happens.
		if(this.showlevel!=showlevel)
		{
			this.showlevel=showlevel;
			drawInfo();
		}
	}
	
	public int getShowlevel()
	{
		return showlevel;
	}
	
	public int getIndexInGroup() {
	    return indexInGroup;
	}
	
	public String getStatus(){
		return this.status;
	}
	
	public String getPrice()
	{
		return price;
	}
	
}
