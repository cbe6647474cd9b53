/*
 * Draws a star character with a default Paint at one fixed map point. The constructor copies the
 * point's coordinates, so later changes to the argument do not move the star.
 */
package com.melrirel.hoteldroid.mapc;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

/**
 * 在指定位置手绘图标的图层
 */
public class TryOverlay extends Overlay
{   
    /**
     * The only constructor always overwrites these starting coordinates.
     */
    GeoPoint geoPoint=new GeoPoint(39915000,116404000);//图标地理位置
    Paint paint=new Paint();//画笔 
     
    public TryOverlay(GeoPoint p){
    	geoPoint.setLatitudeE6(p.getLatitudeE6());
    	geoPoint.setLongitudeE6(p.getLongitudeE6());
    }
  	
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow){        
    	// The projection is applied on every draw, so the star follows panning and zooming.
    	Point point = mapView.getProjection().toPixels(geoPoint, null);
        canvas.drawText("★",point.x, point.y, this.paint);        
    }
}
