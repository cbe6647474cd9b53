/*
 * Shows a list of hotel markers on the map and opens a detail bubble for the one that is tapped.
 * The constructor keeps the caller's item list by reference, so addOverlay, remove, clear and the
 * tap reordering all change that same list. Markers get centred bounds before populate is called.
 * A tap arrives either as an item index or as a map point, which is matched by a pixel box around
 * each marker. Both paths end in itemOnTap, which focuses the item, anchors the bubble at its
 * point, fills in its text, centres the map and sets the bubble's click action.
 */
package com.melrirel.hoteldroid.mapc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * 用于显示酒店信息的Overlay
 */
public class MapcHotelsItemizedOverlay extends ItemizedOverlay<MapcOverlayItem> {

	/**
	 * Set by each constructor, so it holds the most recently built instance.
	 */
	public static MapcHotelsItemizedOverlay self;
    private ArrayList<Hotel> mHotelList;
    private ArrayList<MapcOverlayItem> mOverlayItems;
    private LayoutInflater mlayourInflater;

    private Context mContext;
    private MapView mMapView;
    private MapController mMapController;
    private View mBubbleView;
    private Drawable mMarker;
  
    private Drawable hotelNoRoomDrawable;
    private Drawable hotelDrawable;
    
    private Bitmap hotelBitmap;
    private Bitmap hotelNoroomBitmap;
    
    /**
     * When true, a tapped item is moved to index 0 of the shared list, which reorders markers for
     * every holder of that list.
     */
    private boolean isCover=false;

    /**
     * Half-width and half-height in pixels of the hit box for show-level 1 markers. A tap 40 px
     * right and 20 px below a level-1 marker hits it (40<45, 20<30), while the same offset misses
     * a level-2 marker (40 is not below 15).
     */
    int LevelOneXSpan=45;
    int LevelOneYSpan=30;
    
    int LevelTwoXSpan=15;
    int LevelTwoYSpan=15;

	public MapcHotelsItemizedOverlay(Drawable defaultMarker) {
		super(defaultMarker);
		self=this;
	}

	/**
	 * The two price backgrounds must be BitmapDrawable resources, or the casts below throw
	 * ClassCastException.
	 */
	public MapcHotelsItemizedOverlay(Drawable marker,
			Context context,
		    ArrayList<MapcOverlayItem> hotelList,
			MapView inmapView,
			View bubbleView
			) {
		super(marker);
		self=this;
		this.mMarker = marker;
		mContext = context;
		mMapView=inmapView;
		mMapController=mMapView.getController();
		this.mBubbleView = bubbleView;
		this.mOverlayItems = hotelList;

		hotelNoRoomDrawable = context.getResources().getDrawable(R.drawable.bg_map_price_noroom);
		hotelNoRoomDrawable.setBounds(0, 0, hotelNoRoomDrawable.getIntrinsicWidth(), hotelNoRoomDrawable.getIntrinsicHeight());
		
		hotelDrawable = context.getResources().getDrawable(R.drawable.bg_map_price);
		hotelDrawable.setBounds(0, 0, hotelDrawable.getIntrinsicWidth(), hotelDrawable.getIntrinsicHeight());

		hotelBitmap = ((BitmapDrawable)hotelDrawable).getBitmap();
		hotelNoroomBitmap = ((BitmapDrawable)hotelNoRoomDrawable).getBitmap();

		// Bounds are set before populate so the overlay reads drawables that already have bounds.
		reboundDrawable(mOverlayItems);
		populate(); //this will cause ItemizedOverlay to call createItem in some time later
	}

    public MapcOverlayItem getByIndex(int inindex) 
    {
    	return mOverlayItems.get(inindex);
    }
    
	/**
	 * populate makes the overlay read size and createItem again; clear below does not call it.
	 */
	public void addOverlay(MapcOverlayItem overlay)
    {
        mOverlayItems.add(overlay);
        populate();
    }
    
    public void remove(MapcOverlayItem item) {
    	mOverlayItems.remove(item);
    	populate();
    }
    
    public void setIsCover(boolean iscover)
    {
    	isCover=iscover;
    }
    
    
    /**
     * MapcOverlayItem.setMarker only replaces the base image its drawInfo paints from, so this
     * stores the composed marker as the new base for the next redraw.
     */
    public void reboundDrawable()
    {
    	for(MapcOverlayItem curhotel:mOverlayItems)
    	{
    		
    		curhotel.setMarker(boundCenter(curhotel.getMarker(0)));    		
    	}
    }
    
    public void clear()
    {
    	mOverlayItems.clear();
    }
    
    public boolean contains(MapcOverlayItem item) {
    	return mOverlayItems.contains(item);
    }

