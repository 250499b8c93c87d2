package com.meldedor.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a Toast immediately. The int overloads take a string resource id, the String overloads
 * take the text itself.
 */
public class Baby56ToastUtils {
	/**
	 * 显示Toast不间断
	 * @param ctx
	 * @param strId
	 */
	public static final void showLongToast(Context ctx, int strId) {
		doShow(ctx, strId, Toast.LENGTH_LONG);
	}
	
	/**
	 * 显示Toast间断
	 * @param ctx
	 * @param strId
	 */
	public static final void showShortToast(Context ctx, int strId) {
		doShow(ctx, strId, Toast.LENGTH_SHORT);
	}
	
	/**
	 * 显示Toast不间断
	 * @param ctx
	 * @param str
	 */
	public static final void showLongToast(Context ctx, String str) {
		doShow(ctx, str, Toast.LENGTH_LONG);
	}
	
	/**
	 * 显示Toast间断
	 * @param ctx
	 * @param str
	 */
	public static final void showShortToast(Context ctx, String str) {
		doShow(ctx, str, Toast.LENGTH_SHORT);
	}
	
	/**
	 * An int here is resolved as a resource id, never shown as a number.
	 */
	private static void doShow(Context ctx, int strId, int duration) {
		Toast.makeText(ctx, strId, duration).show();
	}
	private static void doShow(Context ctx, String str, int duration) {
		Toast.makeText(ctx, str, duration).show();
	}
}
