package com.nostra13.universalimageloader.core.display;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Displays bitmap with scale up animation.
 */
public class ScaleBitmapDisplayer implements BitmapDisplayer {

	private final int durationMillis;

	private final boolean animateFromNetwork;
	private final boolean animateFromDisk;
	private final boolean animateFromMemory;

	/**
	 * Creates ScaleBitmapDisplayer which animates images from any source.
	 */
	public ScaleBitmapDisplayer(int durationMillis) {
		this(durationMillis, true, true, true);
	}

	/**
	 * Creates ScaleBitmapDisplayer.
	 * 
	 * @param durationMillis
	 *            Duration for scale up animation
	 * @param animateFromNetwork
	 *            Whether animation should be played if image is loaded from network
	 * @param animateFromDisk
	 *            Whether animation should be played if image is loaded from disk cache
	 * @param animateFromMemory
	 *            Whether animation should be played if image is loaded from memory cache
	 */
	public ScaleBitmapDisplayer(int durationMillis, boolean animateFromNetwork, boolean animateFromDisk,
			boolean animateFromMemory) {
		this.durationMillis = durationMillis;
		this.animateFromNetwork = animateFromNetwork;
		this.animateFromDisk = animateFromDisk;
		this.animateFromMemory = animateFromMemory;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// The bitmap is always set first, whatever its source, so an animation scales the new
		// image rather than the old one.
		imageAware.setImageBitmap(bitmap);

		// Animates only when the flag for this source is on. Any other LoadedFrom value never
		// animates.
		if ((animateFromNetwork && loadedFrom == LoadedFrom.NETWORK)
				|| (animateFromDisk && loadedFrom == LoadedFrom.DISC_CACHE)
				|| (animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
			animate(imageAware.getWrappedView(), durationMillis);
		}
	}

	/**
	 * Animates view with "scale up" effect around the screen center
	 * 
	 * @param imageView
	 *            View which will be animated
	 * @param durationMillis
	 *            The length of the animation, in milliseconds
	 */
	public static void animate(View imageView, int durationMillis) {
		 // With no wrapped view nothing animates, but the bitmap is already set.
		 if (imageView != null) {
			 Resources resources = imageView.getContext().getResources();
			 
			 int screenWidth = resources.getDisplayMetrics().widthPixels;
	         int screenHeight = resources.getDisplayMetrics().heightPixels;
	         
			 // Scales from one third to full size. The pivot is in absolute pixels relative to the
			 // view's own top-left, taken from the screen size: 1080x1920 gives (540, 960), which
			 // is the view's center only for a full-screen view.
			 ScaleAnimation fadeImage = new ScaleAnimation(0.33333334f, 1.0f, 0.33333334f, 1.0f, screenWidth / 2.0f, screenHeight / 2.0f);
			 fadeImage.setDuration(durationMillis);
			 // Starts slowly and speeds up toward full size.
			 fadeImage.setInterpolator(new AccelerateInterpolator());
			 imageView.startAnimation(fadeImage);
	  }
	}
}
