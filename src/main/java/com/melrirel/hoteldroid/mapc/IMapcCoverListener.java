/*
 * Callback that receives the sampled screen points of a finished finger stroke.
 */
package com.melrirel.hoteldroid.mapc;

import android.graphics.Point;

import java.util.ArrayList;

public interface IMapcCoverListener {
	public void onTouchRelease(ArrayList<Point> p);
}
