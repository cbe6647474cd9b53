package com.melrirel.hoteldroid.map;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;

/**
 * Pins single points (my position, a chosen place); a tap on a pin shows its balloon.
 */
public class PointItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();

	public PointItemizedOverlay(Drawable marker, MapView mapView) {
		// boundCenterBottom anchors the marker's bottom centre on the point, the same point the
		// balloon is anchored to.
		super(boundCenterBottom(marker), mapView);
	}

	public void addOverlay(OverlayItem overlay) {
		m_overlays.add(overlay);
		// populate runs after each add so the overlay reads size and createItem again.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return m_overlays.get(i);
	}

	@Override
	public int size() {
		return m_overlays.size();
	}
}
