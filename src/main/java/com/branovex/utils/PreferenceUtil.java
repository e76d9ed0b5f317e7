/*
 * Wraps several SharedPreferences files: per-CP encryption keys, payment method visibility flags,
 * the user agent, and the logged-in user. saveUserInfo writes the user to preferences and also as
 * JSON to a file under the app files directory. getUserInfo reads preferences first and, when no
 * user id is stored, loads the file and saves it back to both. Both file methods act only while
 * external storage is reported as mounted.
 */
package com.branovex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.branovex.webfee.beans.UserInfo;
import com.branovex.webfee.common.FileHelper;
import com.branovex.webfee.common.L;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceUtil {

	public final static String STOREENCRYPTKEY = "encryptKey";// 存储密钥库
	public final static String STOREPAYWAYLISTSTATE = "payWayListState";// 记录支付方式的状态
	public final static String STOREENCRYPTKEYNAME = "desKey";
	public final static String CARDSSTATE = "cardsState";// 保存支银行卡的状态
	public final static String ALIPAYSTATE = "alipayState";// 保存支付宝的状态
	public final static String HANDPAYSTATE = "handpayState";// 保存掌中付的状态
	/**
	 * These keys also serve as the JSON field names in the user file, so changing one changes both
	 * formats.
	 */
	private final static String StoreUserData = "user";
	private final static String LOGIN_IMSI = "loginImsi";
	private final static String USER_ID = "userId";
	private final static String ACCOUNT = "account";
	private final static String PHONE_NUMBER = "phoneNumber";
	private final static String NICKNAME = "nickname";

	public static final String SHARED_GAME = "game";
	public static final String SHARE_LOG_KEY_CHANNEL = "CHANNEL";
	public static final String SHARE_LOG_KEY_SUBCHANNEL = "SUBCHANNEL";
	public static final String SHARE_UA = "UA";
	public static final String SHARE_RECOMMEND_LIST = "gameRecommend";

	/**
	 * Appended to getFilesDir's path, giving a path like ".../files//egame//userinfo.txt".
	 */
	public static final String USER_FILE_PATH = "//egame//userinfo.txt";

	/**
	 * 保存密钥库
	 * 
	 * @param context
	 * @param cpFromer
	 * @param desKey
	 */
	public static void saveEncryptKey(Context context, String cpFromer,
			String desKey) {
		SharedPreferences share = context.getSharedPreferences(STOREENCRYPTKEY,
				Activity.MODE_PRIVATE);
		// commit writes synchronously; a later key for the same cpFromer replaces the earlier one.
		share.edit().putString(cpFromer, desKey).commit();
	}

	/**
	 * 记录支付方式列表的状态
	 * 
	 * @param context
	 * @param payWayName
	 * @param isShow
	 */
	public static void savePayWayListState(Context context,
			String payWayName, boolean isShow) {
		SharedPreferences share = context.getSharedPreferences(
				STOREPAYWAYLISTSTATE, Activity.MODE_PRIVATE);
		share.edit().putBoolean(payWayName, isShow).commit();
	}

	/**
	 * 取支付方式列表的状态
	 * 
	 * @param context
	 * @param payWayName
	 * @return
	 */
	public static boolean getPayWayListState(Context context, String payWayName) {
		SharedPreferences share = context.getSharedPreferences(
				STOREPAYWAYLISTSTATE, Activity.MODE_PRIVATE);
		// Defaults to true, so a payment method is shown unless it was saved as hidden.
		return share.getBoolean(payWayName, true);
	}

	/**
	 * 通过Fromer获得字符串
	 * 
	 * @param context
	 * @param cpFromer
	 * @return
	 */
	public static String getEncryptKey(Context context, String cpFromer) {
		SharedPreferences share = context.getSharedPreferences(STOREENCRYPTKEY,
				Activity.MODE_PRIVATE);
		// Returns "" when no key was saved for this cpFromer.
		return share.getString(cpFromer, "");
	}

	/**
	 * 获取useragent
	 * 
	 * @param context
	 * @return
	 */
	public static String getUa(Context context) {
		SharedPreferences share = context.getSharedPreferences(SHARED_GAME,
				Activity.MODE_PRIVATE);
		// "MOT-XT800" is returned when no UA has been saved.
		return share.getString(SHARE_UA, "MOT-XT800");
	}

	/**
	 * 保存用户信息
	 * 
	 * @param context
	 * @param userInfo
	 */
	public static void saveUserInfo(Context context, UserInfo userInfo) {
		SharedPreferences share = context.getSharedPreferences(StoreUserData,
				Activity.MODE_PRIVATE);
		// All five fields go in one commit before the file copy is written.
		share.edit().putInt(USER_ID, userInfo.getUserID())
				.putString(ACCOUNT, userInfo.getAccount())
				.putString(NICKNAME, userInfo.getNickname())
				.putString(LOGIN_IMSI, userInfo.getImsi())
				.putString(PHONE_NUMBER, userInfo.getPhoneNumber()).commit();
		saveUserInfoToFile(context, userInfo);

	}

	/**
	 * 获得用户信息
	 * 
	 * @param context
	 * @return
	 */
	public static UserInfo getUserInfo(Context context) {
		SharedPreferences share = context.getSharedPreferences(StoreUserData,
				Activity.MODE_PRIVATE);
		UserInfo userInfo = null;
		// A user id of 0 means no stored user; the file reader likewise rejects ids of 0 or below.
		int userId = share.getInt(USER_ID, 0);

		if (userId != 0) {
			String account = share.getString(ACCOUNT, "");
			String nickname = share.getString(NICKNAME, "");
			String imsi = share.getString(LOGIN_IMSI, "");
			String phoneNumber = share.getString(PHONE_NUMBER, "");
			userInfo = new UserInfo(userId, account, nickname, imsi, phoneNumber);
			return userInfo;
		} else {
			// A user loaded from the file is saved again, rewriting both preferences and the file.
			userInfo = getUserInfoFromFile(context);
			if (userInfo != null) {
				saveUserInfo(context, userInfo);
				return userInfo;
			}
		}
		return null;
	}

	/**
	 * 保存用户信息到应用私有目录里
	 * 
	 * @param context
	 * @param userInfo
	 */
	public static void saveUserInfoToFile(Context context, UserInfo userInfo) {
		// Writing depends on external storage being mounted even though the path is under
		// getFilesDir; otherwise only a log line is written.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String filesPath = context.getFilesDir().getPath();
			String file_path = filesPath + USER_FILE_PATH;
			JSONObject tempObject = new JSONObject();
			try {
				// A JSONException only prints the trace, so an object holding the fields put so
				// far is still written.
				tempObject.put(USER_ID, userInfo.getUserID());
				tempObject.put(ACCOUNT, userInfo.getAccount());
				tempObject.put(NICKNAME, userInfo.getNickname());
				tempObject.put(LOGIN_IMSI, userInfo.getImsi());
				tempObject.put(PHONE_NUMBER, userInfo.getPhoneNumber());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			FileHelper.writeStringToFile(file_path, tempObject.toString(),
					"utf-8");
		} else {
			L.d("没有插入存储卡");
		}

	}

	/**
	 * 从应用私有目录中获得用户信息
	 * 
	 * @param context
	 * @return
	 */
	public static UserInfo getUserInfoFromFile(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String filesPath = context.getFilesDir().getPath();

			String content = FileHelper.readStringFromFile(filesPath + USER_FILE_PATH);
			// A missing or empty file yields null.
			if (content == null || "".equals(content)) {
				return null;
			}
			try {
				JSONObject jsonObject = new JSONObject(content);
				int userId = jsonObject.optInt(USER_ID);
				// optInt returns 0 for a missing or non-numeric userId, so such a file yields
				// null.
				if (userId <= 0) {
					return null;
				}
				String account = jsonObject.optString(ACCOUNT);
				String nickname = jsonObject.optString(NICKNAME);
				String imsi = jsonObject.optString(LOGIN_IMSI);
				String phoneNumber = jsonObject.optString(PHONE_NUMBER);
				UserInfo userInfo = new UserInfo(userId, account, nickname,
						imsi, phoneNumber);
				return userInfo;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}

		return null;
	}
}
