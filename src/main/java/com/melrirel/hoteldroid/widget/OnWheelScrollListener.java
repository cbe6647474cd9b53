package com.melrirel.hoteldroid.widget;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() and onScrollingFinished() method is called respectively
 *  when wheel is in scrolling and scrolling is over.
 */
public interface OnWheelScrollListener {

	/** Callback method to be invoked when scrolling is started */
    void onScrollingStarted(WheelView wheel);

    /** Callback method to be invoked when scrolling is ended */
    void onScrollingFinished(WheelView wheel);
}
