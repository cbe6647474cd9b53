/*
 * Extends the Baidu map view so it reports zoom-level changes and tells the hotel map activity
 * each time the map is drawn.
 */
package com.melrirel.hoteldroid.mapc;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.baidu.mapapi.MapView;
import com.melrirel.hoteldroid.HotelsMapActivity;

public class MMapView extends MapView {
	private OnZoomChangeListener zoom_change_listener;
	private int last_zoom;
	
	public void setOnZoomChangeListener(OnZoomChangeListener l) {
		zoom_change_listener = l;
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		// The check runs on every scroll computation. The listener gets the new level and the
		// level reported before, which is 0 until the first report. last_zoom only advances while
		// a listener is set.
		if (getZoomLevel() != last_zoom && zoom_change_listener != null) {
			zoom_change_listener.onZoomChange(this, getZoomLevel(), last_zoom);
			last_zoom = getZoomLevel();
		}
	}
	
	public static interface OnZoomChangeListener {
		void onZoomChange(MMapView map_view, int new_zoom, int old_zoom);
	}
	
	HotelsMapActivity activity;
    @Override  /*notify the activity each time the map is drawn.*/
    protected void onDraw(Canvas canvas)
    {
            super.onDraw(canvas);
            if (activity != null) activity.onMapOnDraw();
    }
	
	public MMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MMapView(Context context) {
		super(context);
	}
	
    /**
     * Sets the activity whose onMapOnDraw runs after each draw; passing null stops the calls.
     */
    public void setListenContext(HotelsMapActivity tActivity)
    {
            activity = tActivity;
    }

}
