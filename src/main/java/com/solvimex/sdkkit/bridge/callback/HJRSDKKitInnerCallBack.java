/*
 * Adapts the underlying SDK's ISDKKitCallBack to HJRSDKKitPlateformCallBack: each response or
 * error is reduced to a success or failure status plus the head's error message, then routed by
 * its integer flag to one typed callback method. Unknown flags are only printed to standard
 * output, and exceptions thrown while routing are caught and printed.
 */
package com.solvimex.sdkkit.bridge.callback;

import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.velvevo.sdkkit.standard.ISDKKitCallBack;

/**
 * 内部的SDK回调
 * 主要是与原始SDK的回调接口对接
 */
public class HJRSDKKitInnerCallBack implements ISDKKitCallBack {

    private Class<?>callBackClass;
    private HJRSDKKitPlateformCallBack callBack;

    public HJRSDKKitInnerCallBack(HJRSDKKitPlateformCallBack changeCallBack) {
        this.callBack      = changeCallBack;
        try {
            // A null changeCallBack makes getClass throw NullPointerException, which this
            // ClassNotFoundException handler does not catch, so construction fails.
            this.callBackClass = Class.forName(changeCallBack.getClass().getName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(SDKKitResponse response, int flag) {
        // Success needs a non-null head whose status is exactly 1; a missing head or any other
        // status, such as 0, gives STATUS_FAIL. The response itself must be non-null because it is
        // read here outside any try.
        int retStatus = response.getHead() != null && response.getHead().getStatus() == 1 ? HJRSDKKitPlateformCallBack.STATUS_SUCCESS : HJRSDKKitPlateformCallBack.STATUS_FAIL;
        doChangeCallBack(flag,retStatus,response);
    }

    @Override
    public void onError(SDKKitResponse response, int flag) {
        // Always reports failure, whatever status the head carries.
        doChangeCallBack(flag,HJRSDKKitPlateformCallBack.STATUS_FAIL,response);
    }

    private void doChangeCallBack(int flag , int retStatus,SDKKitResponse response){
        try {
            // The message is passed on success too, and becomes an empty string when the head is
            // null. Example: an error with flag 6 and head message m reaches payCallBack(response,
            // -1, m).
            String retMessage = response.getHead() == null ? "" : response.getHead().getErrorMsg();
            // Only flags 0, 1, 3, 6, 8 and 16 have a target; the init and exit targets receive no
            // response object.
            switch (flag) {
                case 0: // 初始化
                    this.callBack.initCallBack(retStatus, retMessage);
                    break;
                case 1: // 登陆
                    this.callBack.loginCallBack(response , retStatus , retMessage );
                    break;
                case 3: // 退出登陆
                    this.callBack.logoutCallBack(response ,retStatus , retMessage );
                    break;
                case 6: // 支付
                    this.callBack.payCallBack(response , retStatus , retMessage );
                    break;
                case 8: // 退出游戏
                    this.callBack.exitGameCallBack(retStatus , retMessage );
                    break;
                case 16: // 获取订单消息
                    this.callBack.getOrderResultCallBack(response , retStatus , retMessage );
                    break;
                default:
                    System.out.println("No such callback method be found  " + flag);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
