/*
 * A ListView that sends each touch first through a GestureDetector, and falls back to the list's
 * own handling only when the detector does not consume it. The listener marks the touched row
 * pressed on down, opens the context menu for the row under a long press, and shows a "Left" or
 * "Right" toast for a fast horizontal fling.
 */
package com.melrirel.hoteldroid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

class GestureListView extends ListView {
	/**
	 * Kept only as the context for the fling toasts.
	 */
	private Context con;
	public GestureListView(Context context) {
		super(context);
		con = context;
	}
	public GestureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		con = context;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLvDetector.onTouchEvent(ev))
			return true;
		else
			return super.onTouchEvent(ev);
	}
	
	private GestureDetector mLvDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
						
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}
			
		@Override
		public void onShowPress(MotionEvent e) {
		}
			
		@Override
		public void onLongPress(MotionEvent e) {
			System.out.println("Listview long press");
			// pointToPosition gives an adapter position, and getChildAt needs a child index. For
			// example, position 12 with first visible position 10 is child 2.
			final int itemnum = pointToPosition((int) e.getX(),
					(int) e.getY());
			if (itemnum == AdapterView.INVALID_POSITION)
				return;				
			View item = getChildAt(itemnum
					- getFirstVisiblePosition());				
			if (item != null)
				showContextMenuForChild(item);
		}
			
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			final int FLING_MIN_DISTANCE = 120, FLING_MIN_VELOCITY = 200;
			// A fling counts when the horizontal travel exceeds 120 px and the horizontal speed
			// exceeds 200 px/s. A drag from x=400 to x=250 travels 150 px and, if fast enough,
			// shows "Left".
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				Toast.makeText(con, "Left", Toast.LENGTH_SHORT).show();
				return true;
			}
			if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				Toast.makeText(con, "Right", Toast.LENGTH_SHORT).show();
				return true;					
			}
			return false;
		}
			
		@Override
		public boolean onDown(MotionEvent e) {
			int itemnum = pointToPosition((int) e.getX(), (int) e.getY()); 
			if (itemnum == AdapterView.INVALID_POSITION)
				return true;							
			View item = getChildAt(itemnum - getFirstVisiblePosition());			
			if (item != null)
				item.setPressed(true);
			// Because true is returned even off any row, the detector consumes ACTION_DOWN, so
			// ListView's own onTouchEvent never receives it.
			return true;
		}
		});
}
