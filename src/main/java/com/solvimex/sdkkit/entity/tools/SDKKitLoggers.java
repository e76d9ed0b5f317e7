/*
 * Sends SDK log lines to a statistics server named in the app's manifest metadata. On first use,
 * getInstance reads the base URL, game key and channel from that metadata. logInit then posts a
 * session request, and handleTask reads data.sn from the decrypted reply and stores it as the
 * session. logs sends text only once that session is known, so the order needed is getInstance,
 * logInit, a successful reply, then logs. Requests go through IOManager with this object as their
 * handler.
 */
package com.solvimex.sdkkit.entity.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.velvevo.sdkkit.engine.base.IEvent;
import com.velvevo.sdkkit.engine.base.IEventHandler;
import com.velvevo.sdkkit.engine.base.Task;
import com.velvevo.sdkkit.engine.io.IOManager;
import com.velvevo.sdkkit.util.C;
import com.velvevo.sdkkit.util.RequestParamUtil;

import java.util.HashMap;

import net.prisafen.gameplatform.util.AESUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录一些SDK自身信息，如果有需要的话需要在初始化的时候实例化一下
 */
public class SDKKitLoggers implements IEventHandler {

    private static SDKKitLoggers logsHelper = null;
    private static String sBaseUrl = "";
    private static final String URL_INIT = "/stat/getsn";
    private static final String URL_LOGS = "/stat/raw";
    /**
     * Set by the first getInstance call only; contexts passed to later calls are ignored.
     */
    private static Context  context;
    /**
     * Empty until an init reply is parsed; logs drops everything while it is empty.
     */
    private static String mSession = "";

    public static synchronized SDKKitLoggers getInstance(Context mContext) {
        if (logsHelper == null) {
            context = mContext;
            getRootUrl(context);
            logsHelper = new SDKKitLoggers();
        }
        return logsHelper;
    }

    public void logInit() {
        // When the metadata lookup failed and left no base URL, no request is sent.
        if("".equals(sBaseUrl))return;
        Task task = new Task(null, sBaseUrl + URL_INIT, null, "init", this);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The POST body holds only what RequestParamUtil adds to an empty map.
        String result = RequestParamUtil.getInstance(context)
                .getRequestParams(params);
        task.setPostData(result.getBytes());
        IOManager.getInstance().addTask(task);
    }
    public void logs(String content){
        // Content passed before a session exists is dropped without notice, not queued.
        if("".equals(mSession))return;
        Task task = new Task(null, sBaseUrl + URL_LOGS, null, "logs", this);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("sn", mSession);
        params.put("genre", content);
        String result = RequestParamUtil.getInstance(context)
                .getRequestParams(params);
        task.setPostData(result.getBytes());
        IOManager.getInstance().addTask(task);
    }

    private static void getRootUrl(Context mContext) {
        ApplicationInfo appInfo;
        try {
            // GET_META_DATA is required here, otherwise appInfo.metaData is not filled in.
            appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaDataBundle = appInfo.metaData;
            sBaseUrl = metaDataBundle.get("statistic_serverurl").toString();
            // Besides the URL, this lookup also writes the static RequestParamUtil.gamekey and
            // C.CHANNEL values.
            RequestParamUtil.gamekey = metaDataBundle.get("gamekey").toString();
            C.CHANNEL = metaDataBundle.get("channel").toString();
        } catch (PackageManager.NameNotFoundException e) {
            sBaseUrl = "";
            e.printStackTrace();
        }
    }

    @Override
    public void handleTask(int initiator, Task task, int arg2) {
        // A null, failed or cancelled task is logged and ignored, so a failed init request leaves
        // mSession empty and logs stays disabled.
        boolean failed = (task == null || task.isFailed() || task.isCanceled());
        if (failed) {
            Log.w("HJRSDKKitCore", "logs request failed");
            return;
        }
        // Only initiator IEvent.IO is handled; any other value does nothing.
        switch (initiator) {
            case IEvent.IO:
                if (task.getData() instanceof byte[]) {
                    String result = new String((byte[]) task.getData());
                    // Compared with the same "init" and "logs" strings passed when the two kinds
                    // of task were created.
                    String reqTaskFlag = task.getParameter().toString();
                    if (reqTaskFlag.equals("init")) {
                        // the session response is AES encrypted
                        String retJson = AESUtil.s_Decryption(result, result.length(), "AES_KEY_PLACEHOLDER");
                        try {
                            JSONObject obj = new JSONObject(retJson);
                            // The decrypted reply must be a JSON object whose data object holds
                            // sn; any parse failure is printed and mSession keeps its previous
                            // value.
                            mSession = obj.getJSONObject("data").getString("sn");
                            Log.w("HJRSDKKitCore", "get session success");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (reqTaskFlag.equals("logs")) {
                        Log.w("HJRSDKKitCore", "logs request success");
                    }

                }
                break;
            default:
                break;
        }
    }
}
