/*
 * An image view that requests a remote image through its base view, passing itself as the loading
 * callback, and then hands success or failure to one optional listener. setImageUrl records the
 * requested URL, which getUrl returns. Start and cancel events are ignored.
 */
package com.norvitia.matrixxun.pulltozoomlistsimple;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.meldedor.common.widget.Baby56DraweeView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class NetworkAwareImageView extends Baby56DraweeView implements ImageLoadingListener {
    private NetworkAwareImageListener mImageLoaderListener;
    /**
     * Holds the URL last passed to setImageUrl and stays empty until the first call.
     */
    private String mCurrentUrl = "";


    public interface NetworkAwareImageListener {
        public void onLoadComplete(NetworkAwareImageView view, Bitmap bitmap);

        public void onLoadFailed(NetworkAwareImageView view);
    }

    public NetworkAwareImageView(Context context) {
        super(context);

        setBitmapConfig(Bitmap.Config.ARGB_8888);
        setImageLoadingResId(0);
        setResetViewBeforeLoading(false);
    }


    public void setImageLoaderListener(NetworkAwareImageListener imageLoad) {
        mImageLoaderListener = imageLoad;
    }

    public String getUrl() {
        return mCurrentUrl;
    }


    @Override
    public void setImageUrl(String imageUrl) {
        // The URL is stored before the load is requested, so getUrl already reports it while this
        // load's callbacks arrive.
        mCurrentUrl = imageUrl;
        super.setImageUrl(imageUrl,this);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // With no listener set, failures are dropped; the FailReason is never passed on.
        if (mImageLoaderListener != null) {
            mImageLoaderListener.onLoadFailed(this);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The listener gets this view with the loaded bitmap but not the URI.
        if (mImageLoaderListener != null) {
            mImageLoaderListener.onLoadComplete(this, loadedImage);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
