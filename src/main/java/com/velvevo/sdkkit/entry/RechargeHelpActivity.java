/*
 * Shows the recharge help page as a page embedded in the activity group. The "where" extra, which
 * the group sets from its switch params, decides where the on-screen back button and the system
 * back key both return: the user center when it equals "user_center", otherwise the recharge page.
 */
package com.velvevo.sdkkit.entry;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

public class RechargeHelpActivity extends UserCenterBaseActivity {

	private ImageButton gw_bt_back;

	private String where;// 来源activity

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(getLayoutId("gw_activity_usercenter_help"));
		Intent intent = getIntent();
		where = intent.getStringExtra("where");
		initViews();
	}

	private void initViews() {
		gw_bt_back = (ImageButton) findView("gw_bt_back");
		gw_bt_back.setOnClickListener(this);

		// 进入界面后500毫秒内屏蔽返回按钮的点击
		gw_bt_back.setClickable(false);
		// The Handler is created on the UI thread, so run() executes there and can safely change
		// the button's state.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				gw_bt_back.setClickable(true);
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == gw_bt_back.getId()) {
			// Any other value, including a null "where", falls through to the recharge page.
			if ("user_center".equals(where)) {
				change2Target(MainActivityGroup.USER_CENTER, null, true, false);
			} else {
				changeStatesTo(MainActivityGroup.RECHARGE, null, false);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		if ("user_center".equals(where)) {
			change2Target(MainActivityGroup.USER_CENTER, null, true, false);
		} else {
			changeStatesTo(MainActivityGroup.RECHARGE, null, false);
		}
	}
}
