/*
 * Copies a ParamsContainer into an Android Bundle, keeping String, Integer, Boolean and Float
 * values typed and storing every other value as its string form.
 */
package com.solvimex.sdkkit.entity.tools;

import android.os.Bundle;

import com.solvimex.sdkkit.entity.ParamsContainer;

import java.util.Set;

public class Parser
{
    public static Bundle parseMapToBundle(ParamsContainer params)
    {
        Bundle bundle = new Bundle();
        // A null container gives an empty Bundle, not null.
        if (params == null)
        {
            return bundle;
        }
        Set<String> keySet = params.keySet();
        for (String key : keySet)
        {
            // Keys come from keySet, so the overridden get returns the stored value; a null value
            // falls to the last branch and is stored as the string "null", and a Long 10L becomes
            // the string "10".
            Object value = params.get(key);
            if (value instanceof String)
            {
                bundle.putString(key, String.valueOf(value));
            }
            else if (value instanceof Integer)
            {
                // The value is turned to text and parsed back, e.g. Integer 42 becomes "42" and
                // then int 42.
                bundle.putInt(key, Integer.parseInt(String.valueOf(value)));
            }
            else if (value instanceof Boolean)
            {
                bundle.putBoolean(key, Boolean.parseBoolean(String.valueOf(value)));
            }
            else if (value instanceof Float)
            {
                bundle.putFloat(key, Float.valueOf(String.valueOf(value)));
            }
            else
            {
                //if the value type is not match. we can't parse, so call put String.
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }
}
