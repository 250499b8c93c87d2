/*
 * Pairs a Volley ImageLoader with an in-memory LruCache of bitmaps whose capacity is counted in
 * kilobytes. The constructor builds the cache first and then the loader. It hands the loader an
 * inner BitmapCache adapter that forwards every lookup and store to that same cache. getBitmapSize
 * supplies the byte count that sizeOf turns into kilobytes, and flush empties the cache.
 */
package com.meldedor.common.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

public class Baby56ImageLoaderBatch {
    
    private static final String TAG = "ImageLoaderBatch";
    
    private ImageLoader mImageLoader;
    /**
     * Shared by BitmapCache and flush; its limit and each entry's size are both in kilobytes.
     */
    private LruCache<String, Bitmap> mCache;
    
    public Baby56ImageLoaderBatch(RequestQueue requestQueue, int maxCacheSize) {
        // The cache is set before the loader is built, because BitmapCache reads mCache on each
        // call and holds no reference of its own.
        mCache = generateLruCache(maxCacheSize);
        mImageLoader = new ImageLoader(requestQueue, new BitmapCache());
    }
    
    /** 
     * 获取图片加载器
     */
    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
    
    /** 
     * 生成一个图片缓存
     *
     * @param maxCacheSize -- 缓存空间的大小 单位：KB
     */
    private LruCache<String, Bitmap> generateLruCache(int maxCacheSize) {
        LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(maxCacheSize) {
            // 当有缓存被丢弃时，该方法会被调用, 子类可以重写此方法
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
                    Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
            }

            // 返回一个图片所占的空间大小
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // An entry weighs its size in kilobytes, rounded down but never below 1. A 100x100
                // ARGB_8888 bitmap of 40000 bytes counts as 39, and a 500-byte bitmap counts as 1
                // rather than 0, so every entry uses some capacity.
                int size = 0;
                if ((null != value) && (null != value)) {
                    size = getBitmapSize(value) / 1024;
                    size = (0 == size) ? 1 : size;
                }
                return size;
            }
        };
        return cache;
    }
    
    /** 
     * 获取图片占用内存的大小
     * 
     * @param bitmap -- 图片
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static int getBitmapSize(Bitmap bitmap) {
        // When Baby56SDKUtil.hasHoneycombMR1() passes, getByteCount is used, as the TargetApi
        // annotation allows; otherwise the size is bytes per row times height.
        if (Baby56SDKUtil.hasHoneycombMR1()) {
            return bitmap.getByteCount();
        }
        // Pre HC-MR1
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
    
    /** 
     * 清空缓存
     */
    public void flush() {
        // Any exception from evictAll is printed and swallowed, so a flush never fails its caller.
        try {
            if (null != mCache) {
                mCache.evictAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * 进行图片缓存
     */
    class BitmapCache implements ImageLoader.ImageCache {
        @Override
        public Bitmap getBitmap(String url) {
            // A null result on a miss makes Volley fetch the image through the request queue.
            return mCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            // Volley calls this after a successful fetch; put may evict least recently used
            // entries to stay under the kilobyte limit.
            mCache.put(url, bitmap);
        }

    }
}
