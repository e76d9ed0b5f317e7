/*
 * Hosts login, password recovery and registration in one dialog. Three panels are switched by
 * visibility, and each show method sets all three so that exactly one is visible. onClick
 * dispatches on the clicked view, validates the trimmed input and starts the matching background
 * task, passing itself as the dialog to dismiss. Registration is a two-step flow. Requesting a
 * check code stores the validated phone in mPhone and starts GetValidateCodeTask.
 * showRegisterCodeEdit then locks the phone field and reveals the code field and the done button.
 * The final step registers with the stored mPhone.
 */
package com.branovex.webfee.widgets;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.branovex.utils.DialogUtil;
import com.branovex.utils.Utils;
import com.branovex.webfee.common.RegexChk;
import com.branovex.webfee.task.GetPasswordTask;
import com.branovex.webfee.task.GetValidateCodeTask;
import com.branovex.webfee.task.UserLoginTask;
import com.branovex.webfee.task.UserRegisterTask;
import com.branovex.webfee.ui.EgameSdkWebFeeActivity;

public class LoginDialog extends Dialog implements View.OnClickListener {

	private EgameSdkWebFeeActivity mActivity;
	private View mLoginLayout;
	private EditText mAccountText;
	private EditText mPasswordText;
	private View mLogin;
	private View mRegister;
	private View mForgetPassword;

	private View mForgetPwdLayout;
	private EditText mForgetAccount;
	private View mGetPwd;
	private View mGetCancel;

	private View mRegisterLayout;
	private RadioButton mGrilRadio;
	private RadioButton mBoyRadio;
	private EditText mRegisterPhone;
	private EditText mRegisterCode;
	private View mGetCheckCode;
	private View mRegisterDone;

	private String mPhone;

	public LoginDialog(EgameSdkWebFeeActivity activity) {
		// The full name "package:style/MyDialog" lets getIdentifier work with null type and
		// package. If the style is absent the result is 0, and Dialog falls back to its default
		// theme.
		super(activity,activity.getResources().getIdentifier(activity.getPackageName() + ":style/MyDialog", null, null));
		mActivity = activity;
	}

	public LoginDialog(EgameSdkWebFeeActivity activity, int theme) {
		super(activity, theme);
		mActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All layout and view ids are looked up by name in the host package. A missing name gives
		// 0 and a null view, and the next setOnClickListener call fails.
		setContentView(mActivity.getResources().getIdentifier("egamewebfee_login",
				"layout", mActivity.getPackageName()));

		mLoginLayout = findViewById(mActivity.getResources().getIdentifier(
				"login_layout", "id", mActivity.getPackageName()));

		mLogin = findViewById(mActivity.getResources().getIdentifier("login",
				"id", mActivity.getPackageName()));
		mLogin.setOnClickListener(this);

		mRegister = findViewById(mActivity.getResources().getIdentifier(
				"register", "id", mActivity.getPackageName()));
		mRegister.setOnClickListener(this);

		mForgetPassword = findViewById(mActivity.getResources().getIdentifier(
				"forget_password", "id", mActivity.getPackageName()));
		mForgetPassword.setOnClickListener(this);

		mAccountText = (EditText) findViewById(mActivity.getResources()
				.getIdentifier("account", "id", mActivity.getPackageName()));
		mPasswordText = (EditText) findViewById(mActivity.getResources()
				.getIdentifier("password", "id", mActivity.getPackageName()));

		mForgetPwdLayout = findViewById(mActivity.getResources().getIdentifier(
				"forget_pwd_layout", "id", mActivity.getPackageName()));

		mForgetAccount = (EditText) findViewById(mActivity.getResources()
				.getIdentifier("forget_account", "id",
						mActivity.getPackageName()));

		mGetPwd = findViewById(mActivity.getResources().getIdentifier(
				"get_pwd", "id", mActivity.getPackageName()));
		mGetPwd.setOnClickListener(this);

		mGetCancel = findViewById(mActivity.getResources().getIdentifier(
				"get_cancel", "id", mActivity.getPackageName()));
		mGetCancel.setOnClickListener(this);

		mRegisterLayout = findViewById(mActivity.getResources().getIdentifier(
				"register_layout", "id", mActivity.getPackageName()));

		mGrilRadio = (RadioButton) findViewById(mActivity.getResources()
				.getIdentifier("radio_gril", "id", mActivity.getPackageName()));
		mBoyRadio = (RadioButton) findViewById(mActivity.getResources()
				.getIdentifier("radio_boy", "id", mActivity.getPackageName()));

		mRegisterPhone = (EditText) findViewById(mActivity.getResources()
				.getIdentifier("register_phone", "id",
						mActivity.getPackageName()));
		mRegisterCode = (EditText) findViewById(mActivity.getResources()
				.getIdentifier("register_code", "id", mActivity.getPackageName()));

		mGetCheckCode = findViewById(mActivity.getResources().getIdentifier(
				"get_check_code", "id", mActivity.getPackageName()));
		mGetCheckCode.setOnClickListener(this);

		mRegisterDone = findViewById(mActivity.getResources().getIdentifier(
				"register_done", "id", mActivity.getPackageName()));
		mRegisterDone.setOnClickListener(this);

		// The dialog always opens on the login panel.
		showLogin();
	}

