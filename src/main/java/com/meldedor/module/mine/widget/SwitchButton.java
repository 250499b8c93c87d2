/*
 * Draws a switch itself instead of using CompoundButton's drawable. onMeasure asks for 51x31 dp
 * unless the parent dictates otherwise, and onDraw paints a pill-shaped track coloured by the
 * checked state with a white round thumb at its left or right end. The checked state, clicks and
 * listeners come from CompoundButton; setChecked only adds a redraw.
 */
package com.meldedor.module.mine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮: 圆角底条加圆形滑块, 选中时底条为绿色、滑块在右侧. 点击切换选中状态(CompoundButton自带),
 * 变化通过OnCheckedChangeListener通知.
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = Color.parseColor("#4CD964");
	private static final int COLOR_OFF = Color.parseColor("#E5E5E5");
	private static final int COLOR_THUMB = Color.WHITE;
	/** 默认大小(dp) **/
	private static final int DEFAULT_WIDTH_DP = 51;
	private static final int DEFAULT_HEIGHT_DP = 31;
	/** 滑块与底条边缘的间距(dp) **/
	private static final float THUMB_MARGIN_DP = 1.5f;

	private Paint paint;
	private RectF trackRect = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		setClickable(true);
		// 不使用CompoundButton的按钮图和文字背景
		setButtonDrawable(null);
		setBackgroundDrawable(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps the default unless the spec is EXACTLY or a smaller AT_MOST; the +0.5
		// rounds, e.g. 51 dp at density 2 gives 102 px.
		int width = resolveSize((int) (DEFAULT_WIDTH_DP * density + 0.5f), widthMeasureSpec);
		int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density + 0.5f), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// invalidate makes sure onDraw runs again, so the drawing follows the new state.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		float left = getPaddingLeft();
		float top = getPaddingTop();
		// Half the height makes the track ends full semicircles, and the thumb shares the same
		// centre line.
		float radius = height / 2;

		trackRect.set(left, top, left + width, top + height);
		paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		if (!isEnabled()) {
			// Alpha is set after setColor because setColor replaces alpha with the colour's own.
			// The thumb's setColor below restores full opacity, so only the track dims.
			paint.setAlpha(128);
		}
		canvas.drawRoundRect(trackRect, radius, radius, paint);

		float margin = THUMB_MARGIN_DP * getResources().getDisplayMetrics().density;
		float thumbRadius = radius - margin;
		// The thumb centre sits one track radius in from the chosen end; e.g. 102x62 px at density
		// 2 gives radius 31, thumb radius 31 - 3 = 28, and centre x 71 when checked.
		float cx = isChecked() ? left + width - radius : left + radius;
		paint.setColor(COLOR_THUMB);
		canvas.drawCircle(cx, top + radius, thumbRadius, paint);
	}
}
