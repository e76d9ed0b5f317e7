/*
 * Runs a game platform's login flow inside a host Activity, using stacked PopupWindows: a
 * background, a main menu, an options menu with settings, help and about pages, a
 * login/register/password-recovery window, a mail-completion window, a paged server picker and a
 * slide-down game banner. Clicks build Task requests that are queued on IOManager. handleTask
 * routes each reply by its parameter string to a parser, which posts a message code to a
 * main-looper Handler that swaps the windows. The steps share state through page_flag, reg_flag,
 * auto, improve_mail_flag, servers and serverid, and through the static context, Activity and IP.
 * initGamePlatform or openLoginWindow must set the Activity before any window is shown.
 */
package com.velvevo.sdkkit.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velvevo.sdkkit.GWGlobalData;
import com.velvevo.sdkkit.application.data.BannerBean;
import com.velvevo.sdkkit.application.data.DataManager;
import com.velvevo.sdkkit.application.data.GameServerBean;
import com.velvevo.sdkkit.application.data.LoginResult;
import com.velvevo.sdkkit.application.data.Result;
import com.velvevo.sdkkit.application.data.UserBean;
import com.velvevo.sdkkit.application.factory.BeanFactory;
import com.velvevo.sdkkit.application.factory.CacheKey;
import com.velvevo.sdkkit.bridge.impl.InitListener;
import com.velvevo.sdkkit.engine.base.IEventHandler;
import com.velvevo.sdkkit.engine.base.Task;
import com.velvevo.sdkkit.engine.io.IOManager;
import com.velvevo.sdkkit.entry.MainActivityGroup;
import com.velvevo.sdkkit.entry.view.AsyncLoadImageView;
import com.velvevo.sdkkit.entry.view.CustomEditText;
import com.velvevo.sdkkit.entry.view.CustomEditText.ClickEdittext;
import com.velvevo.sdkkit.entry.view.CustomProgressDialog;
import com.velvevo.sdkkit.exception.OnlineNotSupportException;
import com.velvevo.sdkkit.util.C;
import com.velvevo.sdkkit.util.InternetUtil;
import com.velvevo.sdkkit.util.L;
import com.velvevo.sdkkit.util.MD5Code;
import com.velvevo.sdkkit.util.PackageUtil;
import com.velvevo.sdkkit.util.ProcessUtil;
import com.velvevo.sdkkit.util.RequestParamUtil;
import com.velvevo.sdkkit.util.ResourceUtil;
import com.velvevo.sdkkit.util.SelectorUtil;
import com.velvevo.sdkkit.util.SharedPreferencesHelper;
import com.velvevo.sdkkit.util.StringUtil;
import com.velvevo.sdkkit.util.TimeUtil;
import com.velvevo.sdkkit.util.UIUtil;

import java.util.HashMap;
import java.util.List;

/**
 * A singleton that fills three roles: as IEventHandler it receives task results, as
 * OnClickListener it serves the login window's buttons, and as GamePlatform it is the API the host
 * game calls.
 */
public class GWPlatformCarrier implements  IEventHandler, OnClickListener, GamePlatform{
	
	/**
	 * Created on the first getInstance call and then shared by every caller, together with all of
	 * its windows, flags and handler.
	 */
	private static GWPlatformCarrier instance = null;
	
	/**
	 * Static, so every entry point that takes a Context (initGamePlatform, recharge,
	 * openLoginWindow) replaces it for all later window and request code.
	 */
	private static Context mContext;
	/**
	 * Each entry point casts the Context it receives to Activity, so callers must pass an
	 * Activity. Every popup is anchored to this Activity's decor view.
	 */
	private static Activity curAct;
	
	/**
	 * Message codes read by handler. Parsers post these from task callbacks so that window changes
	 * run on the main looper and not inside handleTask.
	 */
	private static final int SET_BANNER = 200;
	private static final int LOADING = 201;
	private static final int LOADENDING = 202;
	private static final int LOGIN_SUCCESS = 203;
	private static final int REGIST_SUCCESS = 204;
	private static final int LOGIN_FAIL = 205;
	private static final int REGIST_FAIL = 206;
	private static final int ADDSERVER_SUCCESS = 207;
	private static final int ADDSERVER_FAIL = 208;
	private static final int SET_GAMEBANNER = 209;
	private static final int TMP_USER_ON = 210;
	private static final int TMP_USER_OFF = 211;
	private static final int WLAN_AUTOLOGIN = 212;
	private static final int TMP_USER_LOGIN = 213;
	private static final int IMPROVE_MAIL = 214;
	/**
	 * IP returned by the startup request. The start-game report and the online-time report both
	 * send it as the cood parameter. It stays null until parserIP succeeds.
	 */
	private static String IP;
	
	private LayoutInflater inflater;
	private PopupWindow pw_login;
	private PopupWindow pw_server;
	private PopupWindow pw_bg;
	private PopupWindow pw_banner;
	private PopupWindow pw_third_login;
	private PopupWindow pw_improve;
	private PopupWindow pw_main;
	private PopupWindow pw_option;
	private PopupWindow pw_game_setting;
	private PopupWindow pw_game_help;
	private PopupWindow pw_game_about;
	
	private View view;
	private View serverView;
	private View bgView;
	private View main_view;
	private View option_view;
	private View game_about_view;
	private View game_setting_view;
	private View game_help_view;
	private CustomProgressDialog customProgressDialog;
	/**
	 * Set true when registration succeeds, so the follow-up login saves the registration
	 * credentials and ADDSERVER_SUCCESS skips its login toast. showLoginWindow, showPopupWin and
	 * both account-switch paths clear it.
	 */
	private boolean reg_flag = false;//注册标志
	private ImageView back;
	
	private ImageView start_game_bt;
	private ImageView left_bt;
	private ImageView right_bt;
	private ImageView swich_account_bt;
	private ImageView forget_password;
	private AsyncLoadImageView banner;//右侧banner
	private AsyncLoadImageView game_banner;//游戏banner
	private LinearLayout ll_login;
	private LinearLayout ll_regist;
	private LinearLayout ll_bt_login;
	private LinearLayout ll_bt_regist;
	private LinearLayout page;
	private LinearLayout ll_page_dot;
	private LinearLayout ll_mail;
	private LinearLayout ll_modify_password;
	private LinearLayout ll_bt_forget_password;
	
	private CustomEditText et_account;
	private CustomEditText et_password;
	private CustomEditText et_regist_account;
	private CustomEditText et_regist_password;
	
	private Button bt_login;
	private Button bt_regist;
	private Button long_regist;
	private Button last_login_bt;
	private Button confirm;
	private Button rapid;
	private Button main_login;
	private Button main_option;
	private Button bt_game_setting;
	private Button bt_game_help;
	private Button bt_game_about;
	private Button bt_game_more;
	private Button bt_game_exit;
	private Button bt_game_back;
	
	/**
	 * The last account passed to doLoginTask. parserLogin copies it into the user bean unless the
	 * mail-completion flow is running.
	 */
	private String ding5_account;//游戏账号
	private String regist_account;//注册账号
	private String ding5_password;
	private String password;
	
	/**
	 * Online-time log kept in memory. saveFrontTime appends a comma and a stamp, saveBackTime
	 * appends a bar and a stamp and then persists the whole string under the time key.
	 */
	private static String timeStr = null;
	
	//服务器列表参数
	private GridView gv_serverlist;
	/**
	 * Full server list from the login or WLAN auto-login reply. setServerView shows it six entries
	 * per page and falls back to its first entry when the user has no last server.
	 */
	List<GameServerBean>servers;
	GameServerAdapter adapter;
	/**
	 * True while a login that started from saved credentials is pending. On failure the login form
	 * opens; on success the saved credentials are left as they are.
	 */
	private boolean auto = false;//自动登陆标志
	
	//忘记密码
	private TextView reg_email_text;
	private TextView confirm_hint;
	private CustomEditText user_email;
	private CustomEditText user_password;
	private CustomEditText user_password2;
	
	private String email;
	private String code;
	private String newPwd;
	private String newPwd2;
	/**
	 * Which panel the login window shows: "login", "reg", or recovery steps "one", "two" and
	 * "three". onClick, getViewData, sendCheck, sendTask, getTaskParams, parserDataTask and the
	 * handler all branch on it.
	 */
	private String page_flag;
	/**
	 * Message codes for the recovery flow. Code 1001 is used elsewhere as a plain toast of the
	 * server message.
	 */
	private final int CHANGE_PAGE = 1000;
	private final int BACK = 101;
	
	
	/**
	 * Beans shared through BeanFactory. DataManager.jsonParse fills them, so user and bannerBean
	 * always reflect the most recent parsed reply.
	 */
	private static final UserBean user = BeanFactory.get(CacheKey.Bean.USER, UserBean.class);
	private static final BannerBean bannerBean = BeanFactory.get(CacheKey.Bean.BANNER, BannerBean.class);

	private IOnGameExitListener gameExit;
	/**
	 * Starts as the audio state passed to openLoginWindow. The settings icon flips it and calls
	 * gamemusic to match.
	 */
	private boolean music_flag = true;
	ImageView music_sign;
	IOnGameMusicListener gamemusic;
	/**
	 * Paging for the server picker. page_num is the number of six-entry pages, and current_page
	 * counts from 1 and is reset to 1 at the end of setServerView.
	 */
	private int page_num;
	private int current_page;
	
	/**
	 * The server chosen in the picker. updateServerTask sends serverid, and ADDSERVER_SUCCESS
	 * copies all three values into the login broadcast. setServerView, the adapter's update, the
	 * last-login button and showServerSelect each set them.
	 */
	private String serverid;
	private String server_no;
	private String server_url;
	
	private GWPlatformCarrier() {
		super();
	}
	
	public static GWPlatformCarrier getInstance() {
		if(instance == null) {
			instance = new GWPlatformCarrier();
		}
		return instance;
	}
	
	/**
	 * Records the Activity and its screen width and height in C. Only when a network is available
	 * does it request the IP and flush any online-time log saved by an earlier session. The return
	 * value is always true.
	 */
	public boolean initGamePlatform(Context context) {
		mContext = context;
		curAct = (Activity)context;
		C.DEVICEX = UIUtil.getXY(curAct)[0];
		C.DEVICEY = UIUtil.getXY(curAct)[1];
		
		// Without a network nothing is sent and any stored time log stays in preferences until a
		// later call finds a network.
		if(InternetUtil.checkNetWorkStatus(mContext)){
			getIPTask();//启动游戏联网
			doGameOnlineTime();
		}
		return true;
	}

	@Override
	public void closeAllWindows() {
		closeBgWin();//背景窗口
		closeLoginWin();//登陆注册窗口
		closeServerWin();//服务器窗口
		closeBannerIcon();
		closeNewBannerWin();
	}
	
	private void closeBannerIcon() {
		if(pw_banner != null && pw_banner.isShowing()) {
			pw_banner.dismiss();
		}
	}

	//统计游戏在线时间
	private void doGameOnlineTime() {
		// Sends a stored log once, then clears both the preference and the in-memory log so the
		// same intervals are not reported twice. A null or empty value sends nothing.
		String time = SharedPreferencesHelper.getValue(mContext, "config", Context.MODE_PRIVATE, "time");
		if(time!=null && !"".equals(time)) {
			sendTimeTask(time);
			SharedPreferencesHelper.putValue(mContext, "config", Context.MODE_PRIVATE, "time", "");
			timeStr = null;
		}
	}
	
	@Override
	public void saveBackTime() {
		// Records nothing until a front stamp exists. Example: front 100 gives "100", and back 160
		// makes "100|160", which is saved. A later front 200 and back 260 give "100|160,200|260".
		if (timeStr != null) {
			timeStr = timeStr +"|"+ TimeUtil.getTiemStamp();
			SharedPreferencesHelper.putValue(mContext, 
					"config", Context.MODE_PRIVATE,
					"time", timeStr);
		}
	}
	
	@Override
	public void saveFrontTime() {
		// Starts a new log when the current one is null or empty, otherwise appends a comma, so
		// each front|back pair is separated from the next by a comma. Nothing is persisted until
		// saveBackTime.
		if (timeStr != null && !"".equals(timeStr)) {
			timeStr = timeStr + "," + TimeUtil.getTiemStamp();
		} else {
			timeStr = TimeUtil.getTiemStamp() + "";
		}
	}
	
