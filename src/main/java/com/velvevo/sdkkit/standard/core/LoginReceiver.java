/*
 * Turns a login-result broadcast into an SDKKitResponse and passes it to SDKKitCore.authUser,
 * which continues the login flow. Before that, it saves the server name and id to shared
 * preferences through SPHelper, and it keeps them in fields readable by the getters. A result code
 * of 0 becomes status 1, with the server id, session id and user id copied into the body; any
 * other code becomes status -1 with an empty body.
 */
package com.velvevo.sdkkit.standard.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvevo.sdk.standard.beans.ResponseBody;
import com.velvevo.sdk.standard.beans.ResponseHead;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.velvevo.sdkkit.application.data.LoginResult;
import com.velvevo.sdkkit.util.SPHelper;

public class LoginReceiver extends BroadcastReceiver {

    public LoginReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The extra must be a LoginResult stored under the key "LoginResult"; without it, result
        // is null and the getter calls below throw a NullPointerException.
        LoginResult result = (LoginResult) intent.getSerializableExtra("LoginResult");
        serverName = result.getServerName();
        serverId = result.getServerId();
        // Both a null and an empty server name are stored as the placeholder "空", so the
        // "servername" preference always holds a non-empty string.
        if (serverName != null && !"".equals(serverName)) {
            SPHelper.putValue(context, "servername", result.getServerName());
        } else {
            SPHelper.putValue(context, "servername", "空");
        }
        SPHelper.putValue(context, "serverid", result.getServerId());
        SDKKitResponse mResponse = new SDKKitResponse();
        ResponseBody body = new ResponseBody();
        ResponseHead head = new ResponseHead();
        mResponse.setBody(body);
        mResponse.setHead(head);
        // The platform's 0 means success and is mapped to the SDKKit convention of status 1; the
        // failure branch leaves the body without login fields.
        if (result.getResult() == 0){
            head.setErrorMsg("登录成功");
            head.setStatus(1);
            body.setLoginServerId(result.getServerId());
            body.setLoginAuthToken(result.getSessionId());
            body.setLoginUserId(result.getUserId());
        } else {
            head.setErrorMsg("登录失败");
            head.setStatus(-1);
        }
        // authUser requests an auth token when the status is 1, and otherwise reports this
        // response straight to the login callback.
        SDKKitCore.getInstance().authUser(mResponse);

    }

    /**
     * These fields hold the values from the latest broadcast this receiver instance handled.
     */
    private String serverId;
    private String serverName;

    public String getServerId() {
        return serverId;
    }


    public String getServerName() {
        return serverName;
    }

}
