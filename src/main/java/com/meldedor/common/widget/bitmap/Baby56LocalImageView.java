/*
 * Shows a local media thumbnail for a Baby56ThumbPic by resolving its key to a thumbnail file path
 * and passing that path to Universal Image Loader. Resolved paths are kept in a static cache
 * shared by every instance, so a key resolved once is displayed directly on later loads without
 * the background lookup. A load starts from setPath or on attach to the window and cancels this
 * view's previous lookup. On a cache miss it first reads the source JPEG's orientation and passes
 * it, with the thumbnail path, to saveJpgRotate. Detaching clears the shown bitmap, and
 * reattaching loads again.
 */
package com.meldedor.common.widget.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56LocalTaskUtil;
import com.meldedor.common.utils.Baby56LocalTaskUtil.Baby56LocalResponse;
import com.meldedor.common.utils.Baby56LocalTaskUtil.Baby56LocalTaskCallback;
import com.meldedor.common.utils.Baby56MediaUtil;
import com.meldedor.common.widget.bitmap.Baby56LocalBitmapLoader.Baby56ThumbPic;
import com.meldedor.module.upload.Baby56AlbumDataProvider;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class Baby56LocalImageView extends ImageView {
    
    /**
     * Created on the first load and reused; each later load cancels whatever it is still running.
     */
    private Baby56LocalTaskUtil mLoadBitmapTask;
    private Baby56ThumbPic mThumbPic;
    private int defaultRes;
    private static final int PATH_CACHE_SIZE = 1024 * 1024;
    private static LruCache<String, String> mMediaPathCache = new LruCache<String, String>(PATH_CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, String value) {
            return value.length();
        }
    };
    
    protected DisplayImageOptions mDisplayImageOptions;
    private int mErrorLoadingResource = R.drawable.img_loading;
    private int mLoadingResource = R.color.loading_image_color;
    private Bitmap.Config mBitmapConfig = Bitmap.Config.RGB_565;
    
    private int width;
    private int height;
    
    public Baby56LocalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Baby56LocalImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Baby56LocalImageView(Context context) {
        this(context, null, 0);
    }
    
    public void setDefaultRes(int defaultRes) {
        this.defaultRes = defaultRes;
    }
    
    public void setPath(Baby56ThumbPic thumbPic) {
        this.mThumbPic = thumbPic;
        if (thumbPic != null && !TextUtils.isEmpty(thumbPic.pic)) {
            loadBitmap();
        }
    }
    
    /**
     * Expects a key in the INVALID form and looks up the stored thumbnail path for the id after
     * the underscore; only non-empty results are cached, so a failed lookup is retried on the next
     * load.
     */
    private String getThumbPic(String path) {
        String pic = null;
        String tmp[] = path.substring(Baby56LocalBitmapLoader.INVALID.length(),path.length()).split("_");
        ContentResolver resolver = getContext().getContentResolver();
        if (tmp[0].startsWith("image")) {
            pic = Baby56AlbumDataProvider.getImageThumbPath(resolver,tmp[1]);
        } else if (tmp[0].startsWith("video")) {
            pic = Baby56AlbumDataProvider.getVideoThumbPath(resolver,tmp[1]);
        }
        
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(pic)) {
            mMediaPathCache.put(path,pic);
        }
        return pic;
    }
    
    private void loadBitmap() {
        if (mLoadBitmapTask == null) {
            mLoadBitmapTask = new Baby56LocalTaskUtil(false);
        } else {
            mLoadBitmapTask.cancel();
        }
        if (mThumbPic == null) {
            setDefaultImage();
        } else {
            String pic = mMediaPathCache.get(mThumbPic.pic);
            // Captured so the background work keeps this item even if setPath replaces mThumbPic
            // meanwhile.
            final Baby56ThumbPic thumbPic = mThumbPic;
            if (TextUtils.isEmpty(pic)) {
                mLoadBitmapTask.doLocalTask(new Baby56LocalTaskCallback() {
                    
                    @Override
                    public void taskDone(Baby56LocalResponse result, String callMethod) {
                        // A null result leaves the view as it is. The target size comes from the
                        // layout params or the laid-out size, else the loader decides it.
                        if (result != null) {
                            String path = (String) result.getResult(); 
                            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path),new ImageViewAware(Baby56LocalImageView.this),getDisplayOption(),getTargetSize(),null,null);
                        }
                    }
                    
                    @Override
                    public Baby56LocalResponse doTask() {
                        int rotate = Baby56MediaUtil.getJpgRotate(thumbPic.sPath);
                        // Values 0 and 1 are skipped; any other rotation is saved against the
                        // thumbnail path before that path is returned. A cache hit never reaches
                        // this step.
                        if (!(rotate == 1 || rotate == 0)) {
                            Baby56MediaUtil.saveJpgRotate(getThumbPic(thumbPic.pic),rotate);
                        }
                        
                        // getThumbPic runs again here and also fills mMediaPathCache.
                        Baby56LocalResponse result = new Baby56LocalResponse(true, getThumbPic(thumbPic.pic));
                        return result;
                    }
                });
            } else {
                // Cache hit: displayed at once on the calling thread, with no rotation step.
                ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(pic),new ImageViewAware(Baby56LocalImageView.this),getDisplayOption(),getTargetSize(),null,null);
            }
        }
    }
    
    /**
     * Positive layout params win; MATCH_PARENT and WRAP_CONTENT are negative and fall back to the
     * last laid-out size. Width MATCH_PARENT laid out at 320 with height 200 gives 320x200; before
     * the first layout the fallback is 0, so null is returned.
     */
    private ImageSize getTargetSize() {
        ViewGroup.LayoutParams params = getLayoutParams();
        int w = (params != null && params.width > 0) ? params.width : width;
        int h = (params != null && params.height > 0) ? params.height : height;
        return (w > 0 && h > 0) ? new ImageSize(w, h) : null;
    }
    
    /**
     * With defaultRes 0 the view is cleared instead.
     */
    private void setDefaultImage() {
        if (defaultRes != 0) {
            setImageResource(defaultRes);
        } else {
            setImageBitmap(null);
        }
    }

    /**
     * Records the size getTargetSize falls back on.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = right - left;
        height = bottom - top;
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadBitmap();
    }
    
    /**
     * Releases the shown image; onAttachedToWindow loads it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setImageBitmap(null);
    }
    
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }
    
    /**
     * These resources and the bitmap config are read only when the display options are first
     * built, so changes after the first load have no effect.
     */
    public void setErrorImageResId(int resId) {
        mErrorLoadingResource = resId;
    }
    
    public void setImageLoadingResId(int resId) {
        mLoadingResource = resId;
    }
    
    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        mBitmapConfig = bitmapConfig;
    }
    
    /**
     * Built once per view on first use: memory caching, a 300 ms fade-in, the EXACTLY scale type,
     * the loading and failure resources, and EXIF orientation taken into account when decoding.
     */
    protected DisplayImageOptions getDisplayOption() {
        if (mDisplayImageOptions == null) {
            mDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .displayer(new FadeInBitmapDisplayer(300, true, true, true))
            .bitmapConfig(mBitmapConfig)
            .imageScaleType(ImageScaleType.EXACTLY)
            .showImageOnLoading(mLoadingResource)
            .showImageOnFail(mErrorLoadingResource)
            .considerExifParams(true)
            .build();
        }
        return mDisplayImageOptions;
    }
    
    public interface Listener {
        void postReponse(Bitmap bitmap);
    }

    /**
     * Implemented by the loader's BitmapCache, which stores bitmaps by url in its
     * kilobyte-measured LruCache.
     */
    public interface Cache {
        void putBitmap(String url, Bitmap bitmap);

        Bitmap getBitmap(String url);
    }
}
