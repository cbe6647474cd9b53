package com.melrirel.hoteldroid.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.melrirel.hoteldroid.R;
import com.melrirel.hoteldroid.utils.AsyncImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @category 详情ImageAdapter
 */
public class DetailImageAdapter extends BaseAdapter implements AsyncImageLoader.ImageCallback {

	private static final String tag = "ImageAdapterOfGallery";
	private List<String> imageSource; // 图片URL的List
	private Context mContext;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Overwritten by getItem, getItemId and getView, so it holds the last position any of them
	 * touched.
	 */
	private int ownposition;
	/**
	 * Reassigned by every getView, and by imageLoaded to the cell of the loaded URL;
	 * setImageSource always writes to this holder.
	 */
	private DetailImageHolder holder = null;
	/** The cell each URL was last bound to, so that a finished load reaches its own cell. */
	private Map<String, DetailImageHolder> cells = new HashMap<String, DetailImageHolder>();

	public DetailImageAdapter(Context c, List<String> imageSource) {
		this.mContext = c;
		this.imageSource = imageSource;
		asyncImageLoader = new AsyncImageLoader();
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
			// A new cell gets a plain ImageView, and its holder is stored as the tag so recycled
			// cells reuse it.
			convertView = new ImageView(mContext);
			holder = new DetailImageHolder((ImageView) convertView);
			convertView.setTag(holder);
		} else {
			holder = (DetailImageHolder) convertView.getTag();
		}

		String imageUrl = imageSource.get(ownposition); // 获取相应position的URL
		cells.values().remove(holder);
		cells.put(imageUrl, holder);
		// A non-null drawable is shown right away; null shows the loading placeholder until
		// imageLoaded arrives.
		Drawable imageDrawable = asyncImageLoader.loadDrawable(imageUrl, this); // 获取图片Drawable
		if (imageDrawable != null) { // 如果不为空，则设置ImageView的图片
			setImageSource(imageDrawable);
		} else { // 否则设置为默认
			holder.imageView.setImageResource(R.drawable.imgloader);
		}

		return convertView;
	}

	@Override
	public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		// A cell since bound to another URL no longer waits for this one.
		holder = cells.get(imageUrl);
		if (holder != null)
			setImageSource(imageDrawable);
	}

	/**
	 * 
	 * @Description 根据图片Drawable设置图片源
	 * @param imageDrawable
	 * @return void
	 */
	private void setImageSource(Drawable imageDrawable) {
		// A null drawable shows no_imgloader. Otherwise the image fills the cell and FIT_XY
		// stretches it, ignoring its aspect ratio.
		if (imageDrawable != null) {
			holder.imageView.setImageDrawable(imageDrawable);
			holder.imageView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			holder.imageView.setImageResource(R.drawable.no_imgloader);
		}
	}

}
