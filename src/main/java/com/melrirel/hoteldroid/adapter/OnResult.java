/*
 * Callback that receives a list of Bitmaps through doMessage.
 */
package com.melrirel.hoteldroid.adapter;

import android.graphics.Bitmap;

import java.util.List;

public interface OnResult {
				void doMessage(List<Bitmap> data);
}
