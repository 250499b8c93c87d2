/*
 * Pairs a Volley ImageLoader with its own LruCache of bitmaps keyed by URL and measured in
 * kilobytes. The inner BitmapCache is the ImageCache through which the loader reads and writes
 * that cache, and flush empties it. mCache is assigned before the loader is built, because
 * BitmapCache looks it up on every call.
 */
package com.meldedor.module.media.adapter;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.meldedor.common.utils.Baby56SDKUtil;

public class ImageLoaderBatch {
	@SuppressWarnings("unused")
	private static final String TAG = "ImageLoaderBatch";
	private ImageLoader mImageLoader;
	private LruCache<String, Bitmap> mCache;
	public ImageLoaderBatch(RequestQueue requestQueue, int cacheMaxSize) {
		mCache = generateLruCache(cacheMaxSize);
		mImageLoader = new ImageLoader(requestQueue, new BitmapCache());
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	private LruCache<String, Bitmap> generateLruCache(int maxSize) {
		LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(maxSize) {

			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				super.entryRemoved(evicted, key, oldValue, newValue);
			}

			// size in KB, never less than 1 for a bitmap
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// A null bitmap counts as zero toward the cache size.
				if (null == value || null == value) {
					return 0;
				}

				// For example, a 1,000,000-byte bitmap gives 1,000,000 / 1024 = 976 KB.
				int kb = getBitmapSize(value) / 1024;
				return kb == 0 ? 1 : kb;
			}
		};
		return cache;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public static int getBitmapSize(Bitmap bitmap) {
		// getByteCount exists from API 12. Older devices multiply row bytes by height, so 400
		// bytes per row times 300 rows gives 120,000 bytes.
		if (Baby56SDKUtil.hasHoneycombMR1()) {
			return bitmap.getByteCount();
		} else {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	}

	public void flush() {
		// Any exception from eviction is printed and swallowed, so flush never throws.
		try {
			if (null != mCache) {
				mCache.evictAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class BitmapCache implements ImageLoader.ImageCache {
		@Override
		public Bitmap getBitmap(String url) {
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}
	}

}
