package com.meldedor.common.utils;

import android.text.TextUtils;

/**
 * String helpers.
 */
public class Baby56StringUtils {

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	/**
	 * The url of a resized copy of an image: the resize rule is appended to the image url.
	 */
	public static String getResizeImageUrl(String url, String suffix) {
		return isEmpty(url) ? url : url + suffix;
	}

	/**
	 * Cuts str to maxLength characters and ends it with "..." when it is longer. Null stays null.
	 */
	public static String getEllipsisEndString(String str, int maxLength) {
		if (str == null || str.length() <= maxLength) {
			return str;
		}
		return str.substring(0, maxLength) + "...";
	}
}
