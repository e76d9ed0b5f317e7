/*
 * Converts a payment-result broadcast into an SDKKitResponse and delivers it to
 * SDKKitCore.payCallBack with the result flag 6. The work runs on the UI thread of the Activity
 * that registered this receiver, as SDKKitCore.init does. A "code" extra of "1" means success, and
 * then the server name is returned as JSON in the body's extInfo. Every branch attaches
 * SDKKitCore.newOrderId so the caller can match the result to its order.
 */
package com.velvevo.sdkkit.standard.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velvevo.sdk.standard.beans.ResponseBody;
import com.velvevo.sdk.standard.beans.ResponseHead;
import com.velvevo.sdk.standard.beans.SDKKitResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBackReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                SDKKitResponse response = new SDKKitResponse();
                ResponseBody body = new ResponseBody();
                ResponseHead head = new ResponseHead();
                try {
                    Bundle bundle = intent.getExtras();
                    // A missing "code" extra leaves code null, and the equals call then throws a
                    // NullPointerException, which the JSONException handler does not catch.
                    String code = bundle.getString("code");
                    String serverName = bundle.getString("serverName");
                    if (code.equals("1")) {
                        head.setStatus(1);
                        head.setErrorMsg("支付成功！");
                        // For example, a serverName of "s1" yields an extInfo of
                        // {"servername":"s1"}.
                        json.put("servername", serverName);
                        body.setExtInfo(json.toString());
                        response.setHead(head);
                        // newOrderId is the order number that SDKKitCore's handler stored when the
                        // order for the current payment was created.
                        body.setPayKitOrderId(SDKKitCore.getInstance().newOrderId);
                        response.setBody(body);
                        SDKKitCore.getInstance().payCallBack.onResponse(response, 6);
                    } else {
                        body.setPayKitOrderId(SDKKitCore.getInstance().newOrderId);
                        head.setStatus(-1);
                        head.setErrorMsg("支付失败");
                        response.setHead(head);
                        response.setBody(body);
                        SDKKitCore.getInstance().payCallBack.onResponse(response, 6);
                    }
                } catch (JSONException e) {
                    body.setPayKitOrderId(SDKKitCore.getInstance().newOrderId);
                    head.setStatus(-1);
                    head.setErrorMsg(e.getMessage());
                    response.setBody(body);
                    response.setHead(head);
                    SDKKitCore.getInstance().payCallBack.onError(response, 6);
                }
            }
        });
    }
}
