/*
 * Stand-in for the Baidu map SDK's MapView: a plain renderer with no tiles. It keeps a centre and
 * a zoom level and draws its overlays, in list order, once each per frame, over a plain
 * background. The projection is linear: at zoom z one pixel is 360E6 / (256 * 2^z) E6 units of
 * latitude or longitude, so each zoom step halves the visible span. A tap goes to the overlays
 * from the last to the first until one takes it; a drag pans the map and then tells the
 * MKMapViewListener. Children with MapView.LayoutParams sit at their point (null: top-left).
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private static final int MIN_ZOOM = 3;
	private static final int MAX_ZOOM = 18;
	private static final int BACKGROUND = 0xffe8e4d8;

	private int centerLatE6 = 39915000;
	private int centerLngE6 = 116404000;
	private int zoom = 12;

	private List<Overlay> overlays = new ArrayList<Overlay>();
	private MapController controller = new MapController(this);
	private MKMapViewListener mapViewListener;
	private ZoomControls zoomControls;

	private int touchSlop;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	private Projection projection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double scale = scale();
			out.x = getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - (double) centerLngE6) / scale);
			out.y = getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - (double) centerLatE6) / scale);
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			double scale = scale();
			return new GeoPoint(centerLatE6 - (int) Math.round((y - getHeight() / 2) * scale),
					centerLngE6 + (int) Math.round((x - getWidth() / 2) * scale));
		}
	};

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** E6 units per pixel at the current zoom. */
	private double scale() {
		// Latitude is scaled evenly here, unlike the Baidu map, whose Mercator projection
		// stretches latitude more the farther a point lies from the equator.
		return 360000000.0 / 256 / (1 << zoom);
	}

	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					zoomTo(zoom + 1);
					moveFinished();
				}
			});
			zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					zoomTo(zoom - 1);
					moveFinished();
				}
			});
			addView(zoomControls, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else if (!on && zoomControls != null) {
			removeView(zoomControls);
			zoomControls = null;
		}
	}

	/** The stand-in does not animate zooming, so overlays are always drawn. */
	public void setDrawOverlayWhenZooming(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public int getLatitudeSpan() {
		return (int) Math.round(getHeight() * scale());
	}

	public int getLongitudeSpan() {
		return (int) Math.round(getWidth() * scale());
	}

	public Projection getProjection() {
		return projection;
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		mapViewListener = listener;
	}

	void moveTo(int latE6, int lngE6) {
		centerLatE6 = latE6;
		centerLngE6 = lngE6;
		requestLayout();
		invalidate();
	}

	int zoomTo(int level) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		requestLayout();
		invalidate();
		return zoom;
	}

	private void moveFinished() {
		if (mapViewListener != null) {
			mapViewListener.onMapMoveFinish();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		for (int i = 0; i < overlays.size(); i++) {
			overlays.get(i).draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				double scale = scale();
				moveTo(centerLatE6 + (int) Math.round((y - lastY) * scale),
						centerLngE6 - (int) Math.round((x - lastX) * scale));
				lastX = x;
				lastY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				moveFinished();
			} else {
				tap(projection.fromPixels((int) x, (int) y));
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				moveFinished();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void tap(GeoPoint point) {
		List<Overlay> copy = new ArrayList<Overlay>(overlays);
		for (int i = copy.size() - 1; i >= 0; i--) {
			if (copy.get(i).onTap(point, this)) {
				break;
			}
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (!(params instanceof LayoutParams)) {
				// the zoom controls sit in the bottom-right corner
				child.layout(getWidth() - w, getHeight() - h, getWidth(), getHeight());
				continue;
			}
			LayoutParams lp = (LayoutParams) params;
			int align = lp.alignment;
			if (lp.point == null) {
				p.set(0, 0);
				align = Gravity.TOP | Gravity.LEFT;
			} else {
				projection.toPixels(lp.point, p);
			}
			int x = p.x;
			int y = p.y;
			switch (align & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.CENTER_HORIZONTAL:
				x -= w / 2;
				break;
			case Gravity.RIGHT:
				x -= w;
				break;
			}
			switch (align & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.CENTER_VERTICAL:
				y -= h / 2;
				break;
			case Gravity.BOTTOM:
				y -= h;
				break;
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	/** Places a child with the given Gravity alignment at a GeoPoint (null: the top-left corner). */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		GeoPoint point;
		int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
