/*
 * Logs a user in on a background thread. onPreExecute shows a progress dialog. doInBackground
 * fetches the login URL built from the account, cipher and IMSI, parses the JSON reply, and on
 * success saves the user to preferences. It hands onPostExecute one string: "true" on success, the
 * server's message on a non-zero result code, or null when any exception is thrown. onPostExecute
 * then shows a toast or closes the dialog and notifies the activity.
 */
package com.branovex.webfee.task;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.branovex.utils.DialogUtil;
import com.branovex.utils.PreferenceUtil;
import com.branovex.webfee.beans.UserInfo;
import com.branovex.webfee.common.HttpConnect;
import com.branovex.webfee.common.Urls;
import com.branovex.webfee.ui.EgameSdkWebFeeActivity;

import org.json.JSONObject;

public class UserLoginTask extends AsyncTask<String, String, String> {

	private EgameSdkWebFeeActivity mActivity;
	private Dialog mDialog;
	private ProgressDialog mProgressDialog;
	private String mAccount;
	private String mCipher;
	private String mImsi;
	private String mNickname;

	public UserLoginTask(EgameSdkWebFeeActivity activity, Dialog dialog,
			String account, String cipher, String imsi) {
		mActivity = activity;
		mDialog = dialog;
		mAccount = account;
		mCipher = cipher;
		mImsi = imsi;
	}

	@Override
	protected String doInBackground(String... params) {

		// "userId"-用户号,int
		// "nickName"-用户昵称,String
		// "mobilephone"-绑定手机号，String

		try {
			// The reply must be a JSON object containing a "result" object; otherwise the
			// constructor or getJSONObject throws and the task returns null.
			String result = HttpConnect.getHttpString(
					Urls.getLoginUrl(mDialog.getContext(), mAccount, mCipher,
							mImsi));
			JSONObject obj = new JSONObject(result);
			JSONObject resultObj = obj.getJSONObject("result");
			// A missing resultcode defaults to 1, so only an explicit 0 counts as success.
			int resultcode = resultObj.optInt("resultcode", 1);
			if (resultcode == 0) {
				// The user fields are read from the top-level object, not from "result"; a missing
				// key gives 0 or an empty string.
				int userId = obj.optInt("userId", 0);
				mNickname = obj.optString("nickName", "");
				String mobilephone = obj.optString("mobilephone", "");
				UserInfo info = new UserInfo(userId, mAccount, mNickname,
						mImsi, mobilephone);
				PreferenceUtil.saveUserInfo(mDialog.getContext(), info);
				return "true";
			} else {
				String resultmsg = resultObj.optString("resultmsg", "");
				return resultmsg;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both null and an empty server message fail TextUtils.isEmpty in onPostExecute, so both
		// show the network-error toast.
		return null;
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
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			// Guarded because onPreExecute may have failed before assigning the dialog, leaving
			// the field null.
			mProgressDialog.dismiss();
		} catch (Exception e) {

		}
		if (TextUtils.isEmpty(result)) {
			DialogUtil.toast(mDialog.getContext(), "网络异常，请检查网络");
		} else if (result.equals("true")) {
			mDialog.dismiss();
			mActivity.loginSucceed();
		} else {
			DialogUtil.toast(mDialog.getContext(), result);
		}
	}

}
