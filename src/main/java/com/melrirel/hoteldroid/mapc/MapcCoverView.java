/*
 * Captures a finger stroke on a view: it draws the path while the finger moves and, on release,
 * hands the sampled points to the registered listeners. Touch down starts the path and the point
 * list. Moves extend the path and add a point only after enough travel. Release notifies the
 * listeners and then clears both the path and the points.
 */
package com.melrirel.hoteldroid.mapc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class MapcCoverView extends View {

	private boolean actdown = false;
	
	Path path = new Path();
	Paint paint = new Paint(); 

	Point startP = new Point(0, 0);
	
	int movIndex = 0;

	ArrayList<IMapcCoverListener> listeners;
	
	/**
	 * Sampled stroke points, passed to listeners as this same list and cleared right after they
	 * return, so a listener has to copy anything it keeps.
	 */
	ArrayList<Point> points;
	
	Point tmpPoint;
	
	Point keyPoint = new Point();
	
	int index = 0;
	int fre = 5;
	
	public MapcCoverView(Context context) {
		super(context);
		init();
	}
	
	public MapcCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public MapcCoverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		paint.setAntiAlias(true);
		paint.setStrokeWidth(7);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(MapcParam.DRAW_COLOR);
		paint.setAlpha(50);
		listeners = new ArrayList<IMapcCoverListener>();
		points = new ArrayList<Point>();
	}
	
	public void addListener(IMapcCoverListener lis) {
		listeners.add(lis);
	}
	
	public void removeListener(IMapcCoverListener lis) {
		listeners.remove(lis);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAlpha(150);
		canvas.drawPath(path, paint);
		// The start circle shows only while a stroke is in progress, because actUp sets startP to
		// (0,0); a touch with x or y equal to 0 also hides it.
		if(startP.x !=0 && startP.y != 0){
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle((float)startP.x, (float)startP.y, (float)30, paint);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			actDown(event);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// only every second move event is handled
			if (++movIndex > 1) {
				movIndex = 0;
				actMove(event);	
			} 
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			actUp(event);
		}
		return true;
	}
	
	private void actDown(MotionEvent event) {
		actdown = true;
		// Starts the path and the point list at the touch. keyPoint marks the last sampled point
		// for the spacing test in actMove.
		path.moveTo(event.getX(), event.getY());
		
		tmpPoint = new Point();
		startP.x = keyPoint.x = tmpPoint.x = (int)event.getX();
		startP.y = keyPoint.y = tmpPoint.y = (int)event.getY();
		points.add(tmpPoint);
	}
	
	private void actMove(MotionEvent event) {
		if (actdown) {
			int dx = (int) (event.getX() -keyPoint.x);
			dx = Math.abs(dx);
			int dy = (int)(event.getY() -keyPoint.y);
			dy = Math.abs(dy);
			// A point is sampled only when the summed x and y distance from the last sampled point
			// exceeds KEY_POINT_GAP. The drawn path still follows every handled move.
			if ((dx+dy)>MapcParam.KEY_POINT_GAP) {
				tmpPoint = new Point();
				keyPoint.x = tmpPoint.x = (int)event.getX();
				keyPoint.y = tmpPoint.y = (int)event.getY();
				points.add(tmpPoint);
			}
			path.lineTo(event.getX(), event.getY());
			invalidate();
		}
	}
	
	private void actUp(MotionEvent event) {
		actdown = false;
		// The path is reset before the listeners run, but points stays intact during the
		// callbacks.
		path.reset();
		for(IMapcCoverListener lis : listeners){
			if (lis != null){
				lis.onTouchRelease(points);
			}
		}
		startP.x = startP.y =0;
		points.clear();
	}
	
}
