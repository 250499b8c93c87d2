package com.meldedor.common.utils;

import android.os.Build;

/**
 * Tells which vendor system the app runs on.
 */
public class Baby56PlatformUtils {
	public static boolean isMIUI() {
		return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
