package com.melrirel.hoteldroid.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Picker wheel. It draws the adapter's items in rows, the current item in a highlighted band in
 * the middle, and is dragged or flung to another item, then settles on the nearest one.
 * <p>The public size fields are pixels. They are read on every measure and draw, so callers may
 * set them after the view is inflated.
 */
public class WheelView extends View {

	/** Text size of the items */
	public int TEXT_SIZE = 24;
	/** Height cut from both the top and the bottom edge of the wheel */
	public int ITEM_OFFSET = TEXT_SIZE / 5;
	/** Height added to TEXT_SIZE for each row */
	public int ADDITIONAL_ITEM_HEIGHT = 15;
	/** Width added to the widest item when the wheel measures itself */
	public int ADDITIONAL_ITEMS_SPACE = 10;
	/** Left and right padding of the items */
	public int PADDING = 10;

	/**
	 * Rows the measured height holds. With the defaults that is 5 * 39 - 2 * 4 = 187 px.
	 * ITEM_OFFSET is computed from TEXT_SIZE only when the fields are initialised.
	 */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Length of the settle animation in milliseconds.
	 */
	private static final int JUSTIFY_DURATION = 250;
	private static final int BACKGROUND_COLOR = 0xFFF4F4F4;
	private static final int BAND_COLOR = 0x332E8BD8;
	private static final int LINE_COLOR = 0xFF2E8BD8;
	private static final int ITEM_COLOR = 0xFF808080;
	private static final int CURRENT_ITEM_COLOR = 0xFF111111;

	private WheelAdapter adapter;
	private int currentItem = 0;
	// distance in pixels from currentItem's row to the middle, positive towards later items
	private float scrollingOffset = 0;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * The scroller's position at the previous frame. The difference is the step passed to
	 * doScroll. It is reset to 0 before each new scroll, because every scroll starts at y 0.
	 */
	private int lastScrollY;
	/**
	 * True while the scroller runs the settle animation rather than a fling.
	 */
	private boolean justifying;