	public void showLogin() {
		setTitle("登录");
		mLoginLayout.setVisibility(View.VISIBLE);
		mForgetPwdLayout.setVisibility(View.GONE);
		mRegisterLayout.setVisibility(View.GONE);
	}

	private void showForgetPwd() {
		setTitle("找回密码");
		mLoginLayout.setVisibility(View.GONE);
		mForgetPwdLayout.setVisibility(View.VISIBLE);
		mRegisterLayout.setVisibility(View.GONE);
	}

	public void showRegister() {
		setTitle("注册");
		mLoginLayout.setVisibility(View.GONE);
		mForgetPwdLayout.setVisibility(View.GONE);
		mRegisterLayout.setVisibility(View.VISIBLE);

		// The phone and code fields are cleared and the phone step re-enabled. The code field and
		// done button stay invisible until showRegisterCodeEdit runs, so re-entering registration
		// restarts from the phone number.
		mRegisterPhone.setText("");
		mRegisterPhone.setEnabled(true);
		mGetCheckCode.setEnabled(true);
		mRegisterCode.setText("");
		mRegisterCode.setVisibility(View.INVISIBLE);
		mRegisterDone.setVisibility(View.INVISIBLE);
	}

	public void showRegisterCodeEdit() {
		// The phone field is disabled so the number that received the code cannot be edited before
		// registering with mPhone.
		mRegisterPhone.setEnabled(false);
		mGetCheckCode.setEnabled(false);
		mRegisterCode.setVisibility(View.VISIBLE);
		mRegisterDone.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v == mLogin) {
			// Input is trimmed, so whitespace-only text counts as empty.
			String account = mAccountText.getText().toString().trim();
			String pwd = mPasswordText.getText().toString().trim();
			if (TextUtils.isEmpty(account)) {
				DialogUtil.toast(mActivity, "帐号不能为空");
			} else if (TextUtils.isEmpty(pwd)) {
				DialogUtil.toast(mActivity, "密码不能为空");
			} else {
				// The password goes in as the cipher argument, and the IMSI is read from the
				// device at click time.
				new UserLoginTask(mActivity, this, account, pwd, Utils
						.getIMSI(mActivity)).execute();
			}

		} else if (v == mRegister) {
			showRegister();
		} else if (v == mForgetPassword) {
			showForgetPwd();
		} else if (v == mGetPwd) {
			String account = mForgetAccount.getText().toString().trim();
			if (TextUtils.isEmpty(account)) {
				DialogUtil.toast(mActivity, "帐号不能为空");
			} else {
				// Password recovery needs only a non-empty account; the task gets this dialog
				// rather than the activity.
				new GetPasswordTask(this, account).execute();
			}
		} else if (v == mGetCancel) {
			showLogin();
		} else if (v == mGetCheckCode) {
			String phone = mRegisterPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				DialogUtil.toast(mActivity, "手机号不能为空");
			} else if (RegexChk.checkCellPhone(phone)) {
				mPhone = phone;
				new GetValidateCodeTask(this, phone).execute();
			} else {
				DialogUtil.toast(mActivity, "请输入有效的手机号码");
			}
		} else if (v == mRegisterDone) {
			// An empty code returns early, before the gender check.
			String code = mRegisterCode.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				DialogUtil.toast(mActivity, "验证码不能为空");
				return;
			}
			boolean isGril = mGrilRadio.isChecked();
			boolean isBoy = mBoyRadio.isChecked();
			// The girl button is tested first; with neither checked, nothing is sent.
			if (isGril || isBoy) {
				String gender = isGril ? "2" : "1";
				// This uses mPhone saved at code request time, not the current field text; the
				// field is locked by showRegisterCodeEdit, so the two normally match.
				new UserRegisterTask(mActivity, this, mPhone, gender, code)
						.execute();

			} else {
				DialogUtil.toast(mActivity, "请选择您的性别");
			}

		}

	}

}
