package com.meldedor.common.utils;

import android.os.Build;

/**
 * Checks of the Android version the app runs on.
 */
public class Baby56SDKUtil {
	public static boolean hasHoneycombMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}
}
