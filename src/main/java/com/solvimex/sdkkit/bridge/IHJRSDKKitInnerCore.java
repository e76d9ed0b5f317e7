/*
 * Declares the operations an interchangeable backend must provide; HJRSDKKitCoreImpl holds one
 * static instance, picked once between a channel and a template implementation, and forwards every
 * IHJRSDKKitCore call to the matching method here. Several names differ from the public side:
 * getOrderInfo lands on getOrderResultSDKKIT, onConfigurationChanged on onConfigChangeSDKKIT, and
 * tjEnterGameSDKKIT and tjServerRoleInfoSDKKIT on tjEnterGame and tjServerRoleInfo.
 */
package com.solvimex.sdkkit.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solvimex.sdkkit.bridge.callback.HJRSDKKitPlateformCallBack;
import com.solvimex.sdkkit.entity.ParamsContainer;

/**
 * SDK核心接口(内部接口)
 */
public interface IHJRSDKKitInnerCore {

    /** SDK初始化 **/
    public void onCreateSDKKIT(Context ctx, ParamsContainer sExtras);
    public void onTerminateSDKKIT(Context ctx, ParamsContainer sExtras);
    public void onAttachBaseContextSDKKIT(Context ctx, ParamsContainer sExtras);


    public void logoSDKKIT(ParamsContainer sExtras);
    /**
     * Receives the host callback exactly as HJRSDKKitCoreImpl.init got it; HJRSDKKitInnerCallBack
     * adapts the underlying ISDKKitCallBack flags onto that same callback type.
     */
    public void initGWSDKKIT(Activity activity , ParamsContainer sExtras , HJRSDKKitPlateformCallBack callBack);
    public void loginGWSDKKIT(ParamsContainer sExtras);
    public void userCenterSDKKIT(ParamsContainer sExtras);
    public void logoutSDKKIT(ParamsContainer sExtras); // 退出登陆
    public void floatWindowSDKKIT(boolean bl) ; // 显示隐藏浮点
    public void postDatasSDKKIT(ParamsContainer sExtras); // 上传信息
    public void kitCenterSDKKIT(ParamsContainer sExtras, Object obj); // 工具中心
    public void payGWSDKKIT(ParamsContainer sExtras); // 支付
    public void getOrderResultSDKKIT(ParamsContainer sExtras); // 获取订单消息
    /**
     * Takes no extras, matching IHJRSDKKitCore.exitGame; the callback side has exitGameCallBack,
     * which carries status and message but no response object.
     */
    public void exitGameSDKKIT(); // 退出游戏
    public void switchAccountSDKKIT(ParamsContainer sExtras); // 切换账号

    public void setContextSDKKIT(Context context );

    /**
     * Activity lifecycle hooks, reached in whatever order the host Activity forwards them through
     * the public interface.
     */
    public void onStopSDKKIT();
    public void onResumeSDKKIT();
    public void onPauseSDKKIT();
    public void onDestroySDKKIT();
    public void onConfigChangeSDKKIT(Configuration newConfig);
    public void onSaveInstanceStateSDKKIT(Bundle outState);
    
    /** TJ分析打点 **/
     void tjLoginGWSDKKIT(ParamsContainer sExtras);
     void tjPayGWSDKKIT(ParamsContainer sExtras);
     void tjUpgradeGWSDKKIT(ParamsContainer sExtras);
     void tjCreateRoleGWSDKKIT(ParamsContainer sExtras);
     void tjBtnClickGWSDKKIT(ParamsContainer sExtras);
     /**
      * These two drop the SDKKIT suffix that their public counterparts carry, so renaming either
      * side means updating the forwarding in HJRSDKKitCoreImpl.
      */
     void tjEnterGame(ParamsContainer sExtras);
     void tjServerRoleInfo(ParamsContainer sExtras);
}
