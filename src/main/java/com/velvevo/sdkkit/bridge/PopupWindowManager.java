/*
 * Builds and drives the SDK's login-flow popups as one shared object bound to a host Activity:
 * first page, login, login input, registration, password recovery, account binding, server lists,
 * saved accounts, third-party login, auto-login progress and password change. init(Activity,
 * Callback) must run before init(String...), because inflating and sizing read the static activity
 * and mInflater. Windows are opened through showPopupWindow overloads keyed by an integer window
 * code, which also becomes the current indicator that getAccount and getPassword use to pick input
 * fields. User actions go out through mCallback, and results come back through several Handlers. A
 * single mClickedViews slot stops overlapping clicks.
 */
package com.velvevo.sdkkit.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvevo.sdkkit.GWGlobalData;
import com.velvevo.sdkkit.application.data.AccountBean;
import com.velvevo.sdkkit.application.data.GameServerBean;
import com.velvevo.sdkkit.application.data.ThirdLoginingBean;
import com.velvevo.sdkkit.application.data.ThirdOpenBean;
import com.velvevo.sdkkit.application.data.UserBean;
import com.velvevo.sdkkit.application.factory.BeanFactory;
import com.velvevo.sdkkit.application.factory.CacheKey;
import com.velvevo.sdkkit.bridge.db.AccountService;
import com.velvevo.sdkkit.bridge.impl.GWPlatform;
import com.velvevo.sdkkit.entry.MainActivityGroup;
import com.velvevo.sdkkit.entry.ThirdLoginActivity;
import com.velvevo.sdkkit.entry.UserCenterActivity;
import com.velvevo.sdkkit.entry.adapter.GameServerAdapter;
import com.velvevo.sdkkit.entry.view.CustomEditText;
import com.velvevo.sdkkit.entry.view.CustomerToast;
import com.velvevo.sdkkit.entry.view.ThirdLoginWebView;
import com.velvevo.sdkkit.extend.view.AbstractSpinerAdapter;
import com.velvevo.sdkkit.extend.view.SpinerPopWindow;
import com.velvevo.sdkkit.util.ClickedViews;
import com.velvevo.sdkkit.util.InternetUtil;
import com.velvevo.sdkkit.util.RequestParamUtil;
import com.velvevo.sdkkit.util.ResourceUtil;
import com.velvevo.sdkkit.util.SPHelper;
import com.velvevo.sdkkit.util.SelectorUtil;
import com.velvevo.sdkkit.util.StringUtil;
import com.velvevo.sdkkit.util.TLog;
import com.velvevo.sdkkit.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Implements the login-flow business callback, so background tasks can read inputs and the chosen
 * server from the current window. It also implements the spinner adapter listeners, so rows in the
 * saved-account dropdown can be picked or deleted.
 */
