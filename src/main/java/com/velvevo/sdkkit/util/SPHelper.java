/*
 * Keeps the SDK's settings in the single private preferences file "config". String reads and
 * writes go through SharedPreferencesHelper. The boolean overload writes to the same file
 * directly.
 */
package com.velvevo.sdkkit.util;

import android.content.Context;

/**
 * The SDK's own settings, all in the preferences file "config".
 */
public class SPHelper {

	public static final String FILE = "config";

	/** "" when the key is missing. */
	public static String getValue(Context context, String key) {
		return SharedPreferencesHelper.getValue(context, FILE, Context.MODE_PRIVATE, key);
	}

	public static String getValue(Context context, String key, String def) {
		return SharedPreferencesHelper.getValue(context, FILE, Context.MODE_PRIVATE, key, def);
	}

	public static void putValue(Context context, String key, String value) {
		SharedPreferencesHelper.putValue(context, FILE, Context.MODE_PRIVATE, key, value);
	}

	public static void putValue(Context context, String key, boolean value) {
		// SharedPreferences.getString throws ClassCastException for a key that holds a boolean, so
		// keys written here must be read with getBoolean, not getValue.
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
