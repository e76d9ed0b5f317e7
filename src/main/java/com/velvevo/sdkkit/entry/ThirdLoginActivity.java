/*
 * Hosts a web view for third-party login inside the SDK's popup flow. onCreate stores "third"
 * under "THIRD_TAG" in shared preferences and publishes the web view on the PopupWindowManager
 * singleton. It then loads the URL from the "url" intent extra and installs a main-thread Handler
 * as the web view's result handler. That handler forwards login-task clicks and, on success, hands
 * the logging-in bean to the callback. On failure it reports back(12) and finishes. onDestroy
 * clears the tag and withdraws the published web view.
 */
package com.velvevo.sdkkit.entry;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velvevo.sdkkit.bridge.PopupWindowManager;
import com.velvevo.sdkkit.entry.view.CustomerToast;
import com.velvevo.sdkkit.entry.view.ThirdLoginWebView;
import com.velvevo.sdkkit.util.ResourceUtil;
import com.velvevo.sdkkit.util.SPHelper;
import com.velvevo.sdkkit.util.TLog;

public class ThirdLoginActivity extends ActivityPattern {

	private PopupWindowManager pwmInstance;
	private ImageView btnExitIcon;
	private LinearLayout topBarLayout;
	public ThirdLoginWebView gw_tlwebview;
	private static ThirdLoginActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 当webview上的输入框获取光标时，系统自动弹出的软键盘不会遮挡输入框，系统自动滚动webview。
		 */
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN  
                |  WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// "THIRD_TAG" holds "third" only while this activity is alive; onDestroy resets it to an
		// empty string.
		SPHelper.putValue(this, "THIRD_TAG", "third");
		setContentView(ResourceUtil.getLayoutId(this,
				"gw_popup_third_login_webview"));
		PopupWindowManager.getInstance().indicator = null;
		btnExitIcon = (ImageView) findViewById(ResourceUtil.getId(this,
				"gw_webview_exit"));
		pwmInstance = PopupWindowManager.getInstance();
		topBarLayout = (LinearLayout) findViewById(ResourceUtil.getId(this,
				"thirdlogin_top_bar"));
		gw_tlwebview = (ThirdLoginWebView) findViewById(ResourceUtil.getId(
				this, "gw_webview"));
		// When the web view asks for a refresh, only the top bar is redrawn.
		gw_tlwebview.setOnRefreshViewListener(new ThirdLoginWebView.OnRefreshView() {
			@Override
			public void onRefresh() {
				topBarLayout.invalidate();
			}
		});
		// Publishes this web view on the shared PopupWindowManager so code outside this activity
		// can reach it, until onDestroy.
		pwmInstance.gw_tlwebview = gw_tlwebview;
		String url = getIntent().getStringExtra("url");
		gw_tlwebview.loadUrl(url);
		/**
		 * PopupWindowManager初始化并引用该Handler对象
		 */
		gw_tlwebview.setResultHandler(pwmInstance.thirdLoginHandle);

		/**
		 * 明确指定主线程的looper
		 */
		final Handler handler = new Handler(
				PopupWindowManager.activity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == PopupWindowManager.SEND_THIRD_LOGIN_TASK) {

					// msg.obj must be an Integer for this message code; any other type throws
					// ClassCastException on the cast.
					pwmInstance.thirdLoginOnclock((Integer) msg.obj);
				} else if (msg.what == PopupWindowManager.SUCCESS_THIRD_RESULT_LOGIN) {
					// On success the background popup is dismissed and "front_bg" is restored. The
					// bean is passed on only when it is non-null. The activity stays open and
					// closes later through SEND_CLOSE_ACTIVITY_TASK or endActivity.
					pwmInstance.mPopupWindow_bg.dismiss();

					pwmInstance.setBackgroundWindow("front_bg");

					pwmInstance.curTlb = gw_tlwebview.getThirdLoginingBean();
					if (pwmInstance.curTlb != null) {
						pwmInstance.mCallback
								.login_third2Service(pwmInstance.curTlb);
					}
					gw_tlwebview.loadUrl("about:blank");
				} else if (msg.what == PopupWindowManager.FAILD_THIRD_RESULT_LOGIN
						|| msg.what == PopupWindowManager.FAILD_THIRD_RESULT_LOGIN_QQWEIBO) {
					// Both failure codes take this path. Only the QQ-weibo code additionally shows
					// the error toast.
					TLog.d("msg.what " + msg.what);
					pwmInstance.mPopupWindow_bg.dismiss();

					pwmInstance.setBackgroundWindow("front_bg");

					pwmInstance.mCallback.back(12);
					gw_tlwebview.loadUrl("about:blank");

					if (msg.what == PopupWindowManager.FAILD_THIRD_RESULT_LOGIN_QQWEIBO) {
						CustomerToast
								.showToast(
										PopupWindowManager.activity,
										ResourceUtil
												.getStringId(
														PopupWindowManager.activity,
														"autologin_qqweibo_error"),
										Toast.LENGTH_SHORT);
					}

					finish();
				} else if (msg.what == PopupWindowManager.SEND_CLOSE_ACTIVITY_TASK) {

					finish();
				}
			}
		};
		// Pressing the exit icon is treated as a failed login: it dismisses the background,
		// reports back(12) and finishes.
		btnExitIcon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				handler.sendEmptyMessage(PopupWindowManager.FAILD_THIRD_RESULT_LOGIN);
			}
		});
		gw_tlwebview.loadUrl(url);
		gw_tlwebview.setResultHandler(handler);

	}

	/**
	 * Returns the static instance when one is set, otherwise a freshly constructed object that is
	 * not stored.
	 */
	public static ThirdLoginActivity newInstance() {
		if (instance == null)
			return new ThirdLoginActivity();
		else
			return instance;
	}

	/**
	 * 用于关闭当前Activity
	 */
	public void endActivity() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SPHelper.putValue(this, "THIRD_TAG", "");
		// The shared reference is cleared only if it still points at this activity's web view, so
		// a newer instance that published its own is left alone.
		if (pwmInstance.gw_tlwebview == gw_tlwebview)
			pwmInstance.gw_tlwebview = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
