/*
 * Displays one image through a matrix that first fits and centres it in the view. Pinch and double
 * tap then zoom between 1x and 3x of that fit, and a one-finger drag pans while zoomed. Every new
 * image or size rebuilds mMatrix, and fixTranslation runs after each pan or zoom so no gap opens
 * at an edge. Single taps go out on EventBus, and canScrollHorizontallyFroyo tells a parent pager
 * whether a horizontal drag still belongs to the image.
 */
package com.meldedor.module.media.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.meldedor.module.media.event.GestureActionEvent;

import de.greenrobot.event.EventBus;

/**
 * ImageView that can be pinched (or double-tapped) to zoom and dragged while zoomed. The image
 * starts fitted and centred. A single tap is posted to EventBus as GestureActionEvent, like the
 * other media pages. ExtendedViewPager asks canScrollHorizontallyFroyo before it turns a drag into
 * a page change.
 */
public class TouchImageView extends ImageView {

    /**
     * Scales are relative to the fitted size, not to the bitmap's pixels: MIN_SCALE is the fitted
     * image.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;
    // 双击放大到的倍数
    private static final float DOUBLE_TAP_SCALE = 2f;

    private Matrix mMatrix = new Matrix();
    /**
     * Scratch buffer for Matrix.getValues, reused so that touch handling does not allocate.
     */
    private final float[] mValues = new float[9];
    // 相对于适应屏幕时的缩放倍数，1 即为初始状态
    private float mCurrentScale = 1f;
    /**
     * Last pointer position used for panning; each move applies only the delta since this point.
     */
    private float mLastX, mLastY;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each new image resets to fit. Before layout the view size is 0 and fitImageToView
        // returns early, leaving onSizeChanged to do the fit.
        fitImageToView();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImageToView();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImageToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refitting on a size change also discards any zoom or pan the user had.
        fitImageToView();
    }

    /**
     * Same meaning as View.canScrollHorizontally: a negative direction asks whether the image can
     * still move to show more of its left side, a positive one its right side.
     */
    public boolean canScrollHorizontallyFroyo(int direction) {
        Drawable drawable = getDrawable();
        if (drawable == null || mMatrix == null) {
            return false;
        }
        mMatrix.getValues(mValues);
        float transX = mValues[Matrix.MTRANS_X];
        // The drawn width is the intrinsic width times the current matrix scale; e.g. a 2000 px
        // image at scale 0.36 draws 720 px wide.
        float imageWidth = drawable.getIntrinsicWidth() * mValues[Matrix.MSCALE_X];
        int viewWidth = getWidth();
        // An image no wider than the view cannot pan, so the pager may take the drag.
        if (imageWidth <= viewWidth) {
            return false;
        }
        if (direction < 0) {
            // A negative transX means the left edge is off-screen; the 1 px slack tolerates small
            // float error left by fixTranslation.
            return transX < -1;
        }
        // The right edge is at transX + imageWidth; e.g. view 720, image 1440, transX -720 puts it
        // exactly on the view edge and returns false.
        return transX + imageWidth > viewWidth + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the manual pan, so a running pinch is already
        // known when ACTION_MOVE checks isInProgress.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastX = event.getX();
            mLastY = event.getY();
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
        case MotionEvent.ACTION_POINTER_UP:
            // 手指数变化时重新记录，避免图片跳动
            mLastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
            mLastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
            break;
        case MotionEvent.ACTION_MOVE:
            // Panning only happens above fit and outside a pinch, so the pinch's focal movement is
            // not applied twice.
            if (!mScaleDetector.isInProgress() && mCurrentScale > MIN_SCALE) {
                float x = event.getX();
                float y = event.getY();
                mMatrix.postTranslate(x - mLastX, y - mLastY);
                fixTranslation();
                setImageMatrix(mMatrix);
                mLastX = x;
                mLastY = y;
            }
            break;
        default:
            break;
        }
        // Always consuming keeps the detectors fed with the whole gesture, including later moves
        // and taps.
        return true;
    }

    /**
     * Scales the image to fit inside the view and centres it; the zoom goes back to 1.
     */
    private void fitImageToView() {
        Drawable drawable = getDrawable();
        // Called from the ImageView constructor too, before the fields are set.
        if (mMatrix == null || drawable == null) {
            return;
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        // Waits until the view is laid out and the drawable has a positive intrinsic size;
        // drawables without one report -1.
        if (viewWidth == 0 || viewHeight == 0 || drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }
        // min keeps the whole image visible; e.g. a 2000x1000 image in a 720x1280 view gives
        // min(0.36, 1.28) = 0.36, drawn 720x360 with a top offset of (1280 - 360) / 2 = 460.
        float scale = Math.min((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
        // mCurrentScale is relative, so the fitted state is 1 whatever the absolute matrix scale.
        mCurrentScale = 1f;
        setImageMatrix(mMatrix);
    }

    /**
     * Changes the zoom by factor around (focusX, focusY), kept within MIN_SCALE and MAX_SCALE.
     */
    private void scaleImage(float factor, float focusX, float focusY) {
        float target = mCurrentScale * factor;
        // The factor is clamped rather than the target, so the matrix and mCurrentScale move
        // together; e.g. at 2.5 a factor of 1.5 becomes 3 / 2.5 = 1.2, ending at exactly 3.
        if (target > MAX_SCALE) {
            factor = MAX_SCALE / mCurrentScale;
        } else if (target < MIN_SCALE) {
            factor = MIN_SCALE / mCurrentScale;
        }
        mCurrentScale *= factor;
        // Scaling around the focus keeps the point under the fingers still; fixTranslation then
        // pulls the edges back.
        mMatrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
        setImageMatrix(mMatrix);
    }

    /**
     * Keeps the image edges on the view edges. A side smaller than the view is centred instead.
     */
    private void fixTranslation() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        mMatrix.getValues(mValues);
        float transX = mValues[Matrix.MTRANS_X];
        float transY = mValues[Matrix.MTRANS_Y];
        float imageWidth = drawable.getIntrinsicWidth() * mValues[Matrix.MSCALE_X];
        float imageHeight = drawable.getIntrinsicHeight() * mValues[Matrix.MSCALE_Y];
        float dx = getFixTrans(transX, getWidth(), imageWidth);
        float dy = getFixTrans(transY, getHeight(), imageHeight);
        if (dx != 0 || dy != 0) {
            mMatrix.postTranslate(dx, dy);
        }
    }

    private float getFixTrans(float trans, float viewSize, float contentSize) {
        // Content that fits is centred; e.g. view 1280, content 360, trans 0 returns a shift of
        // 460.
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2f - trans;
        }
        // Larger content with a positive trans has a gap at its leading edge, so it is shifted
        // back to 0.
        if (trans > 0) {
            return -trans;
        }
        if (trans + contentSize < viewSize) {
            // The trailing edge has moved inside the view, so it is pulled out to meet the view
            // edge; e.g. view 720, content 1440, trans -800 returns 80.
            return viewSize - contentSize - trans;
        }
        return 0;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The detector's factor is relative to the previous scale event, so each call
            // multiplies onto the current zoom.
            scaleImage(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            //单击
            EventBus.getDefault().post(new GestureActionEvent(GestureActionEvent.GestureActionType.SINGLE_TAP));
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // 双击在适应屏幕和放大之间切换
            if (mCurrentScale > MIN_SCALE) {
                // Going back uses fitImageToView, which also re-centres the image and discards any
                // pan.
                fitImageToView();
            } else {
                // At fit, zooms to 2x around the tapped point; scaleImage then clamps and fixes
                // the edges.
                scaleImage(DOUBLE_TAP_SCALE, e.getX(), e.getY());
            }
            return true;
        }
    }
}
