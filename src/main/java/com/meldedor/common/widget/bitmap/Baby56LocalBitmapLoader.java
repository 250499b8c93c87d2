/*
 * Loads thumbnail bitmaps for local gallery images and videos, identified by a media id and a
 * MIME-style type, and shows them in an ImageView. Each load wraps a Baby56ThumbPic in a
 * Baby56BitmapTask, together with a ThumbListener whose two callbacks either resolve a thumbnail
 * file path or build a bitmap straight from the media id. The task then goes to one executor per
 * loader. That executor is handed bitmapCache, a view onto a single LruCache measured in
 * kilobytes. destroy shuts the executor down and empties that cache.
 */
package com.meldedor.common.widget.bitmap;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.meldedor.common.utils.Baby56MediaUtil;
import com.meldedor.common.utils.Baby56SDKUtil;
import com.meldedor.common.widget.bitmap.Baby56BitmapTask.ITaskListener;
import com.meldedor.common.widget.bitmap.Baby56BitmapTask.ThumbListener;
import com.meldedor.module.upload.Baby56AlbumDataProvider;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;

import java.io.IOException;

public class Baby56LocalBitmapLoader {
    
    private static final String TAG = "Baby56LocalBitmapLoader";
    private LruCache<String, Bitmap> mCache;
    private BitmapCache bitmapCache;
    private LRULimitedMemoryCache memoryCache;
    private Baby56BitmapExecutor executor;
    private ContentResolver contentResolver;
    private Context context;
    /**
     * Prefix for synthetic keys of media that has no known path; the getThumbPic callbacks strip
     * exactly this many characters before splitting on the underscore.
     */
    public static final String INVALID = "invalid://";
    
    /**
     * One media item: pic is the key to load, tPic receives the resolved thumbnail path, srcId and
     * type identify the media entry, and sPath is its source file.
     */
    public static class Baby56ThumbPic {
        public String pic;
        public String tPic;
        public String srcId;
        public String type;
        public int rotate;
        public String sPath;
        
        public Baby56ThumbPic(String pic,String sPath,String srcId,String type) {
            this.pic = pic;
            this.srcId = srcId;
            this.type = type;
            this.sPath = sPath;
            
            if (TextUtils.isEmpty(pic) && !TextUtils.isEmpty(srcId) && !TextUtils.isEmpty(type)) {
                this.pic = INVALID + type + "_" + srcId;
            }
            try {
                // PNG types skip the EXIF read, and type must be non-null here. If reading sPath
                // fails, the exception is printed and rotate stays 0.
                if (!type.toLowerCase().contains("png")) {
                    ExifInterface exif = new ExifInterface(sPath);
                    int result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);
                    rotate = Baby56MediaUtil.getRotate(result);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Takes a rotation already known, so no file is read and sPath stays null.
         */
        public Baby56ThumbPic(String pic,int rotate,String srcId,String type) {
            this.pic = pic;
            this.srcId = srcId;
            this.type = type;
            this.rotate = rotate;
            
            if (TextUtils.isEmpty(pic) && !TextUtils.isEmpty(srcId) && !TextUtils.isEmpty(type)) {
                this.pic = INVALID + type + "_" + srcId;
            }
        }
    }
    
    /**
     * cacheSize counts kilobytes because of sizeOf in generateLruCache; context must be non-null
     * since its ContentResolver is read at once.
     */
    public Baby56LocalBitmapLoader(int cacheSize,Context context) {
        mCache = generateLruCache(cacheSize);
        bitmapCache = new BitmapCache();
        executor = new Baby56BitmapExecutor();
        executor.setCache(this.bitmapCache);
        
        this.context = context;
        contentResolver = context.getContentResolver();
    }

    /**
     * On a null bitmap the view gets defaultRes, or is left unchanged when defaultRes is 0; the
     * task from loadBitmap is not returned.
     */
    public void load(final Baby56ThumbPic thumbPic, final ImageView iv, final int defaultRes, int maxSizeW, int maxSizeH) {
        loadBitmap(thumbPic, maxSizeW, maxSizeH, new ITaskListener() {
            
            @Override
            public void workDone(Bitmap bitmap) {
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                } else if (defaultRes != 0) {
                    iv.setImageResource(defaultRes);
                }
            }
        });
    }
    
    /**
     * Same as load, but through loadOriginalBitmap, so an image resolves to its source file
     * instead of a stored thumbnail.
     */
    public void loadOriginal(final Baby56ThumbPic thumbPic, final ImageView iv, final int defaultRes, int maxSizeW, int maxSizeH) {
        loadOriginalBitmap(thumbPic, maxSizeW, maxSizeH, new ITaskListener() {
            
            @Override
            public void workDone(Bitmap bitmap) {
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                } else if (defaultRes != 0) {
                    iv.setImageResource(defaultRes);
                }
            }
        });
    }
    
