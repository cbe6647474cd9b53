package com.melrirel.hoteldroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TableRow;

/**
 * Row that draws its own rounded grey border, like MyTableRow, but without the vertical divider.
 */
public class MyTableRowWithBoard extends TableRow {

	public MyTableRowWithBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A ViewGroup skips onDraw unless told otherwise; the border is drawn there.
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This is drawn in onDraw, so the row's children are painted over the border afterwards.
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		paint.setColor(Color.parseColor("#b0b0b0"));

		// Same inset as MyTableRow: 3 px on the right and 1 px at the bottom, following the
		// scroll offset.
		RectF border = new RectF(getScrollX(), getScrollY(), getWidth() - 3 + getScrollX(), getHeight() + getScrollY() - 1);
		// The corner radius is 3 px both ways. The 2 px stroke is centred on the rectangle's edge,
		// so half of it falls outside at the left and top.
		canvas.drawRoundRect(border, 3.0F, 3.0F, paint);
	}
}
