/*
 * Stand-in for the Baidu map SDK's ItemizedOverlay: a layer of OverlayItems. populate() takes a
 * snapshot of size() and createItem(i); draw paints each item's marker (getMarker(0), else the
 * default marker) at its point, the focused item last; a tap on a marker calls onTap(index).
 */
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private Drawable defaultMarker;
	private ArrayList<Item> items = new ArrayList<Item>();
	private Item focus;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		ArrayList<Item> list = new ArrayList<Item>();
		for (int i = 0, n = size(); i < n; i++) {
			list.add(createItem(i));
		}
		items = list;
	}

	public Item getItem(int position) {
		return items.get(position);
	}

	/** The middle of the items' bounding box, or null with no items. */
	public GeoPoint getCenter() {
		if (items.isEmpty()) {
			return null;
		}
		int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE;
		int minLng = Integer.MAX_VALUE, maxLng = Integer.MIN_VALUE;
		for (Item item : items) {
			GeoPoint p = item.getPoint();
			minLat = Math.min(minLat, p.getLatitudeE6());
			maxLat = Math.max(maxLat, p.getLatitudeE6());
			minLng = Math.min(minLng, p.getLongitudeE6());
			maxLng = Math.max(maxLng, p.getLongitudeE6());
		}
		return new GeoPoint((int) (((long) minLat + maxLat) / 2), (int) (((long) minLng + maxLng) / 2));
	}

	public void setFocus(Item item) {
		focus = item;
	}

	/** Centres the drawable's bounds on (0,0), keeping their size (the intrinsic size if empty). */
	protected static Drawable boundCenter(Drawable drawable) {
		if (drawable != null) {
			int w = width(drawable);
			int h = height(drawable);
			drawable.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
		}
		return drawable;
	}

	/** Puts the middle of the drawable's bottom edge on (0,0), keeping the bounds' size. */
	protected static Drawable boundCenterBottom(Drawable drawable) {
		if (drawable != null) {
			int w = width(drawable);
			int h = height(drawable);
			drawable.setBounds(-w / 2, -h, w - w / 2, 0);
		}
		return drawable;
	}

	private static int width(Drawable drawable) {
		Rect b = drawable.getBounds();
		return b.isEmpty() ? Math.max(0, drawable.getIntrinsicWidth()) : b.width();
	}

	private static int height(Drawable drawable) {
		Rect b = drawable.getBounds();
		return b.isEmpty() ? Math.max(0, drawable.getIntrinsicHeight()) : b.height();
	}

	protected boolean onTap(int index) {
		return false;
	}

	/** Hit-tests the markers, the focused one (drawn on top) first, and calls onTap(index) on a hit. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(p, null);
		int focused = items.indexOf(focus);
		if (focused >= 0 && hit(focused, tap, mapView)) {
			return onTap(focused);
		}
		for (int i = items.size() - 1; i >= 0; i--) {
			if (i != focused && hit(i, tap, mapView)) {
				return onTap(i);
			}
		}
		return false;
	}

	private boolean hit(int i, Point tap, MapView mapView) {
		Drawable marker = markerOf(items.get(i));
		if (marker == null) {
			return false;
		}
		Point at = mapView.getProjection().toPixels(items.get(i).getPoint(), null);
		Rect b = marker.getBounds();
		int x = tap.x - at.x;
		int y = tap.y - at.y;
		return x >= b.left && x <= b.right && y >= b.top && y <= b.bottom;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Point at = new Point();
		for (Item item : items) {
			if (item != focus) {
				drawItem(canvas, mapView, item, at);
			}
		}
		if (focus != null && items.contains(focus)) {
			drawItem(canvas, mapView, focus, at);
		}
	}

	private void drawItem(Canvas canvas, MapView mapView, Item item, Point at) {
		Drawable marker = markerOf(item);
		if (marker == null) {
			return;
		}
		mapView.getProjection().toPixels(item.getPoint(), at);
		canvas.save();
		canvas.translate(at.x, at.y);
		marker.draw(canvas);
		canvas.restore();
	}

	private Drawable markerOf(Item item) {
		Drawable marker = item.getMarker(0);
		return marker != null ? marker : defaultMarker;
	}
}
