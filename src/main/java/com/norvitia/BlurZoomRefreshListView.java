package com.norvitia;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norvitia.blur.FastBlur;
import com.norvitia.matrixxun.pulltozoomlistsimple.NetworkAwareImageView;

/**
 * PullToZoomRefreshListView whose zoom header has a network image as background. A bitmap handed
 * to setHeaderBackground is shrunk and blurred before it is shown there.
 */
public class BlurZoomRefreshListView extends PullToZoomRefreshListView {

    // 模糊半径，ScriptIntrinsicBlur 只接受 (0, 25]
    private static final float BLUR_RADIUS = 10f;

    // 在 init 中赋值，init 由父类构造函数调用，所以这里不能写初始值
    private NetworkAwareImageView mHeaderBackground;

    public BlurZoomRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mHeaderBackground = new NetworkAwareImageView(context);
        mHeaderBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setZoomBackgroundView(mHeaderBackground, getHeaderBackgroundHeight());
    }

    /**
     * Height of the header background before any pull. Defaults to half the screen width.
     */
    protected int getHeaderBackgroundHeight() {
        return getContext().getResources().getDisplayMetrics().widthPixels / 2;
    }

    public NetworkAwareImageView getHeaderBackground() {
        return mHeaderBackground;
    }

    /**
     * Shows bitmap blurred as the header background. It is first shrunk by scale (for example 2
     * halves both sides), which makes the blur cheaper and stronger. The given bitmap is not
     * changed. If blurring fails the shrunk bitmap is shown as it is.
     */
    public void setHeaderBackground(Bitmap bitmap, float scale) {
        if (bitmap == null || mHeaderBackground == null)
            return;
        Bitmap source = bitmap;
        if (scale > 1) {
            int width = Math.max(1, (int) (bitmap.getWidth() / scale));
            int height = Math.max(1, (int) (bitmap.getHeight() / scale));
            source = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        mHeaderBackground.setImageBitmap(FastBlur.getBlurBitmap(getContext(), source, BLUR_RADIUS));
    }
}
