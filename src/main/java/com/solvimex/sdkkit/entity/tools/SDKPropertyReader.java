/*
 * Loads sdkParams.properties from the app's assets once, on the first getInstance call, and
 * returns its values by name with surrounding whitespace trimmed.
 */
package com.solvimex.sdkkit.entity.tools;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.Properties;

/**
 * 从assets中读取sdkParams.properties里的参数
 */
public class SDKPropertyReader
{
    private Properties properties = new Properties();
    private static String FILENAME = "sdkParams.properties";
    private static SDKPropertyReader instance = null;

    public static SDKPropertyReader getInstance(Context context)
    {
        if (instance == null)
        {
            // The context from the first call decides what is loaded; contexts passed later are
            // ignored.
            instance = new SDKPropertyReader(context);
        }
        return instance;
    }

    private SDKPropertyReader(Context mContext)
    {
        initialize(FILENAME, mContext);
    }

    private void initialize(String propertyFile, Context context)
            throws MissingResourceException
    {
        AssetManager assetManager = context.getAssets();
        // If the file is missing or unreadable, the error is printed and properties stays empty,
        // so every lookup returns null.
        try (InputStream inputStream = assetManager.open(propertyFile))
        {
            properties.load(inputStream);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public String getParameter(String parmName)
    {
        String param = null;
        try
        {
            param = properties.getProperty(parmName);

        }
        catch (Exception ex)
        {
            param = "";
            ex.printStackTrace();
        }

        // An absent key gives null, not ""; a value such as "  abc " comes back as "abc".
        if (param != null)
        {
            return param.trim();
        }
        else
        {
            return param;
        }
    }
}
