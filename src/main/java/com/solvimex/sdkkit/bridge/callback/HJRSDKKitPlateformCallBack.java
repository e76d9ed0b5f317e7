/*
 * Contract the host implements to receive SDK results, one method per operation, each given
 * STATUS_SUCCESS (1) or STATUS_FAIL (-1) and a message; HJRSDKKitInnerCallBack calls these after
 * mapping the underlying response.
 */
package com.solvimex.sdkkit.bridge.callback;

import com.velvevo.sdk.standard.beans.SDKKitResponse;

/**
 * SDK统一的回调
 * 方法通过参数区分结果状态
 */
public interface HJRSDKKitPlateformCallBack {

    int STATUS_SUCCESS = 1;//成功
    int STATUS_FAIL = -1;//失败

    /**
     * Init and exit results carry only status and message, without the SDKKitResponse.
     */
    public void initCallBack( int retStatus ,String retMessage); //初始化

    public void loginCallBack(SDKKitResponse response, int retStatus , String retMessage); // 登陆

    public void logoutCallBack(SDKKitResponse response, int retStatus , String retMessage); // 退出

    public void payCallBack(SDKKitResponse response, int retStatus , String retMessage); // 支付

    public void getOrderResultCallBack(SDKKitResponse response, int retStatus , String retMessage); // 获取订单消息

    public void exitGameCallBack(int retStatus , String retMessage); // 退出游戏
}
