/*
 * Holds the SDK's process-wide static state: channel, screen size, foreground flag, the order
 * bundle for recharge screens, help and about texts, and the server endpoints. initConfig fills
 * the endpoints by reflection over this class's public fields, so a new public static String whose
 * name ends in _URL becomes an endpoint with no other code. Until initConfig runs, each *_URL
 * field is null.
 */
package com.velvevo.sdkkit.util;

import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Shared settings and state. Every *_URL is built by initConfig from the manifest's serverurl.
 */
public class C {

	public static String CHANNEL = "";
	public static int DEVICEX;
	public static int DEVICEY;
	/** Whether the game is in the foreground (SDKKitCore's lifecycle calls). */
	public static boolean isActive = false;

	/** Order details handed to the recharge screens. */
	public static Bundle ORDER_BUNDLE = new Bundle();
	public static String RECHARGE_STR_GAMEUSERID;
	public static String RECHARGE_STR_GAMEEXTEND;

	public static String GAME_HELP_CONTENT = "";
	public static String GAME_ABOUT_CONTENT = "";

	public static String ABNORMAL_URL;
	public static String ADD_SERVER_URL;
	public static String AUTOLOGIN_URL;
	public static String BANNER_URL;
	public static String CHECK_ACCOUNT_URL;
	public static String CHECK_LOGIN_URL;
	public static String DELL_OGINRECORD_URL;
	public static String GAME_DEACTIVATE_URL;
	public static String GAME_START_URL;
	public static String GET_TMP_USER_URL;
	public static String HOME_GAME_DETAIL_URL;
	public static String MODIFY_PASSWORD_URL;
	public static String OAUTH_LOGIN_URL;
	public static String ORDER_FROM_URL;
	public static String ORDER_PAYMENT_URL;
	public static String ORDER_RESULT_URL;
	public static String ORDER_THIRD_URL;
	public static String PASSWORD_RECOVERY_1_URL;
	public static String PASSWORD_RECOVERY_2_URL;
	public static String PASSWORD_RECOVERY_3_URL;
	public static String PERFECT_USER_URL;
	public static String RECHARGE_HISTORY_URL;
	public static String SEND_ORDER_URL;
	public static String SERVICE_TEL_URL;
	public static String SYS_NET_URL;
	public static String THIRD_LOGIN_URL;
	public static String TMP_USER_LOGIN_URL;
	public static String USER_LOGIN_URL;
	public static String USER_REG_URL;

	/**
	 * Sets each XXX_URL to serverurl + "/" + xxx, e.g. USER_LOGIN_URL to serverurl + "/user_login".
	 */
	public static void initConfig(String serverurl) {
		// getFields returns only public fields, so a private or package-private *_URL field is
		// skipped and stays null.
		for (Field field : C.class.getFields()) {
			String name = field.getName();
			// Any new *_URL field must be public, static, non-final and a String: set with a null
			// target fails on an instance field, on a final field it throws
			// IllegalAccessException, and a wrong type throws IllegalArgumentException.
			if (name.endsWith("_URL")) {
				try {
					field.set(null, serverurl + "/" + name.substring(0, name.length() - 4).toLowerCase(Locale.US));
				} catch (IllegalAccessException e) {
					// Rethrown unchecked, so a field that can't be set fails loudly instead of
					// leaving that URL null.
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
