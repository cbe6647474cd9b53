/*
 * Shows one image per URL in a Gallery. getView inflates or reuses a galleryimage cell, keeps its
 * GalleryHolder as the view's tag, and hands the URL to AQuery, which loads it into ivGallery with
 * a fade-in while progressGallery shows progress. ownposition records the last position asked for
 * through getItem, getItemId or getView. The imageLoaded callback passes the drawable to
 * setImageSource, which draws into the holder bound most recently in getView.
 */
package com.melrirel.hoteldroid.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.melrirel.hoteldroid.R;
import com.melrirel.hoteldroid.utils.AsyncImageLoader;

import java.util.List;

/**
 * 
 * @category 酒店Gallery适配器
 */
public class ImageAdapterOfGallery extends BaseAdapter implements AsyncImageLoader.ImageCallback {

	private static final String tag = "ImageAdapterOfGallery";
	private List<String> imageSource; // 图片URL的List
	private Context mContext;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Last position passed to getView, getItem or getItemId, or set from outside.
	 */
	private int ownposition;
	private LayoutInflater mInflater;
	/**
	 * The holder of the cell bound most recently in getView; setImageSource draws into it.
	 */
	private GalleryHolder holder = null;
	private AQuery aq;

	public ImageAdapterOfGallery(Context c, List<String> imageSource) {
		this.mContext = c;
		this.imageSource = imageSource;
		this.mInflater = LayoutInflater.from(c);
		aq = new AQuery(c);
	}

	public int getOwnposition() {
		return ownposition;
	}

	public void setOwnposition(int ownposition) {
		this.ownposition = ownposition;
	}

	// get the size of the image list
	public int getCount() {
		return imageSource.size();
	}

	public Object getItem(int position) {
		ownposition = position;
		return position;
	}

	public long getItemId(int position) {
		ownposition = position;
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ownposition = position;

		if (convertView == null) {
			holder = new GalleryHolder();
			convertView = mInflater.inflate(R.layout.galleryimage, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.ivGallery);
			convertView.setTag(holder);

		} else {
			holder = (GalleryHolder) convertView.getTag();
		}
		// Loads this position's URL with memory and file caching on, a zero target width and
		// fallback id, no preset bitmap, and a fade-in animation.
		aq.id(holder.imageView)
				.progress(R.id.progressGallery)
				.image(imageSource.get(position), true, true, 0, 0, null,
						AQuery.FADE_IN, Float.MAX_VALUE);

		return convertView;
	}

	@Override
	public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		setImageSource(imageDrawable);
	}

	/**
	 * 
	 * @Description 根据图片Drawable设置图片源
	 * @param imageDrawable
	 * @return void
	 */
	private void setImageSource(Drawable imageDrawable) {
		// A non-null drawable fills the cell, scaled to fit and centered; a null one shows the
		// no-image drawable.
		if (imageDrawable != null) {
			holder.imageView.setImageDrawable(imageDrawable);
			holder.imageView.setAdjustViewBounds(true);// 调整 imageView 的 bounds
			// 为对应的图片源的比例
			holder.imageView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			holder.imageView.setImageResource(R.drawable.no_imgloader);
		}
	}

}
