/*
 * Passes the game activity's lifecycle events (resume, pause, stop, destroy, configuration change,
 * saved state) straight to an IHJRSDKKitCore obtained when this object is built; that core
 * reference is the only state kept.
 */
package com.solvimex.sdkkit.core;

import android.content.res.Configuration;
import android.os.Bundle;

import com.solvimex.sdkkit.bridge.IHJRSDKKitCore;
import com.solvimex.sdkkit.bridge.callback.HJRSDKKitPlateformCallBack;
import com.solvimex.sdkkit.bridge.impl.HJRSDKKitCoreImpl;

/**
 * All the method of the plateform's LifeCycle api<br>
 * The platform of a plateform need call those method of a game's activity's method。
 */
public class HJRPlateformLifeCycleImpl implements IHJRPlateformLifeCycle {

    private IHJRSDKKitCore sdkInstance = HJRSDKKitCoreImpl.newInstance();

    /**
     * The callback is only checked, never stored: a null value prints a stack trace and
     * construction goes on. Unlike HJRPlateformBusinessImpl, this class never hands a callback to
     * the core.
     */
    protected HJRPlateformLifeCycleImpl(HJRSDKKitPlateformCallBack callBack) {
        try {
            if (callBack == null) {
                throw new Exception("The callBack cann't be null");
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        sdkInstance.onResume();
    }

    @Override
    public void onStop() {
        sdkInstance.onStop();
    }

    @Override
    public void onDestroy() {
        sdkInstance.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        sdkInstance.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        sdkInstance.onSaveInstanceState(outState);

    }

    @Override
    public void onPause() {
        sdkInstance.onPause();
    }

}
