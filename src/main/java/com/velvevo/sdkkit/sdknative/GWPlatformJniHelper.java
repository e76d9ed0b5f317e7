package com.velvevo.sdkkit.sdknative;

import android.content.Context;

/**
 * Keeps the game's context for the native callbacks, which are static.
 */
public class GWPlatformJniHelper {
    private static Context s_cache;

    public static void setCache(Context context) {
        s_cache = context;
    }

    public static Context getCache() {
        return s_cache;
    }
}
