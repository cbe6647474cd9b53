/*
 * Stand-in for the Baidu map SDK's OverlayItem: a point with a title, a snippet and an optional
 * marker (null means the ItemizedOverlay's default marker).
 */
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	private static final int PRESSED = 1;
	private static final int SELECTED = 2;
	private static final int FOCUSED = 4;

	private GeoPoint point;
	private String title;
	private String snippet;
	private Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public Drawable getMarker(int stateBitset) {
		setState(marker, stateBitset);
		return marker;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	/** Puts the pressed, selected and focused bits of stateBitset on the drawable (null is ignored). */
	public static void setState(Drawable drawable, int stateBitset) {
		if (drawable == null) {
			return;
		}
		int[] states = new int[3];
		int n = 0;
		if ((stateBitset & PRESSED) != 0) {
			states[n++] = android.R.attr.state_pressed;
		}
		if ((stateBitset & SELECTED) != 0) {
			states[n++] = android.R.attr.state_selected;
		}
		if ((stateBitset & FOCUSED) != 0) {
			states[n++] = android.R.attr.state_focused;
		}
		int[] set = new int[n];
		System.arraycopy(states, 0, set, 0, n);
		drawable.setState(set);
	}
}
