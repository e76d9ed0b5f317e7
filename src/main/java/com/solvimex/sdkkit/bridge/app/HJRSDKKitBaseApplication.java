/*
 * Base Application that fetches the shared HJRSDKKitCoreImpl in attachBaseContext and forwards
 * attachBaseContext, onCreate and onTerminate to it, each with a fresh empty ParamsContainer.
 */
package com.solvimex.sdkkit.bridge.app;

import android.app.Application;
import android.content.Context;

import com.solvimex.sdkkit.bridge.IHJRSDKKitCore;
import com.solvimex.sdkkit.bridge.impl.HJRSDKKitCoreImpl;
import com.solvimex.sdkkit.entity.ParamsContainer;

public class HJRSDKKitBaseApplication extends Application {

    private IHJRSDKKitCore sdkInstance;   

    // ============================= 生命周期 ===========================
    @Override
    public void onCreate() {
        super.onCreate();
        sdkInstance.appOnCreate(getBaseContext() , new ParamsContainer());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        sdkInstance.appOnTerminate(getBaseContext() , new ParamsContainer());
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Android calls attachBaseContext before onCreate, so sdkInstance is set here before
        // onCreate uses it; getBaseContext only returns base after this super call.
        super.attachBaseContext(base);
        // 获取核心服务实例(单例)
        sdkInstance = HJRSDKKitCoreImpl.newInstance();
        sdkInstance.appAttachBaseContext(getBaseContext(), new ParamsContainer());

    }
}
