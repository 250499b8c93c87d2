/*
 * Static helpers that the app's screens call directly: they show or hide the soft keyboard, turn a
 * role number into a localized name, ask the launcher for a shortcut, measure the navigation bar,
 * and compute an MD5 hex digest. The cache helpers all work on the folder from
 * Baby56EnvUtils.getAppCacheDir and walk it recursively through sizeOf and deleteIn. No state is
 * kept between calls.
 */
package com.meldedor.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.meldedor.R;
import com.meldedor.activity.Baby56WelcomeActivity;
import com.meldedor.application.Baby56Application;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Small helpers: keyboard, role names, launcher shortcut, cache size, MD5.
 */
public class Baby56Utils {

	public static void hideKeyBoard(Activity activity) {
		// Only a focused view supplies a window token, so with nothing focused nothing is hidden.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static void showKeyBoardInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * The name of a family role: 1 father, 2 mother, 3 grandpa, 4 grandma, 5 and 6 the mother's
	 * parents, 8 friend; any other role has no name.
	 */
	public static String getRoleName(int role) {
		// Indexed by role, with 0 marking a role that has no name; e.g. role 5 gives
		// maternal_grandpa, while role 7 gives "".
		int[] names = {0, R.string.father, R.string.mother, R.string.grandpa, R.string.grandma,
				R.string.maternal_grandpa, R.string.maternal_grandma, 0, R.string.friend};
		// The bounds check turns negative or too large roles into "" instead of an
		// ArrayIndexOutOfBoundsException.
		if (role < 0 || role >= names.length || names[role] == 0) {
			return "";
		}
		return Baby56Application.getInstance().getString(names[role]);
	}

	/**
	 * Asks the launcher for a shortcut to the app; "duplicate" false keeps it to one.
	 */
	public static void createShortcut(Activity activity) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(activity, Baby56WelcomeActivity.class)
				.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_launcher));
		activity.sendBroadcast(shortcut);
	}

	/**
	 * The size of the navigation bar: y is the height it takes below the app, 0 without one.
	 */
	public static Point getBottomNavigationBar(Context context) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point app = new Point();
		Point real = new Point();
		display.getSize(app);
		// getRealSize exists only from API 17 on; before that real is set equal to the app size,
		// so the result is (0, 0).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealSize(real);
		} else {
			real.set(app.x, app.y);
		}
		// Real minus usable display size, e.g. real 1080x1920 and app 1080x1794 gives (0, 126).
		return new Point(real.x - app.x, real.y - app.y);
	}

	/**
	 * The size of the app's cache folder, e.g. "1.5M".
	 */
	public static String calcCacheSize() {
		long size = sizeOf(new File(Baby56EnvUtils.getAppCacheDir()));
		// Bytes to megabytes with one decimal, and Locale.US keeps the decimal point a dot; e.g.
		// 1572864 bytes gives "1.5M".
		return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
	}

	public static void clearCache() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		// Runs after the image loader has dropped its caches, removing whatever else is left in
		// the cache folder.
		deleteIn(new File(Baby56EnvUtils.getAppCacheDir()));
	}

	private static long sizeOf(File file) {
		// A file counts its length, and a folder counts the sum over its children; a null from
		// listFiles counts as 0.
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	/**
	 * Empties dir but keeps dir itself. Each child is emptied before its own delete because
	 * File.delete fails on a non-empty folder.
	 */
	private static void deleteIn(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteIn(child);
				child.delete();
			}
		}
	}

	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// Signum 1 reads the digest as a positive number, and %032x pads leading zeros so the
			// result always has 32 hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// Any failure, including a null text, gives "".
			return "";
		}
	}
}
