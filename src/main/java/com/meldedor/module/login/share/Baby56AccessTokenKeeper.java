/*
 * Stores a Weibo OAuth token's uid and token string in private shared preferences and rebuilds a
 * token object from them on read; clear wipes the whole preferences file. Every method is static
 * and takes the Context that owns the preferences.
 */
package com.meldedor.module.login.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in the "weibo_token" preferences.
 */
public class Baby56AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "weibo_token";
	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null) {
			return;
		}
		// commit writes synchronously before returning, so a read right after this sees both
		// values.
		getPreferences(context).edit().putString(KEY_UID, token.getUid())
				.putString(KEY_ACCESS_TOKEN, token.getToken()).commit();
	}

	/**
	 * The stored token, or null when none is stored.
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences sp = getPreferences(context);
		// Only the token key is checked, so a token stored without a uid is still returned, with
		// an empty uid.
		if (!sp.contains(KEY_ACCESS_TOKEN)) {
			return null;
		}
		Bundle values = new Bundle();
		values.putString(KEY_UID, sp.getString(KEY_UID, ""));
		values.putString(KEY_ACCESS_TOKEN, sp.getString(KEY_ACCESS_TOKEN, ""));
		return Oauth2AccessToken.parseAccessToken(values);
	}

	public static void clear(Context context) {
		if (context != null) {
			// clear removes every key in the file, not only the two written above.
			getPreferences(context).edit().clear().commit();
		}
	}

	/**
	 * Only empties the preferences through clear; no file is removed here.
	 */
	public static void deleteFile(Context context) {
		clear(context);
	}
}
