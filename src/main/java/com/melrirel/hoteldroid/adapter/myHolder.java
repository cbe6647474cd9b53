package com.melrirel.hoteldroid.adapter;

import android.widget.ImageView;

/**
 * 
 * @category 酒店详情Holder
 */
class myHolder {
	public ImageView imageView;

	/**
	 * Wraps a cell's ImageView; stored as the cell's tag.
	 */
	public myHolder(ImageView imageView) {
		this.imageView = imageView;
	}
	
}
