/*
 * A process-wide singleton that hands out ImageLoaders. All of them share one RequestQueue from
 * Baby56Application, but each has its own ImageLoaderBatch cache. Every batch is kept in a list,
 * so flush() clears all the caches, while flush(loader) clears one cache and drops it from the
 * list.
 */
package com.meldedor.module.media.adapter;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.meldedor.application.Baby56Application;

import java.util.LinkedList;

public class ImageLoaderHelper {

	/**
	 * Sizes are in kilobytes to match ImageLoaderBatch's sizeOf, so 2048 means a 2 MB cache, the
	 * default.
	 */
	public static final int MEM_CACHE_SIZE_512_KB = 512;
	public static final int MEM_CACHE_SIZE_ONE_MB = 1024;
	public static final int MEM_CACHE_SIZE_TWO_MB = 2048;
	public static final int MEM_CACHE_SIZE_THREE_MB = 3072;
	public static final int MEM_CACHE_SIZE_SIX_MB = 6144;
	public static final int MEM_CACHE_SIZE_TEN_MB = 10 * 1024;
	private static final int DEFAULT_MEM_CACHE_SIZE = MEM_CACHE_SIZE_TWO_MB;
	private RequestQueue requestQueue;
	private LinkedList<ImageLoaderBatch> imageLoaderBatchs = new LinkedList<ImageLoaderBatch>();
	private static ImageLoaderHelper instance;

	private ImageLoaderHelper() {
		requestQueue = Baby56Application.getInstance().getRequestQueue();
	}

	/**
	 * Being synchronized means concurrent first calls still create only one instance.
	 */
	public synchronized static ImageLoaderHelper getInstance() {
		if (null == instance) {
			instance = new ImageLoaderHelper();
		}
		return instance;
	}

	public ImageLoader getImageLoader() {
		return getImageLoader(DEFAULT_MEM_CACHE_SIZE);
	}

	/**
	 * Each call builds a new batch and cache, even for a size already handed out. That batch stays
	 * listed until flush(loader) removes it.
	 */
	public ImageLoader getImageLoader(int cacheSize) {
		ImageLoaderBatch imageLoaderBatch = new ImageLoaderBatch(requestQueue,
				cacheSize);
		imageLoaderBatchs.add(imageLoaderBatch);
		return imageLoaderBatch.getImageLoader();
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public void flush() {
		// This clears every cache but keeps all batches registered for reuse.
		if (null != imageLoaderBatchs && imageLoaderBatchs.size() > 0) {
			for (ImageLoaderBatch imageLoaderBatch : imageLoaderBatchs) {
				imageLoaderBatch.flush();
			}
		}
	}

	public void flush(ImageLoader imageLoader) {
		synchronized (imageLoaderBatchs) {
			if (null != imageLoaderBatchs) {
				// Matching is by identity, and the loop stops at the first match. Walking backward
				// means that removing an index cannot shift entries not yet visited. A loader that
				// is not listed changes nothing.
				for (int i = imageLoaderBatchs.size() - 1; i >= 0; i--) {
					ImageLoaderBatch imageLoaderBatch = imageLoaderBatchs.get(i);
					if (imageLoaderBatch.getImageLoader() == imageLoader) {
						imageLoaderBatch.flush();
						imageLoaderBatchs.remove(i);
						break;
					}
				}
			}
		}

	}
}
