/*
 * Receives result callbacks from the platform core and relays each one to native code through a
 * matching private static native method, passing the status code and message unchanged. Login and
 * pay also pull user, token and order fields from the response body. Login adds the current cp
 * value, read from shared preferences through the activity that GWPlatformJniHelper caches, so
 * GWPlateformBusinessImplWrapper.setContext must have run first.
 */
package com.velvevo.sdkkit.sdknative;

import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.solvimex.sdkkit.bridge.callback.HJRSDKKitPlateformCallBack;
import com.solvimex.sdkkit.entity.tools.SharedPreferencesHelper;

public class GWSDKKitPlateformCallBackImplWrapper implements HJRSDKKitPlateformCallBack {
    @Override
    public void initCallBack(int retStatus, String retMessage) {
        initCallBackJni(retStatus, retMessage);
    }

    private static native void initCallBackJni(int retStatus,String retMessage);

    @Override
    public void loginCallBack(SDKKitResponse sdkKitResponse, int retStatus, String retMessage) {
        // getCache returns the activity stored by setContext; cp goes to native code as the last
        // argument.
        String cp = SharedPreferencesHelper.getCurrentCp(GWPlatformJniHelper.getCache());
        loginCallBackJni(retStatus,retMessage,sdkKitResponse.getBody().getLoginUserId(),sdkKitResponse.getBody().getLoginAuthToken(),cp);
    }

    private static native void loginCallBackJni(int retStatus,String retMessage,String loginUserId,String loginAuthToken, String cp);

    @Override
    public void logoutCallBack(SDKKitResponse sdkKitResponse, int retStatus, String retMessage) {
        logoutCallBackJni(retStatus,retMessage);
    }

    private static native void logoutCallBackJni(int retStatus,String retMessage);

    @Override
    public void payCallBack(SDKKitResponse sdkKitResponse, int retStatus, String retMessage) {
        // A status of -1 or a missing body sends the literal string "error" in all four data
        // slots, so on this path native code gets non-null strings. Otherwise the body's user id,
        // token, server id and kit order id are forwarded.
        if (retStatus == -1 || sdkKitResponse.getBody() == null) {
            payCallBackJni(retStatus, retMessage,"error","error","error","error");
        } else {
            payCallBackJni(retStatus, retMessage, sdkKitResponse.getBody().getLoginUserId(), sdkKitResponse.getBody().getLoginAuthToken(), sdkKitResponse.getBody().getLoginServerId(), sdkKitResponse.getBody().getPayKitOrderId());
        }
    }

    private static native void payCallBackJni(int retStatus,String retMessage,String loginUserId,String loginAuthToken,String loginServerId, String payKitOrderId);

    @Override
    public void getOrderResultCallBack(SDKKitResponse sdkKitResponse, int retStatus, String retMessage) {
        getOrderResultCallBackJni(retStatus,retMessage);
    }

    private static native void getOrderResultCallBackJni(int retStatus,String retMessage);

    @Override
    public void exitGameCallBack(int retStatus, String retMessage) {
        exitGameCallBackJni(retStatus,retMessage);
    }
    private static native void exitGameCallBackJni(int retStatus,String retMessage);
}
