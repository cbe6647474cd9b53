/*
 * Holds the ImageView of one ImageAdapterOfGallery cell, kept as the view's tag.
 */
package com.melrirel.hoteldroid.adapter;

import android.widget.ImageView;

/**
 * 
 * @category Gallery的Holder
 */
class GalleryHolder {
	public ImageView imageView; // 定义一个ImageView
}