	private void sendTimeTask(String time) {
		// Posts the log to the deactivate endpoint. RequestParamUtil builds the body from the IP
		// and the log.
		Task task = new Task(null, C.GAME_DEACTIVATE_URL, null, null, this);
		task.setPostData(getSendTimeParams(time).getBytes());
		IOManager.getInstance().addTask(task);
	}
	
	@Override
	public boolean isAppOnForeground(Context ctx) {
		return ProcessUtil.isAppOnForeground(ctx);
	}
	
	/**
	 * 在线时间上报参数
	 * @param time
	 * @return
	 */
	private String getSendTimeParams(String time) {
		// cood carries the static IP and timestamp carries the raw log string, separators
		// included.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cood", IP);
		params.put("timestamp", time);
		return RequestParamUtil.getInstance(mContext).getRequestParams(params);
	}

	/**
	 * 关闭游戏选项相关窗口
	 */
	public void closeOptionBgWin() {
		closeOptionWindow();//游戏选项
		closeBgWin();//背景窗口
	}
	
	
	/**
	 * 背景窗口
	 */
	private void showBgWin() {
		// Shows a full-screen image behind the other popups. If one is already showing it is kept,
		// so repeated calls do not stack backgrounds.
		if(pw_bg != null && pw_bg.isShowing()) {
			
		} else {
			inflater = LayoutInflater.from(curAct);
			bgView = new ImageView(mContext);
			bgView.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "login_game_bg"));
			pw_bg = new PopupWindow(bgView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			pw_bg.showAtLocation(curAct.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}
	
	private void closeBgWin() {
		if(pw_bg != null && pw_bg.isShowing()) {
			pw_bg.dismiss();
		}
	}
	
	
	/**
	 * 启动游戏联网
	 */
	private void getIPTask() {
		// First request of a session, tagged "IP". Its reply reaches parserIP, which then chains
		// startGameTask.
		Task task = new Task(null, C.SYS_NET_URL, null, "IP", this);
		task.setPostData(RequestParamUtil.getInstance(mContext).getRequestParams(null).getBytes());
		IOManager.getInstance().addTask(task);
	}
	
	/**
	 * With a saved email and password it logs in silently with auto set. Otherwise it asks whether
	 * wireless quick-login is on, and the TMP_USER_ON or TMP_USER_OFF reply decides the next
	 * window.
	 */
	public void showLoginWindow() {
		showBgWin();
		reg_flag = false;//注册标志
		String mail = SharedPreferencesHelper.getValue(mContext, "config", Context.MODE_PRIVATE, "email");
		String psd = SharedPreferencesHelper.getValue(mContext, "config", Context.MODE_PRIVATE, "password");
		if(mail !=null && psd != null && !"".equals(mail) && !"".equals(psd)){
			auto = true;//自动登陆标志
			// LOADING opens the waiting dialog, and the LOADENDING that handleTask sends after the
			// reply closes it.
			handler.sendEmptyMessage(LOADING);
			doLoginTask(mail, psd);
		} else {
			handler.sendEmptyMessage(LOADING);
			checkTmpUserTask();
		}
	}
	
	
	/**
	 * 从背景窗口跳转至主窗口
	 */
	private void changeToMainWin(){
		// Inflates a new main menu on every call. setMainView must run before setMainViewListener
		// because the listeners attach to the buttons it looks up.
		inflater = LayoutInflater.from(curAct);
		main_view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "window_game_main"), null);
		setMainView();
		setMainViewListener();
		showMainPopupWin();
	}
	
	/**
	 * 显示主窗口
	 */
	private void showMainPopupWin(){
		// Focusable, so the popup takes key and touch input away from the game view while it is
		// shown.
		pw_main = new PopupWindow(main_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pw_main.setFocusable(true);
		pw_main.showAtLocation(curAct.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 主窗口监听
	 */
	private void setMainViewListener() {
		// Login closes the menu and restarts the login flow. Options closes it, opens the options
		// window and fetches game info under a waiting dialog.
		main_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMainWindow();//关闭主窗口
				showLoginWindow();//显示登录窗口
			}
		});
		main_option.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMainWindow();
				showOptionWindow();
				handler.sendEmptyMessage(LOADING);
				getGameInfoTask();
			}
		});
	}
	
	/**
	 * 关闭主窗口
	 */
	protected void closeMainWindow() {
		if(pw_main != null && pw_main.isShowing()){
			pw_main.dismiss();
		}
	}
	
	/**
	 * 关闭选项窗口
	 */
	protected void closeOptionWindow() {
		if(pw_option != null && pw_option.isShowing()) {
			pw_option.dismiss();
		}
	}
	
	/**
	 * 关闭游戏设置窗口
	 */
	protected void closeGameSettingWindow() {
		if(pw_game_setting != null && pw_game_setting.isShowing()) {
			pw_game_setting.dismiss();
		}
	}
	
	/**
	 * 关闭游戏帮助窗口
	 */
	protected void closeGameHelpWindow() {
		if(pw_game_help != null && pw_game_help.isShowing()) {
			pw_game_help.dismiss();
		}
	}
	
	/**
	 * 关闭游戏关于窗口
	 */
	protected void closeGameAboutWindow() {
		if(pw_game_about != null && pw_game_about.isShowing()) {
			pw_game_about.dismiss();
		}
	}
	
	/**
	 * 显示游戏选项窗口
	 */
	protected void showOptionWindow() {
		// Rebuilt on every call, so the settings, help and about pages each get new buttons and
		// listeners when they return here.
		inflater = LayoutInflater.from(curAct);
		option_view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "window_game_option"), null);
		setOptionView();
		setOptionViewListener();
		showOptionPopupWin();
	}
	
	private void getGameInfoTask() {
		// Tagged "getgameinfo". parserGameInfoTask stores the reply through DataManager and
		// nothing else changes on screen.
		Task task = new Task(null, C.HOME_GAME_DETAIL_URL, null, "getgameinfo", this);
		task.setPostData(getGameInfoParams().getBytes());
		IOManager.getInstance().addTask(task);
	}
	
	private String getGameInfoParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("gameid", "0");
		return RequestParamUtil.getInstance(mContext).getRequestParams(params);
	}
	
	
	/**
	 * 游戏选项窗口初始化
	 */
	private void setOptionView(){
		bt_game_setting = (Button) option_view.findViewById(ResourceUtil.getId(mContext, "bt_game_setting"));
		bt_game_help = (Button) option_view.findViewById(ResourceUtil.getId(mContext, "bt_game_help"));
		bt_game_about = (Button) option_view.findViewById(ResourceUtil.getId(mContext, "bt_game_about"));
		bt_game_more = (Button) option_view.findViewById(ResourceUtil.getId(mContext, "bt_game_more"));
		bt_game_exit = (Button) option_view.findViewById(ResourceUtil.getId(mContext, "bt_game_exit"));
		bt_game_back = (Button) option_view.findViewById(ResourceUtil.getId(mContext, "bt_game_back"));
		
		bt_game_setting.setBackgroundDrawable(SelectorUtil.getSelectorDrawable(mContext, 
				ResourceUtil.getDrawableId(mContext, "common_option_bt1"), ResourceUtil.getDrawableId(mContext, "common_option_bt3"), ResourceUtil.getDrawableId(mContext, "common_option_bt3")));
		bt_game_help.setBackgroundDrawable(SelectorUtil.getSelectorDrawable(mContext, 
				ResourceUtil.getDrawableId(mContext, "common_option_bt1"), ResourceUtil.getDrawableId(mContext, "common_option_bt3"), ResourceUtil.getDrawableId(mContext, "common_option_bt3")));
		bt_game_about.setBackgroundDrawable(SelectorUtil.getSelectorDrawable(mContext, 
				ResourceUtil.getDrawableId(mContext, "common_option_bt1"), ResourceUtil.getDrawableId(mContext, "common_option_bt3"), ResourceUtil.getDrawableId(mContext, "common_option_bt3")));
		bt_game_more.setBackgroundDrawable(SelectorUtil.getSelectorDrawable(mContext, 
				ResourceUtil.getDrawableId(mContext, "common_option_bt1"), ResourceUtil.getDrawableId(mContext, "common_option_bt3"), ResourceUtil.getDrawableId(mContext, "common_option_bt3")));
		bt_game_exit.setBackgroundDrawable(SelectorUtil.getSelectorDrawable(mContext, 
				ResourceUtil.getDrawableId(mContext, "common_option_bt1"), ResourceUtil.getDrawableId(mContext, "common_option_bt3"), ResourceUtil.getDrawableId(mContext, "common_option_bt3")));
		bt_game_back.setBackgroundDrawable(SelectorUtil.getSelectorDrawable(mContext, 
				ResourceUtil.getDrawableId(mContext, "common_option_bt1"), ResourceUtil.getDrawableId(mContext, "common_option_bt3"), ResourceUtil.getDrawableId(mContext, "common_option_bt3")));
	}
	
	/**
	 * 游戏选项窗口监听
	 */
	private void setOptionViewListener() {
		// Settings, help and about close the options window and open their page. More opens a web
		// page without closing anything. Exit hands off to the host's listener. Back reopens the
		// main menu with the stored music and exit listeners.
		bt_game_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeOptionWindow();
				showGameSettingWin();
			}
		});
		bt_game_help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeOptionWindow();
				showGameHelpWin();
			}
		});
		bt_game_about.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeOptionWindow();
				showGameAboutWin();
			}
		});
		bt_game_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showGameMoreWin();
			}
		});
		bt_game_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// gameExit is the listener last passed to openLoginWindow.
				gameExit.gameExit();
			}
		});
		bt_game_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeOptionWindow();
				// openLoginWindow also shows the background again, and showBgWin keeps an existing
				// one instead of adding a second.
				openLoginWindow(mContext, music_flag, gamemusic, gameExit);
			}
		});
	}
	
	/**
	 * 游戏更多
	 */
	protected void showGameMoreWin() {
		// Opens a fixed web page chosen by GWGlobalData.sOnline. Any other mode does nothing.
		if("mobile.cmct".equals(GWGlobalData.sOnline)) {
			PackageUtil.openWebURL(mContext, "http://wapgame.189.cn/c/index.html?CAF=20110041");
		} else if("mobile.cmcc".equals(GWGlobalData.sOnline)) {
			PackageUtil.openWebURL(mContext, "http://game.wo.com.cn/sjgame.jsp?sysid=1");
		}
	}

	/**
	 * 显示游戏关于窗口
	 */
	protected void showGameAboutWin() {
		// Inflates the about page, points its button back to the options window, loads the about
		// HTML into the WebView and then shows the popup.
		inflater = LayoutInflater.from(curAct);
		game_about_view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "window_game_about"), null);
		Button about_bt = (Button) game_about_view.findViewById(ResourceUtil.getId(mContext, "bt_game_about"));
		about_bt.setBackgroundDrawable(SelectorUtil.getSelectorDrawable(mContext, 
				ResourceUtil.getDrawableId(mContext, "common_option_bt1"), ResourceUtil.getDrawableId(mContext, "common_option_bt3"), ResourceUtil.getDrawableId(mContext, "common_option_bt3")));
		about_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeGameAboutWindow();
				showOptionWindow();
			}
		});
		
		WebView about_webview = (WebView) game_about_view.findViewById(ResourceUtil.getId(mContext, "about_webview"));
		// Colour 0 is fully transparent, so the popup's own background shows through the page.
		about_webview.setBackgroundColor(0);
		about_webview.getSettings().setJavaScriptEnabled(true);
		about_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		about_webview.getSettings().setDefaultTextEncodingName("utf-8");
		String content = C.GAME_ABOUT_CONTENT;
		// In the mobile.cmct mode a disclaimer paragraph is inserted before the closing body tag.
		// String.replace changes every occurrence, and content without the tag is left as it is.
		if("mobile.cmct".equals(GWGlobalData.sOnline)) {
			String target = "</body>";
			String replacement = "<p>免责声明<br />本游戏的版权归示例游戏工作室所有，游戏中的文字、图片等内容均为游戏版权所有者的个人态度或立场，中国电信对此不承担任何法律责任。</p></body>";
			content = C.GAME_ABOUT_CONTENT.replace(target, replacement);
		}
		// With a null base URL the string is loaded as inline HTML in UTF-8.
		about_webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		
		showGameAboutPopupWin();
	}

	private void showGameAboutPopupWin() {
		pw_game_about = new PopupWindow(game_about_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pw_game_about.setFocusable(true);
		pw_game_about.showAtLocation(curAct.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * 显示游戏帮助窗口
	 */
	protected void showGameHelpWin() {
		// Same pattern as the about page, but it loads C.GAME_HELP_CONTENT with no mode-specific
		// text.
		inflater = LayoutInflater.from(curAct);
		game_help_view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "window_game_help"), null);
		Button help_bt = (Button) game_help_view.findViewById(ResourceUtil.getId(mContext, "bt_game_help"));
		help_bt.setBackgroundDrawable(SelectorUtil.getSelectorDrawable(mContext, 
				ResourceUtil.getDrawableId(mContext, "common_option_bt1"), ResourceUtil.getDrawableId(mContext, "common_option_bt3"), ResourceUtil.getDrawableId(mContext, "common_option_bt3")));
		help_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeGameHelpWindow();
				showOptionWindow();
			}
		});
		WebView help_webview = (WebView) game_help_view.findViewById(ResourceUtil.getId(mContext, "help_webview"));
		help_webview.setBackgroundColor(0);
		help_webview.getSettings().setJavaScriptEnabled(true);
		help_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		help_webview.getSettings().setDefaultTextEncodingName("utf-8");
		help_webview.loadDataWithBaseURL(null, C.GAME_HELP_CONTENT, "text/html", "utf-8", null);
		
		showGameHelpPopupWin();
	}
	
	private void showGameHelpPopupWin() {
		pw_game_help = new PopupWindow(game_help_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pw_game_help.setFocusable(true);
		pw_game_help.showAtLocation(curAct.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * 显示游戏设置窗口
	 */
	protected void showGameSettingWin() {
		// The icon matches music_flag when the page is built. Each tap calls the host listener,
		// swaps the icon and flips the flag, so all three stay in step. gamemusic must already be
		// set by openLoginWindow.
		inflater = LayoutInflater.from(curAct);
		game_setting_view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "window_game_setting"), null);
		music_sign = (ImageView) game_setting_view.findViewById(ResourceUtil.getId(mContext, "music_sign"));
		if(music_flag) {
			music_sign.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "music_open_icon"));
		} else {
			music_sign.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "music_close_icon"));
		}
		music_sign.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(music_flag) {
					gamemusic.close();
					music_sign.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "music_close_icon"));
					music_flag = false;
				} else {
					gamemusic.open();
					music_sign.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "music_open_icon"));
					music_flag = true;
				}
			}
		});
		Button setting_bt = (Button) game_setting_view.findViewById(ResourceUtil.getId(mContext, "bt_game_setting"));
		setting_bt.setBackgroundDrawable(SelectorUtil.getSelectorDrawable(mContext, 
				ResourceUtil.getDrawableId(mContext, "common_option_bt1"), ResourceUtil.getDrawableId(mContext, "common_option_bt3"), ResourceUtil.getDrawableId(mContext, "common_option_bt3")));
		setting_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeGameSettingWindow(); 
				showOptionWindow();
			}
		});
		showGameSettingPopupWin();
	}
	

	private void showGameSettingPopupWin() {
		pw_game_setting = new PopupWindow(game_setting_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pw_game_setting.setFocusable(true);
		pw_game_setting.showAtLocation(curAct.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	private void showOptionPopupWin() {
		pw_option = new PopupWindow(option_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pw_option.setFocusable(true);
		pw_option.showAtLocation(curAct.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * 主窗口初始化
	 */
	private void setMainView() {
		// Looks up both menu buttons and gives each a selector built from its own bt1 and bt3
		// drawables.
		main_login = (Button) main_view.findViewById(ResourceUtil.getId(mContext, "main_login"));
		main_option = (Button) main_view.findViewById(ResourceUtil.getId(mContext, "main_option"));
		
		main_login.setBackgroundDrawable(SelectorUtil.getSelectorDrawable(mContext, 
				ResourceUtil.getDrawableId(mContext, "common_main_login_bt1"), ResourceUtil.getDrawableId(mContext, "common_main_login_bt3"), ResourceUtil.getDrawableId(mContext, "common_main_login_bt3")));
		main_option.setBackgroundDrawable(SelectorUtil.getSelectorDrawable(mContext, 
				ResourceUtil.getDrawableId(mContext, "common_main_option_bt1"), ResourceUtil.getDrawableId(mContext, "common_main_option_bt3"), ResourceUtil.getDrawableId(mContext, "common_main_option_bt3")));
	}
	
	/**
	 * 从主窗口跳转到登录窗口
	 */
	public void changeToLoginWin(){
		// Inflates a new login window. setView resets page_flag to "login" and prefills the saved
		// email, setViewListener routes the buttons to onClick, and showPopupWin displays it.
		inflater = LayoutInflater.from(curAct);
		view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "window_game_login"), null);
		setView();
		setViewListener();
		showPopupWin();
	}
	
	/**
	 * 登陆窗口监听
	 */
	private void setViewListener() {
		// All seven buttons share this class's onClick, which tells them apart by view id.
		back.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		bt_regist.setOnClickListener(this);
		long_regist.setOnClickListener(this);
		forget_password.setOnClickListener(this);
		confirm.setOnClickListener(this);
		rapid.setOnClickListener(this);
	}

	/**
	 * 登陆窗口初始化
	 */
	private void setView(){	
		// Looks up the whole login layout, including the hidden register and recovery panels,
		// since onClick only toggles their visibility.
		back = (ImageView) view.findViewById(ResourceUtil.getId(mContext, "back"));
		forget_password = (ImageView) view.findViewById(ResourceUtil.getId(mContext, "forget_password"));
		banner = (AsyncLoadImageView) view.findViewById(ResourceUtil.getId(mContext, "banner"));
		
		ll_login = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "ll_login"));
		ll_regist = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "ll_regist"));
		ll_bt_login = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "ll_bt_login"));
		ll_bt_regist = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "ll_bt_regist"));
		ll_mail = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "ll_mail"));
		ll_modify_password = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "ll_modify_password"));
		ll_bt_forget_password = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "ll_bt_forget_password"));
		
		et_account = (CustomEditText) view.findViewById(ResourceUtil.getId(mContext, "account"));
		et_account.getClear().setBackgroundResource(ResourceUtil.getDrawableId(mContext, "common_input_box_clear_white"));
		et_account.getRl_edit_bg().setBackgroundResource(ResourceUtil.getDrawableId(mContext, "common_input_box_white"));
		// Tapping any input box dismisses both banner popups.
		et_account.setClickEdittextListener(new ClickEdittext() {
			@Override
			public void onClickForEdittext() {
				closeNewBannerWin();
				closeBannerIcon();
			}
		});
		et_password = (CustomEditText) view.findViewById(ResourceUtil.getId(mContext, "password"));
		et_password.getClear().setBackgroundResource(ResourceUtil.getDrawableId(mContext, "common_input_box_clear_white"));
		et_password.getRl_edit_bg().setBackgroundResource(ResourceUtil.getDrawableId(mContext, "common_input_box_white"));
		et_password.setClickEdittextListener(new ClickEdittext() {
			@Override
			public void onClickForEdittext() {
				closeNewBannerWin();
				closeBannerIcon();
			}
		});
		et_regist_account = (CustomEditText) view.findViewById(ResourceUtil.getId(mContext, "regist_account"));
		et_regist_account.getClear().setBackgroundResource(ResourceUtil.getDrawableId(mContext, "common_input_box_clear_white"));
		et_regist_account.getRl_edit_bg().setBackgroundResource(ResourceUtil.getDrawableId(mContext, "common_input_box_white"));
		et_regist_account.setClickEdittextListener(new ClickEdittext() {
			@Override
			public void onClickForEdittext() {
				closeNewBannerWin();
				closeBannerIcon();
			}
		});
		et_regist_password = (CustomEditText) view.findViewById(ResourceUtil.getId(mContext, "regist_password"));
		et_regist_password.getClear().setBackgroundResource(ResourceUtil.getDrawableId(mContext, "common_input_box_clear_white"));
		et_regist_password.getRl_edit_bg().setBackgroundResource(ResourceUtil.getDrawableId(mContext, "common_input_box_white"));
		et_regist_password.setClickEdittextListener(new ClickEdittext() {
			@Override
			public void onClickForEdittext() {
				closeNewBannerWin();
				closeBannerIcon();
			}
		});
		
		bt_login = (Button) view.findViewById(ResourceUtil.getId(mContext, "login"));
		rapid = (Button) view.findViewById(ResourceUtil.getId(mContext, "rapid"));
		bt_regist = (Button) view.findViewById(ResourceUtil.getId(mContext, "regist"));
		long_regist = (Button) view.findViewById(ResourceUtil.getId(mContext, "long_regist"));
		confirm = (Button) view.findViewById(ResourceUtil.getId(mContext, "confirm"));
		confirm.setBackgroundDrawable(SelectorUtil.getSelectorDrawable(mContext, 
				ResourceUtil.getDrawableId(mContext, "common_button_white_b"), ResourceUtil.getDrawableId(mContext, "common_button_white_c"), ResourceUtil.getDrawableId(mContext, "common_button_white_c")));
		// The confirm button starts labelled for requesting a code. changeView relabels it for
		// later recovery steps.
		confirm.setText(ResourceUtil.getStringId(mContext, "get_code"));
		bt_login.setBackgroundDrawable(SelectorUtil.getSelectorDrawable(mContext, 
				ResourceUtil.getDrawableId(mContext, "common_button_blue_b"), ResourceUtil.getDrawableId(mContext, "common_button_blue_c"), ResourceUtil.getDrawableId(mContext, "common_button_blue_c")));
		bt_regist.setBackgroundDrawable(SelectorUtil.getSelectorDrawable(mContext, 
				ResourceUtil.getDrawableId(mContext, "common_button_white_b"), ResourceUtil.getDrawableId(mContext, "common_button_white_c"), ResourceUtil.getDrawableId(mContext, "common_button_white_c")));
		rapid.setBackgroundDrawable(SelectorUtil.getSelectorDrawable(mContext, 
				ResourceUtil.getDrawableId(mContext, "common_red_button"), ResourceUtil.getDrawableId(mContext, "common_button_selected"), ResourceUtil.getDrawableId(mContext, "common_button_selected")));
		long_regist.setBackgroundDrawable(SelectorUtil.getSelectorDrawable(mContext, 
				ResourceUtil.getDrawableId(mContext, "common_button_blue_b"), ResourceUtil.getDrawableId(mContext, "common_button_blue_c"), ResourceUtil.getDrawableId(mContext, "common_button_blue_c")));
		// Read here but applied only at the end of setView, after page_flag is reset to "login".
		String savedEmail = SharedPreferencesHelper.getValue(mContext, "config", Context.MODE_PRIVATE, "email");
		
		//忘记密码
		reg_email_text = (TextView) view.findViewById(ResourceUtil.getId(mContext, "reg_email_text"));
		confirm_hint = (TextView) view.findViewById(ResourceUtil.getId(mContext, "confirm_hint"));
		
		user_email = (CustomEditText) view.findViewById(ResourceUtil.getId(mContext, "user_email"));
		user_password = (CustomEditText) view.findViewById(ResourceUtil.getId(mContext, "user_password"));
		user_password2 = (CustomEditText) view.findViewById(ResourceUtil.getId(mContext, "user_password2"));
		
		user_email.getClear().setBackgroundResource(ResourceUtil.getDrawableId(mContext, "common_input_box_clear_white"));
		user_email.getRl_edit_bg().setBackgroundResource(ResourceUtil.getDrawableId(mContext, "common_input_box_white"));
		user_password.getClear().setBackgroundResource(ResourceUtil.getDrawableId(mContext, "common_input_box_clear_white"));
		user_password.getRl_edit_bg().setBackgroundResource(ResourceUtil.getDrawableId(mContext, "common_input_box_white"));
		user_password2.getClear().setBackgroundResource(ResourceUtil.getDrawableId(mContext, "common_input_box_clear_white"));
		user_password2.getRl_edit_bg().setBackgroundResource(ResourceUtil.getDrawableId(mContext, "common_input_box_white"));
		
		user_email.setClickEdittextListener(new ClickEdittext() {
			@Override
			public void onClickForEdittext() {
				closeNewBannerWin();
				closeBannerIcon();
			}
		});
		user_password.setClickEdittextListener(new ClickEdittext() {
			@Override
			public void onClickForEdittext() {
				closeNewBannerWin();
				closeBannerIcon();
			}
		});
		user_password2.setClickEdittextListener(new ClickEdittext() {
			@Override
			public void onClickForEdittext() {
				closeNewBannerWin();
				closeBannerIcon();
			}
		});
		
		page_flag = "login";
		
		if(savedEmail != null && !"".equals(savedEmail)) {
			et_account.setText(savedEmail);
		}
	}

	/**
	 * 创建登陆窗口
	 */
	private void showPopupWin(){
		// INPUT_METHOD_NEEDED with SOFT_INPUT_ADJUST_RESIZE lets the soft keyboard open from this
		// popup and resize it rather than cover the fields.
		reg_flag = false;//注册标志
		pw_login = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pw_login.setFocusable(true);
		pw_login.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pw_login.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pw_login.showAtLocation(curAct.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Branches on DataManager's login sign. 0 opens the login flow unless the third-party login
	 * popup is showing. 1 and 2 open MainActivityGroup on the baseinfo or home page. Other values
	 * do nothing. LOGIN_SUCCESS sets the sign to 2, so after a login this method opens the home
	 * page.
	 */
	public void startGamePlatform() {
		switch(DataManager.getInstance().getLoginSign()) {
		case 0://默认启动函数
			if(pw_third_login != null && pw_third_login.isShowing()) {
				
			} else {
				showLoginWindow();
			}
			break;
		case 1://打开基本信息页面
			Intent it = new Intent(curAct, MainActivityGroup.class);
			// MainActivityGroup reads the calling Activity from a static field, which is set
			// before the Intent is started.
			MainActivityGroup.from = curAct;
			it.putExtra("page", "baseinfo");
			curAct.startActivity(it);
			break;
		case 2://打开首页
			Intent it1 = new Intent(curAct, MainActivityGroup.class);
			MainActivityGroup.from = curAct;
			it1.putExtra("page", "home");
			curAct.startActivity(it1);
			break;
		}
	}
	
	/**
	 * 获取第三方登录接口
	 */
	private void getThirdLoginTask() {
		// Posts the common request parameters with no extras, tagged "third".
		Task task = new Task(null, C.THIRD_LOGIN_URL, null, "third", this);
		task.setPostData(RequestParamUtil.getInstance(mContext).getRequestParams(null).getBytes());
		IOManager.getInstance().addTask(task);
	}

	@Override
	public void onClick(View v) {
		if(back.getId() == v.getId()){
			if("reg".equals(page_flag)){
				page_flag = "login";
				ll_login.setVisibility(View.VISIBLE);
				ll_regist.setVisibility(View.GONE);
				ll_bt_login.setVisibility(View.VISIBLE);
				ll_bt_regist.setVisibility(View.GONE);
				ll_mail.setVisibility(View.GONE);
				ll_modify_password.setVisibility(View.GONE);
				ll_bt_forget_password.setVisibility(View.GONE);
			} else if("one".equals(page_flag)){
				page_flag = "login";
				back.setVisibility(View.GONE);
				ll_login.setVisibility(View.VISIBLE);
				ll_regist.setVisibility(View.GONE);
				ll_bt_login.setVisibility(View.VISIBLE);
				ll_bt_regist.setVisibility(View.GONE);
				ll_mail.setVisibility(View.GONE);
				ll_modify_password.setVisibility(View.GONE);
				ll_bt_forget_password.setVisibility(View.GONE);
			} else if("two".equals(page_flag)){
				page_flag = "one";
				back.setVisibility(View.VISIBLE);
				ll_login.setVisibility(View.GONE);
				ll_regist.setVisibility(View.GONE);
				ll_bt_login.setVisibility(View.GONE);
				ll_bt_regist.setVisibility(View.GONE);
				ll_mail.setVisibility(View.VISIBLE);
				ll_modify_password.setVisibility(View.GONE);
				ll_bt_forget_password.setVisibility(View.VISIBLE);
			} else if("three".equals(page_flag)){
				page_flag = "two";
				back.setVisibility(View.VISIBLE);
				ll_login.setVisibility(View.GONE);
				ll_regist.setVisibility(View.GONE);
				ll_bt_login.setVisibility(View.GONE);
				ll_bt_regist.setVisibility(View.GONE);
				ll_mail.setVisibility(View.VISIBLE);
				ll_modify_password.setVisibility(View.GONE);
				ll_bt_forget_password.setVisibility(View.VISIBLE);
			} else if("login".equals(page_flag)) {
				closeLoginWin();
				openLoginWindow(mContext, music_flag, gamemusic, gameExit);
			}
		} else if(bt_login.getId() == v.getId()) {//登陆
			// Copies the fields into ding5_account and ding5_password first, because loginCheck
			// and doLoginTask both read those fields.
			getLoginInfo();//获取登陆信息
			if(loginCheck()){//登陆验证
				handler.sendEmptyMessage(LOADING);//等待
				doLoginTask(ding5_account, ding5_password);
			}
		} else if(bt_regist.getId() == v.getId()) {//注册1
			// Shows the register panel and its button row and hides the login ones. The back arrow
			// then returns to login.
			back.setVisibility(View.VISIBLE);
			page_flag = "reg";
			ll_login.setVisibility(View.GONE);
			ll_regist.setVisibility(View.VISIBLE);
			ll_bt_login.setVisibility(View.GONE);
			ll_bt_regist.setVisibility(View.VISIBLE);
		} else if(long_regist.getId() == v.getId()){//注册获取数据
			// Reads the registration fields into regist_account and password, which registCheck,
			// getRegistParams and the later login all use.
			getRegistInfo();
			if(registCheck()){
				handler.sendEmptyMessage(LOADING);
				doRegistTask();
			}
		} else if(forget_password.getId() == v.getId()){
			// Switches to recovery step one: only the mail panel and the recovery button row stay
			// visible.
			back.setVisibility(View.VISIBLE);
			page_flag = "one";
			ll_login.setVisibility(View.GONE);
			ll_regist.setVisibility(View.GONE);
			ll_bt_login.setVisibility(View.GONE);
			ll_bt_regist.setVisibility(View.GONE);
			ll_mail.setVisibility(View.VISIBLE);
			ll_bt_forget_password.setVisibility(View.VISIBLE);
		} else if(confirm.getId() == v.getId()) {
			// getViewData reads only the current step's input, sendCheck validates it, and
			// sendTask posts to that step's endpoint.
			getViewData();
			if(sendCheck()) {
				handler.sendEmptyMessage(LOADING);
				sendTask();
			}
		} else if(rapid.getId() == v.getId()){
			// Quick login asks for the quick-login switch again. With the login window showing, a
			// reply of "0" makes TMP_USER_OFF close it and log in a temporary user.
			handler.sendEmptyMessage(LOADING);
			checkTmpUserTask();
		}
	}
	
	/**
	 * 检查无线快速登陆的开关
	 */
	private void checkTmpUserTask() {
		// Tagged "check_tmpuser", so the reply is read only for the switch status by
		// parserCheckTmpUserTask.
		Task task = new Task(null, C.GET_TMP_USER_URL, null, "check_tmpuser", this);
		task.setPostData(getCheckTmpUserParams().getBytes());
		IOManager.getInstance().addTask(task);
	}

	private String getCheckTmpUserParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Sends the wlan value and gamekey from RequestParamUtil; doWlanAutoLoginTask sends the
		// same pair.
		params.put("wlan", RequestParamUtil.getInstance(mContext).getWlan());
		params.put("gamekey", RequestParamUtil.gamekey);
		return RequestParamUtil.getInstance(mContext).getRequestParams(params);
	}

	/**
	 * 获取页面值
	 */
	private void getViewData() {
		// Step two reuses the email field for the verification code, which changeView clears and
		// relabels. The email typed in step one is kept and sent again in later steps.
		if("one".equals(page_flag)){
			email = user_email.getText().toString();
		} else if("two".equals(page_flag)){
			code = user_email.getText().toString();
		} else if("three".equals(page_flag)){
			newPwd = user_password.getText().toString();
			newPwd2 = user_password2.getText().toString();
		}
	}
	
	/**
	 * 找回密码输入校验
	 * @return
	 */
	private boolean sendCheck() {
		// Stops at the first rule that fails and shows its toast. Step one checks for a blank
		// mail, the mail format and the network. Step two checks only for a blank code. Step three
		// checks both fields for blanks, then the password format, then that the two match. Any
		// other panel passes.
		if("one".equals(page_flag)){
			if("".equals(email.trim())){
				Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "mail_not_null"), Toast.LENGTH_SHORT).show();
				return false;
			} else if(!StringUtil.checkEmail(email)) {
				Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "email_format_error"), Toast.LENGTH_SHORT).show();
				return false;
			} else if(!InternetUtil.checkNetWorkStatus(mContext)) {
				Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "network_error"), Toast.LENGTH_SHORT).show();
				return false;
			}
		} else if("two".equals(page_flag)) {
			if("".equals(code.trim())) {
				Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "fill_code"), Toast.LENGTH_SHORT).show();
				return false;
			}
		} else if("three".equals(page_flag)) {
			if("".equals(newPwd.trim())) {
				Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "password_not_null"), Toast.LENGTH_SHORT).show();
				return false;
			} else if("".equals(newPwd2.trim())) {
				Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "confirm_password_not_null"), Toast.LENGTH_SHORT).show();
				return false;
			} else if(!StringUtil.checkPassword(newPwd)){
				Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "password_format_error"), Toast.LENGTH_SHORT).show();
				return false;
			} else if(!newPwd.equals(newPwd2)) {
				Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "password_different_error"), Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 按当前步骤提交找回密码请求
	 */
	private void sendTask() {
		// Picks the endpoint by step. Every reply comes back tagged "forget_password" and goes to
		// parserDataTask.
		String url = null;
		if("one".equals(page_flag)){
			url = C.PASSWORD_RECOVERY_1_URL;
		} else if("two".equals(page_flag)) {
			url = C.PASSWORD_RECOVERY_2_URL;
		} else if("three".equals(page_flag)) {
			url = C.PASSWORD_RECOVERY_3_URL;
		}
		Task task = new Task(null, url, null, "forget_password", this);
		String params = getTaskParams();
		task.setPostData(params.getBytes());
		IOManager.getInstance().addTask(task);
	}

	/**
	 * 找回密码请求参数
	 * @return
	 */
	private String getTaskParams() {
		// Every step sends the step-one email again. Step two adds the code as seccode, and step
		// three sends the new password hashed once with MD5Code.
		HashMap<String, Object> params = new HashMap<String, Object>();
		if("one".equals(page_flag)){
			params.put("mail", email);
		} else if("two".equals(page_flag)) {
			params.put("mail", email);
			params.put("seccode", code);
		} else if("three".equals(page_flag)) {
			params.put("mail", email);
			params.put("password", MD5Code.encode(newPwd));
		}
		return RequestParamUtil.getInstance(mContext).getRequestParams(params);
	}
	
	/**
	 * 添加服务器
	 */
	private void updateServerTask() {
		// Registers the chosen serverid for the account. parserAddServer reads the reply, and
		// either outcome ends the flow with a login broadcast.
		Task task = new Task(null, C.ADD_SERVER_URL, null, "addserver", this);
		task.setPostData(getAddServerParams().getBytes());
		IOManager.getInstance().addTask(task);
	}
	
	private String getAddServerParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("serverid", String.valueOf(serverid));
		return RequestParamUtil.getInstance(mContext).getRequestParams(params);
	}

	/**
	 * 验证注册信息
	 * @return
	 */
	private boolean registCheck() {
		// Same rules and order as loginCheck, applied to the registration fields: blank mail,
		// blank password, mail format, password format, then network.
		if("".equals(regist_account.trim())){
			Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "mail_not_null"), Toast.LENGTH_SHORT).show();
			return false;
		} else if("".equals(password.trim())) {
			Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "password_not_null"), Toast.LENGTH_SHORT).show();
			return false;
		} else if(!StringUtil.checkEmail(regist_account)) {
			Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "email_format_error"), Toast.LENGTH_SHORT).show();
			return false;
		} else if(!StringUtil.checkPassword(password)){
			Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "password_format_error"), Toast.LENGTH_SHORT).show();
			return false;
		} else if(!InternetUtil.checkNetWorkStatus(mContext)) {
			Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "network_error"), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	/**
	 * 调用注册接口
	 */
	private void doRegistTask() {
		// Tagged "regist". On success parserRegist posts REGIST_SUCCESS, which logs in with the
		// same credentials.
		Task registTask = new Task(null, C.USER_REG_URL, null, "regist", this);
		registTask.setPostData(getRegistParams().getBytes());
		IOManager.getInstance().addTask(registTask);
	}
	
	/**
	 * Registration sends a single MD5 of the password with platform fixed to MINIGAME. Login
	 * instead uses a timestamped triple hash.
	 */
	private String getRegistParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mail", regist_account);
		params.put("password", MD5Code.encode(password));
		params.put("platform", "MINIGAME");
		return RequestParamUtil.getInstance(mContext).getRequestParams(params);
	}
	
	private void getRegistInfo() {
		regist_account = et_regist_account.getText().toString();
		password = et_regist_password.getText().toString();
	}

	
	/**
	 * 执行登陆页面
	 */
	private void doLoginTask(String acc, String psd) {
		// Stores the account before posting so parserLogin can copy it into the user bean. Manual,
		// automatic, registration and mail-completion logins all go through here.
		ding5_account = acc;
		Task loginTask = new Task(null, C.USER_LOGIN_URL, null, "login", this);
		loginTask.setPostData(getLoginParams(acc, psd).getBytes());
		IOManager.getInstance().addTask(loginTask);
	}
	
	/**
	 * 获取登陆参数
	 * 加密方式：md5(md5(md5(用户输入的密码)) + 时间戳)
	 */
	private String getLoginParams(String acc, String psd) {
		// The same stamp goes into the hash and the timestamp key, so the server can recompute it.
		// With stamp 1000 the hashed text is md5(md5(psd)) followed by 1000. If hashing throws,
		// the password key is omitted and the request is still sent.
		HashMap<String, Object> params = new HashMap<String, Object>();
		String timeStamp = TimeUtil.getTiemStamp() + "";
		params.put("username", acc);
		try {
			String second = MD5Code.encode(MD5Code.encode(psd));
			String third = second + timeStamp;
			params.put("password", MD5Code.encode(third));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("timestamp", timeStamp);
		return RequestParamUtil.getInstance(mContext).getRequestParams(params);
	}
	
	/**
	 * 登陆验证
	 * @return
	 */
	private boolean loginCheck() {
		// Checks in order: blank account, blank password, mail format, password format, network.
		// It stops at the first failure with a toast.
		if("".equals(ding5_account.trim())){
			Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "mail_not_null"), Toast.LENGTH_SHORT).show();
			return false;
		} else if("".equals(ding5_password.trim())){
			Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "password_not_null"), Toast.LENGTH_SHORT).show();
			return false;
		} else if(!StringUtil.checkEmail(ding5_account)) {
			Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "email_format_error"), Toast.LENGTH_SHORT).show();
			return false;
		} else if(!StringUtil.checkPassword(ding5_password)){
			Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "password_format_error"), Toast.LENGTH_SHORT).show();
			return false;
		} else if(!InternetUtil.checkNetWorkStatus(mContext)) {
			Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "network_error"), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	/**
	 * 获取登陆数据
	 */
	private void getLoginInfo() {
		ding5_account = et_account.getText().toString();
		ding5_password = et_password.getText().toString();
	}

	
	@Override
	public void handleTask(int initiator, Task task, int operation) {
		if (task == null || task.isFailed() || task.isCanceled()) {
			handler.sendEmptyMessage(LOADENDING);
			return;
		}
		switch (initiator) {
		case 1:
			// Replies whose data is not a byte array skip the parsers and only reach LOADENDING.
			if (task.getData() instanceof byte[]) {
				String result = new String((byte[]) task.getData());
				if(task.getParameter().equals("banner")){//首页banner
					parserBanner(result);
				} else if(task.getParameter().equals("login")){//登陆
					parserLogin(result);
				} else if(task.getParameter().equals("regist")){//注册
					parserRegist(result);
				} else if(task.getParameter().equals("addserver")){//添加服务器
					parserAddServer(result);
				} else if(task.getParameter().equals("IP")) {//获取ip
					parserIP(result);
				} else if(task.getParameter().equals("game_banner")){//游戏banner
					parserGameBanner(result);
				} else if(task.getParameter().equals("forget_password")) {
					parserDataTask(result);
				} else if(task.getParameter().equals("check_tmpuser")) {
					parserCheckTmpUserTask(result);
				} else if(task.getParameter().equals("tmpuser_login")) {
					parserTmpUserLoginTask(result);
				} else if(task.getParameter().equals("wlan_autologin")) {
					parserWlanAutologinTask(result);
				} else if(task.getParameter().equals("improve_mail")) {
					parserImproveMailTask(result);
				} else if(task.getParameter().equals("getgameinfo")) {
					parserGameInfoTask(result);
				} else if(task.getParameter().equals("startgame")) {
					parserGameStartTask(result);
				}
			}
			break;
		}
		handler.sendEmptyMessage(LOADENDING);
	}
	
	private void parserGameStartTask(String params) {
		// Every parser follows this shape: DataManager.validateResult turns the reply into a
		// Result, a null Result drops the reply, and state 0 means success. Here success only
		// stores the parsed data.
		Result result = DataManager.getInstance().validateResult(params);
		if (result == null)
			return;
		
		switch (result.getState()) {
		case 0:
			DataManager.getInstance().jsonParse(params, 833);
			break;
		default:
			break;
		}
	}

	private void parserGameInfoTask(String params) {
		// On success DataManager stores the game info, which the options window requested, and a
		// debug log is written.
		Result result = DataManager.getInstance().validateResult(params);
		if (result == null)
			return;
		
		switch (result.getState()) {
		case 0:
			DataManager.getInstance().jsonParse(params, 830);
			L.d("游戏信息获取: ", "成功");
			break;
		default:
			break;
		}
	}

	private void parserImproveMailTask(String params) {
		// improve_account must still hold the mail typed in the completion window, since that text
		// becomes the account on success.
		Result result = DataManager.getInstance().validateResult(params);
		if (result == null)
			return;

		switch (result.getState()) {
		case 0:
			// The user's account becomes the mail just entered, and IMPROVE_MAIL then logs in with
			// it. Other states go to code 1001 as a toast of the server message.
			BeanFactory.get(CacheKey.Bean.USER, UserBean.class).setAccount(improve_account.getText());
			handler.sendEmptyMessage(IMPROVE_MAIL);
			break;
		default:
			Message msg = new Message();
			msg.what = 1001;
			msg.obj = result.getMessage();
			handler.sendMessage(msg);
			break;
		}
	}

	private void parserWlanAutologinTask(String params) {
		Result result = DataManager.getInstance().validateResult(params);
		if (result == null)
			return;

		switch (result.getState()) {
		case 0:
			// The parsed server list replaces servers, and the new session is set in
			// RequestParamUtil so later requests carry it.
			servers=(List<GameServerBean>)DataManager.getInstance().jsonParse(params, 829);
			RequestParamUtil.getInstance(mContext).setSession(user.getSession());
			handler.sendEmptyMessage(WLAN_AUTOLOGIN);
			break;
		default:
			break;
		}
	}

	private void parserTmpUserLoginTask(String params) {
		Result result = DataManager.getInstance().validateResult(params);
		if (result == null)
			return;

		switch (result.getState()) {
		case 0:
			// DataManager stores the temporary user's data. TMP_USER_LOGIN then runs the WLAN
			// auto-login to get its servers and session.
			DataManager.getInstance().jsonParse(params, 828);
			handler.sendEmptyMessage(TMP_USER_LOGIN);
			break;
		default:
			break;
		}
	}

	/**
	 * Quick-login switch from the last check: "1" means on and "0" means off. WLAN_AUTOLOGIN reads
	 * it again to choose the next window.
	 */
	String tmpUser;
	private void parserCheckTmpUserTask(String params) {
		Result result = DataManager.getInstance().validateResult(params);
		if (result == null)
			return;
		
		switch (result.getState()) {
		case 0:
			DataManager.getInstance().jsonParse(params, 827);
			// The status is read from the user bean that jsonParse has just filled.
			tmpUser = user.getStatus();
			// Any other status posts nothing, so only the waiting dialog closes.
			if("1".equals(tmpUser)) {
				handler.sendEmptyMessage(TMP_USER_ON);
			} else if("0".equals(tmpUser)) {
				handler.sendEmptyMessage(TMP_USER_OFF);
			}
			break;
		default:
			break;
		}
	}

	private void parserDataTask(String params) {
		// Server messages for failed recovery steps are shown through code 1001.
		Result result = DataManager.getInstance().validateResult(params);
		if (result == null)
			return;
		
		switch (result.getState()) {
		case 0:
			// Success at steps one and two moves to the next recovery panel. Success at step three
			// returns to login through BACK.
			if("one".equals(page_flag)) {
				handler.sendEmptyMessage(CHANGE_PAGE);
			} else if("two".equals(page_flag)) {
				handler.sendEmptyMessage(CHANGE_PAGE);
			} else if("three".equals(page_flag)) {
				handler.sendEmptyMessage(BACK);
			}
			break;
		default:
			Message msg = new Message();
			msg.what = 1001;
			msg.obj = result.getMessage();
			handler.sendMessage(msg);
			break;
		}
	}
	
	/**
	 * get the games banner jsonstr
	 * 
	 * @param params
	 */
	private void parserGameBanner(String params) {
		Result result = DataManager.getInstance().validateResult(params);
		if (result == null)
			return;
		
		switch (result.getState()) {
		case 0:
			// Fills bannerBean, then SET_GAMEBANNER shows the image on the game banner popup.
			DataManager.getInstance().jsonParse(params,
					300);
			handler.sendEmptyMessage(SET_GAMEBANNER);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 解析ip
	 * @param params
	 */
	private void parserIP(String params) {
		// Runs on the "IP" reply that getIPTask requested at start-up.
		Result result = DataManager.getInstance().validateResult(params);
		if (result == null)
			return;
		
		switch (result.getState()) {
		case 0:
			// Chains the start-game report only after the IP is stored, because that report sends
			// it as cood.
			IP = (String)DataManager.getInstance().jsonParse(params, 817);
			startGameTask();
			break;
		default:
			break;
		}
	}

	private void startGameTask() {
		Task task = new Task(null, C.GAME_START_URL, null, "startgame", this);
		task.setPostData(getStartGameParams().getBytes());
		IOManager.getInstance().addTask(task);
	}

	/**
	 * The start-game report carries only the IP under cood.
	 */
	private String getStartGameParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cood", IP);
		return RequestParamUtil.getInstance(mContext).getRequestParams(params);
	}

	/**
	 * 解析服务器添加结果
	 * @param params
	 */
	private void parserAddServer(String params) {
		// Success and failure both lead to a login broadcast, with result 0 or 1.
		Result result = DataManager.getInstance().validateResult(params);
		if (result == null)
			return;
		
		switch (result.getState()) {
		case 0:
			// The handler closes the login, server and background windows in both cases. Only
			// success saves server_id.
			handler.sendEmptyMessage(ADDSERVER_SUCCESS);
			break;
		default:
			Message msg = new Message();
			msg.what = ADDSERVER_FAIL;
			msg.obj = result.getMessage();
			handler.sendMessage(msg);
			break;
		}
	}
	
	/**
	 * 解析注册信息
	 * @param params
	 */
	private void parserRegist(String params) {
		Result result = DataManager.getInstance().validateResult(params);
		if (result == null)
			return;
		
		switch (result.getState()) {
		case 0:
			// The registered mail becomes the user's account, and the returned session is set
			// before REGIST_SUCCESS starts the follow-up login.
			DataManager.getInstance().jsonParse(params, 101);
			user.setAccount(regist_account);
			RequestParamUtil.getInstance(mContext).setSession(user.getSession());
			handler.sendEmptyMessage(REGIST_SUCCESS);
			break;
		default:
			Message msg = new Message();
			msg.what = REGIST_FAIL;
			msg.obj = result.getMessage();
			handler.sendMessage(msg);
			break;
		}
	}
	
	
	/**
	 * 解析登陆信息
	 * @param params
	 */
	private void parserLogin(String params) {
		Result result = DataManager.getInstance().validateResult(params);
		if (result == null)
			return;
		
		switch (result.getState()) {
		case 0:
			// The parse returns the server list, stored in servers for the picker. During the
			// mail-completion flow the account was already set from the new mail, so it is not
			// overwritten here.
			servers=(List<GameServerBean>)DataManager.getInstance().jsonParse(params, 101);
			if(!improve_mail_flag)
				user.setAccount(ding5_account);
			RequestParamUtil.getInstance(mContext).setSession(user.getSession());
			handler.sendEmptyMessage(LOGIN_SUCCESS);
			break;
		default:
			Message msg = new Message();
			msg.what = LOGIN_FAIL;
			msg.obj = result.getMessage();
			handler.sendMessage(msg);
			break;
		}
	}
	
	/**
	 * 解析banner
	 * @param params
	 */
	private void parserBanner(String params) {
		// Fills bannerBean, then SET_BANNER loads the picture into the login window's banner.
		Result result = DataManager.getInstance().validateResult(params);
		if (result == null)
			return;
		
		switch (result.getState()) {
		case 0:
			DataManager.getInstance().jsonParse(params, 300);
			handler.sendEmptyMessage(SET_BANNER);
			break;
		default:
			break;
		}
	}

	/**
	 * 关闭登陆窗口
	 */
	private void closeLoginWin() {
		if(pw_login != null && pw_login.isShowing()){
			pw_login.dismiss();
		}
	}

	/**
	 * 关闭服务器列表
	 */
	private void closeServerWin(){
		if(pw_server != null && pw_server.isShowing()){
			pw_server.dismiss();
		}
	}
	
	/**
	 * True from tapping complete in the mail-completion window until the follow-up login succeeds.
	 * It steers parserLogin and LOGIN_SUCCESS.
	 */
	private boolean improve_mail_flag = false;
	/**
	 * Bound to the main looper, so every window change runs on the UI thread no matter which
	 * thread handleTask is called on.
	 */
	Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			// Only the failure messages set obj. Empty messages leave it null, which the cast
			// accepts.
			String result = (String) msg.obj;
			switch (msg.what) {
			// Advances the recovery step, toasts the matching text and lets changeView relabel the
			// panel.
			case CHANGE_PAGE://找回密码进入下一步
				if("one".equals(page_flag)) {
					Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "send_success"), Toast.LENGTH_SHORT).show();
					page_flag = "two";
				} else if("two".equals(page_flag)) {
					Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "send_success2"), Toast.LENGTH_SHORT).show();
					page_flag = "three";
				} else if("three".equals(page_flag)) {
					Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "send_success3"), Toast.LENGTH_SHORT).show();
					page_flag = "one";
				}
				changeView(page_flag);
				break;
			// Recovery finished: shows the step-three toast and restores the login panel with the
			// back arrow hidden.
			case BACK:
				Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "send_success3"), Toast.LENGTH_SHORT).show();
				page_flag = "login";
				back.setVisibility(View.GONE);
				ll_login.setVisibility(View.VISIBLE);
				ll_regist.setVisibility(View.GONE);
				ll_bt_login.setVisibility(View.VISIBLE);
				ll_bt_regist.setVisibility(View.GONE);
				ll_mail.setVisibility(View.GONE);
				ll_modify_password.setVisibility(View.GONE);
				ll_bt_forget_password.setVisibility(View.GONE);
				break;
			case SET_BANNER://设置登陆窗口的banner
				// The banner height is the screen height minus UIUtil.dip2px of 200. If that gives
				// 300 on a 720 px tall screen, the height passed is 420.
				banner.setImage(bannerBean.getVpic(), true, UIUtil.getXY(curAct)[1] - UIUtil.dip2px(mContext, 200), null, null);
				break;
			case LOADING://等待
				// startWaiting ignores LOADING while the dialog is showing, so overlapping
				// requests share one dialog.
				startWaiting(null , mContext.getString(ResourceUtil.getStringId(mContext, "sending")));
				break;
			case LOADENDING://结束等待
				stopWaitting();
				break;
			case LOGIN_SUCCESS://登陆成功
				// Sign 2 makes later startGamePlatform calls open the home page.
				DataManager.getInstance().setLoginSign(2);
				// Three kinds of login end here, checked in order: mail completion, the login that
				// follows registration, then manual or automatic login. Each saves the session and
				// opens the server picker.
				if(improve_mail_flag) {
					SharedPreferencesHelper.putValue(mContext, "config", Context.MODE_PRIVATE, "email", improve_account.getText());
					SharedPreferencesHelper.putValue(mContext, "config", Context.MODE_PRIVATE, "password", improve_password.getText());
					SharedPreferencesHelper.putValue(mContext, "config", Context.MODE_PRIVATE, "session", user.getSession());
					improve_mail_flag = false;
					showServerSelect();
				} else if(reg_flag){
					SharedPreferencesHelper.putValue(mContext, "config", Context.MODE_PRIVATE, "email", regist_account);
					SharedPreferencesHelper.putValue(mContext, "config", Context.MODE_PRIVATE, "password", password);
					SharedPreferencesHelper.putValue(mContext, "config", Context.MODE_PRIVATE, "session", user.getSession());
					closeLoginWin();
					closeBannerIcon();
					closeNewBannerWin();//登陆成功把新手引导banner关闭掉
					showServerSelect();
				} else {
					// Only a manual login saves what was typed. An automatic login already read
					// these keys.
					if(!auto){
						SharedPreferencesHelper.putValue(mContext, "config", Context.MODE_PRIVATE, "email", ding5_account);
						SharedPreferencesHelper.putValue(mContext, "config", Context.MODE_PRIVATE, "password", ding5_password);
					}
					auto = false;
					
					SharedPreferencesHelper.putValue(mContext, "config", Context.MODE_PRIVATE, "session", user.getSession());
					if(user.getLastserver()!=null && user.getLastserver().size()>0){
						closeLoginWin();
						closeBannerIcon();
						closeNewBannerWin();//登陆成功把新手引导banner关闭掉
						showServerSelect();
					} else {
						closeLoginWin();
						closeBannerIcon();
						closeNewBannerWin();//登陆成功把新手引导banner关闭掉
						showServerSelect();
					}
				}
				break;
			case REGIST_SUCCESS:
				// reg_flag is set before the login starts, so LOGIN_SUCCESS takes the registration
				// branch.
				reg_flag = true;
				Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "regist_success"), Toast.LENGTH_SHORT).show();
				doLoginTask(regist_account, password);
				closeLoginWin();
				break;
			case LOGIN_FAIL:
				Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
				// A failed silent login falls back to the login form. A failed manual login only
				// shows the toast.
				if(auto){//自动登陆失败，打开登陆窗口
					auto = false;
					changeToLoginWin();
				}
				break;
			case REGIST_FAIL:
				Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
				break;
			case ADDSERVER_SUCCESS:
				// After registration the login toast is skipped; the registration toast was
				// already shown.
				if(!reg_flag){
					Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "login_success"), Toast.LENGTH_SHORT).show();
				}
				closeLoginWin();
				closeServerWin();
				closeBgWin();
				// Saves the chosen server under server_id in the config preferences.
				SharedPreferencesHelper.putValue(mContext, "config", Context.MODE_PRIVATE, "server_id", serverid);
				// setPackage limits the broadcast to this app. Result 0 carries the role account,
				// the chosen server's id, number and URL, and the session.
				Intent it = new Intent("net.velvevo.gameplatform.broadcast.login");
				LoginResult lre = new LoginResult();
				lre.setResult(0);
				lre.setUserId(user.getRoleaccount());
				lre.setServerId(serverid);
				lre.setServerNo(server_no);
				lre.setServerUrl(server_url);
				lre.setSessionId(user.getSession());
				it.putExtra("LoginResult", lre);
				it.setPackage(mContext.getPackageName());
				mContext.sendBroadcast(it);
				break;
			case ADDSERVER_FAIL:
				// Result 1 carries no user or server fields.
				Intent it1 = new Intent("net.velvevo.gameplatform.broadcast.login");
				LoginResult lre1 = new LoginResult();
				lre1.setResult(1);
				it1.putExtra("LoginResult", lre1);
				it1.setPackage(mContext.getPackageName());
				mContext.sendBroadcast(it1);
				closeLoginWin();
				closeServerWin();
				closeBgWin();
				break;
				case SET_GAMEBANNER://设置游戏界面的banner
					// Portrait, value 1, uses hpic and anything else uses vpic. game_banner, iv
					// and pw_new_banner come from showGWGPBanner, which also requested this
					// banner.
					if(getScreenOrientation()==1) {//竖屏
						game_banner.setImage(bannerBean.getHpic(), null, null);
					} else {//横屏
						game_banner.setImage(bannerBean.getVpic(), null, null);
					}
					
					game_banner.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Chain "1" opens the banner link. "0" and any other value ignore the
							// tap.
							if("0".equals(bannerBean.getChain())){
								
							} else if("1".equals(bannerBean.getChain())) {
								PackageUtil.openWebURL(mContext, bannerBean.getLink());
							}
						}
					});
					
					// The down arrow stays hidden until a banner arrives. update refreshes the
					// popup after the change in visibility.
					iv.setVisibility(View.VISIBLE);
					pw_new_banner.update();
					break;
				// Quick-login is on: any login and banner windows close and the WLAN auto-login
				// fetches servers and session.
				case TMP_USER_ON:
					closeLoginWin();
					closeBannerIcon();
					closeNewBannerWin();
					handler.sendEmptyMessage(LOADING);
					doWlanAutoLoginTask();
					break;
				case TMP_USER_OFF:
					// With the login window showing, as after the rapid button, a temporary user
					// is logged in. Otherwise, as after showLoginWindow's check, the login form
					// opens.
					if(pw_login != null && pw_login.isShowing()) {
						closeLoginWin();
						closeBannerIcon();
						closeNewBannerWin();
						handler.sendEmptyMessage(LOADING);
						doTmpUserLoginTask();
					} else {
						changeToLoginWin();
					}
					break;
				case WLAN_AUTOLOGIN:
					// With quick-login on, a completion prompt may come before the server picker.
					// With it off, the picker opens directly. Any other status opens nothing.
					if("1".equals(tmpUser)) {
						if("mobile.cmct".equals(GWGlobalData.sOnline)) {
							// In the mobile.cmct mode the prompt appears once: the "improve"
							// preference records that it has been shown. The cmcc and cmccmm modes
							// show it every time.
							String improveflag = SharedPreferencesHelper.getValue(mContext, "config", Context.MODE_PRIVATE, "improve", "");
							if(improveflag!=null && "yes".equals(improveflag)) {
								showServerSelect();
							} else {
								showImproveMailWin();
								SharedPreferencesHelper.putValue(mContext, "config", Context.MODE_PRIVATE, "improve", "yes");
							}
						} else if("mobile.cmcc".equals(GWGlobalData.sOnline) || "mobile.cmccmm".equals(GWGlobalData.sOnline)) {
							showImproveMailWin();
						}
					} else if("0".equals(tmpUser)) {
						showServerSelect();
					}
					break;
				case TMP_USER_LOGIN:
					// After the temporary account is created, the WLAN auto-login request fetches
					// its servers and session.
					handler.sendEmptyMessage(LOADING);
					doWlanAutoLoginTask();
					break;
				case IMPROVE_MAIL:
					// Closes the completion window, then logs in with the new mail and password so
					// LOGIN_SUCCESS can save them.
					Toast.makeText(mContext, "账号完善成功", Toast.LENGTH_SHORT).show();
					closeImpriveMailWin();
					doLoginTask(improve_account.getText(), improve_password.getText());
					break;
				// Plain error toast of the server message, used by recovery and mail-completion
				// failures.
				case 1001:
					Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
					break;
			default:
				break;
			}
		}
	};

	/**
	 * Step two relabels the mail field for the code and clears it. Step three swaps the mail panel
	 * for the new-password panel and hides the hint.
	 */
	private void changeView(String flag) {
		if("two".equals(flag)){
			reg_email_text.setText(mContext.getString(ResourceUtil.getStringId(mContext, "verification_code")));
			user_email.setText(null);
			user_email.setHint(mContext.getString(ResourceUtil.getStringId(mContext, "get_code_hint")));
			confirm.setText(mContext.getString(ResourceUtil.getStringId(mContext, "confirm")));
			confirm_hint.setText(mContext.getString(ResourceUtil.getStringId(mContext, "verification_hint")));
		} else if("three".equals(flag)){
			ll_mail.setVisibility(View.GONE);
			ll_modify_password.setVisibility(View.VISIBLE);
			confirm.setText(mContext.getString(ResourceUtil.getStringId(mContext, "confirm")));
			confirm_hint.setVisibility(View.GONE);
		}
	}
	/**
	 * Views of the mail-completion window. The window's listeners read them, and so do
	 * parserImproveMailTask and the IMPROVE_MAIL and LOGIN_SUCCESS cases.
	 */
	View improveMailView;
	ImageView improve_back;
	CustomEditText improve_account;
	CustomEditText improve_password;
	Button complete;
	Button skip;
	
	/**
	 * Same build order as the other windows: inflate, look up views, attach listeners, show.
	 */
	protected void showImproveMailWin() {
		inflater = LayoutInflater.from(curAct);
		improveMailView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "window_improve_mail"), null);
		setImproveMailView();
		setImproveMailListener();
		showImproveWin();
	}

	/**
	 * Keyboard settings match the login window, since this window also has text fields.
	 */
	private void showImproveWin(){
		pw_improve = new PopupWindow(improveMailView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pw_improve.setFocusable(true);
		pw_improve.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pw_improve.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pw_improve.showAtLocation(curAct.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	private void setImproveMailView() {
		improve_back = (ImageView) improveMailView.findViewById(ResourceUtil.getId(mContext, "improve_back"));
		improve_account = (CustomEditText) improveMailView.findViewById(ResourceUtil.getId(mContext, "improve_account"));
		improve_password = (CustomEditText) improveMailView.findViewById(ResourceUtil.getId(mContext, "improve_password"));
		
		improve_account.getClear().setBackgroundResource(ResourceUtil.getDrawableId(mContext, "common_input_box_clear_white"));
		improve_account.getRl_edit_bg().setBackgroundResource(ResourceUtil.getDrawableId(mContext, "common_input_box_white"));
		improve_password.getClear().setBackgroundResource(ResourceUtil.getDrawableId(mContext, "common_input_box_clear_white"));
		improve_password.getRl_edit_bg().setBackgroundResource(ResourceUtil.getDrawableId(mContext, "common_input_box_white"));
		
		complete = (Button) improveMailView.findViewById(ResourceUtil.getId(mContext, "complete"));
		skip = (Button) improveMailView.findViewById(ResourceUtil.getId(mContext, "skip"));
		
		complete.setBackgroundDrawable(SelectorUtil.getSelectorDrawable(mContext, 
				ResourceUtil.getDrawableId(mContext, "common_button_white_b"), ResourceUtil.getDrawableId(mContext, "common_button_white_c"), ResourceUtil.getDrawableId(mContext, "common_button_white_c")));
		skip.setBackgroundDrawable(SelectorUtil.getSelectorDrawable(mContext, 
				ResourceUtil.getDrawableId(mContext, "common_red_button"), ResourceUtil.getDrawableId(mContext, "common_button_selected"), ResourceUtil.getDrawableId(mContext, "common_button_selected")));
	}
	
	private void setImproveMailListener() {
		improve_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// The flag is set before the request, so the login that follows success takes the
		// mail-completion branch.
		complete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				improve_mail_flag = true;
				handler.sendEmptyMessage(LOADING);
				doImproveMailTask();
			}
		});
		// Skipping leaves the temporary account unchanged and goes straight to the server picker.
		skip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeImpriveMailWin();
				showServerSelect();
			}
		});
	}

	protected void doImproveMailTask() {
		Task task = new Task(null, C.PERFECT_USER_URL, null, "improve_mail", this);
		task.setPostData(getImproveMailParams().getBytes());
		IOManager.getInstance().addTask(task);
	}

	/**
	 * The new password is hashed once with MD5Code, as in registration.
	 */
	private String getImproveMailParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mail", improve_account.getText());
		params.put("password", MD5Code.encode(improve_password.getText()));
		return RequestParamUtil.getInstance(mContext).getRequestParams(params);
	}

	public void closeImpriveMailWin() {
		if (pw_improve != null && pw_improve.isShowing()) {
			pw_improve.dismiss();
		}
	}

	/**
	 * Same endpoint and parameters as the quick-login check, but tagged "wlan_autologin", so the
	 * reply is parsed for servers and session instead of the switch.
	 */
	protected void doWlanAutoLoginTask() {
		Task task = new Task(null, C.GET_TMP_USER_URL, null, "wlan_autologin", this);
		task.setPostData(getWlanAutoLoginParams().getBytes());
		IOManager.getInstance().addTask(task);
	}

	private String getWlanAutoLoginParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("wlan", RequestParamUtil.getInstance(mContext).getWlan());
		params.put("gamekey", RequestParamUtil.gamekey);
		return RequestParamUtil.getInstance(mContext).getRequestParams(params);
	}

	/**
	 * Tagged "tmpuser_login". It sends only the common parameters.
	 */
	protected void doTmpUserLoginTask() {
		Task task = new Task(null, C.TMP_USER_LOGIN_URL, null, "tmpuser_login", this);
		task.setPostData(RequestParamUtil.getInstance(mContext).getRequestParams(null).getBytes());
		IOManager.getInstance().addTask(task);
	}
	
	/**
	 * @return 如果手机是竖屏，返回值是1，横屏是2
	 */
	public int getScreenOrientation() {
		// Compares width and height from UIUtil.getXY rather than reading the configuration. For
		// example, 1280 x 720 gives ORIENTATION_LANDSCAPE, which is 2, and a square screen counts
		// as portrait, which is 1.
		int orientation = Configuration.ORIENTATION_PORTRAIT;
		if (UIUtil.getXY(curAct)[0] > UIUtil.getXY(curAct)[1]) {
			orientation = Configuration.ORIENTATION_LANDSCAPE;
		} else {
			orientation = Configuration.ORIENTATION_PORTRAIT;
		}
		return orientation;
	}
	
	/**
	 * Synchronized with stopWaitting. The dialog instance is fetched once, and popup runs only
	 * when it is not already showing.
	 */
	public synchronized void startWaiting(String title, String content) {
		if (customProgressDialog == null) {
			customProgressDialog = CustomProgressDialog.getInstance(mContext);
		}
		if (customProgressDialog != null && !customProgressDialog.isShow()) {
			customProgressDialog.popup(mContext, mContext, title, content);
		}
	}
	
	/**
	 * 关闭
	 */
	public synchronized void stopWaitting() {
		// Closes the dialog only when one exists and is showing, so an extra LOADENDING does
		// nothing.
		if (customProgressDialog != null && customProgressDialog.isShow()) {
			customProgressDialog.close();
		}
	}
	
	/**
	 * show the ServerSelect page
	 */
	protected void showServerSelect(){
		inflater = LayoutInflater.from(curAct);
		serverView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "window_game_server_carrier"), null);
		
		setServerView();//设置服务器选择views
		if(user.getLastserver().size()>0) {
			server_no = user.getLastserver().get(0).getServer_no();
			server_url = user.getLastserver().get(0).getServer_url();
		} else {
			adapter.update(0);
		}
		setServerViewListener();
		
		showServerSelectWin();
	}
	

	/**
	 * 服务器窗口初始化
	 */
	private void setServerView(){
		// Must run before setServerViewListener and adapter.update, which use the views and
		// adapter it creates.
		last_login_bt = (Button) serverView.findViewById(ResourceUtil.getId(mContext, "last_login_bt"));
		left_bt = (ImageView) serverView.findViewById(ResourceUtil.getId(mContext, "left_bt"));
		right_bt = (ImageView) serverView.findViewById(ResourceUtil.getId(mContext, "right_bt"));
		start_game_bt = (ImageView) serverView.findViewById(ResourceUtil.getId(mContext, "start_game_bt"));
		swich_account_bt = (ImageView) serverView.findViewById(ResourceUtil.getId(mContext, "swich_account_bt"));
		gv_serverlist = (GridView) serverView.findViewById(ResourceUtil.getId(mContext,"gv_serverlist"));
		page = (LinearLayout) serverView.findViewById(ResourceUtil.getId(mContext,"page"));
		ll_page_dot = (LinearLayout) serverView.findViewById(ResourceUtil.getId(mContext, "ll_page_dot"));
		
		left_bt.setBackgroundDrawable(SelectorUtil.getSelectorDrawable(mContext, 
				ResourceUtil.getDrawableId(mContext, "left_g"), ResourceUtil.getDrawableId(mContext, "left_b"), ResourceUtil.getDrawableId(mContext, "left_b")));
		right_bt.setBackgroundDrawable(SelectorUtil.getSelectorDrawable(mContext, 
				ResourceUtil.getDrawableId(mContext, "right_g"), ResourceUtil.getDrawableId(mContext, "right_b"), ResourceUtil.getDrawableId(mContext, "right_b")));
		start_game_bt.setBackgroundDrawable(SelectorUtil.getSelectorDrawable(mContext, 
				ResourceUtil.getDrawableId(mContext, "start_game_icon2"), ResourceUtil.getDrawableId(mContext, "start_game_icon1"), ResourceUtil.getDrawableId(mContext, "start_game_icon1")));
		swich_account_bt.setBackgroundDrawable(SelectorUtil.getSelectorDrawable(mContext, 
				ResourceUtil.getDrawableId(mContext, "start_game_icon2"), ResourceUtil.getDrawableId(mContext, "start_game_icon1"), ResourceUtil.getDrawableId(mContext, "start_game_icon1")));
		
		// The last-login button shows the most recent server, or the first in the list when there
		// is none, and serverid starts from that entry.
		List<GameServerBean> lastServers = user.getLastserver();
		if(lastServers !=null && lastServers.size()>0){
			last_login_bt.setText(lastServers.get(0).getServer_name());
			serverid = lastServers.get(0).getServer_id();
		}else {
			last_login_bt.setText(servers.get(0).getServer_name());
			serverid = servers.get(0).getServer_id();
		}
		
		// More than six servers turns on paging. With 14 servers, page one shows subList(0, 6) and
		// page three shows subList(12, 14).
		if(servers.size()>6) {
			adapter = new GameServerAdapter(servers.subList(0, 6));
			page.setVisibility(View.VISIBLE);
			
			left_bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Moves back only while past page 1. The slice ends at current_page*6, or at
					// the list size when that is smaller.
					if(current_page>1) {
						current_page --;
						if(current_page*6<servers.size()) {
							adapter = new GameServerAdapter(servers.subList((current_page-1)*6, current_page*6));
						} else {
							adapter = new GameServerAdapter(servers.subList((current_page-1)*6, servers.size()));
						}
						gv_serverlist.setAdapter(adapter);
						for(int i=0; i<page_num; i++) {
							// Dots were given ids starting at 101 when they were created below, so
							// each page's dot is found by id, and only the current page's dot is
							// drawn white.
							ImageView ivdot = (ImageView) ll_page_dot.findViewById(101+i);
							if(i+1==current_page) {//当前页
								ivdot.setImageResource(ResourceUtil.getDrawableId(mContext, "dot_wh"));
							} else {
								ivdot.setImageResource(ResourceUtil.getDrawableId(mContext, "dot_g"));
							}
						}
					}
				}
			});
			
			right_bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Moves forward only while below page_num, with the same slicing and dot
					// refresh as the left button.
					if(current_page<page_num) {
						current_page ++;
						if(current_page*6<servers.size()) {
							adapter = new GameServerAdapter(servers.subList((current_page-1)*6, current_page*6));
						} else {
							adapter = new GameServerAdapter(servers.subList((current_page-1)*6, servers.size()));
						}
						gv_serverlist.setAdapter(adapter);
						for(int i=0; i<page_num; i++) {
							ImageView ivdot = (ImageView) ll_page_dot.findViewById(101+i);
							if(i+1==current_page) {//当前页
								ivdot.setImageResource(ResourceUtil.getDrawableId(mContext, "dot_wh"));
							} else {
								ivdot.setImageResource(ResourceUtil.getDrawableId(mContext, "dot_g"));
							}
						}
					}
				}
			});
	        
			// Ceiling of size/6: 12 servers give 2 pages and 13 give 3.
			if(servers.size()%6==0) {
				page_num = servers.size()/6;
			} else {
				page_num = servers.size()/6+1;
			}
			
			for(int i=0; i<page_num; i++) {
				ImageView ivdot = new ImageView(mContext);
				// Ids from 101 upward let the paging listeners find each dot again. The first dot
				// starts white because current_page is reset to 1 below.
				ivdot.setId(101+i);
				if(i==0) {
					ivdot.setImageResource(ResourceUtil.getDrawableId(mContext, "dot_wh"));
				} else {
					ivdot.setImageResource(ResourceUtil.getDrawableId(mContext, "dot_g"));
				}
				ll_page_dot.addView(ivdot);
			}
		} else {
			// Six servers or fewer fit on one page, so the arrows are hidden and their listeners
			// are removed.
			adapter = new GameServerAdapter(servers.subList(0, servers.size()));
			page.setVisibility(View.INVISIBLE);
			right_bt.setOnClickListener(null);
			left_bt.setOnClickListener(null);
		}
		gv_serverlist.setAdapter(adapter);
		current_page = 1;
	}
	
	/**
	 * 服务器选择监听
	 */
	private void setServerViewListener() {
		last_login_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button switches to its selected background and the last server's id, number
				// and URL become the choice.
				last_login_bt.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "last_select_icon2"));
				if(user.getLastserver().size()>0) {
					serverid = user.getLastserver().get(0).getServer_id();
					server_no = user.getLastserver().get(0).getServer_no();
					server_url = user.getLastserver().get(0).getServer_url();
				}
				// Position -1 matches no row, so every row on the current page is unchecked while
				// the last-login choice stands.
				adapter.update(-1);
			}
		});
		start_game_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the chosen serverid. ADDSERVER_SUCCESS or ADDSERVER_FAIL then ends the
				// flow.
				handler.sendEmptyMessage(LOADING);
				updateServerTask();
			}
		});
		swich_account_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In the mobile.cmct mode the switch is immediate. In cmcc or cmccmm a
				// confirmation dialog comes first. Any other mode does nothing.
				if("mobile.cmct".equals(GWGlobalData.sOnline)) {
					closeServerWin();
					reg_flag = false;
					auto = false;
					changeToLoginWin();
				} else if("mobile.cmcc".equals(GWGlobalData.sOnline) || "mobile.cmccmm".equals(GWGlobalData.sOnline)) {
					showSwichDialog();
				}
			}
		});
		gv_serverlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions are relative to the current page's slice, which is what the adapter
				// indexes.
				adapter.update(position);
			}
		});
	}
	
	/**
	 * 显示服务器选择窗口
	 */
	private void showServerSelectWin(){
		pw_server = new PopupWindow(serverView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pw_server.setFocusable(true);
		pw_server.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pw_server.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pw_server.showAtLocation(curAct.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Builds the banner panel and the hidden down-arrow popup. With a network it requests the game
	 * banner and shows the panel at the top left. Without one it only shows a toast, and the arrow
	 * popup stays hidden.
	 */
	public void showGWGPBanner(){
		inflater = LayoutInflater.from(curAct);
		banner_view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "window_game_banner"), null);
		game_banner = (AsyncLoadImageView) banner_view.findViewById(ResourceUtil.getId(mContext, "banner"));
		ImageView close = (ImageView) banner_view.findViewById(ResourceUtil.getId(mContext, "close"));
		ImageView news = (ImageView) banner_view.findViewById(ResourceUtil.getId(mContext, "news"));
		
		pw_banner = new PopupWindow(banner_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		showBannerNewDown();
		
		if(InternetUtil.checkNetWorkStatus(curAct)){
			getGameBanner();

			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Close dismisses both the panel and the arrow, leaving no way to reopen the
					// banner.
					if(pw_new_banner != null && pw_new_banner.isShowing()) {
						pw_new_banner.dismiss();
					}
					if(pw_banner != null && pw_banner.isShowing()) {
						pw_banner.dismiss();
					}
				}
			});
			news.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The up animation style is set before dismissing, so the panel leaves with
					// that style while the arrow stays to reopen it.
					pw_banner.setAnimationStyle(ResourceUtil.getStyleId(mContext, "mypopwindow_up_anim_style"));
					if(pw_banner != null && pw_banner.isShowing()) {
						pw_banner.dismiss();
					}
				}
			});
			// The panel slides in with the down style, while the arrow's popup was shown earlier
			// by showBannerNewDown.
			pw_banner.setAnimationStyle(ResourceUtil.getStyleId(mContext, "mypopwindow_anim_style"));
			pw_banner.showAtLocation(curAct.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, 0, 0);
		} else {
			Toast.makeText(curAct, ResourceUtil.getStringId(curAct, "network_error"), Toast.LENGTH_LONG).show();
		}
	}

	View banner_view;
	PopupWindow pw_new_banner;
	ImageView iv;
	
	public void showBannerNewDown(){
		// Tapping the arrow builds a new popup around the same banner_view and shows it with the
		// up style.
		iv = new ImageView(curAct);
		ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(vl);
		iv.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "news_down"));
		iv.setVisibility(View.INVISIBLE);//设置为不可见，直到banner图片下载下来
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw_banner = new PopupWindow(banner_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				pw_banner.setAnimationStyle(ResourceUtil.getStyleId(mContext, "mypopwindow_up_anim_style"));
				pw_banner.showAtLocation(curAct.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, 0, 0);
			}
		});
		
		// Shown at the top left before any banner arrives, but its image stays invisible until
		// SET_GAMEBANNER.
		pw_new_banner = new PopupWindow(iv, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pw_new_banner.showAtLocation(curAct.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, 0, 0);
	}
	
	private void closeNewBannerWin() {
		if(pw_new_banner != null && pw_new_banner.isShowing()) {
			pw_new_banner.dismiss();
		}
	}
	
	/**
	 * 获取游戏banner
	 */
	private void getGameBanner() {
		// Banner type "6", tagged "game_banner", so parserGameBanner fills bannerBean and posts
		// SET_GAMEBANNER.
		Task getBannerTask = new Task(null, C.BANNER_URL, null, "game_banner", this);
		getBannerTask.setPostData(getBannerParams("6").getBytes());
		IOManager.getInstance().addTask(getBannerTask);
	}

	/**
	 * 获取登陆页面banner
	 */
	private void getBanner() {
		// Banner type "7", tagged "banner", whose parser posts SET_BANNER to fill the login
		// window's banner.
		Task getBannerTask = new Task(null, C.BANNER_URL, null, "banner", this);
		getBannerTask.setPostData(getBannerParams("7").getBytes());
		IOManager.getInstance().addTask(getBannerTask);
	}

	/**
	 * banner下载请求参数
	 * @param type
	 * @return
	 */
	private String getBannerParams(String type){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		return RequestParamUtil.getInstance(mContext).getRequestParams(params);
	}
	
	/**
	 * Holds a row's views in its tag, so recycled rows in getView skip findViewById.
	 */
	static class ViewHolder{
		TextView server_name;
		LinearLayout ll_server_bt;
		ImageView iv_new;
	}
	
	/**
	 * Shows one page of servers. The list it holds is a subList view of servers, so setCheck
	 * changes the same beans the full list holds.
	 */
	private class GameServerAdapter  extends BaseAdapter{
		LayoutInflater inflater = LayoutInflater.from(mContext);
		List<GameServerBean> gameServers;
		
		public GameServerAdapter(List<GameServerBean> lists) {
			super();
			this.gameServers = lists;
		}
		
		/**
		 * Checks the bean at position and unchecks the rest, copies the checked server's id,
		 * number and URL into the outer fields, sets the last-login button to its unselected
		 * background, then redraws the grid.
		 */
		public void update(int position){
			for(int i=0; i<gameServers.size(); i++){
				if(i == position){
					gameServers.get(i).setCheck(true);
					serverid = gameServers.get(i).getServer_id();
					server_no = gameServers.get(i).getServer_no();
					server_url = gameServers.get(i).getServer_url();
					last_login_bt.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "last_select_icon1"));
				}else {
					gameServers.get(i).setCheck(false);
				}
			}
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return gameServers.size();
		}

		@Override
		public Object getItem(int position) {
			return gameServers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Draws the server name and the selected or plain background from the bean's check
			// flag.
			GameServerBean pm = gameServers.get(position);
			ViewHolder holder;
			if(convertView == null){
				convertView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "game_server_item"), null);
				holder = new ViewHolder();
				holder.server_name = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "server_name"));
				holder.iv_new = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext, "iv_new"));
				holder.ll_server_bt = (LinearLayout) convertView.findViewById(ResourceUtil.getId(mContext, "ll_server_bt"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.server_name.setText(pm.getServer_name());
			if(pm.isCheck()){
				holder.ll_server_bt.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "server_bt_s"));
			}else {
				holder.ll_server_bt.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "server_bt_d"));
			}
			return convertView;
		}
	}
	
	/**
	 * 切换账号提示框
	 */
	protected void showSwichDialog() {
		// Confirm closes the picker, clears reg_flag and auto, and opens a new login form. The
		// negative button only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("是否要切换账号");  
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {  
				closeServerWin();
				reg_flag = false;
				auto = false;
				changeToLoginWin();
			}
		});  
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {  
				
			}
		});  
		builder.create().show(); 
	}
	
	@Override
	public void init(Context context) {
		initGamePlatform(context);
	}

	@Override
	public void recharge(Context ctx, String gameUserId, String gameExtend) {
		// Replaces the shared context and stores the game user id and extension in C for the
		// recharge pages. It then opens MainActivityGroup on a page chosen by mode; an unknown
		// mode sends an empty page name.
		mContext = ctx;
		curAct = (Activity)ctx;
		
		C.RECHARGE_STR_GAMEUSERID = gameUserId;
		C.RECHARGE_STR_GAMEEXTEND = gameExtend;
		String recharge_extra = "";
		if (GWGlobalData.sOnline.equals("mobile.cmcc")) {
			recharge_extra = "rechargecmcc";
		} else if (GWGlobalData.sOnline.equals("mobile.cmct")) {
			recharge_extra = "rechargect";
		} else if (GWGlobalData.sOnline.equals("mobile.cmccmm")) {
			recharge_extra = "recharge_cmccmm";
		}
		Intent intent = new Intent(curAct, MainActivityGroup.class);
		MainActivityGroup.from = curAct;
		intent.putExtra("page", recharge_extra);
		curAct.startActivity(intent);
	}
	
	@Override
	public void recharge(Context ctx, String gameUserId,
			String gameExtend, String chargeTitle,
			String gameServerName, int payMoney) {
		throw new OnlineNotSupportException("cause: this version can't support this method !");
	}
	
	@Override
	public void recharge(Context ctx, String gameUserId,
			String gameExtend, String chargeTitle, String gameServerName,
			boolean isQuota, int payMoney) {
	}
	
	@Override
	public void init(Context context, InitListener listener) {
		throw new OnlineNotSupportException("cause: this version can't support this method !");
	}
	
	@Override
	public void openLoginWindow(Context ctx, boolean audioIsOpen, IOnGameMusicListener music, IOnGameExitListener exit) {
		mContext = ctx;
		curAct = (Activity)ctx;
		music_flag = audioIsOpen;
		gamemusic = music;
		gameExit = exit;
		showBgWin();//显示背景窗口
		changeToMainWin();
	}
	
	@Override
	public void openLoginWindow(Context context, IOnLoginListener listener) {
		throw new OnlineNotSupportException("cause: this version can't support this method !");
	}
	
	@Override
	public void openLoginPortWindow(Context context, boolean isShowServer, IOnLoginListener listener) {
		
	}
	
	@Override
	public void openLoginWindow(Context context, boolean isShowServer, IOnLoginListener listener) {
		throw new OnlineNotSupportException("cause: this version can't support this method !");
	}
	
	@Override
	public void recharge(Context context, IOnRechargeListener listener, String... extendStrs) {
		throw new OnlineNotSupportException("cause: this version can't support this method !");
	}

	@Override
	public void updateServer(String serverId, IOnEnterGameListener listener) {
		throw new OnlineNotSupportException("cause: this version can't support this method !");
	}

}
