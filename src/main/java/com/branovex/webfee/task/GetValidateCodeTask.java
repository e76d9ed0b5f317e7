/*
 * Asks the server to text a registration code to a phone number and steers the LoginDialog by the
 * reply. doInBackground returns "true" on success, the server message on refusal and null on any
 * exception. onPostExecute turns these into a toast, the code-entry view, or a choice between
 * logging in and changing the number.
 */
package com.branovex.webfee.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.branovex.utils.DialogUtil;
import com.branovex.webfee.common.HttpConnect;
import com.branovex.webfee.common.Urls;
import com.branovex.webfee.widgets.LoginDialog;

import org.json.JSONObject;

public class GetValidateCodeTask extends AsyncTask<String, String, String> {

	private LoginDialog mLoginDialog;
	private String mPhone;
	private ProgressDialog mProgressDialog;

	public GetValidateCodeTask(LoginDialog loginDialog, String phone) {
		mLoginDialog = loginDialog;
		mPhone = phone;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// Guarded; if the dialog cannot be made, mProgressDialog stays null and the dismiss
			// below is guarded too.
			mProgressDialog = DialogUtil.getProgressDialog(mLoginDialog.getContext(), "获取验证码，请稍候...");
			mProgressDialog.show();
		} catch (Exception e) {
		}
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			String result = HttpConnect.getHttpString(Urls.getValidateCodeUrl(mLoginDialog.getContext(), mPhone));
			JSONObject obj = new JSONObject(result);
			JSONObject objResult = obj.getJSONObject("result");
			if (objResult.optString("resultcode").equals("0")) {
				// 验证码只由短信发到手机, 注册时由服务器核对
				return "true";
			} else {
				// A refusal with no resultmsg returns "", which onPostExecute treats like a
				// network failure.
				return objResult.optString("resultmsg", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			mProgressDialog.dismiss();
		} catch (Exception e) {
		}

		// Covers both the null returned after an exception and an empty server message.
		if (TextUtils.isEmpty(result)) {
			DialogUtil.toast(mLoginDialog.getContext(), "网络异常, 请稍候再试");
		} else {
			if (result.equals("true")) {
				DialogUtil.toast(mLoginDialog.getContext(), "验证码已经通过短信发送到您的手机，请查收");
				mLoginDialog.showRegisterCodeEdit();
			} else if (result.indexOf("已经注册") >= 0) {
				new AlertDialog.Builder(mLoginDialog.getContext())
						.setIcon(android.R.drawable.ic_dialog_map)
						.setMessage("该手机号已注册, 请直接登录或者重新更换手机号")
						.setPositiveButton("直接登录", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mLoginDialog.showLogin();
							}
						}).setNegativeButton("更换手机号", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mLoginDialog.showRegister();
							}
						}).show();
			} else {
				DialogUtil.toast(mLoginDialog.getContext(), result);
			}
		}
	}

}
