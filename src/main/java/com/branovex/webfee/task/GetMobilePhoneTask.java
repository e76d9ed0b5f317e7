/*
 * Looks up the account tied to this device and routes the user to the matching screen.
 * doInBackground queries the mobile-phone URL and reduces the reply to one of "true",
 * "commonUser", "false", "fail" or null. onPostExecute maps each of these to a UI action on
 * mActivity: login success, the common-user registration dialog, a status toast, the login dialog,
 * or a network-error toast for null.
 */
package com.branovex.webfee.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.branovex.utils.DialogUtil;
import com.branovex.utils.PreferenceUtil;
import com.branovex.webfee.beans.UserInfo;
import com.branovex.webfee.common.HttpConnect;
import com.branovex.webfee.common.L;
import com.branovex.webfee.common.Urls;
import com.branovex.webfee.ui.EgameSdkWebFeeActivity;
import com.branovex.webfee.widgets.CommonUserRegisterDialog;
import com.branovex.webfee.widgets.LoginDialog;

import org.json.JSONObject;

public class GetMobilePhoneTask extends AsyncTask<String, String, String> {

	private EgameSdkWebFeeActivity mActivity;
	private ProgressDialog mProgressDialog;
	private String mPhone;
	private UserInfo mUserInfo;
	private String mImsi;

	public GetMobilePhoneTask(EgameSdkWebFeeActivity context, String imsi) {
		mActivity = context;
		mImsi = imsi;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			mProgressDialog = DialogUtil.getProgressDialog(mActivity, "获取帐号信息，请稍候...");
			mProgressDialog.show();
		} catch (Exception e) {

		}
	}

	@Override
	protected String doInBackground(String... arg0) {
		try {
			// 获取帐号
			String httpString = HttpConnect.getHttpString(Urls
					.getMobilePhone(mActivity, "0i9jj"));
			// A null response is handled like an exception: null reaches onPostExecute and is
			// shown as a network error.
			if (httpString == null) {
				return null;
			}
			JSONObject json = new JSONObject(httpString);
			JSONObject result = json.getJSONObject("result");
			if (result.optString("resultcode").equals("0")) {
				// The defaults matter here: a missing userId is 0 and takes the common-user path,
				// while a missing accountStatus is 1 and counts as a usable account.
				int userId = json.optInt("userId", 0);
				int accountStatus = json.optInt("accountStatus", 1);
				String account = json.optString("mobilePhone");
				String nickName = json.optString("nickName");
				L.d("翻查", userId + "");
				if (userId != 0) {
					L.d("翻查1", userId + "");
					if (accountStatus == 1 || accountStatus == 0) {
						// The phone value fills two UserInfo fields, and the object is saved to
						// preferences before loginSucceed runs on the UI thread.
						mUserInfo = new UserInfo(userId, account, nickName,
								mImsi, account);
						// 保存用户信息
						PreferenceUtil.saveUserInfo(mActivity, mUserInfo);
						return "true";

					} else if (accountStatus == 3) {
						// 普通用户
						mPhone = account;
						return "commonUser";

					} else {
						// 帐号状态异常
						return "false";
					}
				} else {
					L.d("翻查2", userId + "");
					mPhone = account;
					return "commonUser";
				}
			} else {
				L.d("翻查", "失败");
				// 翻查失败
				return "fail";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			L.d("result", result + "");
			// Kept inside try because mProgressDialog stays null if onPreExecute failed to create
			// it.
			mProgressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// TextUtils.isEmpty also covers the null that doInBackground returns on errors.
		if (TextUtils.isEmpty(result)) {
			L.d("网络异常", "网络异常");
			DialogUtil.toast(mActivity, "网络异常,请稍候再试");

		} else {
			if (result.equals("true")) {
				mActivity.loginSucceed();
			}

			else if (result.equals("commonUser")) {
				CommonUserRegisterDialog registerDialog = new CommonUserRegisterDialog(
						mActivity, mPhone);
				registerDialog.show();
			} else if (result.equals("false")) {
				DialogUtil.toast(mActivity, "帐号状态异常,请联系客服");
			} else if (result.equals("fail")) {
				L.d("弹出登录界面", "弹出登录界面");
				LoginDialog loginDialog = new LoginDialog(mActivity);
				loginDialog.show();

			}
		}
	}

}
