/*
 * Reads the current channel CP string stored under key_channel_cp in the private "config"
 * preferences, returning "none" when it is not set.
 */
package com.solvimex.sdkkit.entity.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 获取当前渠道的CP
 */
public class SharedPreferencesHelper
{
    private static final String FILE_NAME = "config";

    public static String getCurrentCp(Context mContext)
    {
        try
        {
            // The null check only prints a stack trace; execution then continues to the lookup
            // below.
            if (mContext == null)
            {
                throw new Exception("SharedPreferencesHelper: The Context cann't be null!");
            }
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString("key_channel_cp", "none");
    }
}
