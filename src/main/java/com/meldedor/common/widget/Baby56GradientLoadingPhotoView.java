/*
 * A full-screen zoomable photo view that shows a small thumbnail and a progress spinner while a
 * large image loads. The PhotoView, the thumbnail and the spinner are stacked in that order in a
 * FrameLayout. startGradientLoadImage chooses a path: if the main image is already cached, it
 * shows only the spinner and loads the image; otherwise it shows the thumbnail and starts the
 * thumbnail and main loads together. The shared isImageLoading flag links the two listeners: the
 * main listener clears it and hides both overlays, and the thumbnail listener shows the spinner
 * only while the flag is still set. Long presses and single taps are posted as GestureActionEvents
 * on the default EventBus.
 */
package com.meldedor.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56ClientInfoUtil;
import com.meldedor.module.media.event.GestureActionEvent;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class Baby56GradientLoadingPhotoView extends FrameLayout {
	private Context mContext;
	private PhotoView mPhotoView;
	private ProgressBar mLoadingProgressView;
	private ImageView mThumbnailView;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mDisplayImageOptions;
	private DisplayImageOptions mThumbDisplayImageOptions;
	
	private ImageSize mMainImageSize;
	private ImageSize mThumbImageSize;
	
	private String mMainUrl;
	private String mThumbUrl;
	
	/**
	 * Success and failure end the same way, so a failed main image also removes the thumbnail and
	 * spinner and leaves the failure drawable from getDisplayOption.
	 */
	SimpleImageLoadingListener mLoadingListener = new SimpleImageLoadingListener(){
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			mLoadingProgressView.setVisibility(View.GONE);
			mThumbnailView.setVisibility(View.GONE);
			isImageLoading = false;
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			mLoadingProgressView.setVisibility(View.GONE);
			mThumbnailView.setVisibility(View.GONE);
			isImageLoading = false;
		}
	};
	
	/**
	 * If the main image finishes before the thumbnail, isImageLoading is already false, so the
	 * spinner stays hidden.
	 */
	SimpleImageLoadingListener mThumbLoadingListener = new SimpleImageLoadingListener(){
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if(isImageLoading)
				mLoadingProgressView.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			if(isImageLoading)
				mLoadingProgressView.setVisibility(View.VISIBLE);
		}
	};
	
	private boolean isImageLoading = false;
	
	public Baby56GradientLoadingPhotoView(Context context) {
		super(context);
		mContext = context;
		DisplayMetrics outHM = Baby56ClientInfoUtil.getScreenSize(mContext);
		// The screen size is used to build the memory-cache key in isMainBmpCached.
		mMainImageSize = new ImageSize(outHM.widthPixels,outHM.heightPixels);
		initUI();
	}

	private void initUI(){
		ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(vl);
		
		mPhotoView = new PhotoView(mContext);
		FrameLayout.LayoutParams fl_photo = new FrameLayout.LayoutParams
				(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mPhotoView.setLayoutParams(fl_photo);
		addView(mPhotoView);
		
		mPhotoView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				EventBus.getDefault().post(
						new GestureActionEvent(GestureActionEvent.GestureActionType.LONG_CLICK));
				// Returning true consumes the long press so no other handler receives it.
				return true;
			}
		});
		
		mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				EventBus.getDefault().post(
						new GestureActionEvent(GestureActionEvent.GestureActionType.SINGLE_TAP));
			}
		});
		
		mThumbnailView = new ImageView(mContext);
		// The thumbnail is a fixed 250 by 250 pixel box centred over the photo. It starts
		// INVISIBLE until a gradient load shows it.
		FrameLayout.LayoutParams fl_thumbnail = new FrameLayout.LayoutParams(250,250);
		fl_thumbnail.gravity = Gravity.CENTER;
		mThumbnailView.setLayoutParams(fl_thumbnail);
		mThumbnailView.setVisibility(View.INVISIBLE);
		addView(mThumbnailView);
		
		mLoadingProgressView = new ProgressBar(mContext);
		FrameLayout.LayoutParams fl_progress = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		
		fl_progress.gravity=Gravity.CENTER;
		mLoadingProgressView.setVisibility(View.GONE);
		mLoadingProgressView.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.shooting_animation));
		mLoadingProgressView.setLayoutParams(fl_progress);
		// Added last so the spinner draws above both the photo and the thumbnail.
		addView(mLoadingProgressView);
		
	}
	
	public void startGradientLoadImage(String thumbUrl,String mainUrl, ImageSize thumbImageSize){
		// Both URLs are stored before the cache check, because isMainBmpCached reads mMainUrl.
		mThumbUrl = thumbUrl;
		mMainUrl = mainUrl;
		mThumbImageSize = thumbImageSize;
		if(isMainBmpCached())
			startLoadMainImage();
		else if(!isMainBmpCached())
			startLoadGradientImage();
	}
	
	public void startLoadLocalImage(String fileSchemePath){
		// Local files go straight to the main view with no thumbnail or spinner, and
		// isImageLoading is not set. The main listener still hides both overlays when the load
		// finishes.
		mImageLoader.displayImage(fileSchemePath, mPhotoView, getDisplayOption(), mLoadingListener);
	}
	
	private void startLoadGradientImage(){
		isImageLoading = true;
		mThumbnailView.setVisibility(View.VISIBLE);
		// The thumbnail request is issued first so it can be shown while the larger main image is
		// still being fetched.
		mImageLoader.displayImage(mThumbUrl, mThumbnailView, getThumbDisplayOption(), mThumbLoadingListener);
		mImageLoader.displayImage(mMainUrl, mPhotoView, getDisplayOption(), mLoadingListener);
	}
	
	private void startLoadMainImage(){
		isImageLoading = true;
		mLoadingProgressView.setVisibility(View.VISIBLE);
		mImageLoader.displayImage(mMainUrl, mPhotoView, getDisplayOption(), mLoadingListener);
	}
	
	/**
	 * Counts as cached when a non-recycled bitmap is in memory under the URL-plus-screen-size key,
	 * or when the disk cache holds a non-empty file for the URL. Disk lookup uses the URL alone,
	 * so a disk hit does not depend on size.
	 */
	private boolean isMainBmpCached(){
		MemoryCache memoryCache = mImageLoader.getMemoryCache();
		DiskCache diskCache = mImageLoader.getDiskCache();
		
		String mainKey = MemoryCacheUtils.generateKey(mMainUrl,mMainImageSize);
		File mainBmpFile = diskCache.get(mMainUrl);
		Bitmap mainBmp = memoryCache.get(mainKey);
		
		return 	(mainBmp != null && !mainBmp.isRecycled())
				|| (mainBmpFile != null && mainBmpFile.exists() && mainBmpFile.length() > 0L);
	}
	
	@SuppressWarnings("unused")
	private boolean isThumbBmpCached(){
		MemoryCache memoryCache = mImageLoader.getMemoryCache(); 
		DiskCache diskCache = mImageLoader.getDiskCache();
		
		String thumbKey = MemoryCacheUtils.generateKey(mThumbUrl,mThumbImageSize);
		Bitmap thumbBmp = memoryCache.get(thumbKey);
		diskCache.get(thumbKey);
		
		return (thumbBmp != null && !thumbBmp.isRecycled());
	}
	
	/**
	 * Built once. EXIF orientation is honoured, the photo fades in over 300 ms, and a large
	 * failure drawable replaces the photo on error.
	 */
	protected DisplayImageOptions getDisplayOption() {
		if(mDisplayImageOptions==null){
			mDisplayImageOptions = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.displayer(new FadeInBitmapDisplayer(300))
						.bitmapConfig(Bitmap.Config.RGB_565)
						.imageScaleType(ImageScaleType.EXACTLY) //EXACT模式
						.showImageOnFail(R.drawable.img_load_failed_big)
						.considerExifParams(true)
						.build();
		}
		return mDisplayImageOptions;
	}
	
	/**
	 * Same as the main options but without a fade-in, so the thumbnail appears at once.
	 */
	protected DisplayImageOptions getThumbDisplayOption() {
		if(mThumbDisplayImageOptions==null){
			mThumbDisplayImageOptions = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.imageScaleType(ImageScaleType.EXACTLY) //EXACT模式
						.showImageOnFail(R.drawable.img_load_failed_big)
						.considerExifParams(true)
						.build();
		}
		return mThumbDisplayImageOptions;
	}
	
}