    /**
     * Unlike loadBitmap, the path callback returns sPath for images and, for videos, creates and
     * saves a thumbnail from srcId, type and sPath. The queued task is returned so the caller
     * keeps a handle.
     */
    public Baby56BitmapTask loadOriginalBitmap(final Baby56ThumbPic thumbPic,int maxsizeW,int maxsizeH,ITaskListener iTaskListener) {
        Baby56BitmapTask task = new Baby56BitmapTask(thumbPic, maxsizeW, maxsizeH, iTaskListener, new ThumbListener() {
            
            @Override
            public String getThumbPic(String path) {
                String pic = null;
                String tmp[] = path.substring(INVALID.length(),path.length()).split("_");
                if (tmp[0].startsWith("image")) {
                    if (contentResolver != null) {
                        pic = thumbPic.sPath;
                    }
                } else if (tmp[0].startsWith("video")) {
                    if (contentResolver != null) {
                        pic = Baby56MediaUtil.createAndSaveVideoThumb(contentResolver,thumbPic.srcId,thumbPic.type,thumbPic.sPath);
                    }
                }
                
                // tPic is only overwritten by a non-empty path, so a failed lookup keeps any
                // earlier value.
                if (!TextUtils.isEmpty(pic)) {
                    thumbPic.tPic = pic;
                }
                
                return pic;
            }

            @Override
            public Bitmap createThumbPic(String path) {
                Bitmap bitmap = null;
                // A bitmap is built only when the task asks for this item's own key; any other
                // path yields null.
                if (thumbPic != null && thumbPic.pic.equals(path)) {
                    bitmap = generateBitmapThumb(thumbPic);
                }
                return bitmap;
            }
        });
        executor.execute(task);
        return task;
    }
    
    public Baby56BitmapTask loadBitmap(final Baby56ThumbPic thumbPic,int maxsizeW,int maxsizeH,ITaskListener iTaskListener) {
        Baby56BitmapTask task = new Baby56BitmapTask(thumbPic, maxsizeW, maxsizeH, iTaskListener, new ThumbListener() {
            
            @Override
            public String getThumbPic(String path) {
                String pic = null;
                String tmp[] = path.substring(INVALID.length(),path.length()).split("_");
                if (tmp[0].startsWith("image")) {
                    if (contentResolver != null) {
                        pic = Baby56AlbumDataProvider.getImageThumbPath(contentResolver,tmp[1]);
                    }
                } else if (tmp[0].startsWith("video")) {
                    if (contentResolver != null) {
                        pic = Baby56AlbumDataProvider.getVideoThumbPath(contentResolver,tmp[1]);
                    }
                }
                
                if (!TextUtils.isEmpty(pic)) {
                    thumbPic.tPic = pic;
                }
                
                return pic;
            }

            @Override
            public Bitmap createThumbPic(String path) {
                Bitmap bitmap = null;
                if (thumbPic != null && thumbPic.pic.equals(path)) {
                    bitmap = generateBitmapThumb(thumbPic);
                }
                return bitmap;
            }
        });
        executor.execute(task);
        return task;
    }
    
    /**
     * Builds the bitmap from the media id; a type starting with neither "image" nor "video" gives
     * null.
     */
    public Bitmap generateBitmapThumb(Baby56ThumbPic thumbPic) {
        Bitmap bitmap = null;
        if (thumbPic.type.startsWith("image")) {
            bitmap = Baby56MediaUtil.getImageThumb(contentResolver,thumbPic.srcId);
        } else if (thumbPic.type.startsWith("video")) {
            bitmap = Baby56MediaUtil.getVideoThumb(contentResolver,thumbPic.srcId);
        }
        return bitmap;
    }
    
    /**
     * Does nothing without a srcId; otherwise the cancel goes to the image or video call matching
     * the type prefix.
     */
    public void cancelBitmapThumb(Baby56ThumbPic thumbPic) {
        if (!TextUtils.isEmpty(thumbPic.srcId)) {
            if (thumbPic.type.startsWith("image")) {
                Baby56MediaUtil.cancelImageThumb(contentResolver, thumbPic.srcId);
            } else if (thumbPic.type.startsWith("video")) {
                Baby56MediaUtil.cancelVideoThumb(contentResolver, thumbPic.srcId);
            }
        }
    }
    
    public BitmapCache getBitmapCache() {
        return bitmapCache;
    }
    
    private LruCache<String, Bitmap> generateLruCache(final int cacheSize) {
        LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected void entryRemoved(boolean evicted, String key,
                    Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
            }

            // size in KB, at least 1 for any non-null bitmap
            @Override
            protected int sizeOf(String key, Bitmap value) {
                int count = 0;
                if (value != null && value != null) {
                    int size = getBitmapSize(value);
                    // Integer division drops the remainder: a 100x100 ARGB_8888 bitmap is 40000
                    // bytes and counts as 39 KB, while a 10x10 one is 400 bytes, rounds to 0 and
                    // is raised to 1.
                    count = size / 1024;
                    count = (count == 0) ? 1 : count;
                }
                return count;
            }
        };
        
        return cache;
    }
    
    /**
     * Bytes of pixel data; before API 12 it is bytes per row times rows, e.g. 100 rows of 400
     * bytes give 40000.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static int getBitmapSize(Bitmap bitmap) {
        if (Baby56SDKUtil.hasHoneycombMR1()) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Empties the memory cache only; any exception is printed and swallowed.
     */
    public void flush() {
        try {
            if (mCache != null) {
                mCache.evictAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void destroy() {
        if (executor != null) {
            executor.shutdown();
        }
        flush();
    }
    
    /**
     * Handed to the executor in the constructor. Gets and puts go straight to mCache, so a miss
     * returns null, and LruCache rejects a null url or bitmap with a NullPointerException.
     */
    class BitmapCache implements Baby56LocalImageView.Cache {

        @Override
        public Bitmap getBitmap(String url) {
            Bitmap softRef = mCache.get(url);
            return softRef;
        }
        
        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mCache.put(url, bitmap);
        }
    }
    
}
