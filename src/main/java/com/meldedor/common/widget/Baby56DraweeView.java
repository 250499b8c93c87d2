/*
 * An ImageView that shows images through the shared Universal Image Loader instance. It uses one
 * lazily built DisplayImageOptions with memory and disk caching, a placeholder, an error image and
 * a fade-in for network loads. The setters for the placeholder, error image, bitmap config and
 * reset flag only fill fields that feed that options object, so they take effect only if called
 * before the first load builds it. Null or empty URLs are ignored, leaving the current image in
 * place.
 */
package com.meldedor.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.meldedor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class Baby56DraweeView extends ImageView {

	protected ImageLoader imageLoader;
	protected DisplayImageOptions mDisplayImageOptions;
	
	private static final int IMAGE_FADE_DURATION = 300;
	private int mErrorLoadingResource = R.drawable.img_load_fail;
	private int mLoadingResource = R.color.loading_image_color;
	private Bitmap.Config mBitmapConfig = Bitmap.Config.RGB_565;
	private boolean resetViewBeforeLoading = true;
	

	public Baby56DraweeView(Context context) {
		super(context);
		imageLoader = ImageLoader.getInstance();
	}

	public Baby56DraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageLoader = ImageLoader.getInstance();
	}

	public Baby56DraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		imageLoader = ImageLoader.getInstance();
	}
	public void setResetViewBeforeLoading(boolean resetViewBeforeLoading){
		this.resetViewBeforeLoading = resetViewBeforeLoading;
	}
	public void setErrorImageResId(int resId){
		this.mErrorLoadingResource = resId;
	}
	public void setImageLoadingResId(int resId){
		this.mLoadingResource = resId;
	}
	public void setBitmapConfig(Bitmap.Config bitmapConfig){
		this.mBitmapConfig = bitmapConfig;
	}
	
	public void setImageUrl(String url) {
		if (url != null && !TextUtils.isEmpty(url)) {
			imageLoader.displayImage(url, this, getDisplayOption());
        }
	}
	
	public void setImageUrl(String url, int width, int height) {
		if (url != null && !TextUtils.isEmpty(url)) {
			// width and height are passed as the target decode size instead of the size measured
			// from the view.
			imageLoader.displayImage(url, new ImageViewAware(this), getDisplayOption(), new ImageSize(width, height), null, null);
        }
	}
	
	/**
	 * Loads the bitmap without binding it to this view and without this view's options, so no
	 * placeholder, error image or fade is shown. The bitmap is set only on success; a failure
	 * leaves the current image unchanged.
	 */
	public void loadImage(String url, int width, int height){
		if (url != null && !TextUtils.isEmpty(url)) {
			imageLoader.loadImage(url,new ImageSize(width,height),new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					setImageBitmap(loadedImage);
				}
			});
			
        }
	}
	
	public void setImageUrl(String url,ImageLoadingListener loadingListener){
		if (url != null && !TextUtils.isEmpty(url)) {
			imageLoader.displayImage(url, this, getDisplayOption(),loadingListener);
        }
	}
	
    /**
     * Built once and cached, so later calls to the setters change the fields but not this object.
     * The fade arguments animate only images fetched from the network, not those from the disk or
     * memory caches.
     */
    protected DisplayImageOptions getDisplayOption() {
		if(mDisplayImageOptions==null){
			mDisplayImageOptions = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.displayer(new FadeInBitmapDisplayer(IMAGE_FADE_DURATION, true, false, false))
						.bitmapConfig(mBitmapConfig)
						.imageScaleType(ImageScaleType.EXACTLY) //EXACT模式
						.showImageOnLoading(mLoadingResource)
						.showImageOnFail(mErrorLoadingResource)
						.resetViewBeforeLoading(resetViewBeforeLoading)		
						.build();
		}
		return mDisplayImageOptions;
	}

}
