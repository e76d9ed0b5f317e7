/*
 * Forwards account, payment and UI actions to the Business part of the platform core, holding the
 * activity and the core in static fields that every call shares. setContext must run before any
 * action method, because each one posts a Runnable through s_context.runOnUiThread and reaches
 * s_plateformSDK inside it. Each Runnable builds a new ParamsContainer from its captured
 * arguments, so the core gets its calls on the UI thread whatever thread called the wrapper.
 */
package com.velvevo.sdkkit.sdknative;

import android.app.Activity;
import android.content.Context;

import com.solvimex.sdkkit.core.HJRSDKKitPlateformCore;
import com.solvimex.sdkkit.entity.ParamsContainer;

public class GWPlateformBusinessImplWrapper  {
    private static Activity s_context;
    private static HJRSDKKitPlateformCore s_plateformSDK;

    /**
     * Stores both the activity and the core, and hands the activity to GWPlatformJniHelper as its
     * cache, which the callback wrapper later reads to look up shared preferences.
     */
    public static void setContext(Activity contex, HJRSDKKitPlateformCore plateformSDK) {
        s_context = contex;
        s_plateformSDK = plateformSDK;
        GWPlatformJniHelper.setCache(contex);
    }

    /**
     * Replaces only the core; the Context argument is not stored, so s_context still has to come
     * from setContext.
     */
    public static void setPlateform(HJRSDKKitPlateformCore plateformSDK, Context contex) {
        s_plateformSDK = plateformSDK;
    }

    public static void login() {
        // Returns at once; the core's login runs later on the UI thread with an empty
        // ParamsContainer, so this method reports nothing about the outcome.
        s_context.runOnUiThread(new Runnable() {
            public void run() {
                ParamsContainer paramsContainer = new ParamsContainer();
                s_plateformSDK.Business.login(paramsContainer);
            }
        });
    }

    public static void kitCenter() {
        s_context.runOnUiThread(new Runnable() {
            public void run() {
                ParamsContainer paramsContainer = new ParamsContainer();
                s_plateformSDK.Business.kitCenter(paramsContainer, new Object());
            }
        });
    }

    public static void switchAccount() {
        s_context.runOnUiThread(new Runnable() {
            public void run() {
                ParamsContainer paramsContainer = new ParamsContainer();
                s_plateformSDK.Business.switchAccount(paramsContainer);
            }
        });
    }

    /**
     * The arguments are final so the anonymous Runnable can capture them; amount is the only
     * integer, and every other value is passed as a string under the keys set below.
     */
    public static void pay(final int payAmount, final String productId, final String productName,
                           final String payProductNum, final String payOrderId, final String payServerId,
                           final String payServerName, final String payGameLevel, final String payRoleId,
                           final String payRoleLevel, final String payRoleName, final String payUserId,
                           final String payUserName, final String payBlance, final String extInfo) {
        s_context.runOnUiThread(new Runnable() {
            public void run() {
                ParamsContainer paramsContainer = new ParamsContainer();
                // Keys follow the core's names, not the parameter names: payServerId goes under
                // "serviceid" and payGameLevel under "grade". roleName is written before roleLevel
                // although the parameters come in the opposite order, which makes no difference in
                // a keyed container.
                paramsContainer.putInt("amount", payAmount);
                paramsContainer.putString("productid", productId);
                paramsContainer.putString("productName", productName);
                paramsContainer.putString("product_num", payProductNum);
                paramsContainer.putString("appOrderId", payOrderId);
                paramsContainer.putString("serviceid", payServerId);
                paramsContainer.putString("servicename", payServerName);
                paramsContainer.putString("grade", payGameLevel);
                paramsContainer.putString("roleId", payRoleId);
                paramsContainer.putString("roleName", payRoleName);
                paramsContainer.putString("roleLevel", payRoleLevel);
                paramsContainer.putString("appUserId", payUserId);
                paramsContainer.putString("appUserName", payUserName);
                paramsContainer.putString("balance", payBlance);
                paramsContainer.putString("extInfo", extInfo);
                s_plateformSDK.Business.pay(paramsContainer);
            }
        });
    }

    public static void userCenter() {
        s_context.runOnUiThread(new Runnable() {
            public void run() {
                ParamsContainer paramsContainer = new ParamsContainer();
                s_plateformSDK.Business.userCenter(paramsContainer);
            }
        });
    }

    public static void logout() {
        s_context.runOnUiThread(new Runnable() {
            public void run() {
                ParamsContainer paramsContainer = new ParamsContainer();
                s_plateformSDK.Business.logout(paramsContainer);
            }
        });
    }

    public static void getOrderInfo() {
        System.out.println("xxxxxxxxxxxxxxxxxxxxx");
    }

    public static void getOrderInfo(final String payOrderId) {
        s_context.runOnUiThread(new Runnable() {
            public void run() {
                ParamsContainer paramsContainer = new ParamsContainer();
                // Only appOrderId is sent, and it is stored with put rather than putString.
                paramsContainer.put("appOrderId",payOrderId);
                s_plateformSDK.Business.getOrderInfo(paramsContainer);
            }
        });
    }

    public static void floatWindow(final boolean value) {
        s_context.runOnUiThread(new Runnable() {
            public void run() {
                // floatWindow and exitGame call the core directly with no ParamsContainer, but
                // they still move to the UI thread like the other actions.
                s_plateformSDK.Business.floatWindow(value);
            }
        });
    }

    public static void exitGame() {
        s_context.runOnUiThread(new Runnable() {
            public void run() {
                s_plateformSDK.Business.exitGame();
            }
        });
    }
}