@SuppressLint("NewApi")
public class PopupWindowManager implements LoginFlowTaskManager.BusinessCallback,
		AbstractSpinerAdapter.IOnItemSelectListener, AbstractSpinerAdapter.IOnCloseListener {

	private static final String TAG = "PopupWindowManager";
	/**
	 * Page size used by setDots. For example, 14 servers give three pages, and the last page holds
	 * 2.
	 */
	private static final int DEFAULT_EVERYPAGE_SERVER_COUNT = 6;
	private static PopupWindowManager instance = null;

	/**
	 * Creates the instance on the first call and returns that same instance afterwards. There is
	 * no locking around the null check.
	 */
	public static PopupWindowManager getInstance() {
		if (instance == null) {
			instance = new PopupWindowManager();
		}
		return instance;
	}

	/**
	 * Read from BeanFactory once, when the instance is built; the server-list code reads its
	 * last-server list from it.
	 */
	UserBean user = BeanFactory.get(CacheKey.Bean.USER, UserBean.class);
	/**
	 * Shared by every method and by the static createPopupWindow helpers for sizing. init and
	 * setCurrentActivity replace it, and windows attach to its decor view unless an Activity is
	 * passed in explicitly.
	 */
	public static Activity activity;
	private LayoutInflater mInflater;
	public Callback mCallback;

	/**
	 * Code of the most recently shown non-backdrop window; null means none, which makes
	 * resumeShowPopupWindow return early. getAccount, getPassword and getIndicator unbox it, so
	 * they must not run while it is null.
	 */
	public Integer indicator = null;
	/**
	 * Chooses which layout hosts the third-party buttons: 10 selects the saved-account list and 3
	 * selects the login window. initThirdView does nothing for any other value.
	 */
	private int last_indicator;
	
	private boolean user_center_bind_flag =false;
	
	/**
	 * Full-screen backdrop shown behind the dialogs. setBackgroundWindow and setBackgroundColor
	 * replace it with a new PopupWindow rather than restyle it, so a showing instance has to be
	 * dismissed first, as thirdLoginOnclock does.
	 */
	public  PopupWindow mPopupWindow_bg ;

	private PopupWindow mPopupWindow_firstPage;
	private PopupWindow mPopupWindow_login;
	private PopupWindow mPopupWindow_login_input;
	private PopupWindow mPopupWindow_regist;
	private PopupWindow mPopupWindow_findPassword;
	private PopupWindow mPopupWindow_improveAccount;
	private PopupWindow mPopupWindow_serverList;
	private PopupWindow mPopupWindow_serverList_single;
	private PopupWindow mPopupWindow_thirdWindow;
	private PopupWindow mPopupWindow_autologin;
	private PopupWindow mPopupWindow_change_psd;
	private PopupWindow mPopupWindow_accountList;
	private CustomEditText gw_self_et_account_login;
	private CustomEditText gw_self_et_password_login;

	private CustomEditText gw_self_et_account_regist;
	private CustomEditText gw_self_et_password_regist;

	private CustomEditText gw_self_et_password_account;

	private RelativeLayout gw_findPWD_code_input_rl;

	private CustomEditText gw_findPWD_account_input;

	private CustomEditText gw_findPWD_code_input;
	private ImageView gw_findPWD_back;
	private Button gw_findPWD_getCode;
	private Button gw_findPWD_submit;

	private TextView gw_findPWD_tip;
	/**
	 * The three arrays are sized to the provider count by initThirdView and indexed in the same
	 * order as tobs.
	 */
	private RelativeLayout[] gw_third_login_buttons;
	private ImageView[] gw_third_login_button_iv;
	private ImageView gw_third_exit;
	private TextView[] gw_third_login_button_tv;
	TextView gw_agreement;
	TextView gw_agreement_improve;
	private CustomEditText gw_self_improve_account;
	private CustomEditText gw_self_improve_password;

	private LinearLayout page;
	private LinearLayout ll_page_dot;

	private ImageView left_bt;
	private ImageView right_bt;

	private ImageView lv_account_iv;
	public boolean isUser_center_bind_flag() {
		return user_center_bind_flag;
	}

	public void setUser_center_bind_flag(boolean user_center_bind_flag) {
		this.user_center_bind_flag = user_center_bind_flag;
	}
	public ThirdLoginWebView gw_tlwebview;

	public Handler thirdLoginHandle = null;

	public Handler findPwdHandle = null;

	public Handler checkAccountHandle = null;
	
	public Handler delRecordHandle = null;

	public Handler sendDelayHandle =null;

	/**
	 * What-codes handled by thirdLoginHandle; SEND_CLOSE_ACTIVITY_TASK is instead sent to the web
	 * view's own result handler.
	 */
	public static int SHOW_THIRD_LOGIN_WINDOW = 1;

	public static int SUCCESS_THIRD_RESULT_LOGIN = 2;

	public static int FAILD_THIRD_RESULT_LOGIN = 3;

	public static int FAILD_THIRD_RESULT_LOGIN_QQWEIBO = 4;

	public static int SEND_THIRD_LOGIN_TASK = 5;

	public static int SEND_CLOSE_ACTIVITY_TASK = 6;

	ImageView gw_find_password_select;

	ImageView gw_find_password_select_improve;
	/**
	 * Set by getAccount at recovery step 1, so steps 2 and 3 still know the account after the same
	 * input field is reused for the new password.
	 */
	private String email_find_password;
	private boolean isTemLoginOnclick ;


	private ListView gv_serverlist;// 区服list
	private ListView gv_last_serverlist;// 区服list
	private TextView service_single_info;// 只有1个区服时，显示单区独服界面
	private GameServerAdapter gameAdapter;
	private GameServerAdapter gameLastAdapter;
	private List<ThirdOpenBean> tobs;
	private List<GameServerBean> servers = new ArrayList<GameServerBean>(); // 所有的区服数据
	private GameServerBean server_select = new GameServerBean();
	/**
	 * Index of the page currently shown, counting from 0; setDots sets it.
	 */
	private int sequenceNum = 0; // 翻页页码，从0界数
	/**
	 * Kept equal to servers.size() by setServers; the paging and default-selection logic reads
	 * this count.
	 */
	private int serverCount = 0; // 区服的总个数 m

	public String paytel;
	public String serviceqq;
	/**
	 * Records the page that was showing when a server was picked.
	 */
	private int sequenceNumOnClick;
	private int position;
	/**
	 * Agreement checkbox states; both start as checked, and the bind window's checkbox toggles
	 * selected_improve.
	 */
	boolean selected = true;
	boolean selected_improve = true;
	boolean account_histry_login_flag = false;
	/**
	 * Set back to true each time resetTexthandler refreshes the shown account.
	 */
	public static boolean hasAccountDeleted = true;
	/**
	 * Single-slot click lock. Listeners return early unless it is VIEW_NONE, then store their own
	 * value. It returns to VIEW_NONE on failure paths, on a fast double click, after multLogin or
	 * showSpinWindow, and when showPopupWindow actually shows a window opened from login, register
	 * or find password.
	 */
	public ClickedViews mClickedViews = ClickedViews.VIEW_NONE;

	public boolean isAccount_histry_login_flag() {
		return account_histry_login_flag;
	}

	public void setAccount_histry_login_flag(boolean account_histry_login_flag) {
		this.account_histry_login_flag = account_histry_login_flag;
	}

	/**
	 * Must run before the layout init, because inflate uses mInflater and createPopupWindow sizes
	 * windows from the static activity. When nothing, or an empty value, is stored under the
	 * package-name key, the autologin preference is set to "1", so auto-login starts enabled.
	 */
	public void init(Activity activity, Callback callback) {
		PopupWindowManager.activity = activity;
		mInflater = LayoutInflater.from(activity);
		mCallback = callback;
		String isFirstOpen = SPHelper.getValue(activity, activity.getPackageName());
		TLog.d(3, "isFirstOpen :" + isFirstOpen);
		if(isFirstOpen == null||isFirstOpen.equals("")){
			SPHelper.putValue(activity, "autologin", "1");
		}

	}

	/**
	 * Changes only the static activity; mInflater and the windows already created keep the context
	 * they were built with.
	 */
	public void setCurrentActivity(Activity activity) {
		PopupWindowManager.activity = activity;
	}

	public int getLast_indicator() {
		return last_indicator;
	}

	public void setLast_indicator(int last_indicator) {
		this.last_indicator = last_indicator;
	}

	/**
	 * Inflates each named layout, wraps it in a PopupWindow of the given size class and wires its
	 * views. initLogin and initAccountList each store their content view and call initThirdView,
	 * which builds the buttons only once last_indicator points at that view and tobs is set.
	 * sendDelayHandle is created last.
	 */
	public void init(String pw_name_firstPage, String pw_name_login,
			String pw_name_login_input, String pw_name_regist,
			String pw_name_findPassword, String pw_name_improveAccount,
			String pw_name_serverList, String pw_name_serverList_single,
			String pw_name_accountList, String popup_third_login_webview,
			String pw_name_auto_login, String pw_name_change_psd) {

		// 第一个登陆窗口
		View contentView = inflate(pw_name_firstPage);
		mPopupWindow_firstPage = createPopupWindow(contentView);
		initFirstPage(contentView);

		contentView = inflate(pw_name_login);
		mPopupWindow_login = createPopupWindow(contentView, MID_ZISE_PW_BIG);
		initLogin(contentView);

		contentView = inflate(pw_name_login_input);
		mPopupWindow_login_input = createPopupWindow(contentView, MID_ZISE_PW);
		initLoginInput(contentView);

		contentView = inflate(pw_name_regist);
		mPopupWindow_regist = createPopupWindow(contentView, MID_ZISE_PW);
		initRegist(contentView);

		contentView = inflate(pw_name_findPassword);
		mPopupWindow_findPassword = createPopupWindow(contentView, MID_ZISE_PW);
		initFindPassword(contentView);

		contentView = inflate(pw_name_improveAccount);
		mPopupWindow_improveAccount = createPopupWindow(contentView, MID_ZISE_PW);
		initImproveAccount(contentView);

		contentView = inflate(pw_name_serverList);
		mPopupWindow_serverList = createPopupWindow(contentView);
		initServerList(contentView);

		contentView = inflate(pw_name_serverList_single);
		mPopupWindow_serverList_single = createPopupWindow(contentView);
		initServerListSingle(contentView);

		contentView = inflate(pw_name_accountList);
		mPopupWindow_accountList = createPopupWindow(contentView, MID_ZISE_PW_BIG);
		initAccountList(contentView);

		contentView = inflate(popup_third_login_webview);
		mPopupWindow_thirdWindow = createPopupWindow(contentView, MID_ZISE_PW_BIG);
		initThirdLogin(contentView);

		contentView = inflate(pw_name_auto_login);
		mPopupWindow_autologin = createPopupWindow(contentView, SMALL_ZISE_PW);
		initAutoLogin(contentView);
		
		contentView = inflate(pw_name_change_psd);
		mPopupWindow_change_psd = createPopupWindow(contentView);
		initChangePsd(contentView);

		// Runs a delayed auto-login: what 1 logs in again with a saved AccountBean, 2 resubmits a
		// saved third-party login, and 3 performs a guest quick login. If the auto-login switch
		// button has set isinterruptAutoLogin, the next message is dropped and the flag is
		// cleared, so one pending login is cancelled.
		sendDelayHandle = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (isinterruptAutoLogin) {
					isinterruptAutoLogin = false;
					return;
				}
				switch (msg.what) {
				case 1:// 自动登录
					AccountBean ab = null;
					// msg.obj may be absent; in that case the callback receives null.
					if (msg.obj != null) {
						ab = (AccountBean) msg.obj;
					}
					mCallback.doRelogin(ab);
					break;

				case 2:// 第三方自动登录
					ThirdLoginingBean tlb = null;
					if (msg.obj != null) {
						tlb = (ThirdLoginingBean) msg.obj;
					}
					mCallback.login_third2Service(tlb);
					break;

				case 3:// 游客登录
					mCallback.quickLogin();
					break;

				}

			}
		};
	}
	/**
	 * Stores the login layout; initThirdView uses it only while last_indicator is 3.
	 */
	private void setLoginContentView(View contentView) {
		TLog.d("tmp setLoginContentView !!! ");
		loginContentView = contentView;
		initThirdView();
	}
	/**
	 * Stores the saved-account layout; initThirdView uses it only while last_indicator is 10.
	 */
	private void setAccountContentView(View contentView) {
		TLog.d("tmp setAccountContentView !!! ");
		accountContentView = contentView;
		initThirdView();
	}
	
	/**
	 * Stores the provider list and records which index has a link containing "tencent" or "weibo".
	 * multLogin uses those indexes to start the matching button for saved account types 4 and 3.
	 * The tencent test runs first, so a link containing both strings counts as tencent. It then
	 * tries to build the buttons.
	 */
	public void setThirdOpenBeanList(List<ThirdOpenBean> tobs) {
		TLog.d("tmp setThirdOpenBeanList !!! "); 
		this.tobs = tobs;
		String qqweibo_flag = "tencent";
		String sinaweibo_flag = "weibo";
		
		// A null list is stored as null; initThirdView returns early while tobs is null.
		if(this.tobs == null){
			return;
		}
		for (int i = 0; i < tobs.size(); i++) {
			if(tobs.get(i).getLink().contains(qqweibo_flag)){
				thirdIndicatorMap.put("tencent", i);
			}else if(tobs.get(i).getLink().contains(sinaweibo_flag)){
				thirdIndicatorMap.put("sina", i);
			}
		}
		initThirdView();
	}
	View accountContentView = null;
	View loginContentView = null;
	/**
	 * Stops the login-window buttons from being bound twice. showPopupWindow for the login window
	 * and thirdLoginOnclock reset it, and the account-list branch of initThirdView clears it every
	 * time.
	 */
	boolean isinitThirdView = false;
	/**
	 * Binds the first tobs.size() slots of the host layout, found by the ids
	 * gw_third_1_login_button, gw_third_2_login_button and so on, to the providers in list order.
	 * Each slot gets its label, an icon for tencent or weibo links, and a click handler that
	 * carries its index. The layout must define a slot for every provider.
	 */
	public void initThirdView(){

		TLog.d("tmp initThirdView  loginContentView "+ loginContentView);
		TLog.d("tmp initThirdView  accountContentView "+ accountContentView);
		TLog.d("tmp tobs   "+ tobs);
		TLog.d("tmp isinitThirdView   "+ isinitThirdView);
		TLog.d("tmp last_indicator   "+ last_indicator);
		
		View contentView = null;
		// For the account list the guard is cleared, so buttons are rebound on each call. The
		// login window binds once until the guard is reset. Any other last_indicator leaves
		// contentView null and returns.
		if(last_indicator == 10){
			contentView = accountContentView;
			isinitThirdView = false;		
		}else if(last_indicator == 3){
			contentView = loginContentView;		
		}
		
		if(contentView == null || tobs == null || isinitThirdView){
			return;
		}
		TLog.d("tmp initThirdView  tobs.size "+ tobs.size());

		int count = tobs.size();
		
		gw_third_login_buttons = new RelativeLayout[count];
		gw_third_login_button_iv = new ImageView[count];
		gw_third_login_button_tv = new TextView[count];


		for (int i = 0 ; i < count; i++) {
			gw_third_login_buttons[i] = (RelativeLayout) findViewByParent(
					contentView, "gw_third_" + (i + 1) + "_login_button");
			gw_third_login_button_tv[i] = (TextView) findViewByParent(
					contentView, "gw_third_" + (i + 1) + "_login_button_tv");
			gw_third_login_button_iv[i] = (ImageView) findViewByParent(
					contentView, "gw_third_" + (i + 1) + "_login_button_iv");
		}
		
			for (int i = 0; i < tobs.size(); i++) {
			TLog.d("tmp tob "+ i +" "+ tobs.get(i).toString());
		}
		
		String qqweibo_flag = "tencent";
		String sinaweibo_flag = "weibo";
			for (int i = 0; i < tobs.size(); i++) {
			gw_third_login_button_tv[i].setText(tobs.get(i).getName());
			// Copy of the loop index captured by the listener; it is the provider's position in
			// tobs and becomes the argument to thirdLoginOnclock.
			final int indicator = i;
			if(tobs.get(i).getLink().contains(qqweibo_flag)){
				gw_third_login_button_iv[i].setImageResource(ResourceUtil.getDrawableId(PopupWindowManager.activity, "qq_icon"));
				thirdIndicatorMap.put("tencent", i);	
			}else if(tobs.get(i).getLink().contains(sinaweibo_flag)){
				gw_third_login_button_iv[i].setImageResource(ResourceUtil.getDrawableId(PopupWindowManager.activity, "sina_icon"));
				thirdIndicatorMap.put("sina", i);
			}
			gw_third_login_buttons[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Click lock: the click is ignored while another view's action is still in
					// progress.
					if (mClickedViews != ClickedViews.VIEW_NONE)
						return;
					
					mClickedViews = ClickedViews.VIEW_THRID_CLIENT;
					
					// When the account list was opened from the user center to switch accounts,
					// the current session is logged out before the new login starts.
					if(isUserCenter2AccountList){
						executeGameExit();
					}
					if (mSpinerPopWindow != null && mSpinerPopWindow.isShowing()) {

						mSpinerPopWindow.dismiss();

					}
					thirdLoginOnclock(indicator);
				}
			});
				gw_third_login_buttons[i].invalidate();
		}

			isinitThirdView = true;
		}
	public HashMap<String, Integer> thirdIndicatorMap = new HashMap<String, Integer>();
	public TextView tv_account_text;
	private RelativeLayout lv_account_list_rl;

	/**
	 * Closes the account list, login and auto-login windows and asks the callback to start the
	 * provider at that index. It clears the bind guard, so the buttons are rebound next time. It
	 * dismisses the old backdrop before replacing it with a fresh white one and showing that;
	 * replacing first would lose the reference to the still-visible window.
	 */
	public void thirdLoginOnclock(int indicator){

		closePopupWindow(Callback.POPUPWIDONW_ACCOUNT_LIST);
		closePopupWindow(Callback.POPUPWIDONW_LOGIN);
		closePopupWindow(Callback.POPUPWIDONW_AUTO_LOGIN);
			mCallback.login_third(indicator);

		isinitThirdView = false;
		mPopupWindow_bg.dismiss();
		setBackgroundColor(Color.WHITE);
		showPopupWindow(Callback.POPUPWIDONW_BACKGROUND);
		
	}

	/**
	 * Delegates to getAccount, which reads by the current indicator, so this returns the
	 * registration field only while the register window's code is current. The same applies to
	 * getLoginAccount and getImproveEmail.
	 */
	public String getRegistAccount() {
		return getAccount();
	}
	public String getRegistPassword() {
		return gw_self_et_password_regist.getText();
	}

	public String getLoginAccount() {
		return getAccount();
	}
	public String getLoginPassword() {
		return gw_self_et_password_login.getText();
	}
	/**
	 * Empties both registration inputs; called from outside after a registration attempt.
	 */
	public void resetRegistInfo(){
		gw_self_et_password_regist.setText("");
		gw_self_et_account_regist.setText("");	
	}
	public void resetLoginInfo(){

		gw_self_et_password_login.setText("");
		gw_self_et_account_login.setText("");	
	}
	/**
	 * Clears the typed account and the remembered recovery account, then reapplies
	 * setFindPWDPopupWindowInfo with code 6. That call changes the layout only if 6 matches one of
	 * its cases.
	 */
	public void resetFindPasswordInfo(){
		gw_findPWD_account_input.setText("");
		email_find_password = "";
		setFindPWDPopupWindowInfo(6);
	}
	public String getImproveEmail() {
		return getAccount();
	}
	public boolean getAgreementSelected() {
		return selected;
	}
	public boolean getAgreementSelectedImprove() {
		return selected_improve;
	}

	public String getImprovePassword() {
		return gw_self_improve_password.getText();
	}

	/**
	 * Picks the account field that belongs to the current window code: register, login input, bind
	 * or recovery. Recovery step 1 also saves the typed value, and steps 2 and 3 return that saved
	 * value, because the same input later holds the new password. Unknown codes log an error and
	 * return an empty string.
	 */
	@Override
	public String getAccount() {

		int indicator = this.indicator;

		String account = "";

		switch (indicator) {

		case Callback.POPUPWIDONW_REGIST:
			account = gw_self_et_account_regist.getText();
			break;

		case Callback.POPUPWIDONW_LOGIN_INPUT:
			account = gw_self_et_account_login.getText();
			break;

		case Callback.POPUPWIDONW_BIND:
			account = gw_self_improve_account.getText();
			break;

			case Callback.POPUPWIDONW_FINDPASSWORD_1:
				account = gw_findPWD_account_input.getText();
				email_find_password = account;
				break;
			case Callback.POPUPWIDONW_FINDPASSWORD_2:
			case Callback.POPUPWIDONW_FINDPASSWORD_3:
				account = email_find_password;
				break;
		default:
			Log.e(TAG, "错误指示器 在called ...getAccount() ");
			Log.e(TAG, indicator + "");

			break;
		}

		return account;
	}

	/**
	 * 得到调用该PopupWindow的按钮所对应指示器
	 * 
	 * @return
	 */
	@Override
	public int getIndicator() {
		// Unboxes indicator, so calling this before any window has been shown, or after a handler
		// has set it to null, throws NullPointerException.
		return indicator;
	}

	/**
	 * 得到验证码
	 * 
	 * @return
	 */
	@Override
	public String getCode() {

		// Reads the code input whatever window is current.
		return gw_findPWD_code_input.getText();

	}

	/**
	 * 得到密码
	 */
	@Override
	public String getPassword() {

		// The login case keys on the login window's code, not the login-input code used by
		// getAccount. All three recovery steps read the shared recovery input, which at step 3
		// holds the new password. Unknown codes return null rather than an empty string.
		int indicator = PopupWindowManager.this.indicator;

		String password = null;

		switch (indicator) {
		case Callback.POPUPWIDONW_LOGIN:
			password = gw_self_et_password_login.getText();
			break;
		case Callback.POPUPWIDONW_REGIST:
			password = gw_self_et_password_regist.getText();
			break;

		case Callback.POPUPWIDONW_BIND:
			password = gw_self_improve_password.getText();
			break;

		case Callback.POPUPWIDONW_FINDPASSWORD_1:
		case Callback.POPUPWIDONW_FINDPASSWORD_2:
		case Callback.POPUPWIDONW_FINDPASSWORD_3:
			password= gw_findPWD_account_input.getText();
			break;
		case Callback.POPUPWIDONW_ACCOUNT_LIST:
			password = gw_self_et_password_account.getText();
			break;
		default:
			Log.e(TAG, "错误指示器 在called ...getPassword() ");
			break;
		}

		return password;
	}

	@Override
	public void setServers(List<GameServerBean> servers) {
		// An empty list only logs a warning and is still stored. The list is kept by reference,
		// and updateServerView passes it to the adapter when it is non-empty.
		if (servers.size() == 0) {
			Log.w(TAG, "区服数据为空");
		}
		this.servers = servers;
		serverCount = this.servers.size();
	}

	/**
	 * 玩家最终选择的游戏服
	 */
	@Override
	public GameServerBean getSelectServer() {

		// Starts as an empty GameServerBean, not null, and is replaced whenever the user taps a
		// server or updateServerView preselects one.
		return server_select;
	}

	@Override
	public void getThirdLogin(ThirdOpenBean tob) {
		// Only a non-null bean releases the click lock and opens ThirdLoginActivity with the link
		// as the "url" extra. A null bean does nothing and leaves the lock held.
		if (tob != null) {
			mClickedViews = ClickedViews.VIEW_NONE;
			String url = tob.getLink();
			Intent intent = new Intent(activity, ThirdLoginActivity.class);
			intent.putExtra("url", url);
			activity.startActivity(intent);
		}
	}



	/**
	 * Built when the instance is created, so it runs on the looper of the thread that first calls
	 * getInstance. It hides and dismisses any existing dropdown, then builds a new one from
	 * curAccountList starting at row 0, with this class as item and delete listener. Closing the
	 * dropdown puts the arrow icon back to its closed image.
	 */
	private Handler mSpinerPopWindowClose = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(mSpinerPopWindow != null){
				System.out.println("账号列表框"+mSpinerPopWindow.isShowing()+"  "+(mSpinerPopWindow.mListView.getVisibility() == View.VISIBLE));
				mSpinerPopWindow.mListView.setVisibility(View.GONE);
				mSpinerPopWindow.dismiss();
				mSpinerPopWindow.mListView.invalidate();
				System.out.println("关闭了账号列表框"+mSpinerPopWindow.isShowing()+"  "+(mSpinerPopWindow.mListView.getVisibility() == View.VISIBLE));
			}

			mSpinerPopWindow = new SpinerPopWindow(activity);
			mSpinerPopWindow.refreshData(curAccountList, 0);
			mSpinerPopWindow.setItemListener(PopupWindowManager.this);
			mSpinerPopWindow.setDelRecordListener(PopupWindowManager.this);
			mSpinerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					lv_account_iv.setBackgroundDrawable(PopupWindowManager.activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, "iphone_open_nor")));
				}
			});
		}
    };

	/**
	 * Shows the first saved account and sets password-field visibility by its type: hidden for 0,
	 * 3 and 4, shown for 1, 2 and 5, as multLogin does. It runs only when the list has more than
	 * one entry; with one entry the shown text stays as it was.
	 */
	private Handler resetTexthandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hasAccountDeleted = true;
			if(curAccountList != null && curAccountList.size() >1){
				tv_account_text .setText(curAccountList.get(0).getShowName());
					String type = curAccountList.get(0).getType();
					if(type.equals("0")||type.equals("3")||type.equals("4")){
			    	gw_self_et_password_account.setVisibility(View.GONE);
			    	}else if(type.equals("1")||type.equals("2")||type.equals("5")){
			    	gw_self_et_password_account.setVisibility(View.VISIBLE);
			    	}
			}
		}
	};

	/*
	 * 设置spinner窗体的位置
	 */
	private void showSpinWindow(View view) {
		// Width copies the anchor. The top offset is the anchor's y plus a quarter of getXY[0]
		// plus the anchor's height; for example y 200, height 60 and getXY[0] 1280 give 200 + 320
		// + 60 = 580. The click lock is released once the dropdown is showing.
		TLog.e("", "showSpinWindow");

		// The arrow switches to the open image before the null check, so it changes even when no
		// dropdown has been built yet.
		lv_account_iv.setBackgroundDrawable(PopupWindowManager.activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, "iphone_open_hl")));
		if(mSpinerPopWindow == null){
				return;
		}

		mSpinerPopWindow.setWidth(view.getWidth());

		int spinnerY = (int)(view.getY() +UIUtil.getXY(activity)[0] *1/4 + view.getHeight());
		mSpinerPopWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, spinnerY);
		mSpinerPopWindow.mListView.setVisibility(View.VISIBLE);
		mSpinerPopWindow.mListView.setBackgroundResource(ResourceUtil.getDrawableId(activity, "common_listline"));
		mSpinerPopWindow.mListView.setDividerHeight(1);
		mSpinerPopWindow.mListView.setBackgroundResource(ResourceUtil.getDrawableId(activity, "listview_border"));
		mSpinerPopWindow.mListView.invalidate();
		mClickedViews = ClickedViews.VIEW_NONE;
	}

	/**
	 * Default login handler for the account list. It ignores fast double clicks, takes the lock,
	 * and then needs a network and non-empty account text. Password types 1, 2 and 5 log in with
	 * the shown name via accountLogin, recording list entry 0 as curAccountBean. Other types go
	 * through multLogin(0). The shown text is expected to be entry 0, as resetTexthandler sets it.
	 */
	private   View.OnClickListener norAccountLoginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (UIUtil.isFastDoubleClick()) { // 屏蔽快速点击
				mClickedViews = ClickedViews.VIEW_NONE;
				return;
			}
			if (mClickedViews != ClickedViews.VIEW_NONE)
				return;

			mClickedViews = ClickedViews.VIEW_LOGIN_BUTTON;

			if (InternetUtil.checkNetWorkStatus(activity)) {
				if(StringUtil.isvalidateString(tv_account_text.getText().toString())){


					if(isUserCenter2AccountList){
						executeGameExit();
					}

				// The list must hold at least one entry here, because entry 0 decides the login
				// path.
				String type = curAccountList.get(0).getType();

					if(type.equals("1")||type.equals("2")||type.equals("5")){
						curAccountBean = curAccountList.get(0);
						mCallback.accountLogin(tv_account_text.getText().toString());
				}else{
					multLogin(0);
				}

				}else{
					CustomerToast.showToast(
							activity,
							activity.getText(ResourceUtil.getStringId(
									activity, "choose_account_login")),
							Toast.LENGTH_SHORT);
					mClickedViews = ClickedViews.VIEW_NONE;

				}

			} else {
				CustomerToast.showToast(activity,
						activity.getText(ResourceUtil.getStringId(activity,
								"network_error")), Toast.LENGTH_LONG);
				mClickedViews = ClickedViews.VIEW_NONE;
			}
		}
	};
	/**
	 * Acts on the saved account at pos according to its type. -1 opens the manual login input. 0,
	 * a guest entry, rebinds the login button to quick login. 4 and 3 start the tencent or sina
	 * provider at once. 1, 2 and 5 show the password field and rebind the login button to
	 * accountLogin. For 0, 1, 2 and 5 nothing happens until the user clicks login. The lock is
	 * released on every path.
	 */
	private void multLogin(int pos){
		
		curAccountBean = curAccountList.get(pos);
		if( pos<0 || pos>curAccountList.size()){
			mClickedViews = ClickedViews.VIEW_NONE;
			return;
		}
		String type = curAccountList.get(pos).getType();
		String value = curAccountList.get(pos).getShowName();
		
		if(type.equals("-1")){
			showPopupWindow(Callback.POPUPWIDONW_LOGIN_INPUT);
			mClickedViews = ClickedViews.VIEW_NONE;
			return;
		}
		
		if(type.equals("0")){
			tv_account_text.setText(value);
			gw_self_et_password_account.setVisibility(View.GONE);
			
			bt_login.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (UIUtil.isFastDoubleClick()) { // 屏蔽快速点击
						mClickedViews = ClickedViews.VIEW_NONE;
						return;
					}

					if (mClickedViews != ClickedViews.VIEW_NONE)
						return;
					
					mClickedViews = ClickedViews.VIEW_LOGIN_BUTTON;

					if (InternetUtil.checkNetWorkStatus(activity)) {
						if(StringUtil.isvalidateString(tv_account_text.getText().toString())){

							if(isUserCenter2AccountList){
								executeGameExit();
							}

						mCallback.quickLogin();
						}else{
							CustomerToast.showToast(
									activity,
									activity.getText(ResourceUtil.getStringId(
											activity, "choose_account_login")),
									Toast.LENGTH_SHORT);
							mClickedViews = ClickedViews.VIEW_NONE;

						}

					} else {
						CustomerToast.showToast(activity,
								activity.getText(ResourceUtil.getStringId(activity,
										"network_error")), Toast.LENGTH_LONG);
						mClickedViews = ClickedViews.VIEW_NONE;
					}						
				}
			});
		}else if(type.equals("4")){
			
			gw_self_et_password_account.setVisibility(View.GONE);
			tv_account_text.setText(value);
			
			if(isUserCenter2AccountList){
				executeGameExit();
			}
			ThirdLoginingBean bean = getThirdLoginSaveMsg(curAccountList.get(pos).getUid());
			TLog.d(2, "3333  TENCENT_WEIBO_ACCOUNT "+bean);
			// Needs setThirdOpenBeanList to have recorded a tencent provider, because the Integer
			// from the map is unboxed into an int parameter.
			thirdLoginOnclock(thirdIndicatorMap.get("tencent")) ;

		}else if(type.equals("3")){
			
			gw_self_et_password_account.setVisibility(View.GONE);
			tv_account_text.setText(value);
			if(isUserCenter2AccountList){
				executeGameExit();
			}
			ThirdLoginingBean bean = getThirdLoginSaveMsg(curAccountList.get(pos).getUid());
			TLog.d(2, "3333  SINA_WEIBO_ACCOUNT "+bean);
			// Same rule for the sina entry: a provider whose link contains "weibo" must have been
			// recorded.
			thirdLoginOnclock(thirdIndicatorMap.get("sina")) ;
			
		}else if(type.equals("1")||type.equals("2")||type.equals("5")){
			tv_account_text.setText(value);
			gw_self_et_password_account.setVisibility(View.VISIBLE);

			// Password accounts log in with the shown name and the typed password; unlike the
			// guest button, this one does not log out the user-center session first.
			bt_login.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (UIUtil.isFastDoubleClick()) { // 屏蔽快速点击
						mClickedViews = ClickedViews.VIEW_NONE;
						return;
					}

					if (mClickedViews != ClickedViews.VIEW_NONE)
						return;
					
					mClickedViews = ClickedViews.VIEW_LOGIN_BUTTON;

					if (InternetUtil.checkNetWorkStatus(activity)) {
						if(StringUtil.isvalidateString(tv_account_text.getText().toString())){
						mCallback.accountLogin(tv_account_text.getText().toString());

						}else{
							CustomerToast.showToast(
									activity,
									activity.getText(ResourceUtil.getStringId(
											activity, "choose_account_login")),
									Toast.LENGTH_SHORT);
							mClickedViews = ClickedViews.VIEW_NONE;

						}

					} else {
						CustomerToast.showToast(activity,
								activity.getText(ResourceUtil.getStringId(activity,
										"network_error")), Toast.LENGTH_LONG);
						mClickedViews = ClickedViews.VIEW_NONE;
					}	
				}
			});

		}
		mClickedViews = ClickedViews.VIEW_NONE;
		
	}

	TextView gw_tv_find_password = null;
	ImageView gw_accountlist_bt_back = null;
	RelativeLayout login_input_layout;
	private ImageView loadingIv;

	/**
	 * 初始化账号列表窗口
	 */

	private  void initAccountList(View contentView) {
		// Registers this layout with initThirdView before its views are looked up; the third-party
		// buttons are bound later, when last_indicator is 10.
		setAccountContentView(contentView);
		gw_accountlist_bt_back = (ImageView) findViewByParent(contentView,
				"gw_bt_back");
		tv_account_text = (TextView)findViewByParent(contentView,
		"lv_account_list");

		lv_account_list_rl = (RelativeLayout)findViewByParent(contentView,
		"lv_account_list_rl");

		lv_account_iv = (ImageView)findViewByParent(contentView, 
				"lv_account_iv");

		bt_login = (RelativeLayout)findViewByParent(contentView,
				"bt_login_rl");

		bt_regist = (RelativeLayout)findViewByParent(contentView,
				"bt_regist_rl");

		gw_tv_find_password = (TextView) findViewByParent(contentView,
				"gw_bt_find_pwd");
		gw_self_et_password_account = (CustomEditText) findViewByParent(
				contentView, "gw_self_et_password_accountlist");



		// Opens the saved-account dropdown under the row. The soft keyboard is hidden first, so it
		// does not cover the list.
		lv_account_list_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (UIUtil.isFastDoubleClick()) { // 屏蔽快速点击
					mClickedViews = ClickedViews.VIEW_NONE;
					return;
				}

				if (mClickedViews != ClickedViews.VIEW_NONE)
					return;
				
				mClickedViews = ClickedViews.VIEW_ACCOUNT_ITEM;
				
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm != null && imm.isActive()){
				    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				showSpinWindow(lv_account_list_rl);
			}

		});


		gw_tv_find_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UIUtil.isFastDoubleClick()) { // 屏蔽快速点击
					mClickedViews = ClickedViews.VIEW_NONE;
					return;
				}

				if (mClickedViews != ClickedViews.VIEW_NONE)
					return;
				
				mClickedViews = ClickedViews.VIEW_FIND_PWD;
				
				// Closes an open dropdown, so it does not stay above the recovery window.
				if (mSpinerPopWindow != null && mSpinerPopWindow.isShowing()) {
					
					mSpinerPopWindow.dismiss();
					
				}
				
				mCallback.findPassword();
				
				

			}
		});

		// Back is shown only in user-center mode. It closes the list, reopens the user center with
		// the platform's exit listener and removes the backdrop, without using the click lock.
		gw_accountlist_bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				closePopupWindow(Callback.POPUPWIDONW_ACCOUNT_LIST);
			
				GWPlatform.getInstance().openUserCenter(activity,GWPlatform.getInstance().exitListener);

				closePopupWindow(Callback.POPUPWIDONW_BACKGROUND);

			}
		});

		// Initial login handler; showPopupWindow restores it each time the account list opens,
		// because multLogin replaces it for the selected account.
		bt_login.setOnClickListener(norAccountLoginListener);
		
		bt_regist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UIUtil.isFastDoubleClick()) { // 屏蔽快速点击
					mClickedViews = ClickedViews.VIEW_NONE;
					return;
				}

				if (mClickedViews != ClickedViews.VIEW_NONE)
					return;
				
				mClickedViews = ClickedViews.VIEW_REGISTER;
				
				if (mSpinerPopWindow != null && mSpinerPopWindow.isShowing()) {
					
					mSpinerPopWindow.dismiss();
					
				}
				
				// Register from the account list closes the dropdown first, so it does not stay
				// above the next window.
				mCallback.regist(10);
			}
		});
		
		// Created here, so it is null until init(String...) has run. When a message arrives after
		// a record is deleted, the login check runs again in account-data-only mode.
		delRecordHandle = new Handler(){
			
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				GWPlatformSelf.getInstance().isOnlyRefreshAccountData = true;
				GWPlatformSelf.getInstance().doCheckLoginTask();
			}
			
		};

	}



	public boolean isAuto_login_flag() {
		return auto_login_flag;
	}

	public void setAuto_login_flag(boolean auto_login_flag) {
		this.auto_login_flag = auto_login_flag;
	}

	public boolean isGw_auto_login_flag() {
		return gw_auto_login_flag;
	}

	public void setGw_auto_login_flag(boolean gw_auto_login_flag) {
		this.gw_auto_login_flag = gw_auto_login_flag;
	}
	/**
	 * Both flags are only stored and read through their accessors here; the account-list branches
	 * set auto_login_flag back to true.
	 */
	boolean auto_login_flag = true;
	boolean gw_auto_login_flag = false;
	TextView tv_other_login;
	TextView tv_visitors;

	
	public List<AccountBean> curAccountList;
	/**
	 * Stores the list and posts two messages to handlers on the same looper, so the dropdown is
	 * rebuilt first and the shown account is refreshed second.
	 */
	public void setAccountLists(List<AccountBean> accountLists) {
		curAccountList = accountLists;
		mSpinerPopWindowClose.sendEmptyMessage(0);
		resetTexthandler.sendEmptyMessage(0);
	}
	
	public SpinerPopWindow mSpinerPopWindow;
	RelativeLayout bt_login;
	RelativeLayout bt_regist;
	
	/**
	 * Holds the views of one saved-account row.
	 */
	static class ViewHolder {

		TextView account;

		ImageView iv_delete;
		RelativeLayout rl_account_item;
	}

	Timer timer;
	/**
	 * The saved account currently being logged in, set by multLogin and by the default login
	 * handler.
	 */
	public AccountBean curAccountBean = null;
	

	/**
	 * Builds a new, unshown full-screen backdrop from a named drawable; the previous backdrop
	 * object is dropped, not dismissed.
	 */
	public void setBackgroundWindow(String drawableName) {

		ImageView iv = new ImageView(activity);
		iv.setBackgroundResource(getDrawableId(drawableName));
		mPopupWindow_bg = new PopupWindow(iv, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Same as setBackgroundWindow but with a solid color: white while a third-party login runs,
	 * transparent after it succeeds.
	 */
	public void setBackgroundColor(int color) {
		
		ImageView iv = new ImageView(activity);
		iv.setBackgroundColor(color);
		mPopupWindow_bg = new PopupWindow(iv, LayoutParams.MATCH_PARENT ,LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * 初始化第一个活动窗口
	 */
	private void initFirstPage(View contentView) {
		// Wires the three first-page buttons by their generic layout ids: 01 is guest quick login,
		// 02 is login and 03 is register. None of them use the click lock or the double-click
		// filter.
		RelativeLayout gw_bt_no_regist_quick_login = (RelativeLayout) findViewByParent(
				contentView, "relativeLayout01");
		RelativeLayout gw_bt_login = (RelativeLayout) findViewByParent(
				contentView, "relativeLayout02");
		RelativeLayout gw_bt_regist = (RelativeLayout) findViewByParent(
				contentView, "relativeLayout03");

		gw_bt_no_regist_quick_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mCallback.quickLogin();

			}
		});
		gw_bt_regist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String account = gw_self_et_account_regist.getInput().getText()
						.toString();

				// The register button refuses a name in the registration input that contains
				// Chinese characters and shows a toast instead.
				if(StringUtil
						.checkChinese(account)){
					CustomerToast.showToast(activity, "用户名不能包含汉字", Toast.LENGTH_SHORT);
					return;
				}
				mCallback.regist(1);
			}
		});
		
		gw_bt_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mCallback.login(1);

			}
		});
	}

	public CustomEditText getGw_self_et_email_login() {
		return gw_self_et_account_login;
	}

	public void setGw_self_et_email_login(
			CustomEditText gw_self_et_email_login) {
		this.gw_self_et_account_login = gw_self_et_email_login;
	}

	private void initLogin(View contentView) {
		// Registers the login layout for the third-party buttons, which initThirdView binds once
		// last_indicator is 3.
		setLoginContentView(contentView);
		TextView gw_tv_find_password = (TextView) findViewByParent(contentView,
				"gw_bt_find_pwd");
		Button loginwin_regist = (Button) findViewByParent(contentView,
				"gw_bt_reg");
		Button loginwin_quicklogin = (Button) findViewByParent(contentView,
				"gw_bt_no_regist_quick_login");
		Button loginwin_login = (Button) findViewByParent(contentView,
				"gw_bt_login");
		loginwin_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UIUtil.isFastDoubleClick()) { // 屏蔽快速点击
					mClickedViews = ClickedViews.VIEW_NONE;
					return;
				}
				if (mClickedViews != ClickedViews.VIEW_NONE)
					return;

				// The lock taken here is released by showPopupWindow when it actually shows the
				// login-input window, because it clears VIEW_LOGIN_BUTTON.
				mClickedViews = ClickedViews.VIEW_LOGIN_BUTTON;
				showPopupWindow(Callback.POPUPWIDONW_LOGIN_INPUT);

			}
		});

		loginwin_quicklogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UIUtil.isFastDoubleClick()) { // 屏蔽快速点击
					mClickedViews = ClickedViews.VIEW_NONE;
					return;
				}

				if (mClickedViews != ClickedViews.VIEW_NONE)
					return;

				mClickedViews = ClickedViews.VIEW_QUICK_LOGIN;
				mCallback.quickLogin();
			}
		});
		loginwin_regist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UIUtil.isFastDoubleClick()) { // 屏蔽快速点击
					mClickedViews = ClickedViews.VIEW_NONE;
					return;
				}

				if (mClickedViews != ClickedViews.VIEW_NONE)
					return;

				mClickedViews = ClickedViews.VIEW_REGISTER;

				mCallback.regist(3);
			}
		});
		gw_tv_find_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UIUtil.isFastDoubleClick()) { // 屏蔽快速点击
					mClickedViews = ClickedViews.VIEW_NONE;
					return;
				}

				if (mClickedViews != ClickedViews.VIEW_NONE)
					return;

				mClickedViews = ClickedViews.VIEW_FIND_PWD;

				mCallback.findPassword();
			}
		});

	}

	/**
	 * 登录输入窗口
	 */
	private void initLoginInput(View contentView) {
		// Both fields are looked up first, because the back handlers below clear them.
		gw_self_et_account_login = (CustomEditText) findViewByParent(contentView,
				"gw_self_et_account_login");
		gw_self_et_password_login = (CustomEditText) findViewByParent(contentView,
				"gw_self_et_password_login");

		// Masks the typed password.
		gw_self_et_password_login.getInput().setTransformationMethod(PasswordTransformationMethod.getInstance());

		ImageView gw_bt_back = (ImageView) findViewByParent(contentView,
				"gw_bt_back");

		gw_self_et_account_login.setHint(getText("gw_please_input_regist_account"));
		gw_self_et_password_login.setHint(getText("gw_please_input_password"));
		
		Button gw_bt_login = (Button) findViewByParent(contentView,
				"gw_bt_login");


		login_input_layout= (RelativeLayout) findViewByParent(contentView,
				"login_input_layout");
		// The hardware back key sends code 4 without clearing the fields; the back arrow below
		// clears them first.
		onBackDown(login_input_layout, 4);
		gw_bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(gw_self_et_account_login!= null){
					gw_self_et_account_login.setText("");
				}
				if(gw_self_et_password_login!= null){
					gw_self_et_password_login.setText("");
				}

				mCallback.back(4);
			}
		});
		gw_bt_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TLog.d(3, "initLoginInput gw_bt_login onclick");

				// No click lock here. In user-center mode the current session is logged out before
				// the new login is sent.
				if(isUserCenter2AccountList){
					executeGameExit();
				}

				mCallback.login(4);
			}
		});
	}

	/**
	 * 正在加载...
	 */
	public void loading() {
		// Starts the shared waiting indicator with the "sending" text; loadingEnd closes it.
		GWPlatformSelf.getInstance().startWaiting(
				null,
				 activity.getString(ResourceUtil.getStringId(
						activity, "sending")));

	}
	/**
	 * Same as loading, with the login-sending text.
	 */
	public void loadinglogin() {
		GWPlatformSelf.getInstance().startWaiting(
				null,
				 activity.getString(ResourceUtil.getStringId(
						activity, "platform_login_sending")));

	}


	public void loadingEnd() {

		GWPlatformSelf.getInstance().endWaiting();

	}
	

	/**
	 * One-shot flag read and cleared by sendDelayHandle.
	 */
	public boolean isinterruptAutoLogin = false;
	private TextView loadingUsername;
	private ImageView loadingIcon;
	private void initAutoLogin(View contentView) {
		// Looked up by generic layout ids: imageView1 is the spinning image, textView3 the user
		// name and imageView2 the icon. showPopupWindow starts imageView1's background as an
		// AnimationDrawable.
		loadingIv = (ImageView) findViewByParent(contentView,
				"imageView1");
		TextView switchBtn = (TextView) findViewByParent(contentView,
				"gw_bt_switch");
		loadingUsername = (TextView)findViewByParent(contentView, "textView3");
		loadingIcon = (ImageView)findViewByParent(contentView, "imageView2");

		switchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels the pending auto-login message and swaps the progress window for the
				// saved-account list.
				isinterruptAutoLogin = true;
				closePopupWindow(Callback.POPUPWIDONW_AUTO_LOGIN);
				showPopupWindow(Callback.POPUPWIDONW_ACCOUNT_LIST);
			}
		});
	}

	/**
	 * 修改用户信息
	 */

	public Handler changePsdHandler = new Handler(){
		// what 0 means success. The new password goes into preferences and into the local
		// AccountService store for the user's uid: it is added when no password was stored when
		// the window opened, and updated otherwise. The inputs are then cleared and window code 14
		// is closed. Any other what shows msg.obj, which must be a String, as the error.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String password = gw_et_pwd_new.getText().toString();
				SPHelper.putValue(activity, "password", password);
				showMsg(getText("gw_change_pwd_success"));
				indicator = null;

				// change_psd_win_password is loaded by showPopupWindow(Activity, int) just before
				// this window is shown.
				if (change_psd_win_password == null|| "".equals(change_psd_win_password)) {
					change_psd_win_as.addContact(change_psd_win_uid, gw_et_pwd_new.getText().toString());
				}else{
					change_psd_win_as.updateContact(change_psd_win_uid, gw_et_pwd_new.getText().toString());
				}
				gw_et_pwd_new.setText("");
				gw_et_pwd_current.setText("");
				closePopupWindow(14);

				break;
			default:
				String errormsg = (String) msg.obj;
				showMsg(errormsg);
				break;
			}
		};
	};
	CustomEditText gw_et_pwd_current;
	CustomEditText gw_et_pwd_new;
	String change_psd_win_password;
	AccountService change_psd_win_as;
	String change_psd_win_uid;
	RelativeLayout change_pwd_layout;
	public static final String CHANGE_PASSWORD="change_password";
	public static final int SHOW_USER_CENTER = 500;

	/**
	 * The AccountService is created once, here, with the activity set at init. Back clears both
	 * fields, closes the window and resets the user center's change flag and indicator; submit
	 * validates with checkInfo and then sends both passwords.
	 */
	private void initChangePsd(View contentView) {

		gw_et_pwd_current = (CustomEditText) findViewByParent(contentView, "gw_et_pwd_current");
		Button gw_bt_back = (Button) findViewByParent(contentView, "gw_bt_back");
		Button gw_bt_submit = (Button) findViewByParent(contentView, "gw_bt_submit");
		gw_et_pwd_new = (CustomEditText) findViewByParent(contentView, "gw_et_pwd_new");

		/* 数据库初始化 */
		change_psd_win_as = new AccountService(activity);

		change_pwd_layout = (RelativeLayout) findViewByParent(contentView, "change_pwd_layout");
		change_pwd_layout.setFocusable(true);
		change_pwd_layout.setFocusableInTouchMode(true);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == gw_bt_back.getId()) {
					if(gw_et_pwd_current!= null){
						gw_et_pwd_current.setText("");
					}
					if(gw_et_pwd_new!= null){
						gw_et_pwd_new.setText("");
					}
					closePopupWindow(Callback.POPUPWIDONW_CHANGE_PWD);
					UserCenterActivity.change_pwd_tag=false;
					indicator = null;
				} else if (v.getId() == gw_bt_submit.getId()) {
					
					if(checkInfo()){
						mCallback.doChangePWDTask(
								gw_et_pwd_current.getText().toString(),
								gw_et_pwd_new.getText().toString());
					}
				}
			}
		};
		gw_bt_back.setOnClickListener(listener);
		gw_bt_submit.setOnClickListener(listener);

	}
	/**
	 * Reads indicator when the key is pressed, so back acts on whichever window is current;
	 * indicator must not be null at that moment.
	 */
	private void onBackDown(View view) {

		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					mCallback.back(indicator);
				}
				// Returning false lets the back event continue to other handlers.
				return false;
			}
		});
	}

	/**
	 * Variant that sends a fixed window code, used where the layout always belongs to one window.
	 */
	private void onBackDown(View view, final int indicator_index) {

		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					mCallback.back(indicator_index);
				}
				return false;
			}
		});
	}

	/**
	 * Takes a string resource id; the overload below takes the text itself.
	 */
	private void showMsg(int id) {
		String msg = activity.getString(id);
		CustomerToast.showToast(activity, msg, Toast.LENGTH_SHORT);
	}
	protected void showMsg(String msg) {
		CustomerToast.showToast(activity, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 验证输入框中信息的合理性
	 * @return
	 */
	private boolean checkInfo() {
		// Checks run in order and stop at the first failure: network, non-empty current and new
		// passwords, and the current password against the locally stored one. Then come the new
		// password's format and the pair check in StringUtil. The first four show their own toast
		// here. When no password is stored locally, the comparison is skipped.
		if (!InternetUtil.checkNetWorkStatus(activity)) { // 检查网络是否可用
			showMsg(getStringId("network_error"));
			return false;
		}

		if (TextUtils.isEmpty(gw_et_pwd_current.getText().toString())) {
			showMsg(getStringId("gw_please_input_pwd_current"));
			return false;
		}
		if (TextUtils.isEmpty(gw_et_pwd_new.getText().toString())) {
			showMsg(getStringId("gw_please_input_pwd_new"));
			return false;
		}
		if (!TextUtils.isEmpty(change_psd_win_password) &&( !change_psd_win_password.equals(gw_et_pwd_current.getText().toString())) ) {
			showMsg(getStringId("gw_input_pwd_current_error"));
			return false;
		}
		if(!StringUtil.verifyPassword(activity, gw_et_pwd_new.getText().toString())){
			return false;
		}
		if(!StringUtil.verifyPassword(activity, gw_et_pwd_new.getText().toString())){
			return false;
		}
		if(!StringUtil.checkTwoPwd(activity, gw_et_pwd_current.getText().toString(), gw_et_pwd_new.getText().toString())){
			return false;
		}
		return true;
	}

	/**
	 * Joins sfrom, platform and content with colons; for example a, b and c give "a:b:c".
	 * getThirdLoginSaveMsg splits the stored value back into those three parts.
	 */
	public String makeThirdLoginSaveMsg(ThirdLoginingBean tlb){

		String sfrom = tlb.getSfrom();
		String platform = tlb.getPlatform();
		String content = tlb.getContent();
		return sfrom + ":" + platform + ":" + content;
	}

	/**
	 * With nothing stored under the uid, the bean is built from an empty map. A stored value needs
	 * at least three colon-separated parts; anything after the third is dropped, so content
	 * containing ':' comes back cut short.
	 */
	ThirdLoginingBean getThirdLoginSaveMsg(String uid){
		String info = SPHelper.getValue(activity, uid);
		HashMap<String, String> map = new HashMap<String,String>();
		if(StringUtil.isvalidateString(info)){
			String[]  ss = info.split(":");
			map.put("sfrom", ss[0]);
			map.put("platform",  ss[1]);
			map.put("content", ss[2]);
		}
		return new ThirdLoginingBean(map);
	}

	/**
	 * The last third-party login result taken from the web view on success.
	 */
	public ThirdLoginingBean curTlb =null;
	RelativeLayout register_layout;

	/**
	 * Dialog that shows the agreement layout, which holds a WebView and a close button. It is
	 * opened from the bind window's agreement link.
	 */
	public class CustomThirdDialog extends Dialog {

		WebView gw_third_webview  ;
		Button close;

		Context context = null;
		public CustomThirdDialog(Context context) {
			super(context);
			this.context = context;
		}

		public CustomThirdDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(ResourceUtil.getLayoutId(context, "gw_agreement_dialog_land"));
			gw_third_webview = (WebView) findViewById(ResourceUtil.getId(context, "gw_third_webview"));

			close = (Button) findViewById(ResourceUtil.getId(context, "close"));
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomThirdDialog.this.dismiss();
				}
			});

			// JavaScript on, fitted to the overview, and cached content preferred over the
			// network.
			WebSettings settings = gw_third_webview.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setLoadWithOverviewMode(true);
			settings.setUseWideViewPort(false);
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
	}
	private void initThirdLogin(View contentView) {

		// Bound to the main looper, so web-view callbacks can post to it from any thread.
		// SHOW_THIRD_LOGIN_WINDOW releases the click lock, and SEND_THIRD_LOGIN_TASK starts the
		// provider whose index is in msg.obj. The success and failure codes need gw_tlwebview to
		// have been set from outside.
		thirdLoginHandle = new Handler(activity.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				if (msg.what == SHOW_THIRD_LOGIN_WINDOW) {
					mClickedViews = ClickedViews.VIEW_NONE;
				}
				
				if (msg.what == SEND_THIRD_LOGIN_TASK) {

					Integer i = (Integer) msg.obj;
					thirdLoginOnclock(i);
				} else if (msg.what == SUCCESS_THIRD_RESULT_LOGIN) {

					// On success the third window and backdrop close, a transparent backdrop
					// replaces the white one, and a non-null result is sent on to the server.
					mPopupWindow_thirdWindow.dismiss();

					mPopupWindow_bg.dismiss();
					setBackgroundColor(Color.TRANSPARENT);

					curTlb = gw_tlwebview.getThirdLoginingBean();

					TLog.d(2, "T1 curTlb ::"+curTlb);

					if (curTlb != null) {
						mCallback.login_third2Service(curTlb);

					}
					// Blanking the page means the next attempt does not start on the previous
					// provider page.
					gw_tlwebview.loadUrl("about:blank");
				} else if (msg.what == FAILD_THIRD_RESULT_LOGIN
						|| msg.what == FAILD_THIRD_RESULT_LOGIN_QQWEIBO) {
					TLog.d("msg.what " + msg.what);
					// On failure a new front_bg backdrop replaces the white one, and back receives
					// code 12; the QQ weibo failure code also shows a toast.
					mPopupWindow_bg.dismiss();
					mPopupWindow_thirdWindow.dismiss();
					setBackgroundWindow("front_bg");
					mCallback.back(12);
					gw_tlwebview.loadUrl("about:blank");

					if (msg.what == FAILD_THIRD_RESULT_LOGIN_QQWEIBO) {
						CustomerToast.showToast(
								activity,
								ResourceUtil.getStringId(activity,
										"autologin_qqweibo_error"),
								Toast.LENGTH_SHORT);
					}
				}
			}
		};


	}

	private void initRegist(View contentView) {
		ImageView gw_bt_back = (ImageView) findViewByParent(contentView,
				"gw_bt_back");

		Button gw_bt_regist = (Button) findViewByParent(contentView,
				"gw_bt_regist");
		gw_self_et_account_regist = (CustomEditText) findViewByParent(contentView,
				"gw_self_et_account_regist");
		gw_self_et_password_regist = (CustomEditText) findViewByParent(contentView,
				"gw_self_et_password_regist");

		// Masks the registration password.
		gw_self_et_password_regist.getInput().setTransformationMethod(PasswordTransformationMethod.getInstance());

		register_layout= (RelativeLayout) findViewByParent(contentView,
				"register_layout");
		// The back key sends code 2 without clearing the inputs; the back arrow clears them first.
		onBackDown(register_layout, 2);
		gw_bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(gw_self_et_account_regist!= null){
					gw_self_et_account_regist.setText("");
				}
				if(gw_self_et_password_regist!= null){
					gw_self_et_password_regist.setText("");
				}
				
				mCallback.back(2);
			}
		});
		gw_bt_regist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Logs out the user-center session before registering.
				// StringUtil.verifyEmailOrMobile returns -1 for an unusable name, and only other
				// results reach regist(2).
				if(isUserCenter2AccountList){
					executeGameExit();
				}

				String account = gw_self_et_account_regist.getInput().getText()
						.toString();
				
				int mark = StringUtil.verifyEmailOrMobile(activity, account);
				if(mark == -1){
					CustomerToast.showToast(activity, "请输入正确的用户名或格式", Toast.LENGTH_SHORT);

				}else{
					mCallback.regist(2);
				}
			}
		});
		
		// When the account field loses focus, a valid name is checked for availability using the
		// mark returned by the verifier; checkAccountHandle reports the result.
		gw_self_et_account_regist.getInput().setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				TLog.d(3, "gw_self_et_account_regist onFocusChange");
				if (!hasFocus) {
					String account = gw_self_et_account_regist.getInput().getText()
							.toString();
						
						int mark = StringUtil.verifyEmailOrMobile(activity, account);
						if(mark !=-1){
							mCallback.docheckAccount(account, mark);
						}else{
							CustomerToast.showToast(activity, "请输入正确的用户名格式", Toast.LENGTH_SHORT);
						}
				}
			}
		});




		// Only state -1 has a visible effect, the account-exists toast; 0 and any other value are
		// ignored.
		checkAccountHandle = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				int state = msg.what;
				if (state != 0) {
					if (state == -1) {
						String tip = activity.getString(ResourceUtil
								.getStringId(activity, "exists_account"));
						CustomerToast.showToast(activity, tip,
								Toast.LENGTH_SHORT);
					}
				}

			}
		};
	}
	
	/**
	 * clickCount becomes 1 while a 60-second reset is pending. hasWinSkiped becomes true once
	 * recovery step 3 is shown, and that stops the pending reset from changing indicator.
	 */
	int clickCount = 0;
	RelativeLayout find_pwd_layout;
	boolean hasWinSkiped = false;
