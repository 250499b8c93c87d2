/*
 * Paints a QR scan overlay on each draw. It centres a square frame sized from the view, dims
 * everything outside it, marks the four corners with L-shaped bars, and draws a thin line inside
 * the frame that moves down LINE_STEP px per draw and wraps back to the top. drawViewfinder resets
 * the line and asks for a redraw; onDraw never invalidates itself, so the line only moves while
 * something keeps redrawing the view.
 */
package com.meldedor.module.qrcode.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描框：a square in the middle of the preview with a dimmed mask around it, corner marks and a
 * scan line that moves down a little on every redraw.
 */
public final class ViewfinderView extends View {

	private static final int MASK_COLOR = 0x60000000;
	private static final int CORNER_COLOR = 0xFF00C8A0;
	private static final int LINE_STEP = 5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect frame = new Rect();
	private final float density;
	/**
	 * -1 lies above any frame top, since the top is never negative, so the next draw starts the
	 * line at the top.
	 */
	private int lineTop = -1;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
	}

	/** Restarts the scan line from the top of the frame. */
	public void drawViewfinder() {
		lineTop = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// 扫描框边长为较短边的3/5
		int side = Math.min(width, height) * 3 / 5;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		frame.set(left, top, left + side, top + side);

		paint.setColor(MASK_COLOR);
		// Bands above and below cover the full width, and the side strips span only the frame
		// height, so no two rectangles overlap and the mask stays evenly dimmed.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		int cornerLength = (int) (20 * density);
		int cornerWidth = (int) (4 * density);
		paint.setColor(CORNER_COLOR);
		// Each corner is one horizontal and one vertical bar, both measured inward from the frame
		// edges and overlapping in the corner square.
		canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
		canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

		// 扫描线
		if (lineTop < frame.top || lineTop >= frame.bottom - cornerWidth) {
			// Wraps to the top before the line reaches the bottom corner bars, and also when a
			// resize leaves the stored position outside the frame.
			lineTop = frame.top;
		} else {
			lineTop += LINE_STEP;
		}
		paint.setColor(Color.argb(0xC0, 0x00, 0xC8, 0xA0));
		// Inset by the corner width on both sides so the line runs between the corner bars; it is
		// 2 dp tall.
		canvas.drawRect(frame.left + cornerWidth, lineTop, frame.right - cornerWidth, lineTop + 2 * density, paint);
	}
}
