/*
 * Asks the server to send a verification code by SMS to mPhone, using the LoginDialog's context
 * for the request, the progress dialog and the toasts. doInBackground returns "true" on resultcode
 * "0", the server's message otherwise, or null on any exception.
 */
package com.branovex.webfee.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.branovex.utils.DialogUtil;
import com.branovex.webfee.common.HttpConnect;
import com.branovex.webfee.common.Urls;
import com.branovex.webfee.widgets.LoginDialog;

import org.json.JSONObject;

public class GetPasswordTask extends AsyncTask<String, String, String> {

	private LoginDialog mLoginDialog;
	private String mPhone;
	private ProgressDialog mProgressDialog;

	public GetPasswordTask(LoginDialog loginDialog, String phone) {
		mLoginDialog = loginDialog;
		mPhone = phone;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			mProgressDialog = DialogUtil.getProgressDialog(mLoginDialog
					.getContext(), "获取帐号信息，请稍候...");
			mProgressDialog.show();
		} catch (Exception e) {

		}
	}

	@Override
	protected String doInBackground(String... arg0) {
		try {
			String httpString = HttpConnect.getHttpString(Urls
					.getFindPasswordUrl(mLoginDialog.getContext(), mPhone));
			JSONObject json = new JSONObject(httpString);
			JSONObject result = json.getJSONObject("result");
			if (result.optString("resultcode").equals("0")) {
				return "true";
			} else {
				// An empty or missing resultmsg becomes "", which onPostExecute shows as the
				// network-error toast rather than as a server message.
				return result.optString("resultmsg", "");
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
			// Errors are swallowed because the dialog is null if onPreExecute failed.
			mProgressDialog.dismiss();
		} catch (Exception e) {

		}

		if (TextUtils.isEmpty(result)) {
			DialogUtil.toast(mLoginDialog.getContext(), "网络异常, 请稍候再试");
		} else {
			if (result.equals("true")) {
				DialogUtil.toast(mLoginDialog.getContext(), "验证码已经通过短信发送到您的手机, 请查收");
			} else {
				// Any other non-empty text is the server's own message and is shown unchanged.
				DialogUtil.toast(mLoginDialog.getContext(), result);
			}
		}
	}
}