private void initFindPassword(View contentView) {
	// Calls mCallback.doServiceTel() during setup, so init(Activity, Callback) must already have
	// stored the callback.
	gw_findPWD_account_input = (CustomEditText) findViewByParent(contentView,
			"gw_findPWD_account_email");
	gw_findPWD_code_input = (CustomEditText) findViewByParent(contentView,
			"gw_findPWD_code");
	gw_findPWD_code_input_rl = (RelativeLayout) findViewByParent(contentView,
			"relativelayout3");
	gw_findPWD_back = (ImageView) findViewByParent(contentView,
			"gw_findPWD_back");
	gw_findPWD_getCode = (Button) findViewByParent(contentView,
			"gw_findPWD_getCode");
	gw_findPWD_submit = (Button) findViewByParent(contentView, "gw_submit");
	gw_findPWD_tip = (TextView) findViewByParent(contentView, "textView1");
	find_pwd_layout = (RelativeLayout) findViewByParent(contentView, "find_pwd_layout");
	mCallback.doServiceTel();
	onBackDown(find_pwd_layout);
	gw_findPWD_back.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mCallback.back(indicator);
		}
	});
	gw_findPWD_submit.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The submit button acts only when the current window code is step 2 or step 3; any
			// other code asks for a verification code first.
			if (!InternetUtil.checkNetWorkStatus(activity)) { // 检查网络是否可用
				Toast.makeText(activity, ResourceUtil.getStringId(activity, "network_error"), Toast.LENGTH_SHORT).show();
			} else {
				switch (indicator) {
				case Callback.POPUPWIDONW_FINDPASSWORD_2:
					mCallback.submit(indicator);
					break;
				case Callback.POPUPWIDONW_FINDPASSWORD_3:mCallback.submit(indicator);
					break;
				default:
					Log.w("indicator: ", "gw_findPWD_getCode被点击时指示器异常");
					showMsg("请先获取验证码");
					break;


				}
			}
		}
	});
	gw_findPWD_getCode.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!InternetUtil.checkNetWorkStatus(activity)) { // 检查网络是否可用
				Toast.makeText(
						activity,
						ResourceUtil.getStringId(
								activity,
								"network_error"), Toast.LENGTH_SHORT)
						.show();
			} else {
				// When the stored recovery account differs from the typed one, indicator becomes
				// 6. When it matches on the first click, a reset to 6 is scheduled for 60 s later
				// unless step 3 has been reached. A code is requested only when indicator equals
				// the step-1 code; otherwise a repeat-request toast appears.
				if(SPHelper.getValue(activity, "findPwdAccount") != null && (!SPHelper.getValue(activity, "findPwdAccount").equals(gw_findPWD_account_input.getText()))){
					indicator = 6;
				} else if(SPHelper.getValue(activity, "findPwdAccount") != null && SPHelper.getValue(activity, "findPwdAccount").equals(gw_findPWD_account_input.getText()) && clickCount ==0){
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if(!hasWinSkiped){
								indicator = 6;
								clickCount = 0;
							}
						}
					}, 60000L);
					clickCount = 1;
				}

				switch (indicator) {
				case Callback.POPUPWIDONW_FINDPASSWORD_1:
					mCallback.obtainAuthenticode();
					break;
				default:
					Log.w("indicator: ", "gw_findPWD_getCode被点击时指示器异常");
					showMsg("请勿重复获取验证码");
					break;


				}
			}
		}
	});

	// Codes 7 and 8 are passed to setFindPWDPopupWindowInfo, which changes the layout only for the
	// step-1 and step-3 codes. Code 15 fills paytel and serviceqq by Base64-decoding values from
	// the map in msg.obj.
	findPwdHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 7:
				setFindPWDPopupWindowInfo(7);
				break;
			case 8:
				setFindPWDPopupWindowInfo(8);
				break;
			case 15:
				StringUtil.decodeByBase64((String) ((Map) msg.obj).get("passservicetel"));
				paytel = StringUtil.decodeByBase64((String) ((Map) msg.obj).get("payservicetel"));
				serviceqq = StringUtil.decodeByBase64((String) ((Map) msg.obj).get("serviceqq"));
				break;
			default:
				break;
			}

		}
	};
}
	
	/**
	 * 绑定信息窗口
	 */
	private void initImproveAccount(View contentView) {
		// Binding inputs; showPopupWindow clears them before showing this window in landscape.
		gw_self_improve_account = (CustomEditText) findViewByParent(contentView,
				"gw_self_improve_account");
		gw_self_improve_password = (CustomEditText) findViewByParent(contentView,
				"gw_self_improve_password");

		Button gw_jump_over = (Button) findViewByParent(contentView,
				"gw_jump_over");
		// The pressed image is used for both of the selector's second and third states; see
		// setBackground.
		setBackground(gw_jump_over, "gw_login_bg_regist",
				"common_button_selected");
		Button gw_bind = (Button) findViewByParent(contentView, "gw_bind");
		setBackground(gw_bind, "gw_login_bg_login_blue",
				"common_button_selected");

		gw_find_password_select_improve = (ImageView) findViewByParent(contentView,
				"gw_find_password_select");

		// Toggles selected_improve and swaps the checkbox image to match;
		// getAgreementSelectedImprove reports the state.
		gw_find_password_select_improve.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selected_improve) {
					gw_find_password_select_improve.setBackgroundResource(ResourceUtil.getDrawableId(
									activity,
									"gw_agreement_unselected_icon"));
					selected_improve = false;
				} else {

					gw_find_password_select_improve.setBackgroundResource(ResourceUtil.getDrawableId(
									activity,
									"gw_agreement_selected_icon"));
					selected_improve = true;
				}
			}
		});

		gw_agreement_improve = (TextView) findViewByParent(contentView,
				"gw_agreement");
        // Underlines the agreement text; tapping it opens the agreement dialog with the MyDialog
        // style.
        gw_agreement_improve.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        gw_agreement_improve.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Dialog dialog = new CustomThirdDialog(activity, ResourceUtil.getStyleId(activity, "MyDialog"));
                dialog.show();
            }
        });

		gw_jump_over.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCallback.ignore();
			}
		});

		gw_bind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// The bind request reads its inputs through getImproveEmail and
					// getImprovePassword, which depend on the current indicator.
					mCallback.improveAccount();
				}
		});
	}

	private void initServerListSingle(View contentView) {
		// Tapping the summary enters the user's last server. It needs a non-empty last-server list
		// and gameLastAdapter, which updateServerView builds. A server whose is_weihu is "1" is
		// not entered.
		service_single_info = (TextView) findViewByParent(contentView,
				"serviceinfo");
		TextView change_tv = (TextView) findViewByParent(contentView,
		"change_tv");

		service_single_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (user.getLastserver().size() == 0) {
					return;
				}
				GameServerBean item = (GameServerBean) gameLastAdapter.getItem(0);
				if (!"1".equals(item.getIs_weihu())) {
					gameLastAdapter.setSelectPosition(0);
					server_select = item;
					sequenceNumOnClick = sequenceNum;
					gameAdapter.setSelectPosition(-1);
					SPHelper.putValue(activity, "servername",
							server_select.getServer_name());
					enterGame();

				}
				
			}
		});
		
		change_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the full server list; that branch closes this single-server window first.
				showPopupWindow(Callback.POPUPWIDONW_SERVER_LIST);
			}
		});
	}

	/**
	 * 区服选择窗口
	 */
	private void initServerList(View contentView) {
		gv_serverlist = (ListView) findViewByParent(contentView, "gv_serverlist");
		gv_last_serverlist = (ListView) findViewByParent(contentView,
				"gv_last_serverlist");

		// The adapter starts on the servers list as it is at init time; updateServerView later
		// passes it the list given to setServers.
		gameAdapter = new GameServerAdapter(activity, servers);

		gv_serverlist.setAdapter(gameAdapter);

		// Picking from the last-server row selects it, clears the full list's highlight, saves the
		// name under "servername" and enters the game, unless is_weihu is "1".
		gv_last_serverlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				GameServerBean item = (GameServerBean) gameLastAdapter.getItem(position);
				if (!"1".equals(item.getIs_weihu())) {
					gameLastAdapter.setSelectPosition(position);
					server_select = item;
					sequenceNumOnClick = sequenceNum;
					gameAdapter.setSelectPosition(-1);

					TLog.d(2, "11 server_select.getServer_name()  =="+server_select.getServer_name());
					SPHelper.putValue(activity, "servername",
							server_select.getServer_name());

					enterGame();
				}

			
			}
		});

		user.getLastserver().size();

		// Picking from the full list works the same way but also records the row position and
		// highlights it.
		gv_serverlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GameServerBean item = (GameServerBean) gameAdapter.getItem(position);
				if (!"1".equals(item.getIs_weihu())) {
					PopupWindowManager.this.position = position;
					gameAdapter.setSelectPosition(position);
					server_select = (GameServerBean) gameAdapter.getItem(position);
					sequenceNumOnClick = sequenceNum;
					SPHelper.putValue(activity, "servername",
							server_select.getServer_name());

					enterGame();
				}

		}
		});

	}
	/**
	 * Without a network only a toast is shown; nothing is retried.
	 */
	private void enterGame() {

		if (InternetUtil.checkNetWorkStatus(activity)) {
			mCallback.enterGame(server_select.getServer_id());
		} else {
			Toast.makeText(
					activity,
					ResourceUtil
							.getStringId(activity, "network_error"),
					Toast.LENGTH_SHORT).show();

		}
	}
	int len;
	int change_count;
	/**
	 * Caps the recovery input at 10 characters. When the length after a change is over 10, the
	 * characters just inserted are removed from the end; for example, typing 1 character at length
	 * 10 gives length 11, and 1 character is removed. Exceptions are swallowed.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			len = gw_findPWD_account_input.getText().length();
			change_count = count;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			try {

				gw_findPWD_account_input
						.changeClear();

				if (len > 10) {
					if(s.length()>0){
						int pos = s.length()-change_count;
						s.delete(pos, s.length());
					}
				}
			} catch (Exception exception) {

			}

		}
	};

	/**
	 * The step-1 code resets the window for entering an account: inputs cleared, plain text, code
	 * row and button shown. The step-3 code turns the account input into a password input and
	 * hides the code row. Any other code leaves the window as it is.
	 */
	public void setFindPWDPopupWindowInfo(int indicator) {

		switch (indicator) {
		case Callback.POPUPWIDONW_FINDPASSWORD_1:
			hasWinSkiped = false;

			gw_findPWD_account_input.setText("");
			gw_findPWD_account_input
					.setHint(getText("gw_please_input_regist_account"));
			gw_findPWD_account_input.getInput().setInputType(InputType.TYPE_CLASS_TEXT);
			gw_findPWD_code_input.setText("");
			gw_findPWD_code_input_rl.setVisibility(View.VISIBLE);

			gw_findPWD_getCode.setVisibility(View.VISIBLE);

			gw_findPWD_tip
					.setText(ResourceUtil.getStringId(
							activity,
									"find_password"));

			break;

		case Callback.POPUPWIDONW_FINDPASSWORD_3:
			hasWinSkiped = true;
			gw_findPWD_code_input_rl.setVisibility(View.GONE);
			gw_findPWD_getCode.setVisibility(View.GONE);
			gw_findPWD_account_input.setText("");
			gw_findPWD_account_input.setHint(getText("new_password_hint2"));
			gw_findPWD_account_input.getInput().setInputType(
					InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			gw_findPWD_tip.setText(ResourceUtil.getStringId(activity,
					"gw_please_regist_password2"));

			break;
		}

	}

	public void showPopupWindow(Activity act, int indicator) {
		switch (indicator) {
		case Callback.POPUPWIDONW_CHANGE_PWD:
			// Loads the current user's uid and locally stored password before showing, because
			// checkInfo and changePsdHandler read them.
			change_psd_win_uid = BeanFactory.get(CacheKey.Bean.USER,UserBean.class).getUid();
			change_psd_win_password = change_psd_win_as.findPswByUid(change_psd_win_uid);
			// Only the password-change code is handled; any other code shows nothing.
			showPopupWindow(act, mPopupWindow_bg, -1);
			showPopupWindow(act, this.mPopupWindow_change_psd, indicator);

			break;

		default:
			break;
		}
	}
	/**
	 * Shows the window for the current indicator again on the given activity after closing
	 * everything. closeAllWindows leaves the login-input, single-server, auto-login, third-party
	 * and change-password windows alone. Cases show the backdrop first with -1, so it appears at
	 * once and indicator is not changed. Codes without a case show nothing.
	 */
	public void resumeShowPopupWindow(Activity act) {
		if (indicator == null)
			return;

		if (mSpinerPopWindow != null && mSpinerPopWindow.isShowing()) {

			mSpinerPopWindow.dismiss();

		}
		closeAllWindows();
		switch (indicator) {
		case Callback.POPUPWIDONW_FIREST_PAGE:
			showPopupWindow(act, mPopupWindow_bg, -1);
			showPopupWindow(act, mPopupWindow_firstPage, indicator);
			break;
		case Callback.POPUPWIDONW_REGIST:
			closePopupWindow(Callback.POPUPWIDONW_REGIST);
			showPopupWindow(act, mPopupWindow_bg, -1);

			showPopupWindow(act, mPopupWindow_regist, indicator);
			break;
		case Callback.POPUPWIDONW_LOGIN:
			closePopupWindow(Callback.POPUPWIDONW_LOGIN);

			showPopupWindow(act, mPopupWindow_bg, -1);

			showPopupWindow(act, mPopupWindow_login, indicator);
			break;
		case Callback.POPUPWIDONW_LOGIN_INPUT:
			closePopupWindow(Callback.POPUPWIDONW_LOGIN_INPUT);

			showPopupWindow(act, mPopupWindow_bg, -1);

			showPopupWindow(act, mPopupWindow_login_input, indicator);
			break;
		case Callback.POPUPWIDONW_BIND:
			showPopupWindow(act, mPopupWindow_bg, -1);

			showPopupWindow(act, mPopupWindow_improveAccount, indicator);
			break;
		case Callback.POPUPWIDONW_FINDPASSWORD_1:
		case Callback.POPUPWIDONW_FINDPASSWORD_2:
		case Callback.POPUPWIDONW_FINDPASSWORD_3:
			closePopupWindow(indicator);
			showPopupWindow(act, mPopupWindow_bg, -1);

			showPopupWindow(act, mPopupWindow_findPassword, indicator);
			break;
		case Callback.POPUPWIDONW_SERVER_LIST_SINGLE:
			showPopupWindow(act, mPopupWindow_bg, -1);
			showPopupWindow(act, mPopupWindow_serverList_single, indicator);
			break;
		case Callback.POPUPWIDONW_ACCOUNT_LIST:
			closePopupWindow(Callback.POPUPWIDONW_ACCOUNT_LIST);
			// Clears the static user-center flag; while it is set, both private show helpers show
			// nothing.
			userCenter_tag = false;
			showPopupWindow(act, mPopupWindow_bg, -1);
			showPopupWindow(act, mPopupWindow_accountList, indicator);

			break;

		case Callback.POPUPWIDONW_SERVER_LIST:
			showPopupWindow(act, mPopupWindow_bg, -1);

			showPopupWindow(act, mPopupWindow_serverList, indicator);
			break;

		case Callback.POPUPWIDONW_CHANGE_PWD:
			closePopupWindow(Callback.POPUPWIDONW_CHANGE_PWD);
			showPopupWindow(act, mPopupWindow_bg, -1);
			showPopupWindow(act, mPopupWindow_change_psd, indicator);
			break;
		default:

			break;
		}
	}

	/**
	 * Main entry for opening a window by code. Each case updates state and then shows its window,
	 * and any new window appears 500 ms later.
	 */
	public void showPopupWindow(int indicator) {
		TLog.d(3, "showPopupWindow1 indicator " + indicator);

		switch (indicator) {

		case Callback.POPUPWIDONW_BACKGROUND:
			showPopupWindow(mPopupWindow_bg, indicator);
			break;

		case Callback.POPUPWIDONW_FIREST_PAGE:

			account_histry_login_flag = false;
			last_indicator = 1;
			showPopupWindow(mPopupWindow_firstPage, indicator);

			break;
		case Callback.POPUPWIDONW_REGIST:
			account_histry_login_flag = false;
			mClickedViews = ClickedViews.VIEW_NONE;

			showPopupWindow(mPopupWindow_regist, indicator);
			break;
		case Callback.POPUPWIDONW_LOGIN:
			// Keeps the history-login flag while the third-party buttons are still bound. Then the
			// password is cleared, the account list is closed, and the buttons are rebound for the
			// login layout.
			if(!isinitThirdView){
				account_histry_login_flag = false;
			}

			gw_self_et_password_login.setText("");
			last_indicator = 3;
			closePopupWindow(Callback.POPUPWIDONW_ACCOUNT_LIST);
			showPopupWindow(mPopupWindow_login, indicator);
			isinitThirdView = false;
			initThirdView();
			break;
		case Callback.POPUPWIDONW_LOGIN_INPUT:

			TLog.d(3, "POPUPWIDONW_AUTO_LOGIN over");
			showPopupWindow(this.mPopupWindow_login_input, indicator);
			closePopupWindow(Callback.POPUPWIDONW_LOGIN);
			closePopupWindow(Callback.POPUPWIDONW_ACCOUNT_LIST);

			break;
		case Callback.POPUPWIDONW_BIND:
			// Landscape uses the popup; portrait starts MainActivityGroup on its improveaccount
			// page and leaves indicator unchanged.
			if(GWGlobalData.isOrientationLand){
				gw_self_improve_account.setText("");
				gw_self_improve_password.setText("");
				showPopupWindow(this.mPopupWindow_improveAccount, indicator);
			}else{

				Intent it = new Intent(activity, MainActivityGroup.class);
				MainActivityGroup.from = activity;
				it.putExtra("page", "improveaccount");
				activity.startActivity(it);

			}
			break;
		case Callback.POPUPWIDONW_FINDPASSWORD_1:
		case Callback.POPUPWIDONW_FINDPASSWORD_2:
		case Callback.POPUPWIDONW_FINDPASSWORD_3:
			// Applies the step layout before the window is shown.
			setFindPWDPopupWindowInfo(indicator);
			showPopupWindow(mPopupWindow_findPassword, indicator);
			break;
		case Callback.POPUPWIDONW_SERVER_LIST_SINGLE:// 只有一个服务器
			updateServerView();
			showPopupWindow(mPopupWindow_serverList_single, indicator);
			break;
		case Callback.POPUPWIDONW_ACCOUNT_LIST:
			// Normal, not user-center, mode: restores the default login handler, reloads the saved
			// accounts, shows find password and hides back. last_indicator is set to 10 before
			// initThirdView, so the buttons bind to this layout.
			isUserCenter2AccountList = false;
			bt_login.setOnClickListener(norAccountLoginListener);

			GWPlatformSelf.getInstance().isOnlyRefreshAccountData = true;
			GWPlatformSelf.getInstance().doCheckLoginTask();
			gw_tv_find_password.setVisibility(View.VISIBLE);
			gw_accountlist_bt_back.setVisibility(View.GONE);
			gw_self_et_password_account.getInput().setText("");
			account_histry_login_flag = true;
			auto_login_flag = true;
			last_indicator = 10;
			showPopupWindow(mPopupWindow_accountList, indicator);
			initThirdView();
			break;
		case Callback.POPUPWIDONW_AUTO_LOGIN:
			// The progress image's background must be an AnimationDrawable, or this cast fails.
			AnimationDrawable animationDrawable = (AnimationDrawable)loadingIv.getBackground();
			animationDrawable.start();

			showPopupWindow(mPopupWindow_autologin, indicator);

			TLog.d(3, "POPUPWIDONW_AUTO_LOGIN over");
			break;

		case Callback.POPUPWIDONW_SERVER_LIST:
			// Closes the single-server window and refreshes the adapters before the full list
			// appears.
			closePopupWindow(Callback.POPUPWIDONW_SERVER_LIST_SINGLE);
			updateServerView();
			showPopupWindow(mPopupWindow_serverList, indicator);
			break;
		case Callback.POPUPWIDONW_THIRDLOGIN_WEBVIEW:

			account_histry_login_flag = false;

			// Clears the history-login flag before the third-party web window is shown.
			showPopupWindow(mPopupWindow_thirdWindow, indicator);
			break;

		case Callback.POPUPWIDONW_CHANGE_PWD:
			// The window is shown without a backdrop, and any showing backdrop is closed.
			showPopupWindow(mPopupWindow_change_psd, indicator);
			closePopupWindow(Callback.POPUPWIDONW_BACKGROUND);
			break;
		default:
			Log.e("indicator: ", "at ...showPopupWindow()指示器错误...");
			break;
		}
		Log.w(TAG, "indicator=" + indicator);

	}
	/**
	 * True while the account list is in switch-account mode, opened from the user center; login
	 * and register paths then call executeGameExit first.
	 */
	public boolean isUserCenter2AccountList = false;
	public boolean isUserCenterLoginout = false;

	/**
	 * bundle must not be null. The account-list case acts only when isSwichAccount is present and
	 * non-empty; it then enters user-center mode, with back shown, find password hidden and the
	 * session logged out before each login. The auto-login case shows the user name from the
	 * bundle.
	 */
	public void showPopupWindow(int indicator, Bundle bundle) {
		TLog.d(3, "showPopupWindow2 indicator " + indicator);

		switch (indicator) {

		case Callback.POPUPWIDONW_ACCOUNT_LIST:

			String isSwichAccount = bundle.getString("isSwichAccount");
			if (StringUtil.isvalidateString(isSwichAccount)) {

				isUserCenter2AccountList = true;

				bt_login.setOnClickListener(norAccountLoginListener);
				GWPlatformSelf.getInstance().isOnlyRefreshAccountData = true;
				GWPlatformSelf.getInstance().doCheckLoginTask();
				gw_self_et_password_account.getInput().setText("");
				account_histry_login_flag = true;
				auto_login_flag = true;
				last_indicator = 10;

				gw_tv_find_password.setVisibility(View.GONE);
				gw_accountlist_bt_back.setVisibility(View.VISIBLE);
				showPopupWindow(mPopupWindow_accountList, indicator);
				initThirdView();
			}
			break;

		case Callback.POPUPWIDONW_AUTO_LOGIN:
			String username = bundle.getString("username");
			loadingUsername.setText(username);

			showPopupWindow(mPopupWindow_autologin, indicator);
			AnimationDrawable animationDrawable = (AnimationDrawable)loadingIv.getBackground();
			animationDrawable.start();

			TLog.d(3, "POPUPWIDONW_AUTO_LOGIN over");

			break;
		default:
			Log.e("indicator: ", "at ...showPopupWindow()指示器错误...");
			break;
		}
		Log.w(TAG, "indicator=" + indicator);

	}

	/**
	 * With a last server: a one-item adapter is built, that server is preselected and the
	 * full-list highlight is cleared. The summary shows number plus 区 plus name, for example "5区
	 * East". Without one: "no recent server" is shown, and either the first server is preselected
	 * or a no-data toast appears when the list is empty.
	 */
	private void updateServerView() {
		if (user.getLastserver().size() > 0) {
			GameServerBean lastbaen = user.getLastserver().get(0);
			List<GameServerBean> lastServers = new ArrayList<GameServerBean>();
			lastServers.add(lastbaen);

			gameLastAdapter = new GameServerAdapter(activity, lastServers);

			gv_last_serverlist.setAdapter(gameLastAdapter);

			server_select = user.getLastserver().get(0);


			gameAdapter.setSelectPosition(-1);

			if (lastbaen != null
					&& StringUtil.isvalidateString(lastbaen
							.getServer_no())
					&& StringUtil.isvalidateString(lastbaen
							.getServer_name())) {
				service_single_info.setText(lastbaen.getServer_no()
						+ "区" + "    " + lastbaen.getServer_name());
			} else {
				service_single_info.setText("无最近登录区服");
			}
		} else {
			service_single_info.setText("无最近登录区服");

			if (serverCount == 0) {
				Toast.makeText(
						activity,
						getStringId(
								"no_server_data"),
						Toast.LENGTH_LONG).show();
				Log.w(TAG, "区服size为0...");
			} else if (serverCount > 0) {
				server_select = servers.get(0);
				gameAdapter.setSelectPosition(0);
			}

		}
		if (serverCount > 0) {
			gameAdapter.updateServers(servers);
		}
	}

	/**
	 * Negative pages are rejected, and sequenceNum must also be below the page count. With
	 * serverCount 14: 14/6 + 1 = 3 pages, and because 14 % 6 = 2 the count stays 3; page 2 shows
	 * items 12 to 14. With 12: 12/6 + 1 = 3, and 12 % 6 = 0 lowers it to 2.
	 */
	private void setDots(int sequenceNum) {
		if (sequenceNum < 0) {
			throw new IllegalArgumentException();
		}
		this.sequenceNum = sequenceNum;
		int pageCount = serverCount / DEFAULT_EVERYPAGE_SERVER_COUNT + 1;

		if (serverCount % DEFAULT_EVERYPAGE_SERVER_COUNT == 0) {
			pageCount--;
		}
		int start = sequenceNum * DEFAULT_EVERYPAGE_SERVER_COUNT;
		int end = (sequenceNum + 1) * DEFAULT_EVERYPAGE_SERVER_COUNT;

		if (sequenceNum == pageCount - 1) {
			int mod = serverCount % DEFAULT_EVERYPAGE_SERVER_COUNT;

			if (mod > 0) {
				end = sequenceNum * DEFAULT_EVERYPAGE_SERVER_COUNT + mod;
			}
		}
		 gameAdapter.updateServers(servers.subList(start, end));
		 ll_page_dot.removeAllViews();
		ImageView iv = null;
		for (int i = 0; i < pageCount; i++) {
			iv = new ImageView(activity);
			if (i == sequenceNum) {
				iv.setImageResource(getDrawableId("dot_white"));
			} else {
				iv.setImageResource(getDrawableId("dot_black"));
			}
			ll_page_dot.addView(iv, i);
		}
		if (serverCount > DEFAULT_EVERYPAGE_SERVER_COUNT) {
			page.setVisibility(View.VISIBLE);
		} else {
			page.setVisibility(View.GONE);
		}
	}


	/**
	 * Records the code unless it is -1, even when userCenter_tag then blocks the show. The
	 * backdrop, -1, appears at once; other windows appear 500 ms later, so they sit above it.
	 * Closing a window within those 500 ms does not cancel the pending show. The lock is released
	 * only when a window is actually shown.
	 */
	private void showPopupWindow(final PopupWindow pw, int indicator) {

		if (indicator != -1) {
			this.indicator = indicator;
		}
		
		if(userCenter_tag){
		return;
		}
		
		if (pw != null && !pw.isShowing()) {
			// the background shows at once, other windows after a delay
			if (indicator == -1) {
				pw.showAtLocation(activity.getWindow().getDecorView(),
						Gravity.CENTER, 0, 0);
			} else {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						pw.showAtLocation(activity.getWindow().getDecorView(),
								Gravity.CENTER, 0, 0);

					}
				}, 500);
			}
			if(mClickedViews == ClickedViews.VIEW_LOGIN_BUTTON || mClickedViews == ClickedViews.VIEW_REGISTER || mClickedViews == ClickedViews.VIEW_FIND_PWD)
                mClickedViews = ClickedViews.VIEW_NONE;

		}

	}
	/**
	 * Static gate: while true, neither private showPopupWindow shows anything. In this class only
	 * the account-list case of resumeShowPopupWindow sets it back to false.
	 */
	public static boolean userCenter_tag = false;
	/**
	 * Size classes for createPopupWindow(View, int); any other value makes it return null.
	 */
	private final static int SMALL_ZISE_PW = 1;

	private final static int MID_ZISE_PW = 2;

	private final static int MID_ZISE_PW_BIG = 3;

	private final static int BIG_ZISE_PW = 4;


	/**
	 * Same as the helper above, but attached to the given Activity, and it leaves the click lock
	 * alone.
	 */
	private void showPopupWindow(final Activity act, final PopupWindow pw,
			int indicator) {


		if (indicator != -1) {
			this.indicator = indicator;
		}

		if (userCenter_tag != false) {
			return;
		}

		if (pw != null && !pw.isShowing()) {
			if (indicator == -1) {
				pw.showAtLocation(act.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			} else {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						pw.showAtLocation(act.getWindow().getDecorView(),
								Gravity.CENTER, 0, 0);
					}
				}, 500);
			}

		}
	}
	
	/**
	 * Closing the password-change window also closes the backdrop. Codes without a case, such as
	 * the third-party window's, only log an error.
	 */
	public void closePopupWindow(int indicator) {
		switch (indicator) {
		case Callback.POPUPWIDONW_BACKGROUND:
			closePopupWindow(mPopupWindow_bg);
			break;
			
		case Callback.POPUPWIDONW_FIREST_PAGE:
			closePopupWindow(this.mPopupWindow_firstPage);

			break;
		case Callback.POPUPWIDONW_REGIST:
			closePopupWindow(this.mPopupWindow_regist);

			break;
		case Callback.POPUPWIDONW_LOGIN:
			closePopupWindow(this.mPopupWindow_login);

			break;
		case Callback.POPUPWIDONW_LOGIN_INPUT:
			closePopupWindow(this.mPopupWindow_login_input);

			break;
		case Callback.POPUPWIDONW_BIND:
			closePopupWindow(this.mPopupWindow_improveAccount);

			break;
		case Callback.POPUPWIDONW_FINDPASSWORD_1:
		case Callback.POPUPWIDONW_FINDPASSWORD_2:
		case Callback.POPUPWIDONW_FINDPASSWORD_3:
			closePopupWindow(this.mPopupWindow_findPassword);

			break;
		case Callback.POPUPWIDONW_SERVER_LIST_SINGLE:
			closePopupWindow(this.mPopupWindow_serverList_single);
			break;
		case Callback.POPUPWIDONW_SERVER_LIST:
			closePopupWindow(this.mPopupWindow_serverList);

			break;
		case Callback.POPUPWIDONW_AUTO_LOGIN:
			closePopupWindow(this.mPopupWindow_autologin);

			break;
		case Callback.POPUPWIDONW_ACCOUNT_LIST:

			closePopupWindow(this.mPopupWindow_accountList);

			break;
		case Callback.POPUPWIDONW_CHANGE_PWD:
			closePopupWindow(Callback.POPUPWIDONW_BACKGROUND);
			closePopupWindow(this.mPopupWindow_change_psd);
			break;
		default:
			Log.e("indicator: ", "closePopupWindow(int indicator)指示器错误...");
			break;
		}
	}

	/**
	 * Skips windows that are null or already hidden, so repeated closes are harmless.
	 */
	private static void closePopupWindow(PopupWindow pw) {

		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		}
	}

	/**
	 * Closes the backdrop and seven dialog windows, but not the login-input, single-server,
	 * auto-login, third-party or change-password windows.
	 */
	public void closeAllWindows() {
		closePopupWindow(this.mPopupWindow_findPassword);
		closePopupWindow(this.mPopupWindow_accountList);
		closePopupWindow(this.mPopupWindow_firstPage);
		closePopupWindow(this.mPopupWindow_login);
		closePopupWindow(this.mPopupWindow_regist);
		closePopupWindow(this.mPopupWindow_serverList);
		closePopupWindow(this.mPopupWindow_improveAccount);
		closePopupWindow(mPopupWindow_bg);
	}

	private View inflate(String layoutName) {
		// Inflated with no parent, so the layout's root size attributes are ignored; the
		// PopupWindow size decides.
		return mInflater.inflate(getLayoutId(layoutName), null);
	}
	private View findViewByParent(View parent, String idName) {
		return parent.findViewById(getId(idName));
	}
	/**
	 * Default size: getXY[0]*3/6 wide and getXY[1]*7/8 high, using integer division; for example
	 * {1280, 720} gives 640 by 630.
	 */
	private static PopupWindow createPopupWindow(View popupWindowContent) {
		return createPopupWindow(popupWindowContent,
				UIUtil.getXY(PopupWindowManager.activity)[0] * 3 / 6,
				UIUtil.getXY(PopupWindowManager.activity)[1] * 7 / 8);
	}

	/**
	 * MID_ZISE_PW_BIG takes its width from getXY[1]*6/7 and its height from getXY[0]*3/6; for
	 * example {1280, 720} gives 617 by 640. An unknown size returns null, which the show and close
	 * helpers then skip.
	 */
	private static PopupWindow createPopupWindow(View popupWindowContent,int size) {
		if (size == BIG_ZISE_PW) {
			return createPopupWindow(popupWindowContent,
					UIUtil.getXY(PopupWindowManager.activity)[0] * 3 / 5,
					UIUtil.getXY(PopupWindowManager.activity)[1] * 7 / 8);
		} else if (size == SMALL_ZISE_PW) {
			return createPopupWindow(popupWindowContent,
					UIUtil.getXY(PopupWindowManager.activity)[0] * 3 / 6,
					UIUtil.getXY(PopupWindowManager.activity)[1] * 1 / 2);
		} else if (size == MID_ZISE_PW_BIG) {
			return createPopupWindow(popupWindowContent,
					UIUtil.getXY(PopupWindowManager.activity)[1] * 6 / 7,
					UIUtil.getXY(PopupWindowManager.activity)[0] * 3 / 6);
		} else if (size == MID_ZISE_PW) {
			return createPopupWindow(popupWindowContent,
					UIUtil.getXY(PopupWindowManager.activity)[0] * 3 / 6,
					UIUtil.getXY(PopupWindowManager.activity)[1] * 3 / 4);
		}
		return null;
	}
	
	private static PopupWindow createPopupWindow(View popupWindowContent,
			int width, int height) {
		PopupWindow pw = new PopupWindow(popupWindowContent, width, height);

		// Focusable so the edit texts inside can receive the soft keyboard and key events.
		pw.setFocusable(true);
		return pw;
	}
	
	/**
	 * These helpers resolve resources by name through ResourceUtil against the static activity, so
	 * they follow setCurrentActivity.
	 */
	public String getText(String resName) {
		return PopupWindowManager.activity.getText(getStringId(resName)).toString();
	}
	public View findView(String resName) {
		return PopupWindowManager.activity.findViewById(getId(resName));
	}
	public int getId(String idName) {
		return ResourceUtil.getId(PopupWindowManager.activity, idName);
	}

	public int getStringId(String resName) {
		return ResourceUtil.getStringId(PopupWindowManager.activity, resName);
	}

	public int getLayoutId(String resName) {
		return ResourceUtil.getLayoutId(PopupWindowManager.activity, resName);
	}

	public int getDrawableId(String resName) {
		return ResourceUtil.getDrawableId(PopupWindowManager.activity, resName);
	}

	public int getStyleId(String resName) {
		return ResourceUtil.getStyleId(PopupWindowManager.activity, resName);
	}

	public int getAnimId(String resName) {
		return ResourceUtil.getAnimId(PopupWindowManager.activity, resName);
	}

	public int getColorId(String resName) {
		return ResourceUtil.getColorId(PopupWindowManager.activity, resName);
	}

	/**
	 * Builds a selector that uses the pressed drawable for both of its last two states.
	 */
	private void setBackground(View view, String normalName, String pressedName) {
		view.setBackgroundDrawable(SelectorUtil.getSelectorDrawable(
				PopupWindowManager.activity, getDrawableId(normalName), getDrawableId(pressedName), getDrawableId(pressedName)));
	}

	public boolean isTemLoginOnclick() {
		return isTemLoginOnclick;
	}
	public void setTemLoginOnclick(boolean isTemLoginOnclick) {
		this.isTemLoginOnclick = isTemLoginOnclick;
	}


	/**
	 * A dropdown row was chosen: the lock is taken and that account is handled by multLogin.
	 */
	@Override
	public void onItemClick(int pos) {
		if (mClickedViews != ClickedViews.VIEW_NONE)
			return;
		
		mClickedViews = ClickedViews.VIEW_ACCOUNT_ITEM;
		multLogin(pos);
	}

	@Override
	public void onCloseClick(int pos) {
		
		// Deletes by uid without using the click lock; pos must be inside curAccountList.
		AccountBean ab = curAccountList.get(pos);
		mCallback.delRecord(ab.getUid());
		
	}


	/**
	 * Broadcasts the logout action, tells the game through the exit listener, then blanks the
	 * stored email, password, session and autologin values and the request session. Login and
	 * register paths call it in user-center mode before acting.
	 */
	private void executeGameExit() {
		Intent intent = new Intent("net.velvevo.gameplatform.broadcast.logout");
		activity.sendBroadcast(intent);
		// 通知游戏
		GWPlatform.getInstance().getExitListener().gameExit();

		//数据处理
		SPHelper.putValue(activity, "email", "");
		SPHelper.putValue(activity, "password", "");
		SPHelper.putValue(activity, "session", "");
		SPHelper.putValue(activity, "autologin", "");
		RequestParamUtil.getInstance(activity).setSession("");
	}


	/**
	 * Asks the web view's own handler to close the third-party page; nothing happens when no web
	 * view is set.
	 */
	public void  sendCmd2CloseThirdLoginPage(){
		if(gw_tlwebview != null){
			gw_tlwebview.getResultHandler().sendEmptyMessage(SEND_CLOSE_ACTIVITY_TASK);
		}
	}

	/**
	 * Releases the click lock from outside, for example when a flow ends without showing a window.
	 */
	public void varRecycle(){
		mClickedViews = ClickedViews.VIEW_NONE;
	}
	
}
