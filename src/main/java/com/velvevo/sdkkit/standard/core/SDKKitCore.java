/*
 * A singleton that adapts ISDKKitCore calls to GWPlatform and GWStatisticSDK, and reports results
 * through ISDKKitCallBack with an integer flag for each operation. init must run first: it stores
 * the Activity, registers the login, pay and logout receivers, and chains the platform init and
 * then the statistics init. Login runs login, then LoginReceiver, authUser, doOAuthToken and
 * finally sHandler case 3. Payment runs pay, then sHandler case 1 (order number),
 * GWPlatform.recharge, and finally PayBackReceiver. All flows share the response, head and body
 * fields, so the asynchronous handlers write into whichever objects were current when they run.
 */
package com.velvevo.sdkkit.standard.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velvevo.sdk.standard.beans.ResponseBody;
import com.velvevo.sdk.standard.beans.ResponseHead;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.velvevo.sdkkit.bridge.IOnGameExitListener;
import com.velvevo.sdkkit.bridge.impl.GWPlatform;
import com.velvevo.sdkkit.bridge.impl.InitListener;
import com.velvevo.sdkkit.standard.ISDKKitCallBack;
import com.velvevo.sdkkit.standard.ISDKKitCore;
import com.velvevo.sdkkit.standard.utils.DialogUtil;
import com.velvevo.sdkkit.statistic.GWStatisticSDK;
import com.velvevo.sdkkit.util.C;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SDKKitCore implements ISDKKitCore {

    private SDKKitCore() {
    }

    /**
     * Created lazily by getInstance; the private constructor prevents any other instance.
     */
    private static SDKKitCore sdkInstance;
    /**
     * newResponseInstance replaces all three objects together; flows that start fresh call it so
     * an earlier status or message is not carried over.
     */
    private SDKKitResponse response;
    private ResponseBody body;
    private ResponseHead head;
    private Activity activity;
    /**
     * Static, set by login, and read later by authUser and by sHandler case 3.
     */
    public static ISDKKitCallBack loginCallBack;
    private LoginReceiver loginReceiver;
    private PayBackReceiver paybackReceiver;
    private LogoutReceiver logoutReceiver;
    private static final String ACTION_LOGIN_FILTER = "net.velvevo.gameplatform.broadcast.login";
    private static final String ACTION_PAY_FILTER = "net.velvevo.gameplatform.broadcast.payback";
    private static final String ACTION_LOGOUT_FILTER = "net.velvevo.gameplatform.broadcast.logout";

    /**
     * Becomes true only after both the platform and the statistics SDK report success; onResume
     * and onStop do nothing until then.
     */
    private boolean initSuccess = false;


    /**
     * The class lock makes concurrent first calls create a single instance.
     */
    public static SDKKitCore getInstance() {
        synchronized (SDKKitCore.class) {
            if (sdkInstance == null) {
                sdkInstance = new SDKKitCore();
            }
        }
        return sdkInstance;
    }

    @Override
    public void init(Activity mContext, final Bundle bundle, final ISDKKitCallBack callBack) {
        // The Activity must be set before registering, because registerAppReceiver registers on
        // it.
        activity = mContext;
        loginReceiver = new LoginReceiver();
        registerAppReceiver(loginReceiver, ACTION_LOGIN_FILTER);
        paybackReceiver = new PayBackReceiver();
        registerAppReceiver(paybackReceiver, ACTION_PAY_FILTER);
        logoutReceiver = new LogoutReceiver();
        registerAppReceiver(logoutReceiver, ACTION_LOGOUT_FILTER);
        newResponseInstance();
        GWPlatform.getInstance().setOrientation(true);
        // The statistics SDK is initialised only inside the platform's onSuccess; a failure at
        // either stage reports onError with flag 0.
        GWPlatform.getInstance().init(activity, new InitListener() {
            @Override
            public void onSuccess() {
                Map<String, Object> params = new HashMap<>();
                // The bundle must carry "gameType"; it is read only when the platform init
                // succeeds.
                params.put("gameType", bundle.getString("gameType"));
                params.put("cp", "matrix");
                params.put("sdk_version", "1.3.1");
                GWStatisticSDK.getInstance().init(activity, params, new InitListener() {
                    @Override
                    public void onSuccess() {
                        initSuccess = true;
                        GWStatisticSDK.getInstance().doTmpUserSession();
                        head.setErrorMsg("初始化成功");
                        head.setStatus(1);
                        response.setHead(head);
                        callBack.onResponse(response, 0);
                    }

                    @Override
                    public void onFailed() {
                        head.setErrorMsg("统计SDK初始化失败");
                        head.setStatus(-1);
                        response.setHead(head);
                        callBack.onError(response, 0);
                    }
                });

            }

            @Override
            public void onFailed() {
                head.setErrorMsg("SDK初始化失败");
                head.setStatus(-1);
                response.setHead(head);
                callBack.onError(response, 0);
            }
        });
    }

    /**
     * Pay parameters are kept in fields because sHandler case 1 needs them later, when the order
     * number arrives.
     */
    private String serverId;
    private String serverName;
    private String extInfo;
    private String productId;
    private String productNum;
    private String orderId;
    private String userId;
    private int amount;
    private String chargeTitle;

    @Override
    public void login(Bundle bundle, ISDKKitCallBack callBack) {
        // The callback is not invoked here; authUser or sHandler case 3 reports the result after
        // the login broadcast.
        loginCallBack = callBack;
        boolean showServer = bundle.getBoolean("login_show_server");
        GWPlatform.getInstance().openLoginWindow(activity, showServer, null);
    }

    /**
     * Public so PayBackReceiver can deliver the payment result; payWay is true only when the
     * bundle's "payWay" is "1".
     */
    public ISDKKitCallBack payCallBack;
    boolean payWay;

    @Override
    public void pay(Bundle bundle, ISDKKitCallBack callBack) {
        payCallBack = callBack;
        amount = bundle.getInt("amount");
        extInfo = bundle.getString("extInfo");
        serverId = bundle.getString("serviceid");
        serverName = bundle.getString("servicename");
        productId = bundle.getString("productid");
        productNum = bundle.getString("product_num");
        orderId = bundle.getString("appOrderId");
        userId = bundle.getString("appUserId");
        chargeTitle = bundle.getString("extInfo2");
        // A missing "payWay" makes getString return null, and the equals call then throws.
        payWay = bundle.getString("payWay").equals("1");
        // The reply goes to sHandler, whose case 1 reads the order number and opens recharge using
        // the fields stored above.
        GWStatisticSDK.getInstance().doPostRechargeOrder(orderId, amount, serverId, productId, productNum, extInfo, bundle.getString("notifyUri"), new EventHandlerCallBack(sHandler));
    }

    @Override
    public void userCenter(Bundle bundle, final ISDKKitCallBack callBack) {

        GWPlatform.getInstance().openUserCenter(activity, new IOnGameExitListener() {
            @Override
            public void gameExit() {
                // A fresh response ensures that flag 3 carries only this status and message.
                newResponseInstance();
                head.setErrorMsg("注销当前用户成功");
                head.setStatus(1);
                response.setHead(head);
                callBack.onResponse(response, 3);
            }
        });
    }

    @Override
    public void exitGame(ISDKKitCallBack callBack) {
        DialogUtil.showExitDialog(activity, callBack);
    }

    @Override
    public void onDestroy() {
        // The receivers were registered on this Activity in init, so they are unregistered from
        // the same Context.
        if (activity != null) {
            activity.unregisterReceiver(loginReceiver);
            activity.unregisterReceiver(logoutReceiver);
            activity.unregisterReceiver(paybackReceiver);
        }
        GWPlatform.getInstance().closeAllWindows();
    }

    @Override
    public void onResume() {
        if (initSuccess) {
            GWPlatform.getInstance().saveFrontTime();
            // C.isActive makes the statistics front time be saved once per return to the
            // foreground; onStop clears it.
            if (!C.isActive) {
                GWStatisticSDK.getInstance().saveFrontTime();
                C.isActive = true;
            }
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void appOnCreate(Context ctx, Bundle bundle) {
    }

    @Override
    public void appAttachBaseContext(Context ctx, Bundle bundle) {
    }

    @Override
    public void appOnTerminate(Context ctx, Bundle bundle) {
    }

    @Override
    public void onSaveInstanceState(Bundle bundle, ISDKKitCallBack callBack) {
    }

    @Override
    public void onStop() {
        if (initSuccess) {
            GWPlatform.getInstance().saveBackTime();
            // The statistics back time is saved only when the whole app has left the foreground,
            // not when only this Activity stops.
            if (!GWStatisticSDK.getInstance().isAppOnForeground()) {
                GWStatisticSDK.getInstance().saveBackTime();
                C.isActive = false;
            }
        }
    }

    private ISDKKitCallBack orderInfoCallBack;

    //查询订单状态，结果在 sHandler 中回调
    @Override
    public void getOrderInfo(Bundle bundle, ISDKKitCallBack callBack) {
        // The fresh response and the callback are set after the request call, so they are ready
        // only if the reply reaches sHandler as a later message, after this method returns.
        String orderId = bundle.getString("appOrderId");
        GWStatisticSDK.getInstance().doRechargeOrderStatus(orderId, new EventHandlerCallBack(sHandler));
        newResponseInstance();
        orderInfoCallBack = callBack;
    }

    //登录广播回调，登录成功后获取授权令牌
    public void authUser(SDKKitResponse sResponse) {
        // The response is kept so that sHandler case 3 can add the token to the body that
        // LoginReceiver filled in.
        response = sResponse;
        if (sResponse.getHead().getStatus() == 1) {
            String userId = sResponse.getBody().getLoginUserId();
            // The second argument is passed as an empty string.
            GWStatisticSDK.getInstance().doOAuthToken(userId, "", new EventHandlerCallBack(sHandler));
        } else {
            loginCallBack.onResponse(response, 1);
        }
    }

    /**
     * The order number from the latest successful sHandler case 1; PayBackReceiver reads it for
     * every payment result.
     */
    public String newOrderId;

    @Override
    public void setContext(Context ctx) {
        activity = (Activity) ctx;
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first calls
     * getInstance. msg.arg1 of 0 marks success, and msg.obj carries the reply text.
     */
    Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://生成订单号
                    try {
                        newResponseInstance();
                        JSONObject sJson = new JSONObject(msg.obj.toString());
                        // On success the JSON looks like {"data":{"order_number":"X"}}; on failure
                        // the message comes from {"info":{"errorinfo":"..."}}.
                        if (msg.arg1 == 0) {
                            newOrderId = sJson.getJSONObject("data").getString("order_number");
                            GWPlatform.getInstance().recharge(activity, userId, newOrderId, chargeTitle, serverName, payWay, amount);
                        } else {
                            String errMsg = sJson.getJSONObject("info").getString("errorinfo");
                            head.setStatus(-1);
                            head.setErrorMsg(errMsg);
                            response.setHead(head);
                            payCallBack.onError(response, 6);
                        }
                    } catch (Exception e) {
                        head.setStatus(-1);
                        head.setErrorMsg(e.getMessage());
                        response.setHead(head);
                        payCallBack.onError(response, 6);
                    }
                    break;
                case 2://查询订单状态
                    // Case 2 reuses the response that getOrderInfo created instead of creating its
                    // own.
                    try {
                        JSONObject sJson = new JSONObject(msg.obj.toString());
                        if (msg.arg1 == 0) {
                            String mStatus = sJson.getJSONObject("data").getString("status");
                            String desc = sJson.getJSONObject("data").getString("desc");
                            // A status of "0" is reported through onResponse with flag 16; any
                            // other status goes through onError, with desc as the message in both
                            // cases.
                            if (mStatus.equals("0")) {
                                head.setStatus(1);
                                head.setErrorMsg(desc);
                                response.setHead(head);
                                orderInfoCallBack.onResponse(response, 16);
                            } else {
                                head.setStatus(-1);
                                head.setErrorMsg(desc);
                                response.setHead(head);
                                orderInfoCallBack.onError(response, 16);
                            }
                        } else {
                            String errMsg = sJson.getJSONObject("info").getString("errorinfo");
                            head.setStatus(-1);
                            head.setErrorMsg(errMsg);
                            response.setHead(head);
                            orderInfoCallBack.onError(response, 16);
                        }
                    } catch (Exception e) {
                        head.setErrorMsg(e.getMessage());
                        head.setStatus(-1);
                        response.setHead(head);
                        orderInfoCallBack.onError(response, 16);
                    }
                    break;
                case 3://登录
                    // msg.obj is the token text; the body still holds the user id, session id and
                    // server id set by LoginReceiver.
                    response.getBody().setLoginAuthToken(msg.obj.toString());
                    loginCallBack.onResponse(response, 1);
                    break;
            }
        }

    };

    private void registerAppReceiver(BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter(action);
        // From API 33, dynamically registered receivers must declare export; RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    private void newResponseInstance() {
        response = new SDKKitResponse();
        head = new ResponseHead();
        body = new ResponseBody();
    }

    private ISDKKitCallBack shareCallBack = null;
    private int resflag = -1;
    private String methodName;

    /**
     * Maps the function code to the result flag that the dialog reports back; for example,
     * sFunction 8 gives resflag 48. An unlisted code leaves resflag as the previous call set it,
     * and -1 if no call has set it.
     */
    @Override
    public void kitCenter(int sFunction, Bundle bundle, Object obj, ISDKKitCallBack callBack) {
        shareCallBack = callBack;
        switch (sFunction) {
            case 1:
                resflag = 4;
                break;
            case 2:
                resflag = 21;
                break;
            case 8:
                resflag = 48;
                break;
            case 9:
                resflag = 49;
                break;
            case 16:
                resflag = 50;
                break;
            case 19:
                resflag = 17;
                break;
            case 21:
                resflag = 18;
                break;
            case 22:
                resflag = 37;
        }
        methodName = "平台中心";
        dialogMsg(resflag);
    }

    @Override
    public void switchAccount(Bundle bundle, ISDKKitCallBack callBack) {
        shareCallBack = callBack;
        // Switching account is reported with flag 5 after the notice dialog is answered.
        resflag = 5;
        methodName = "切换账号";
        dialogMsg(resflag);
    }

    @Override
    public void logo(Activity mContext) {
        // logo only shows a toast and invokes no callback.
        methodName = "闪屏";
        toastMsg();
    }

    @Override
    public void logout(Bundle bundle, final ISDKKitCallBack callBack) {
        GWPlatform.getInstance().logout(activity, new IOnGameExitListener() {
            @Override
            public void gameExit() {
                newResponseInstance();
                head.setErrorMsg("注销当前用户成功");
                head.setStatus(1);
                response.setHead(head);
                callBack.onResponse(response, 3);
            }
        });
    }

    @Override
    public void floatWindow(Bundle bundle, ISDKKitCallBack callBack) {
        shareCallBack = callBack;
        resflag = 39;
        methodName = "显示浮标";
        dialogMsg(resflag);
    }


    @Override
    public void postDatas(final int postFlag, Bundle bundle, ISDKKitCallBack callBack) {
        // The callback is stored but never invoked, because toastMsg reports nothing back.
        shareCallBack = callBack;
        methodName = "SDK采集数据";
        toastMsg();
    }

    /**
     * The confirm button reports status 1 and the close button status 0, both through onResponse
     * with the captured flag. If building or showing the dialog throws, the method reports status
     * -1 through onError instead.
     */
    private void dialogMsg(final int doalogResflag) {
        newResponseInstance();
        try {
            new AlertDialog.Builder(activity).setTitle("小提示").setMessage("抱歉亲，SDKKit母包中还没有 " + methodName + " 方法").
                    setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            head.setStatus(1);
                            response.setHead(head);
                            shareCallBack.onResponse(response, doalogResflag);
                        }
                    }).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    head.setStatus(0);
                    response.setHead(head);
                    shareCallBack.onResponse(response, doalogResflag);
                }
            }).show();
        } catch (Exception e) {
            head.setStatus(-1);
            response.setHead(head);
            shareCallBack.onError(response, doalogResflag);
        }
    }

    /**
     * Shows a short toast naming methodName; no response is produced.
     */
    private void toastMsg() {
        Toast.makeText(activity, "抱歉亲，SDKKit母包中还没有 " + methodName + " 方法", Toast.LENGTH_SHORT).show();
    }

}
