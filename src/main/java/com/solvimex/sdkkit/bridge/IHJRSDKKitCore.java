/*
 * Declares the entry points a host app calls into the SDK kit: Application hooks that take a
 * Context, an init that takes the starting Activity and the result callback, business actions that
 * take a ParamsContainer, Activity lifecycle forwards, and analytics events. HJRSDKKitCoreImpl
 * implements it by passing each call to one IHJRSDKKitInnerCore, and HJRSDKKitBaseApplication
 * drives the three Application hooks.
 */
package com.solvimex.sdkkit.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solvimex.sdkkit.bridge.callback.HJRSDKKitPlateformCallBack;
import com.solvimex.sdkkit.entity.ParamsContainer;

/**
 * SDK核心接口
 * 定义了SDK的基本功能
 */
public interface IHJRSDKKitCore {

    /** SDK初始化 **/
    void appOnCreate(Context ctx, ParamsContainer sExtras); // App onCreate 方法中初始化
    void appOnTerminate(Context ctx, ParamsContainer sExtras); // App onTerminate 方法中销毁
    void appAttachBaseContext(Context ctx, ParamsContainer sExtras); // App attachBaseContext 方法中调用
    /**
     * Only method here that receives a HJRSDKKitPlateformCallBack; HJRSDKKitCoreImpl passes the
     * activity, extras and callback unchanged to initGWSDKKIT.
     */
    void init(Activity activity , ParamsContainer sExtras , HJRSDKKitPlateformCallBack callBack);

    /** 相关业务接口 **/
    void login(ParamsContainer sExtras); // 登陆
    void kitCenter(ParamsContainer sExtras, Object obj); // 工具中心
    void switchAccount(ParamsContainer sExtras); // 切换账号
    void pay(ParamsContainer sExtras); // 支付
    void userCenter(ParamsContainer sExtras); // 会员中心
    void exitGame(); // 退出游戏
    void setContext(Context context );
    void logout(ParamsContainer sExtras) ; // 退出登陆
    /**
     * The inner side names this getOrderResultSDKKIT, so a rename must be mirrored in
     * HJRSDKKitCoreImpl.
     */
    void getOrderInfo(ParamsContainer sExtras); // 获取订单信息
    void floatWindow(boolean bl) ; // 显示隐藏浮点
    void postDatas(ParamsContainer sExtras); // 上传信息

    /** 生命周期回调 **/
    void onPause();
    void onResume();
    void onStop();
    void onDestroy();
    void onConfigurationChanged(Configuration newConfig);
    void onSaveInstanceState(Bundle outState);
    
    /** TJ分析打点 **/
     void tjLoginGWSDKKIT(ParamsContainer sExtras);
     void tjPayGWSDKKIT(ParamsContainer sExtras);
     void tjUpgradeGWSDKKIT(ParamsContainer sExtras);
     void tjCreateRoleGWSDKKIT(ParamsContainer sExtras);
     void tjBtnClickGWSDKKIT(ParamsContainer sExtras);
     void tjEnterGameSDKKIT(ParamsContainer sExtras);
     void tjServerRoleInfoSDKKIT(ParamsContainer sExtras);
}