    /**
     * Resizes the drawable to its intrinsic size before centring it, and returns the same object.
     */
    private Drawable getMarker(Drawable marker) {
    	marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
    	boundCenter(marker);
        return marker;
    }
    
	private void reboundDrawable(ArrayList<MapcOverlayItem> hotelOverlay) {
		for(MapcOverlayItem curhotel:hotelOverlay)
		{
			curhotel.setMarker(getMarker(curhotel.getMarker(0)));
		}
	}


    @Override
    protected MapcOverlayItem createItem(int i) {
        return mOverlayItems.get(i);
    }

    @Override
    public int size() {
        return mOverlayItems.size();
    }
    
    
    
    @Override
    public void draw(android.graphics.Canvas canvas,MapView mapView,boolean shadow){
    	super.draw(canvas, mapView, shadow);
    }
    
    
    /**
     * Returning true marks the tap as handled.
     */
    @Override
    protected boolean onTap(int i) {
    	MLog.log("ontap:"+i);
    	itemOnTap(i);
        return true;
    }
    
    private void itemOnTap(int i)
    {

        // The item's index in its group is its place in HotelsMapActivity.mapcHotels.
        final int currPos = mOverlayItems.get(i).getIndexInGroup();
        // With isCover, the tapped item is moved to the front of the list, where i then finds it.
        if(isCover)
    	{
    		MapcOverlayItem temp=mOverlayItems.get(i);
    		mOverlayItems.remove(temp);
    		mOverlayItems.add(0, temp);
    		i=0;
    	}
    	
    	// The list is read again at i because the isCover branch may have moved the item to index
    	// 0.
    	setFocus(mOverlayItems.get(i));
        GeoPoint mGeoPoint = mOverlayItems.get(i).getPoint();
        
        // BOTTOM_CENTER anchoring puts the bubble's bottom edge on the item's point, so it sits
        // above the marker.
        mMapView.updateViewLayout(mBubbleView, new MapView.LayoutParams(
        		MapView.LayoutParams.WRAP_CONTENT,
        		MapView.LayoutParams.WRAP_CONTENT,
        		mOverlayItems.get(i).getPoint(),
        		MapView.LayoutParams.BOTTOM_CENTER));

        
        TextView tvHotelName = (TextView)mBubbleView.findViewById(R.id.balloon_item_title);
        TextView tvTip = (TextView)mBubbleView.findViewById(R.id.balloon_item_snippet);
        tvHotelName.setText(mOverlayItems.get(i).getTitle());
        
        
        // Level-1 markers already show the price on the marker, so only level-2 items put it in
        // the bubble.
        if(mOverlayItems.get(i).getShowlevel()==2)
        {
        	tvTip.setText("¥"+mOverlayItems.get(i).getPrice());
        }
        else
        {
        	tvTip.setText("");
        }
        
        mMapView.getController().setCenter(mGeoPoint);
        mBubbleView.setVisibility(View.VISIBLE);
        
        // The listener is replaced on each tap and uses currPos, which was read before any
        // reordering.
        mBubbleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NewDetailActivity.class);
				mContext.startActivity(intent);
				
				LocalConfig.hotel = HotelsMapActivity.mapcHotels.get(currPos);
				MobclickAgent.onEvent(mContext, "hotelmaplist_opendetail");
			}
        });
    }
    
    
    public void hideBalloon() {

    	if(mBubbleView != null) {
    		mBubbleView.setVisibility(View.GONE);
    	}
    }
    
    
    /**
     * 根据屏幕距离判断是否点中酒店，未点中则隐藏泡泡
     */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView){
    	MLog.log("ontap other");
    	Point tapPixel=new Point(0,0);
    	Point itemPixel=new Point(0,0);
    	mapView.getProjection().toPixels(p,tapPixel);
    	
    	MapcOverlayItem tempItem;
    	boolean isItem=false;
    	for(int i=0;i<size();i++)
    	{
    		tempItem=mOverlayItems.get(i);
    		mapView.getProjection().toPixels(tempItem.getPoint(),itemPixel);
   
    		if(tempItem.getShowlevel()==1)
    		{
	    		if(Math.abs(tapPixel.x-itemPixel.x)<LevelOneXSpan&&Math.abs(tapPixel.y-itemPixel.y)<LevelOneYSpan)
	    		{
	    			itemOnTap(i);
		    		isItem=true;
		    		break;
	    		}
    		}
    		else if(tempItem.getShowlevel()==2)
    		{
	    		if(Math.abs(tapPixel.x-itemPixel.x)<LevelTwoXSpan&&Math.abs(tapPixel.y-itemPixel.y)<LevelTwoYSpan)
	    		{
	    			itemOnTap(i);
		    		isItem=true;
		    		break;
	    		}
    		}
    	}
    	if(!isItem)
    	{
    		hideBalloon();
    	}
        return super.onTap(p, mapView);
    }
    




}
