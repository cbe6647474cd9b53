/*
 * A table row that draws a rounded grey border and a vertical divider after its normal drawing.
 * The divider's offset from a third of the row's width is chosen from the screen density and size,
 * read on each draw.
 */
package com.melrirel.hoteldroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TableRow;

public class MyTableRow extends TableRow {
	private DisplayMetrics dm;
	private Context con;
	

	public MyTableRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		con = context;
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Display metrics are read again on every draw from the context's window manager.
		dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		paint.setColor(Color.parseColor("#b0b0b0"));
		
		// The border is offset by the scroll position, stops 3 px short of the right edge and 1 px
		// short of the bottom.
		RectF border = new RectF(getScrollX(), getScrollY(), getWidth() - 3 + getScrollX(), getHeight() + getScrollY() - 1);     
		canvas.drawRoundRect(border, 3.0F, 3.0F, paint);

    paint.setColor(Color.parseColor("#b0b0b0"));
    // Vertical divider at about one third of the row, offset per screen density/resolution
    switch(dm.densityDpi) {
    case 240:	
	  if(dm.heightPixels == 960){
		  // For a 480 px wide row at 240 dpi and 960 px high, the divider sits at 160-30 = 130.
		  canvas.drawLine(getWidth()/3-30, getScrollY(), getWidth()/3-30, getHeight(), paint);
	  }else{
		  canvas.drawLine(getWidth()/3-5, getScrollY(), getWidth()/3-5, getHeight(), paint);
	  }
	  break;
    case 320:
    	if(dm.heightPixels == 1280 && dm.widthPixels == 800){
    		canvas.drawLine(getWidth()/3-40, getScrollY(), getWidth()/3-40, getHeight(), paint);
    		
    	}else{
    		// At 320 dpi, any size other than 800x1280 uses an offset of 22.
    		canvas.drawLine(getWidth()/3-22, getScrollY(), getWidth()/3-22, getHeight(), paint);
    	}
    	break;
    // Other densities get the border but no divider.
    default:
    	break;

    }
	}
}
