/*
 * Shows the logged-in user's account and nickname and offers logout, account switching, recharge
 * history, password change, recharge help and an auto-login toggle. onCreate reads the auto-login
 * and temp-login flags from shared preferences. Each onResume refreshes the labels from the cached
 * UserBean. A recharge-history tap sends an IO task; handleTask and parseGameDetail turn the reply
 * into a JUMP_TO_HISTORY message, which handleMessage turns into navigation to the history screen.
 * In landscape, logout goes through JUMP_TO_LOGIN to show the background and account-list popups.
 */
package com.velvevo.sdkkit.entry;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvevo.sdkkit.GWGlobalData;
import com.velvevo.sdkkit.application.data.DataManager;
import com.velvevo.sdkkit.application.data.Result;
import com.velvevo.sdkkit.application.data.UserBean;
import com.velvevo.sdkkit.application.factory.BeanFactory;
import com.velvevo.sdkkit.application.factory.CacheKey;
import com.velvevo.sdkkit.bridge.Callback;
import com.velvevo.sdkkit.bridge.PopupWindowManager;
import com.velvevo.sdkkit.bridge.impl.GWPlatform;
import com.velvevo.sdkkit.engine.base.IEvent;
import com.velvevo.sdkkit.engine.base.Task;
import com.velvevo.sdkkit.util.C;
import com.velvevo.sdkkit.util.RequestParamUtil;
import com.velvevo.sdkkit.util.ResourceUtil;
import com.velvevo.sdkkit.util.SPHelper;
import com.velvevo.sdkkit.util.StringUtil;
import com.velvevo.sdkkit.util.TLog;

import java.util.HashMap;
import java.util.Map;

public class UserCenterActivity extends UserCenterBaseActivity {
	/**
	 * Mirrors whether "autologin" equals "1". setAutologin_on and setAutologin_off flip it
	 * together with the preference and the toggle image.
	 */
	private boolean isAuto;
	/**
	 * True when "templogin" was "1" at creation; it blocks password change. The preference is
	 * cleared right after it is read.
	 */
	private boolean isTemp;
	/**
	 * Set when a history request starts; cleared when publishing fails or a result arrives.
	 */
	private boolean historyRequestPending = false;
	private TextView gw_tv_account;
	/**
	 * Static and set when the password popup opens. While it is true, every updateCenter call
	 * re-shows the popup.
	 */
	public static boolean change_pwd_tag = false;
	
