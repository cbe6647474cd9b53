package com.melrirel.hoteldroid.map;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.melrirel.hoteldroid.R;

/**
 * An ItemizedOverlay whose item tap shows R.layout.balloon_overlay over the item, raised by
 * viewOffset pixels, with the item's title and snippet. A tap on the balloon calls
 * onBalloonTap(index).
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	/** Pixels between the item's point and the balloon's bottom edge. */
	public static int viewOffset;

	private MapView mapView;
	// holds the balloon, with bottom padding viewOffset
	private FrameLayout balloonView;
	private TextView title;
	private TextView snippet;
	private int currentIndex;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
	}

	@Override
	protected boolean onTap(int index) {
		// The click listener is made only once, so it reads this field to report the item tapped
		// last, not the first one.
		currentIndex = index;
		Item item = getItem(index);
		// BOTTOM_CENTER puts the balloon's bottom centre on the item's point; the bottom padding
		// then raises it by viewOffset.
		MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, item.getPoint(),
				MapView.LayoutParams.BOTTOM_CENTER);
		// The balloon is built and added to the map on the first tap only. Later taps move the
		// same view and change its text.
		if (balloonView == null) {
			balloonView = new FrameLayout(mapView.getContext());
			View balloon = LayoutInflater.from(mapView.getContext()).inflate(
					R.layout.balloon_overlay, balloonView, false);
			balloonView.addView(balloon);
			title = (TextView) balloon.findViewById(R.id.balloon_item_title);
			snippet = (TextView) balloon.findViewById(R.id.balloon_item_snippet);
			balloon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onBalloonTap(currentIndex);
				}
			});
			mapView.addView(balloonView, params);
		} else {
			mapView.updateViewLayout(balloonView, params);
		}
		title.setText(item.getTitle());
		snippet.setText(item.getSnippet());
		// The padding is set on every tap, so a change to viewOffset takes effect at the next tap.
		balloonView.setPadding(0, 0, 0, viewOffset);
		balloonView.setVisibility(View.VISIBLE);
		// true marks the tap as handled.
		return true;
	}

	protected void hideBalloon() {
		if (balloonView != null) {
			// GONE, not removed: the next tap makes the same view visible again.
			balloonView.setVisibility(View.GONE);
		}
	}

	/**
	 * By default a balloon tap is not handled. Subclasses override this to act on the tapped
	 * index.
	 */
	protected boolean onBalloonTap(int index) {
		return false;
	}
}
