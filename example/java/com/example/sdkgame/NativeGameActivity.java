package com.example.sdkgame;

import android.app.Activity;
import android.os.Bundle;

import com.solvimex.sdkkit.core.HJRSDKKitPlateformCore;
import com.solvimex.sdkkit.entity.ParamsContainer;
import com.velvevo.sdkkit.sdknative.GWPlateformBusinessImplWrapper;
import com.velvevo.sdkkit.sdknative.GWPlatformCollectionsImplWrapper;
import com.velvevo.sdkkit.sdknative.GWSDKKitPlateformCallBackImplWrapper;

/**
 * The Java side of a C++ game, as its engine's activity has it: it loads the game's library
 * (libgamenative, whose stand-in is stubs/gamenative), hands the SDK the native callbacks, sets up
 * the static wrappers that the game's C++ code calls and forwards its lifecycle.
 */
public class NativeGameActivity extends Activity {
    static {
        System.loadLibrary("gamenative");
    }

    HJRSDKKitPlateformCore sdk;

    /** What the game's native callbacks got since the last read, one line a call. */
    public static native String received();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk = HJRSDKKitPlateformCore.initGWPlateform(new GWSDKKitPlateformCallBackImplWrapper());
        sdk.Business.init(this, new ParamsContainer());
        GWPlateformBusinessImplWrapper.setContext(this, sdk);
        GWPlatformCollectionsImplWrapper.setPlateform(sdk, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.LifeCycle.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.LifeCycle.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.LifeCycle.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.LifeCycle.onDestroy();
    }
}
