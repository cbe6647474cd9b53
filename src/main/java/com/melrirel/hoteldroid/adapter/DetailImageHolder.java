/*
 * Holds the ImageView of one DetailImageAdapter cell, kept as that view's tag.
 */
package com.melrirel.hoteldroid.adapter;

import android.widget.ImageView;

/**
 * 
 * @category 酒店详情Holder
 */
class DetailImageHolder {
	public ImageView imageView;

	public DetailImageHolder(ImageView imageView) {
		this.imageView = imageView;
	}
	
}
