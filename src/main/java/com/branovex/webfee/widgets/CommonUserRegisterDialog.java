/*
 * Shows a registration dialog for a phone number supplied by the caller, asking only for gender.
 * Pressing the done button runs UserRegisterTask with that phone, the chosen gender code and an
 * empty validation code. The task dismisses this dialog and notifies the activity when
 * registration succeeds.
 */
package com.branovex.webfee.widgets;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.branovex.utils.DialogUtil;
import com.branovex.webfee.task.UserRegisterTask;
import com.branovex.webfee.ui.EgameSdkWebFeeActivity;

public class CommonUserRegisterDialog extends Dialog implements View.OnClickListener {

	private EgameSdkWebFeeActivity mActivity;
	private RadioButton mGrilRadio;
	private RadioButton mBoyRadio;
	private View mRegisterDone;
	
	private String mPhone;


	public CommonUserRegisterDialog(EgameSdkWebFeeActivity activity,String phone) {
		super(activity);
		mActivity = activity;
		mPhone = phone;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and view ids are resolved by name at run time. If a name is absent from the
		// host package, the lookup yields 0, findViewById returns null, and setOnClickListener
		// throws.
		setContentView(mActivity.getResources().getIdentifier(
				"egamewebfee_common_user_register", "layout", mActivity.getPackageName()));
		mGrilRadio = (RadioButton) findViewById(mActivity.getResources()
				.getIdentifier("radio_gril", "id", mActivity.getPackageName()));
		mBoyRadio = (RadioButton) findViewById(mActivity.getResources()
				.getIdentifier("radio_boy", "id", mActivity.getPackageName()));
		mRegisterDone = findViewById(mActivity.getResources().getIdentifier(
				"register_done", "id", mActivity.getPackageName()));
		mRegisterDone.setOnClickListener(this);
		setTitle("注册");
	}

	@Override
	public void onClick(View v) {
		if (v == mRegisterDone) {
			boolean isGril = mGrilRadio.isChecked();
			boolean isBoy = mBoyRadio.isChecked();
			// With neither button checked, no request is sent and the user is asked to choose.
			if (isGril || isBoy) {
				// The girl button is tested first and maps to "2"; otherwise the code is "1".
				String gender = isGril ? "2" : "1";
				new UserRegisterTask(mActivity, this, mPhone, gender, "").execute();
			} else {
				DialogUtil.toast(mActivity, "请选择您的性别");
			}

		}

	}

}
