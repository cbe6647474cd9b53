package com.melrirel.hoteldroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery for the hotel pictures, usable from XML layouts.
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	/**
	 * Layout inflation calls this two-argument constructor.
	 */
	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
