/*
 * Clips the image that Baby56DraweeView draws to the largest circle centred in the view, then
 * strokes an optional ring over its edge. Border width and colour are read from the
 * CircleImageView styleable at construction, and either can be changed later, each change
 * redrawing the view.
 */
package com.meldedor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.meldedor.R;

/**
 * Baby56DraweeView cut to a circle, with an optional border (attrs border_width, border_color,
 * or setBorderWidth/setBorderColor). Used for user and baby portraits.
 */
public class Baby56CircleDraweeView extends Baby56DraweeView {
	private final Path mClipPath = new Path();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mBorderWidth;

	public Baby56CircleDraweeView(Context context) {
		this(context, null);
	}

	public Baby56CircleDraweeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Baby56CircleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Missing attributes give width 0 and colour 0, so by default no ring is drawn.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, 0));
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		// mBorderWidth is also kept because onDraw checks it and uses it to inset the ring.
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	/**
	 * In pixels. 0 draws no border.
	 */
	public void setBorderWidth(int borderWidth) {
		mBorderWidth = borderWidth;
		mBorderPaint.setStrokeWidth(borderWidth);
		invalidate();
	}

	public void setBorderColor(int borderColor) {
		mBorderPaint.setColor(borderColor);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius comes from the shorter side; e.g. a 100x80 view gives radius 40 centred at
		// (50, 40).
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		mClipPath.reset();
		mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		// save and restore limit the clip to the image, so the ring drawn afterwards is not
		// clipped.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (mBorderWidth > 0) {
			// A stroke is centred on its circle, so insetting by half the width keeps the ring
			// inside; e.g. radius 40 and width 4 draw at 38, covering 36 to 40.
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
