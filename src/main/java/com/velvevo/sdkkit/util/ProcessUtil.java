/*
 * Tells whether the app's process currently has a given importance by scanning the running
 * processes that ActivityManager reports; isAppOnForeground is that check with
 * IMPORTANCE_FOREGROUND.
 */
package com.velvevo.sdkkit.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 *  用于进程工具类别
 */
public class ProcessUtil {

    /**
     *  判断APP是否运行在前台
     */
    public static boolean isAppOnForeground(Context mContext) {
        return isAppRunningByProcessImportance(mContext,
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    /**
     *  根据进程重要性判断APP是否运行状态
     */
    public static boolean isAppRunningByProcessImportance(Context mContext,
                                                          int process_importance) {
        ActivityManager activityManager = (ActivityManager) mContext
                .getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = mContext.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list is treated as not running.
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process named exactly like the package matches, so a secondary process such
            // as package:remote never counts; importance must equal the argument, so a visible but
            // not foreground process returns false for the foreground check.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == process_importance) {
                return true;
            }
        }
        return false;
    }

}
