/*
 * Reports the device's network state from the ConnectivityManager's active NetworkInfo, as a
 * connected flag, the platform type constant, an app enum, or the SDK's Baby56NetType. Each query
 * goes through getActiveInfo. getNetType and convertToNetType map -1 to no network, TYPE_WIFI to
 * wifi, and every other type to mobile.
 */
package com.meldedor.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meldedor.sdk.Baby56App;

/**
 * The device's network state, read from the ConnectivityManager.
 */
public class Baby56NetWorkUtils {
	public enum NetWorkType {
		NONE, MOBLIE, WIFI
	}

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the service is unavailable or no network is active; callers treat both as no
		// connection.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isGoodNet(Context context) {
		return isNetworkAvailable(context);
	}

	/**
	 * ConnectivityManager.TYPE_* of the connected network, -1 without one.
	 */
	public static int getSystemNetType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		// A network that is active but not yet connected also gives -1.
		return info != null && info.isConnected() ? info.getType() : -1;
	}

	public static NetWorkType getNetType(Context context) {
		int type = getSystemNetType(context);
		if (type == -1) {
			return NetWorkType.NONE;
		}
		// Ethernet or any other type that is not wifi is reported as MOBLIE.
		return type == ConnectivityManager.TYPE_WIFI ? NetWorkType.WIFI : NetWorkType.MOBLIE;
	}

	public static NetWorkType getAPNType(Context context) {
		return getNetType(context);
	}

	public static Baby56App.Baby56NetType convertToNetType(int systemNetType) {
		if (systemNetType == -1) {
			return Baby56App.Baby56NetType.Baby56NetType_NotReachable;
		}
		return systemNetType == ConnectivityManager.TYPE_WIFI ? Baby56App.Baby56NetType.Baby56NetType_WIFI
				: Baby56App.Baby56NetType.Baby56NetType_MOBILE;
	}
}
