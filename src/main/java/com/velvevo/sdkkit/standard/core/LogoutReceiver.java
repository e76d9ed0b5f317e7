/*
 * Logs a warning when the logout broadcast arrives; it changes no state and calls no callback.
 */
package com.velvevo.sdkkit.standard.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LogoutReceiver extends BroadcastReceiver {

    public LogoutReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w("LogoutReceiver", "接收到了去注销当前activity的广播...");
    }

}
