/*
 * Holds one process-wide pair of image loaders, a default one and a feed one, that share the
 * application's Volley request queue, each with its own 10240 KB bitmap cache. The synchronized
 * getInstance builds the single helper lazily; its constructor reads the queue from
 * Baby56Application and puts both batches in a list. flush() empties every batch still in that
 * list, while flush(ImageLoader) empties one batch and drops it from the list.
 */
package com.meldedor.common.utils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.meldedor.application.Baby56Application;

import java.util.LinkedList;

public class Baby56ImageLoaderHelper {
    
    /** 512K **/
    public static final int MEM_CACHE_SIZE_512_KB = 512;
    /** 1M **/
    public static final int MEM_CACHE_SIZE_ONE_MB = 1024;
    /** 2M **/
    public static final int MEM_CACHE_SIZE_TWO_MB = 2048;
    /** 3M **/
    public static final int MEM_CACHE_SIZE_THREE_MB = 3072;
    /** 6M **/
    public static final int MEM_CACHE_SIZE_SIX_MB = 6144;
    /** 10M **/
    public static final int MEM_CACHE_SIZE_TEN_MB = 10240;
    
    private static final int DEFAULT_MEM_CACHE_SIZE = MEM_CACHE_SIZE_TWO_MB;
    /**
     * Set once by getInstance and never cleared by this class.
     */
    private static Baby56ImageLoaderHelper instance;
    /**
     * Batches that flush() still reaches; flush(ImageLoader) removes entries, so this can hold
     * fewer than the two added in the constructor.
     */
    private LinkedList<Baby56ImageLoaderBatch> imageLoaderBatchs = new LinkedList<Baby56ImageLoaderBatch>();

    private Baby56ImageLoaderBatch defaultImageLoaderBatch;
    private Baby56ImageLoaderBatch feedImageLoaderBatch;
    private RequestQueue requestQueue;
    
    private Baby56ImageLoaderHelper() {
        requestQueue = Baby56Application.getInstance().getRequestQueue();
        // Both batches get 10240 KB, so together the two caches can hold up to 20 MB of bitmaps.
        defaultImageLoaderBatch = new Baby56ImageLoaderBatch(requestQueue, MEM_CACHE_SIZE_TEN_MB);
        feedImageLoaderBatch = new Baby56ImageLoaderBatch(requestQueue, MEM_CACHE_SIZE_TEN_MB);
        
        imageLoaderBatchs.add(defaultImageLoaderBatch);
        imageLoaderBatchs.add(feedImageLoaderBatch);
    }
    
    /** 
     * 获取一个实例
     */
    public static synchronized Baby56ImageLoaderHelper getInstance() {
        
        // Runs under the method's lock, so concurrent first calls build only one helper.
        if (null == instance) {
            instance = new Baby56ImageLoaderHelper();
        }
        return instance;
    }
    
    /** 
     * 获取默认的图片加载器
     */
    public ImageLoader getImageLoader() {
        return defaultImageLoaderBatch.getImageLoader();
    }
    
    /** 
     * 获取feed的图片加载器
     */
    public ImageLoader getFeedImageLoader() {
        return feedImageLoaderBatch.getImageLoader();
    }

    /** 
     * 获取请求队列
     */
    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
    
    /**
     * 清除所有的缓存
     */
    public void flush(){
        // Empties each batch still in the list; a batch taken out by flush(ImageLoader) is no
        // longer reached here.
        if(null != imageLoaderBatchs && imageLoaderBatchs.size() > 0){
            for(Baby56ImageLoaderBatch batch : imageLoaderBatchs){
                batch.flush();
            }
        }
    }
    
    /**
     * 清除指定的缓存
     * @param imageLoader
     */
    public void flush(ImageLoader imageLoader) {
        synchronized (imageLoaderBatchs) {
            if (null != imageLoaderBatchs) {
                // Matches by reference and stops at the first hit, so a loader that is in no
                // batch, or null, changes nothing.
                for (int i = imageLoaderBatchs.size() - 1; i >= 0; i--) {
                    Baby56ImageLoaderBatch batch = imageLoaderBatchs.get(i);
                    if (batch.getImageLoader() == imageLoader) {
                        batch.flush();
                        // After removal, a later flush() no longer empties this batch.
                        imageLoaderBatchs.remove(i);
                        return ;
                    }
                }
            }
        }
    }

}
