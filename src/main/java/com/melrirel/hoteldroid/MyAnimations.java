package com.melrirel.hoteldroid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Fans the composer buttons of the hotel list out of their show/hide button and folds them back.
 * The buttons are the children of the wrapper, laid out at their open places; the show/hide button
 * sits at the wrapper's bottom-left corner, xOffset/yOffset from it. Folded buttons are INVISIBLE
 * so they keep their places in the layout.
 */
public class MyAnimations {

	/**
	 * These are pixel values. They stay 16 px until initOffset scales them by the screen density.
	 */
	private static int xOffset = 16;
	private static int yOffset = 16;

	/** Sets the fold point, 16 dp from the wrapper's left and bottom edges. */
	public static void initOffset(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// With density 1.5 this gives 24 px. The cast truncates, so density 2.75 gives 44, not
		// 44.0.
		xOffset = (int) (16 * density);
		yOffset = (int) (16 * density);
	}

	/** Shows the buttons, moving each from the fold point to its place. */
	public static void startAnimationsIn(ViewGroup viewgroup, int durationMillis) {
		for (int i = 0; i < viewgroup.getChildCount(); i++) {
			View child = viewgroup.getChildAt(i);
			// The button is made visible before it starts moving, or it would stay hidden during
			// the move.
			child.setVisibility(View.VISIBLE);
			child.setClickable(true);
			child.setFocusable(true);
			Animation animation = new TranslateAnimation(foldX(child), 0,
					foldY(viewgroup, child), 0);
			animation.setDuration(durationMillis);
			// FillAfter holds the end position, and since the end offset is 0 the button rests at
			// its layout place.
			animation.setFillAfter(true);
			child.startAnimation(animation);
		}
	}

	/** Moves each button back to the fold point and hides it there. */
	public static void startAnimationsOut(ViewGroup viewgroup, int durationMillis) {
		for (int i = 0; i < viewgroup.getChildCount(); i++) {
			final View child = viewgroup.getChildAt(i);
			// Taps stop at once, so a folding button cannot be hit before it reaches the fold
			// point.
			child.setClickable(false);
			child.setFocusable(false);
			Animation animation = new TranslateAnimation(0, foldX(child), 0,
					foldY(viewgroup, child));
			animation.setDuration(durationMillis);
			animation.setFillAfter(true);
			animation.setAnimationListener(new AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					// Clearing the animation drops the held fold position. The INVISIBLE button
					// then keeps its layout place for the next fold-out.
					child.clearAnimation();
					child.setVisibility(View.INVISIBLE);
				}
			});
			child.startAnimation(animation);
		}
	}

	/**
	 * Turns a view from fromDegrees to toDegrees around a pivot given as fractions of its own size,
	 * and keeps the end angle.
	 */
	public static Animation getRotateAnimation(float fromDegrees, float toDegrees,
			int durationMillis, float pivotXValue, float pivotYValue) {
		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, pivotXValue, Animation.RELATIVE_TO_SELF, pivotYValue);
		rotate.setDuration(durationMillis);
		rotate.setFillAfter(true);
		return rotate;
	}

	// Horizontal distance from the button's centre to the fold point.
	private static float foldX(View child) {
		// Integer division of the width. For xOffset 24, left 100 and width 40: 24 - (100 + 20) =
		// -96, a move 96 px to the left.
		return xOffset - (child.getLeft() + child.getWidth() / 2);
	}

	// Vertical distance from the button's centre to the fold point.
	private static float foldY(ViewGroup viewgroup, View child) {
		// For wrapper height 600, yOffset 24, top 300 and height 40: 600 - 24 - 320 = 256 px down.
		return viewgroup.getHeight() - yOffset - (child.getTop() + child.getHeight() / 2);
	}
}
