package com.velvevo.sdkkit.util;

import android.content.Context;

/**
 * Reads and writes one String in the preferences file the caller names.
 */
public class SharedPreferencesHelper {

	/** "" when the key is missing. */
	public static String getValue(Context context, String file, int mode, String key) {
		return getValue(context, file, mode, key, "");
	}

	public static String getValue(Context context, String file, int mode, String key, String def) {
		return context.getSharedPreferences(file, mode).getString(key, def);
	}

	public static void putValue(Context context, String file, int mode, String key, String value) {
		context.getSharedPreferences(file, mode).edit().putString(key, value).commit();
	}
}
