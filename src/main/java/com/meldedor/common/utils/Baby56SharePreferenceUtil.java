/*
 * Wraps one private SharedPreferences file, opened by name in the constructor. Getters return the
 * caller's default for a missing key, and each write commits on its own.
 */
package com.meldedor.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one SharedPreferences file, named by the caller.
 */
public class Baby56SharePreferenceUtil {
	private SharedPreferences sp;

	public Baby56SharePreferenceUtil(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public boolean getBooleanValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public String getStringValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void writeBooleanValue(String key, boolean value) {
		// commit() saves synchronously, so each write blocks the calling thread until the file is
		// written; its boolean result is not checked.
		sp.edit().putBoolean(key, value).commit();
	}

	public void writeStringValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void writeLongValue(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}
}
