/*
 * A horizontal progress bar view that stretches a drawable from the left edge to a width
 * proportional to progress over max, then draws an "N%" label right-aligned at the end of that
 * fill. The label is drawn twice under two clip rectangles, so the part over the fill uses the
 * fore color and the rest uses the back color. The constructor seeds max, progress, colors, text
 * size and drawable from style attributes, and each setter stores its value and invalidates.
 * onSizeChanged fixes the vertical baseline. Each onDraw recomputes the fill rectangle first and
 * then the label position, which depends on it.
 */
package com.meldedor.module.upload.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.meldedor.R;
import com.meldedor.Styleables;

public class Baby56PercentProgressBar extends View {

    private static final int DEFAULT_MAX = 100;

    private static final int DEFAULT_PROGRESS = 0;

    private int max;

    private int progress;

    private float textX;

    private float textBaseline;

    private float textSize;

    private int textForeColor;

    private int textBackColor;

    private TextPaint textPaint;

    private Drawable progressDrawable;

    private Rect progressBounds;

    private Rect textBounds;

    public Baby56PercentProgressBar(Context context) {
        this(context, null);
    }

    public Baby56PercentProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.PercentProgressBarStyle);
    }

    public Baby56PercentProgressBar(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        int defStyleRes = R.style.PercentProgressBarStyle_default;
        // Attributes are read by position in this styleable array: 0 max, 1 progress, 2 drawable,
        // 3 fore color, 4 back color, 5 text size, so reordering that array changes what each read
        // returns.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.PercentProgressBarStyleables.Baby56PercentProgressBar,
                defStyle, defStyleRes);

        max = typedArray.getInt(0, DEFAULT_MAX);
        progress = typedArray.getInt(1, DEFAULT_PROGRESS);
        textBackColor = typedArray
                .getColor(
                        4,
                        context.getResources().getColor(
                                R.color.progressbar_default_textback));
        textForeColor = typedArray.getColor(3, Color.WHITE);
        // getDimension returns pixels, so the fallback is 10 raw pixels, not scaled units.
        textSize = typedArray.getDimension(5, 10);

        Drawable d = typedArray.getDrawable(2);
        if (null == d) {
            d = context.getResources().getDrawable(
                    R.drawable.percentprogressbar_background_default);
        }
        setProgressDrawable(d);

        typedArray.recycle();

        textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        // textBounds is not created here; updateTextX allocates it on first use.
        progressBounds = new Rect();
    }

    public Drawable getProgressDrawable() {
        return progressDrawable;
    }

    public void setProgressDrawable(Drawable d) {
        if (progressDrawable != d) {
            swapProgressDrawable(d);
            invalidate();
        }
    }

    public void setProgressDrawable(int resId) {
        // Dropping the current drawable first makes the null check below always pass; if the
        // lookup throws, d stays null and the bar draws only its label.
        swapProgressDrawable((Drawable) null);
        if (null == progressDrawable) {
            Drawable d = null;
            try {
                d = getResources().getDrawable(resId);
            } catch (Exception e) {
                Log.w("PercentProgressBar",
                        "Unable to find resource: " + resId);
            }
            swapProgressDrawable(d);
            invalidate();
        }
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        updateTextBaseline();
        invalidate();
    }

    public int getTextForeColor() {
        return textForeColor;
    }

    public void setTextForeColor(int textForeColor) {
        this.textForeColor = textForeColor;
        invalidate();
    }

    public int getTextBackColor() {
        return textBackColor;
    }

    public void setTextBackColor(int textBackColor) {
        this.textBackColor = textBackColor;
        invalidate();
    }

    /**
     * Progress is clamped into [0, max], but setMax does not re-clamp it; updateProgressBounds
     * treats any progress at or above max as a full bar.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Same as the float overload; the int is widened to float for the paint.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        updateTextBaseline();
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    private void swapProgressDrawable(Drawable d) {
        // The old drawable's callback is cleared and its scheduled work cancelled so it can no
        // longer invalidate this view; the new one gets this view as callback so its own
        // invalidations trigger a redraw.
        if (progressDrawable != null) {
            progressDrawable.setCallback(null);
            unscheduleDrawable(progressDrawable);
        }

        progressDrawable = d;

        if (null != progressDrawable) {
            progressDrawable.setCallback(this);
        }
    }

    // 更新字体的基线
    private void updateTextBaseline() {
        textPaint.getFontMetrics();
        // Centers the glyphs vertically, e.g. height 40, ascent -12, descent 3 gives 20 - (-9)/2 =
        // 24.5.
        textBaseline = getHeight() / 2f
                - (textPaint.descent() + textPaint.ascent()) / 2f;
    }

    // 根据进度字符串来更新字体的X坐标
    private void updateTextX(String progressText) {
        if (null == textBounds) {
            textBounds = new Rect();
        }

        textPaint.getTextBounds(progressText, 0, progressText.length(),
                textBounds);

        // Right-aligns the label paddingRight inside the fill's edge, e.g. fill right 60, padding
        // 5, text right 20 gives x 35; a fill too narrow for the label pins it at paddingLeft.
        textX = progressBounds.right - getPaddingRight() - textBounds.right;
        if (textX < getPaddingLeft()) {
            textX = getPaddingLeft();
        }
    }

    // 更新进度条的矩形
    private void updateProgressBounds() {
        progressBounds.left = 0;
        progressBounds.top = 0;
        if (progress >= max) {// 进度大于最大值，显示整个进度条
            progressBounds.right = getWidth();
        } else {// 否则按比例缩放
            // The 1f forces float division, e.g. width 200, max 100, progress 30 gives 60. With
            // max 0 and non-negative progress the first branch runs, so there is no division by
            // zero.
            progressBounds.right = (int) (1f * getWidth() / getMax() * progress);
        }
        progressBounds.bottom = getHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 尺寸确定后再计算基线
        updateTextBaseline();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 先画进度条，然后再画字体，这样字体就可以在进度条的上方了
        drawProgressDrawable(canvas);
        drawText(canvas);
    }

    // 绘制字体，进度条内外两部分分别用不同颜色绘制
    private void drawText(Canvas canvas) {
        String progressText = progress + "%";
        // The label position reads progressBounds, so drawProgressDrawable must already have run
        // in this frame.
        updateTextX(progressText);

        canvas.save();
        textPaint.setColor(textForeColor);
        // 在文字和背景重合的区域用前景色绘制，裁剪区域在已进行进度条内
        canvas.clipRect(0, 0, progressBounds.right, getHeight());
        canvas.drawText(progressText, textX, textBaseline, textPaint);
        // The paint color is not part of canvas state, so setting it before restore carries into
        // the second pass.
        textPaint.setColor(textBackColor);
        canvas.restore();

        canvas.save();
        // 在文字和背景不重合的区域用背景色绘制，裁剪区域在进度条外部
        canvas.clipRect(progressBounds.right, 0, getWidth(), getHeight());
        canvas.drawText(progressText, textX, textBaseline, textPaint);
        canvas.restore();
    }

    // 绘制进度条
    private void drawProgressDrawable(Canvas canvas) {
        updateProgressBounds();

        if (null != progressDrawable) {
            progressDrawable.setBounds(progressBounds);
            progressDrawable.draw(canvas);
        }
    }

    @Override
    public void setVisibility(int v) {
        super.setVisibility(v);
        if (null != progressDrawable) {
            // Keeps the drawable's visibility matched to the view's; false asks it not to restart
            // any animation.
            progressDrawable.setVisible(getVisibility() == View.VISIBLE, false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null != progressDrawable) {
            progressDrawable.setVisible(getVisibility() == View.VISIBLE, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != progressDrawable) {
            // Hides the drawable while detached; onAttachedToWindow restores it from the view's
            // current visibility.
            progressDrawable.setVisible(false, false);
        }
    }
}
