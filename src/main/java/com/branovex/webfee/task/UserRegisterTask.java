/*
 * Registers a user by phone number on a background thread, following the same pattern as the login
 * task. doInBackground requests the registration URL with phone, gender and validation code, then
 * parses the JSON reply. On success it saves a UserInfo built from the phone and the device IMSI,
 * and returns "true". Otherwise it returns the server message, or null after any exception.
 * onPostExecute turns that string into a welcome toast plus dialog dismissal and activity
 * notification, or an error toast.
 */
package com.branovex.webfee.task;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.branovex.utils.DialogUtil;
import com.branovex.utils.PreferenceUtil;
import com.branovex.utils.Utils;
import com.branovex.webfee.beans.UserInfo;
import com.branovex.webfee.common.HttpConnect;
import com.branovex.webfee.common.Urls;
import com.branovex.webfee.ui.EgameSdkWebFeeActivity;

import org.json.JSONObject;

public class UserRegisterTask extends AsyncTask<String, String, String> {

	private EgameSdkWebFeeActivity mActivity;
	private Dialog mDialog;
	private ProgressDialog mProgressDialog;
	private String mPhone;
	private String mGender;// 1 男，2 女
	private String mValidateCode;// 用户收到并填写的短信验证码
	private String mNickname;

	public UserRegisterTask(EgameSdkWebFeeActivity activity, Dialog dialog,
			String phone, String gender, String validateCode) {
		mActivity = activity;
		mDialog = dialog;
		mPhone = phone;
		mGender = gender;
		mValidateCode = validateCode;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			mProgressDialog = DialogUtil.getProgressDialog(mDialog.getContext(),
					"数据读取中, 请稍候...");
			mProgressDialog.show();
		} catch (Exception e) {

		}

	}

	@Override
	protected String doInBackground(String... arg0) {
		try {
			// The context comes last here, unlike the login URL call.
			String result = HttpConnect.getHttpString(Urls.getUserRegisterUrl(
					mPhone, mGender, mValidateCode, mDialog.getContext()));
			JSONObject obj = new JSONObject(result);
			JSONObject resultObj = obj.getJSONObject("result");
			// An absent resultcode defaults to 1, so only an explicit 0 succeeds; a missing userId
			// or nickName becomes 0 or an empty string.
			int resultCode = resultObj.optInt("resultcode", 1);
			if (resultCode == 0) {
				int userId = obj.optInt("userId", 0);
				mNickname = obj.optString("nickName", "");
				// The phone number fills both the account slot and the mobile-phone slot; the IMSI
				// is read from the device rather than passed in.
				UserInfo info = new UserInfo(userId, mPhone, mNickname, Utils
						.getIMSI(mDialog.getContext()), mPhone);
				PreferenceUtil.saveUserInfo(mDialog.getContext(), info);
				return "true";
			} else {
				String resultMsg = resultObj.optString("resultmsg", "");
				return resultMsg;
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
			mProgressDialog.dismiss();
		} catch (Exception e) {
		}

		// An empty server message is also treated as a network failure here.
		if (TextUtils.isEmpty(result)) {
			DialogUtil.toast(mDialog.getContext(), "网络异常, 请稍候再试");
		} else if (result.equals("true")) {
			// mNickname was set in doInBackground before "true" was returned; AsyncTask makes that
			// write visible on the UI thread.
			DialogUtil.toast(mDialog.getContext(), mNickname + ", 欢迎您注册爱游戏社区");
			mDialog.dismiss();
			mActivity.loginSucceed();
		} else {
			DialogUtil.toast(mDialog.getContext(), result);
		}

	}

}
