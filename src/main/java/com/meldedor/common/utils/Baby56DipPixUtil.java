/*
 * Turns dip values into pixels and reads the screen size, both from the display metrics of the
 * given context's resources.
 */
package com.meldedor.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts dip to pixels and gives the size of the screen.
 */
public class Baby56DipPixUtil {
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 +
		// 0.5 = 5.0, so 5.
		return (int) (dipValue * scale + 0.5f);
	}

	public static DisplayRect getWindowDiaplay(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new DisplayRect(metrics.widthPixels, metrics.heightPixels);
	}

	public static class DisplayRect {
		private int width;
		private int height;

		public DisplayRect(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}
}