	private TextView gw_tv_nickname;
	private TextView gw_tv_recharge_history;
	private TextView gw_tv_change_password;
	private TextView gw_tv_recharge_help;
	private RelativeLayout gw_btn_changeAccount;
	private RelativeLayout gw_rl_exitlogin;
	private ImageView gw_iv_autologin;
	private TextView gw_iv_autologin_tv;
	private TextView gw_tv_account_tip;
	private ImageButton close;
	private static final String GAME_DETAIL = "game_detail";
	public static final int JUMP_TO_HISTORY = 400;
	public static final int JUMP_TO_LOGIN = 401;
	/**
	 * The account read in the last updateCenter, used when building the history navigation map.
	 */
	private String account;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("gw_activity_usercenter"));

		String tempAuto = SPHelper.getValue(this, "templogin");
		String loginAuto = SPHelper.getValue(this, "autologin");
		TLog.d(2, "tempAuto = " + tempAuto + " loginAuto  "
				+ loginAuto);
		// Only the exact string "1" counts as enabled; a cleared (empty) value means off.
		isAuto = loginAuto.equals("1");
		isTemp = tempAuto.equals("1");
		SPHelper.putValue(this, "templogin", "");
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateCenter();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected void updateCenter() {
		// BeanFactory.get is called twice and must return a non-null UserBean each time.
		String nickName = BeanFactory.get(CacheKey.Bean.USER, UserBean.class)
				.getNickname();
		account = BeanFactory.get(CacheKey.Bean.USER, UserBean.class)
				.getAccount();

		if (StringUtil.isvalidateString(account)) {
			// An invalid account hides both label and value with INVISIBLE, so their layout space
			// is kept.
			gw_tv_account_tip.setVisibility(View.VISIBLE);
			gw_tv_account.setVisibility(View.VISIBLE);
			gw_tv_account.setText(account);
		} else {
			gw_tv_account_tip.setVisibility(View.INVISIBLE);
			gw_tv_account.setVisibility(View.INVISIBLE);
		}

		// An invalid nickname leaves the label's previous text in place.
		if (StringUtil.isvalidateString(nickName)) {
			gw_tv_nickname.setText(nickName);
		}
		if (UserCenterActivity.change_pwd_tag) {
			PopupWindowManager.getInstance().resumeShowPopupWindow(this);
		}
	}

	private void initViews() {
		gw_tv_account = (TextView) findView("gw_tv_account");
		gw_tv_account_tip = (TextView) findView("gw_tv_account_tip");
		gw_tv_nickname = (TextView) findView("gw_tv_nickname");
		close = (ImageButton) findView("close");

		// Layout ids: history is textView5, password is textView4, help is textView6 and the
		// auto-login label is textView7.
		gw_tv_recharge_history = (TextView) findView("textView5");
		gw_tv_change_password = (TextView) findView("textView4");
		gw_tv_recharge_help = (TextView) findView("textView6");
		gw_btn_changeAccount = (RelativeLayout) findView("gw_btn_changeAccount");
		gw_iv_autologin = (ImageView) findView("gw_iv_autologin");
		gw_iv_autologin_tv = (TextView) findView("textView7");
		gw_rl_exitlogin = (RelativeLayout) findView("gw_rl_exitlogin");

		// This activity listens to all eight views; onClick dispatches by view id.
		close.setOnClickListener(this);
		gw_tv_recharge_history.setOnClickListener(this);
		gw_tv_change_password.setOnClickListener(this);
		gw_tv_recharge_help.setOnClickListener(this);
		gw_btn_changeAccount.setOnClickListener(this);
		gw_iv_autologin.setOnClickListener(this);
		gw_rl_exitlogin.setOnClickListener(this);
		gw_iv_autologin_tv.setOnClickListener(this);

		if (isAuto) {

			gw_iv_autologin.setImageDrawable(this.getResources().getDrawable(
					ResourceUtil.getDrawableId(this, "btn_on")));
		} else {

			gw_iv_autologin.setImageDrawable(this.getResources().getDrawable(
					ResourceUtil.getDrawableId(this, "btn_off")));
		}
		PopupWindowManager.getInstance().indicator = null;
	}

	private boolean getIsAutoLogin() {
		return true;
	}

	/**
	 * Keeps the "autologin" value from just before logout clears it.
	 */
	String curAuto = "";

	@Override
	public void onClick(View v) {
		if (v.getId() == gw_rl_exitlogin.getId()) {
			// Logout order: clear the stored credentials, save and clear "autologin", close, then
			// notify the game's exit listener.
			resetLocalInfo();
			curAuto = SPHelper.getValue(this, "autologin");
			SPHelper.putValue(this, "autologin", "");

			closeActivity();
			GWPlatform.getInstance().getExitListener().gameExit();

			// In landscape the login popup is opened through the JUMP_TO_LOGIN message. Otherwise
			// the state switches to LOGIN and this activity is removed.
			if (GWGlobalData.isOrientationLand) {
				postMessage(JUMP_TO_LOGIN);
			} else {
				changeStatesTo(MainActivityGroup.LOGIN, null, true);
				removeActivity(getActivity("UserCenterActivity"));
			}

		} else if (v.getId() == gw_btn_changeAccount.getId()) {
			// In portrait, changing account only closes the activity; the popups are shown only in
			// landscape.
			closeActivity();
			if (GWGlobalData.isOrientationLand) {
				Bundle bundle = new Bundle();
				bundle.putString("isSwichAccount", "true");
				PopupWindowManager.getInstance().showPopupWindow(Callback.POPUPWIDONW_BACKGROUND);
				PopupWindowManager.getInstance().showPopupWindow(Callback.POPUPWIDONW_ACCOUNT_LIST, bundle);
			}
		} else if (v.getId() == gw_tv_recharge_history.getId()) {
			// Blocks repeated taps from sending duplicate requests. The flag is cleared when
			// publishing fails or once the request has finished.
			if (historyRequestPending) {
				return;
			}
			historyRequestPending = true;

			// Posts message 1 with the "sending" string id. handleTask later posts message 2 for
			// every result, whatever the outcome.
			postMessage(1, Integer.valueOf(getStringId("sending")));
			sendGameInfoTask();

		} else if (v.getId() == gw_tv_change_password.getId()) {
			String userName = BeanFactory.get(CacheKey.Bean.USER,
					UserBean.class).getAccount();
			// Password change needs a non-temporary login and a valid account name; 14 is the
			// popup id passed to showPopupWindow.
			if (!isTemp && StringUtil.isvalidateString(userName)) {
				PopupWindowManager.getInstance().showPopupWindow(this, 14);
				change_pwd_tag = true;
			} else {
				Toast.makeText(this, "这是临时账户，不支持修改密码", Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == gw_tv_recharge_help.getId()) {
			this.change2Target(MainActivityGroup.RECHARGE_HELP, "user_center", true, true);
		} else if (v.getId() == close.getId()) {
			closeMainGroup();
		} else if (v.getId() == gw_iv_autologin_tv.getId() || v.getId() == gw_iv_autologin.getId()) {
			if (isAuto) {
				setAutologin_off();
			} else {
				setAutologin_on();
			}
			TLog.d(3, "switch autologin :"
					+ SPHelper.getValue(this, "autologin"));
		}

	}

	private void setAutologin_on() {
		// Enabled is stored as "1" and disabled as an empty string, matching the check in
		// onCreate.
		SPHelper.putValue(this, "autologin", "1");
		gw_iv_autologin.setImageDrawable(this.getResources().getDrawable(
				ResourceUtil.getDrawableId(this, "btn_on")));
		isAuto = true;
	}

	private void setAutologin_off() {
		SPHelper.putValue(this, "autologin", "");
		gw_iv_autologin.setImageDrawable(this.getResources().getDrawable(
				ResourceUtil.getDrawableId(this, "btn_off")));
		isAuto = false;
	}

	/**
	 * 清空本地缓存的各项信息
	 */

	private void resetLocalInfo() {
		// Clears the email, password and session preferences, then the session held by
		// RequestParamUtil.
		SPHelper.putValue(this, "email", "");
		SPHelper.putValue(this, "password", "");
		SPHelper.putValue(this, "session", "");
		RequestParamUtil.getInstance(this).setSession("");
	}

	private void sendBrocast2Logout() {
		Intent intent = new Intent("net.velvevo.gameplatform.broadcast.logout");
		sendBroadcast(intent);
	}

	/**
	 * The GAME_DETAIL parameter lets handleTask route the reply. The body is the parameter string
	 * encoded with the platform default charset. A failed publish clears the pending flag so the
	 * user can tap again.
	 */
	private void sendGameInfoTask() {
		Task task = new Task(null, C.HOME_GAME_DETAIL_URL, null, GAME_DETAIL,
				this);
		task.setPostData(buildParams().getBytes());
		if (!publishTask(task, IEvent.IO)) {
			historyRequestPending = false;
		}
	}

	/**
	 * Starts from an empty map, so the body holds only what getRequestParams adds.
	 */
	private String buildParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		return RequestParamUtil.getInstance(this).getRequestParams(
				params);
	}

	@Override
	public void handleTask(int initiator, Task task, int operation) {
		super.handleTask(initiator, task, operation);
		// Only IO results are examined, and their byte[] data is decoded with the default charset.
		// The pending flag is cleared for every IO result, even when the data is not bytes.
		switch (initiator) {
		case IEvent.IO:
			if (task.getData() instanceof byte[]) {
				String result = new String((byte[]) task.getData());
				if (task.getParameter().equals(GAME_DETAIL)) {
					parseGameDetail(result);
				}
			}
			historyRequestPending = false;
			break;
		default:
			break;
		}
		postMessage(2);
	}

	@SuppressWarnings("unchecked")
	private void parseGameDetail(String params) {
		// A null validation result posts nothing. State 0 parses the reply with parser id 835 and
		// posts JUMP_TO_HISTORY. Any other state posts message 3 with the server's message.
		Result result = DataManager.getInstance().validateResult(params);
		if (result != null) {
			switch (result.getState()) {
			case 0:
				Map<String, String> map = (Map<String, String>) DataManager
						.getInstance().jsonParse(params, 835);
				postMessage(JUMP_TO_HISTORY, map);
				break;
			default:
				postMessage(3, result.getMessage());
			}
		}
		historyRequestPending = false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		// The base class gets the first chance at each message; this method reports every message
		// as handled.
		if (super.handleMessage(msg)) {
			return true;
		}

		switch (msg.what) {
		case JUMP_TO_HISTORY:
			// Builds the history screen's arguments from the reply's "logopic" and "name", the
			// cached account and the origin "user_center".
			Map<String, String> map = (Map<String, String>) msg.obj;
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("gameIconUrl", map.get("logopic"));
			map1.put("gameName", map.get("name"));
			map1.put("account", account);
			map1.put("where", "user_center");
			change2Target(MainActivityGroup.RECHARGE_HISTORY, map1, true, true, true);
			break;
		case JUMP_TO_LOGIN:
			// The flags are set on the singleton before the popups open; the background is shown
			// first, then the account list.
			PopupWindowManager.getInstance().isUserCenterLoginout = true;
			PopupWindowManager.userCenter_tag = true;
			PopupWindowManager.getInstance().showPopupWindow(Callback.POPUPWIDONW_BACKGROUND);
			PopupWindowManager.getInstance().showPopupWindow(Callback.POPUPWIDONW_ACCOUNT_LIST);
			TLog.d(3, "JUMP_TO_LOGIN AUTO_LOGIN_FLAG rechange");
			break;
		}
		return true;
	}


	@Override
	public void onBackPressed() {
		// Back closes the whole main group instead of this screen only.
		closeMainGroup();
		PopupWindowManager.getInstance().indicator = null;
	}

}
