/*
 * Reports game events to the Collections part of the platform core: login, payment, level-up, role
 * creation, button clicks and role info. Each method copies its arguments into a new
 * ParamsContainer under fixed lowercase keys and posts the Collections call to the UI thread of
 * the stored activity. setPlateform must be called first. Both static fields start null and are
 * separate from the ones GWPlateformBusinessImplWrapper holds, so setting that wrapper's context
 * does not fill them.
 */
package com.velvevo.sdkkit.sdknative;

import android.app.Activity;

import com.solvimex.sdkkit.core.HJRSDKKitPlateformCore;
import com.solvimex.sdkkit.entity.ParamsContainer;

public class GWPlatformCollectionsImplWrapper {
    private static Activity s_context;
    private static HJRSDKKitPlateformCore s_plateformSDK;

    /**
     * Unlike the Business wrapper, this one stores the activity, and it does not touch the cache
     * in GWPlatformJniHelper.
     */
    public static void setPlateform(HJRSDKKitPlateformCore plateformSDK, Activity context) {
        s_plateformSDK = plateformSDK;
        s_context = context;
    }

    /**
     * All four values go in with put; usermark and serverno use the same keys in every other
     * report here that carries them.
     */
    public static void onLogin(final String userMark, final String userType, final String serverNo, final String roleServerName) {
        // If setPlateform has not been called, s_context is null and this throws
        // NullPointerException on the caller's thread before anything is posted.
        s_context.runOnUiThread(new Runnable() {
            public void run() {
                ParamsContainer paramsContainer = new ParamsContainer();
                paramsContainer.put("usermark", userMark);
                paramsContainer.put("usertype", userType);
                paramsContainer.put("serverno", serverNo);
                paramsContainer.put("role_server_name", roleServerName);
                s_plateformSDK.Collections.onLogin(paramsContainer);
            }
        });
    }

    /**
     * amount is the only value stored with putInt; the order number, product description and the
     * rest travel as strings.
     */
    public static void onPay(final int amount, final String serverNo, final String userMark, final String roleMark, final String orderNumber,
                             final String upgrade, final String productDesc, final String roleName, final String roleServerName) {
        s_context.runOnUiThread(new Runnable() {
            public void run() {
                ParamsContainer paramsContainer = new ParamsContainer();
                paramsContainer.putInt("amount", amount);
                paramsContainer.put("serverno", serverNo);
                paramsContainer.put("usermark", userMark);
                paramsContainer.put("rolemark", roleMark);
                paramsContainer.put("ordernumber", orderNumber);
                // The upgrade argument is stored under "grade", the same key onUpgrade uses for
                // the level.
                paramsContainer.put("grade", upgrade);
                paramsContainer.put("productdesc", productDesc);
                paramsContainer.put("role_name", roleName);
                paramsContainer.put("role_server_name", roleServerName);
                s_plateformSDK.Collections.onPay(paramsContainer);
            }
        });
    }

    /**
     * Sends the role's id under "role_id", while onCreateRole identifies the role under
     * "rolemark".
     */
    public static void onUpgrade(final String userMark, final String serverNo, final String upgrade, final String roleId, final String roleName, final String roleServerName) {
        s_context.runOnUiThread(new Runnable() {
            public void run() {
                ParamsContainer paramsContainer = new ParamsContainer();
                paramsContainer.put("usermark", userMark);
                paramsContainer.put("serverno", serverNo);
                paramsContainer.put("grade", upgrade);
                paramsContainer.put("role_id", roleId);
                paramsContainer.put("role_name", roleName);
                paramsContainer.put("role_server_name", roleServerName);
                s_plateformSDK.Collections.onUpgrade(paramsContainer);
            }
        });
    }

    public static void onCreateRole(final String userMark, final String roleMark, final String serverNo, final String roleName) {
        s_context.runOnUiThread(new Runnable() {
            public void run() {
                ParamsContainer paramsContainer = new ParamsContainer();
                paramsContainer.put("usermark", userMark);
                paramsContainer.put("rolemark", roleMark);
                paramsContainer.put("serverno", serverNo);
                paramsContainer.put("role_name", roleName);
                s_plateformSDK.Collections.onCreateRole(paramsContainer);
            }
        });
    }

    /**
     * Needs no server or role data, only the button name and the user mark.
     */
    public static void onButtonClick(final String name, final String userMark) {
        s_context.runOnUiThread(new Runnable() {
            public void run() {
                ParamsContainer paramsContainer = new ParamsContainer();
                paramsContainer.put("name", name);
                paramsContainer.put("usermark", userMark);
                s_plateformSDK.Collections.onButtonClick(paramsContainer);
            }
        });
    }

    /**
     * Takes no user mark or server number; role_level is the one integer, and role_vip_level stays
     * a string.
     */
    public static void onServerRoleInfo(final String roleId, final int roleLevel, final String roleName, final String rolePartyName, final String roleVipLevel) {
        s_context.runOnUiThread(new Runnable() {
            public void run() {
                ParamsContainer paramsContainer = new ParamsContainer();
                paramsContainer.put("role_id", roleId);
                paramsContainer.putInt("role_level", roleLevel);
                paramsContainer.put("role_name", roleName);
                paramsContainer.put("role_party_name", rolePartyName);
                paramsContainer.put("role_vip_level", roleVipLevel);
                s_plateformSDK.Collections.onServerRoleInfo(paramsContainer);
            }
        });
    }
}
