package com.melrirel.hoteldroid.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads Drawables from URLs on a worker thread and keeps them in a memory cache of soft
 * references, so they can be dropped when memory runs low.
 */
public class AsyncImageLoader {

	/**
	 * Keyed by URL. Every access synchronizes on the map itself, because worker threads write it
	 * while callers read it on the main thread.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache;
	private Handler handler;

	public AsyncImageLoader() {
		imageCache = new HashMap<String, SoftReference<Drawable>>();
		// Bound to the main looper, so callbacks run on the UI thread whichever thread built the
		// loader.
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Returns the cached Drawable for imageUrl, or null. When it is not cached, the image is loaded
	 * off the main thread and handed to callback on the main thread (null if loading failed).
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		synchronized (imageCache) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			// The collector may have cleared a soft reference. The image is then fetched again.
			if (softReference != null && softReference.get() != null) {
				return softReference.get();
			}
		}
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				// Failed loads are not cached, so the next call for the URL tries again.
				if (drawable != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
				}
				// The callback is posted even when drawable is null.
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}.start();
		// Null here means the result will arrive later through callback.
		return null;
	}

	private static Drawable loadImageFromUrl(String url) {
		InputStream is = null;
		try {
			is = new URL(url).openStream();
			return Drawable.createFromStream(is, "src");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