	private Paint itemPaint;
	private Paint currentPaint;
	private Paint bandPaint;
	private Paint linePaint;
	private GradientDrawable topShade;
	private GradientDrawable bottomShade;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		gestureDetector = new GestureDetector(context, new SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running fling or settle at once and leaves the offset where it
				// is.
				scroller.forceFinished(true);
				justifying = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when the finger moves up, which moves towards later items,
				// as doScroll expects.
				doScroll(distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				justifying = false;
				lastScrollY = 0;
				// Velocity is negated to match doScroll's sign. The huge bounds mean only doScroll
				// reaching an end stops the fling early. Halving them keeps the start plus the
				// distance inside int.
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
		// With long press on, GestureDetector stops sending scrolls once a finger is held still.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);

		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(ITEM_COLOR);
		// Copies the flags and the centre alignment. Only the colour and the bold differ.
		currentPaint = new Paint(itemPaint);
		currentPaint.setColor(CURRENT_ITEM_COLOR);
		currentPaint.setFakeBoldText(true);
		bandPaint = new Paint();
		bandPaint.setColor(BAND_COLOR);
		linePaint = new Paint();
		linePaint.setColor(LINE_COLOR);
		// Fades from the background colour to transparent over the rows above and below the band.
		int[] shade = new int[] { 0xEEF4F4F4, 0x00F4F4F4 };
		topShade = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shade);
		bottomShade = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shade);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// Keeps currentItem inside the new adapter. A null or empty adapter gives 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Sets the current item and tells the changing listeners when it changes. An index outside
	 * the adapter is ignored.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		// A running fling or settle is dropped so that it cannot move the wheel off the item just
		// set.
		scroller.forceFinished(true);
		finishScrolling();
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, index);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		// Iterates a copy, so a listener may add listeners while it is being told.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemHeight() {
		// At least 1, so the divisions in drawing and scrolling never divide by zero.
		return Math.max(1, TEXT_SIZE + ADDITIONAL_ITEM_HEIGHT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set on every pass, because callers may change TEXT_SIZE after inflation.
		itemPaint.setTextSize(TEXT_SIZE);
		float textWidth = 0;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		for (int i = 0; i < count; i++) {
			String text = adapter.getItem(i);
			if (text != null) {
				textWidth = Math.max(textWidth, itemPaint.measureText(text));
			}
		}
		// E.g. a widest item of 48 px gives 48 + 2 * 10 + 10 = 78 px with the defaults.
		int width = (int) Math.ceil(textWidth) + 2 * PADDING + ADDITIONAL_ITEMS_SPACE;
		int height = getItemHeight() * VISIBLE_ITEMS - 2 * ITEM_OFFSET;
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int itemHeight = getItemHeight();
		float middle = height / 2f;
		float bandTop = middle - itemHeight / 2f;
		float bandBottom = middle + itemHeight / 2f;

		canvas.drawColor(BACKGROUND_COLOR);
		canvas.drawRect(0, bandTop, width, bandBottom, bandPaint);
		canvas.drawLine(0, bandTop, width, bandTop, linePaint);
		canvas.drawLine(0, bandBottom, width, bandBottom, linePaint);

		if (adapter != null) {
			itemPaint.setTextSize(TEXT_SIZE);
			currentPaint.setTextSize(TEXT_SIZE);
			// Moves the text from its baseline to the vertical centre of the glyphs. ascent is
			// negative.
			float textShift = -(itemPaint.ascent() + itemPaint.descent()) / 2f;
			// Enough rows on each side to fill the height while the wheel is offset by up to a
			// row, e.g. 187 / 2 / 39 + 2 = 4.
			int rows = height / 2 / itemHeight + 2;
			canvas.save();
			// Keeps item text out of the side padding.
			canvas.clipRect(PADDING, 0, width - PADDING, height);
			for (int i = currentItem - rows; i <= currentItem + rows; i++) {
				// the adapters give null outside their range
				String text = adapter.getItem(i);
				if (text != null) {
					float y = middle + (i - currentItem) * itemHeight - scrollingOffset;
					canvas.drawText(text, width / 2f, y + textShift, i == currentItem ? currentPaint : itemPaint);
				}
			}
			canvas.restore();
		}

		// The shades cover everything above and below the band.
		int shadeHeight = (int) bandTop;
		topShade.setBounds(0, 0, width, shadeHeight);
		topShade.draw(canvas);
		bottomShade.setBounds(0, height - shadeHeight, width, height);
		bottomShade.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed but do nothing when there is no item to pick.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// After a fling the scroller is still running, and computeScroll settles the wheel when it
		// ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	/**
	 * Moves the wheel by delta pixels, positive towards later items, and makes the nearest item
	 * current. Returns true when an end of the list stops the move.
	 */
	private boolean doScroll(float delta) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return true;
		}
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		// Picks the item nearest to the middle, e.g. an offset of 50 with 39 px rows moves one
		// item on and leaves 11.
		int item = currentItem + Math.round(scrollingOffset / itemHeight);
		item = Math.max(0, Math.min(count - 1, item));
		scrollingOffset -= (item - currentItem) * itemHeight;

		// at either end the wheel goes no further than half a row
		boolean stopped = false;
		float limit = itemHeight / 2f;
		// Reached only at an end of the list. Elsewhere, rounding already keeps the offset within
		// half a row.
		if (scrollingOffset > limit || scrollingOffset < -limit) {
			scrollingOffset = scrollingOffset > 0 ? limit : -limit;
			stopped = true;
		}
		if (item != currentItem) {
			int old = currentItem;
			currentItem = item;
			notifyChangingListeners(old, item);
		}
		invalidate();
		return stopped;
	}

	@Override
	public void computeScroll() {
		if (!scroller.computeScrollOffset()) {
			return;
		}
		int y = scroller.getCurrY();
		// Each step is the scroller's move since the last frame.
		boolean stopped = doScroll(y - lastScrollY);
		lastScrollY = y;
		// A fling that hits an end stops there. A settle is left to run to its end.
		if (stopped && !justifying) {
			scroller.forceFinished(true);
		}
		if (scroller.isFinished()) {
			// After a settle, any remainder under a pixel is zeroed. After a fling, the wheel
			// still has to settle.
			if (justifying) {
				finishScrolling();
			} else {
				justify();
			}
		}
	}

	/** Scrolls back to the middle of the current item */
	private void justify() {
		// Rounded because the scroller works in whole pixels. A remainder under half a pixel is
		// just dropped.
		int delta = Math.round(-scrollingOffset);
		if (delta == 0) {
			finishScrolling();
			return;
		}
		justifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
		invalidate();
	}

	private void finishScrolling() {
		scrollingOffset = 0;
		justifying = false;
		invalidate();
	}
}
