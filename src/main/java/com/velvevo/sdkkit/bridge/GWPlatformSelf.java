/*
 * Runs the game-side account flow: it sets up networking and the login popups, picks which first
 * screen to show, logs in and registers through LoginFlowTaskManager, and reports results to the
 * game. Outgoing work starts as taskManager tasks. Their outcomes come back through
 * platformHandler into HandlerCallback, and button presses from the popups arrive in FlowCallback.
 * Both inner classes read and write the outer state: curAct, isAutoLogin, isRegistSuccess,
 * isShowServer and pswerror_flag. init must run first, because it creates accountService and
 * taskManager. Up to three recent accounts are kept as "account:nickname:type" strings under the
 * SPHelper keys account1 to account3, and passwords are kept per uid through AccountService.
 */
package com.velvevo.sdkkit.bridge;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velvevo.sdkkit.GWGlobalData;
import com.velvevo.sdkkit.application.data.AccountBean;
import com.velvevo.sdkkit.application.data.DataManager;
import com.velvevo.sdkkit.application.data.LoginResult;
import com.velvevo.sdkkit.application.data.ThirdLoginingBean;
import com.velvevo.sdkkit.application.data.UserBean;
import com.velvevo.sdkkit.application.factory.BeanFactory;
import com.velvevo.sdkkit.application.factory.CacheKey;
import com.velvevo.sdkkit.bridge.db.AccountService;
import com.velvevo.sdkkit.bridge.impl.GWPlatform;
import com.velvevo.sdkkit.bridge.impl.InitListener;
import com.velvevo.sdkkit.entry.MainActivityGroup;
import com.velvevo.sdkkit.entry.view.CustomProgressDialog;
import com.velvevo.sdkkit.entry.view.CustomerToast;
import com.velvevo.sdkkit.exception.OnlineNotSupportException;
import com.velvevo.sdkkit.util.C;
import com.velvevo.sdkkit.util.DialogUtil;
import com.velvevo.sdkkit.util.InternetUtil;
import com.velvevo.sdkkit.util.ProcessUtil;
import com.velvevo.sdkkit.util.RequestParamUtil;
import com.velvevo.sdkkit.util.ResourceUtil;
import com.velvevo.sdkkit.util.SPHelper;
import com.velvevo.sdkkit.util.StringUtil;
import com.velvevo.sdkkit.util.TLog;
import com.velvevo.sdkkit.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class GWPlatformSelf implements GamePlatform {
	public static final String TAG = "GWPlatformSelf";
	private static GWPlatformSelf instance = null;
	/**
	 * Milliseconds that checkLogin waits before it hands the chosen account to sendDelayHandle.
	 * The auto-login popup stays on screen for this time before the queued message fires.
	 */
	private static final int DELAYTIME = 3000;

	private GWPlatformSelf() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static GWPlatformSelf getInstance() {
		if (instance != null) {
			return instance;
		}
		instance = new GWPlatformSelf();
		return instance;
	}

	public boolean isAutoLogin() {
		return isAutoLogin;
	}

	public void setAutoLogin(boolean isAutoLogin) {
		this.isAutoLogin = isAutoLogin;
	}

	/**
	 * Stores the listener before delegating. The offline branch of init(Context) and the later
	 * initPopupWindows and initException callbacks all report through it. Any exception thrown
	 * during init(Context) also becomes onFailed.
	 */
	@Override
	public void init(Context context, InitListener listener) {
		this.initListener = listener;
		try {
			init(context);
		} catch (Exception e) {
			listener.onFailed();
			e.printStackTrace();
		}
	}

	public boolean isRegistSuccess() {
		return isRegistSuccess;
	}

	public void setRegistSuccess(boolean isRegistSuccess) {
		this.isRegistSuccess = isRegistSuccess;
	}

	public boolean isImprove_flag() {
		return improve_flag;
	}

	public void setImprove_flag(boolean improve_flag) {
		this.improve_flag = improve_flag;
	}

	@Override
	public void init(Context context) {
		// The context must be an Activity, because the cast fails otherwise. It becomes curAct for
		// every later popup, toast and intent.
		curAct = (Activity) context;
		// Screen width and height go into static fields of C, where other code can read them.
		C.DEVICEX = UIUtil.getXY(curAct)[0];
		C.DEVICEY = UIUtil.getXY(curAct)[1];
		accountService = new AccountService(curAct);
		// The task manager shares platformHandler and the popup manager with this class, so task
		// results are delivered to HandlerCallback through that handler.
		taskManager = new LoginFlowTaskManager(curAct, platformHandler,mPopupWindowManager);
		// Resets the stored session to empty before any task of this run is started.
		RequestParamUtil.getInstance(curAct).setSession("");
		// When the network is up, init reports success later, from initPopupWindows, after
		// getIPTask completes. Offline, it reports failure at once. Both outcomes need
		// initListener to have been set by the two-argument init.
		if (InternetUtil.checkNetWorkStatus(curAct)) {
			taskManager.getIPTask();
		} else {
			initListener.onFailed();
		}
		TLog.d(2, "gw init");
	}

	@Override
	public void openLoginWindow(Context context,
			IOnLoginListener loginListener) {
		// The network is checked on curAct from init, not on the passed context. When offline, the
		// user only sees a toast and loginListener is never called.
		if (InternetUtil.checkNetWorkStatus(curAct)) {
			openLoginWindow(context, false, loginListener);
		} else {
			Toast.makeText(curAct,
					ResourceUtil.getStringId(curAct, "network_error"),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void openLoginWindow(Context context, boolean isShowServer,
			IOnLoginListener loginListener) {
		// Starts a fresh login session. It clears the quick-login click flag (which tmpUserOff
		// reads) and isRegistSuccess, and it records isShowServer, which operateBaseOnIsShowServer
		// later uses to choose between a server list and an immediate success broadcast.
		mPopupWindowManager.setTemLoginOnclick(false);
		this.isShowServer = isShowServer;
		this.loginListener = loginListener;
		curAct = (Activity) context;
		isRegistSuccess = false;
		mPopupWindowManager.setCurrentActivity(curAct);
		// Queues the background popup before any login popup. loginSuccess and addServerSuccess
		// close it again once the flow ends.
		platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_BACKGROUND).sendToTarget();
		TLog.d("openLoginWindow1");
		// When online, doCheckLoginTask decides the first screen, and its answer arrives in
		// HandlerCallback.checkLogin. When offline, the login popup is shown directly, followed by
		// a network-error toast. Both are sent as handler messages so they run in queue order.
		if(InternetUtil.checkNetWorkStatus(curAct)) { 
			TLog.d("openLoginWindow2");
			TLog.d(2, "gw LoginWindow2");
			taskManager.doCheckLoginTask();
		} else {
			TLog.d("openLoginWindow3");
			platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_LOGIN).sendToTarget();
			platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_TOAST_BY_OBJ, curAct.getText(ResourceUtil.getStringId(curAct, "network_error"))).sendToTarget();
		}
	}

	@Override
	public void recharge(Context context, IOnRechargeListener listener,
			String... extendStrs) {
		// This overload is not supported and always throws OnlineNotSupportException.
		throw new OnlineNotSupportException("cause: this version can't support this method !");
	}

	@Override
	public void recharge(Context ctx, String gameUserId, String gameExtend) {
		// This overload is not supported and always throws OnlineNotSupportException.
		throw new OnlineNotSupportException("cause: this version can't support this method !");
	}

	@Override
	public void recharge(Context ctx, String gameUserId, String gameExtend,
			String chargeTitle, String gameServerName, int payMoney) {
		// Same as the full overload, with isQuota set to false.
		recharge(ctx, gameUserId, gameExtend, chargeTitle, gameServerName, false, payMoney);
	}

	@Override
	public void recharge(Context ctx, String gameUserId, String gameExtend,
			String chargeTitle, String gameServerName, boolean isQuota, int payMoney) {
		curAct = (Activity)ctx;
		// Null game user id and extend values are stored as empty strings in static fields of C,
		// which later recharge screens can read.
		if (gameUserId == null) {
			C.RECHARGE_STR_GAMEUSERID = "";
		} else {
			C.RECHARGE_STR_GAMEUSERID = gameUserId;
		}
		if (gameExtend == null) {
			C.RECHARGE_STR_GAMEEXTEND = "";
		} else {
			C.RECHARGE_STR_GAMEEXTEND = gameExtend;
		}
		// Order details are written into the shared static C.ORDER_BUNDLE rather than into the
		// intent. payMoney is stored as text, so 600 becomes "600".
		Bundle bundle = C.ORDER_BUNDLE;
		bundle.putString("chargeTitle", chargeTitle);
		bundle.putString("gameServerName", gameServerName);
		bundle.putString("payMoney", payMoney+"");
		
		// The static values above are written even when offline. In that case only a toast appears
		// and no recharge page opens. Otherwise MainActivityGroup opens on its "recharge" page,
		// with the caller recorded in MainActivityGroup.from.
		if (InternetUtil.checkNetWorkStatus(curAct)) {
			Intent it = new Intent(curAct, MainActivityGroup.class);
			MainActivityGroup.from = curAct;
			it.putExtra("page", "recharge");
			it.putExtra("isQuota",isQuota);
			curAct.startActivity(it);
		} else {
			CustomerToast.showToast(curAct, ResourceUtil.getStringId(curAct,"network_error"), Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void updateServer(String serverId, IOnEnterGameListener listener) {
		// The listener is kept so that addServerSuccess or addServerFailed can report the outcome.
		// The chosen server_id is saved before the task runs, and addServerSuccess saves it again
		// once it succeeds.
		enterGameListener = listener;
		platformHandler.obtainMessage(GWHandlerCallback.MSG_LOADING).sendToTarget();
		SPHelper.putValue(curAct, "server_id", serverId);
		taskManager.addServerTask(serverId);
	}

	@Override
	public void openLoginWindow(Context ctx, boolean audioIsOpen,
			IOnGameMusicListener gameMusicListener,
			IOnGameExitListener gameExitListener) {
		throw new OnlineNotSupportException("cause: this version can't support this method !");
	}

	@Override
	public void closeAllWindows() {
		mPopupWindowManager.closeAllWindows();
	}
	
	public void closeWelcomeWin() {
		// Dismisses the welcome popup only if it is currently showing. runnableUi calls this after
		// the welcome delay.
		if (pw_welcome != null && pw_welcome.isShowing()) {
			pw_welcome.dismiss();
		}
	}

	public int getScreenOrientation() {
		// Compares width and height from UIUtil.getXY. For example, 1920 by 1080 gives landscape,
		// while equal sides or a taller screen give portrait.
		int orientation = Configuration.ORIENTATION_PORTRAIT;
		if (UIUtil.getXY(curAct)[0] > UIUtil.getXY(curAct)[1]) {
			orientation = Configuration.ORIENTATION_LANDSCAPE;
		} else {
			orientation = Configuration.ORIENTATION_PORTRAIT;
		}
		return orientation;
	}

	/** 为欢迎界面的背景窗口 */
	View welcome_view;
	LinearLayout ll_welcome_win;
	/** welcome界面上的昵称的TextView */
	TextView tv_account_name;
	/** 欢迎界面的窗口 */
	private PopupWindow pw_welcome;

	/** 显示欢迎窗 */
	public void showWelcomeWindows() {
		// Any welcome window still on screen is dismissed first, so that only one exists. A new
		// one is then inflated on every call, which is why the view fields above are reassigned
		// here.
		if (pw_welcome != null && pw_welcome.isShowing()) {
			pw_welcome.dismiss();
		}
		LayoutInflater inflater = LayoutInflater.from(curAct);
		welcome_view = inflater.inflate(ResourceUtil.getLayoutId(curAct,"gw_welcome_window"), null);
		ll_welcome_win = (LinearLayout) welcome_view.findViewById(ResourceUtil.getId(curAct, "ll_welcome_win"));
		tv_account_name = (TextView) welcome_view.findViewById(ResourceUtil.getId(curAct, "tv_account_name"));
		// Shows the stored account when it is a valid string, and otherwise falls back to the
		// nickname of the same cached USER bean.
		String nickName = StringUtil.isvalidateString(BeanFactory.get(CacheKey.Bean.USER,UserBean.class).getAccount()) ? 
								BeanFactory.get(CacheKey.Bean.USER,UserBean.class).getAccount()
								: 
								BeanFactory.get(CacheKey.Bean.USER,UserBean.class).getNickname();
		tv_account_name.setText(nickName);
		pw_welcome = new PopupWindow(welcome_view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// 判断网络是否有效
		if (InternetUtil.checkNetWorkStatus(curAct)) {
			// The window is shown only when the network is up and the activity is not finishing,
			// since a finishing activity's window can no longer host a popup. In other cases the
			// popup is built but never shown.
			pw_welcome.setAnimationStyle(ResourceUtil.getStyleId(curAct,"mypopwindow_anim_style"));
			if (curAct != null && !curAct.isFinishing()) {
				pw_welcome.showAtLocation(curAct.getWindow().getDecorView(),
						Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 25);
				// The worker thread only posts runnableUi to platformHandler with a 2500 ms delay.
				// The actual dismissal therefore runs on the handler's thread, not on this thread.
				new Thread() {
					public void run() {
						platformHandler.postDelayed(runnableUi, 2500);
					}
				}.start();
			}
		}
	}
	
	/**
	 * One Runnable serves every welcome window. It closes whichever window pw_welcome holds when
	 * it fires.
	 */
	Runnable runnableUi=new  Runnable(){
		  @Override
		  public void run() {
			  closeWelcomeWin();
		  }
		};

	/**
	 * Handle to the "first_setup" preferences. It is only assigned and read inside saveBackTime.
	 */
	SharedPreferences sharedPreferences;

	@Override
	public void saveFrontTime() {
		// When the game returns to the foreground, the popup manager redisplays its popups on
		// curAct.
		mPopupWindowManager.resumeShowPopupWindow(curAct);
	}

	@Override
	public void saveBackTime() {
		// Acts only while first_setup_flag is still empty. When THIRD_TAG is "third", it just
		// clears that tag and leaves the flag empty, so the next call takes the other branch.
		sharedPreferences = curAct.getSharedPreferences("first_setup", Context.MODE_PRIVATE);
		String firstSetupFlag = sharedPreferences.getString("first_setup_flag", "");
		if (firstSetupFlag.equals("")) {//首次启动应用
			if(SPHelper.getValue(curAct, "THIRD_TAG").equals("third")){
				SPHelper.putValue(curAct, "THIRD_TAG", "");
			}else{
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("first_setup_flag", "yes");
				// commit writes synchronously, so the flag is saved before the process may be
				// killed below. On the next launch the flag reads "yes" and nothing here runs
				// again.
				editor.commit();
				// Unless firstVelveVo equals "firstCharge", the activity is finished, the package
				// restart is requested and the current process is killed.
				if(!SPHelper.getValue(curAct, "firstVelveVo", "").equals("firstCharge")){
					curAct.finish();
					ActivityManager am = (ActivityManager) curAct.getSystemService(Context.ACTIVITY_SERVICE);
					am.restartPackage(curAct.getPackageName());
					Process.killProcess(Process.myPid());
				}
			}
		}
	}

	@Override
	public boolean isAppOnForeground(Context context) {
		return ProcessUtil.isAppOnForeground(context);
	}

	/**
	 * Shared singleton that owns every login popup. It is also handed to taskManager in init, so
	 * both sides see the same popup state.
	 */
	public  PopupWindowManager mPopupWindowManager = PopupWindowManager.getInstance();// 弹窗管理类
	/**
	 * Set to true by checkLogin when the autologin preference is "1", and by improveEmail.
	 * loginSuccess reads it to skip saving typed credentials and then resets it.
	 */
	private boolean isAutoLogin;
	/**
	 * handlerCallback receives messages and task results through platformHandler. flowCallback is
	 * given to the popup manager in initPopupWindows and receives button actions.
	 */
	private GWHandlerCallback handlerCallback = new HandlerCallback();
	private PlatformHandler platformHandler = new PlatformHandler(handlerCallback);
	private Callback flowCallback = new FlowCallback();
	private LoginFlowTaskManager taskManager;
	private IOnLoginListener loginListener;
	private InitListener initListener;
	private IOnEnterGameListener enterGameListener;
	/**
	 * Set by the open-login methods. operateBaseOnIsShowServer reads it to decide between showing
	 * a server list and broadcasting success directly.
	 */
	private boolean isShowServer;
	/**
	 * Set to true by registSuccess, so that loginSuccess stores the registration credentials. Both
	 * addServerSuccess overloads clear it, together with improve_flag.
	 */
	private boolean isRegistSuccess;

	public boolean isOnlyRefreshAccountData = false;
	/**
	 * Set to true by improveAccount before doImproveMailTask. It is cleared in addServerSuccess
	 * after a registration.
	 */
	boolean improve_flag = false;
	/**
	 * Decides what backByPswError shows. When true it shows the password-error dialog, and when
	 * false it shows only a toast. The flows below set it to true whenever they show an account
	 * list and to false when they show the plain login popup.
	 */
	boolean pswerror_flag = false;
	/**
	 * Static and final, so BeanFactory.get runs once, when the class loads. macAutoLogin and the
	 * success broadcast read through this reference, while other methods call BeanFactory.get on
	 * each use.
	 */
	final static UserBean user = BeanFactory.get(CacheKey.Bean.USER,UserBean.class);

	
	/**
	 * Receives results that platformHandler dispatches from messages and from LoginFlowTaskManager
	 * tasks. Each method works directly on the outer instance's fields.
	 */
	public class HandlerCallback implements GWHandlerCallback {
		@Override
		public void checkLogin(String tmpUserStatus) {
			// Picks the first login screen after doCheckLoginTask. The status argument is set to
			// "1" first, so only landscape mode acts here. If the autologin preference is "1", it
			// auto-logs in with the first stored game account. Otherwise it shows an account list
			// built from game accounts or device accounts, and finally falls back to the login
			// popup.
			tmpUserStatus ="1";
			// Sets the last indicator to -1, so back and cancel handlers that compare
			// getLast_indicator() with 10 take their other branch.
			mPopupWindowManager.setLast_indicator(-1);
				if(GWGlobalData.isOrientationLand && "1".equals(tmpUserStatus)){
					//设置过自动登录
					String autologin=SPHelper.getValue(curAct, "autologin");
					TLog.d(3,"checkLogin  autologin :: " +autologin );
					if(autologin!=null && "1".equals(autologin)){
						isAutoLogin=true;
						pswerror_flag=true;
						List<AccountBean> loginGameMailList=DataManager.getInstance().getLoginGameMailList();
						// With zero or one saved game account, auto-login is abandoned and the
						// login popup opens instead. For example, a list of size 1 goes to the
						// login popup, while a list of size 2 auto-logs in with entry 0.
						if( loginGameMailList.size() <= 1 ){
							isAutoLogin=false;
							pswerror_flag=false;
							platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_LOGIN).sendToTarget();
						}else{
							mPopupWindowManager.setAccountLists(loginGameMailList);
						AccountBean ab=loginGameMailList.get(0);
						String type=ab.getType();
						Bundle bundle = new Bundle();
						bundle.putString("username", ab.getShowName());
						bundle.putString("type", ab.getType());
						// Types "1", "2" and "5" are the codes getNewAccountBeanForAccName assigns
						// to typed accounts. For these, the account is set on the USER bean, the
						// auto-login popup is shown, and a what=1 message carrying the AccountBean
						// is queued DELAYTIME ms later.
						if(type.equals("1") || type.equals("2") || type.equals("5")){
							getPasswordByUid(ab.getUid());
							mPopupWindowManager.setAccount_histry_login_flag(false);
							BeanFactory.get(CacheKey.Bean.USER,UserBean.class).setAccount(ab.getAccount());
							mPopupWindowManager.showPopupWindow(Callback.POPUPWIDONW_AUTO_LOGIN, bundle);
							Message msg=new Message();
							msg.what=1;
							msg.obj=ab;
							mPopupWindowManager.sendDelayHandle.sendMessageDelayed(msg, DELAYTIME);
						}else if(type.equals("4") || type.equals("3")){
							mPopupWindowManager.curAccountBean=ab;
							ThirdLoginingBean  bean=mPopupWindowManager.getThirdLoginSaveMsg(ab.getUid());
							if(bean.getContent()!=null){
								mPopupWindowManager.showPopupWindow(Callback.POPUPWIDONW_AUTO_LOGIN, bundle);
								Message msg=new Message();
								msg.what=2;
								msg.obj=bean;
								mPopupWindowManager.sendDelayHandle.sendMessageDelayed(msg, DELAYTIME);
							}else{
								pswerror_flag=true;
								mPopupWindowManager.setAccountLists(loginGameMailList);
								platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_ACCOUNT_LIST).sendToTarget();
							}
						}else if(type.equals("0")){
							 mPopupWindowManager.showPopupWindow(Callback.POPUPWIDONW_AUTO_LOGIN,bundle);
							Message msg=new Message();
							msg.what=3;
							mPopupWindowManager.sendDelayHandle.sendMessageDelayed(msg, DELAYTIME);
						}
						}
					
					}else{
						List<AccountBean> loginGameMailList=DataManager.getInstance().getLoginGameMailList();
						// Without autologin, game accounts are tried first and device accounts
						// second. getLast3Lists counts only entries with a non-empty account or
						// nickname, so a list where every entry lacks both falls through to the
						// next source.
						if(loginGameMailList != null && loginGameMailList.size() > 0){
						List<String> acclis=getLast3Lists(loginGameMailList);
						//将用户列表写成字符串，存在sp里
						 saveAccountHistory(loginGameMailList);
						if(acclis !=null && acclis.size() > 0){
							pswerror_flag=true;
							mPopupWindowManager.setAccountLists(loginGameMailList);
							platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_ACCOUNT_LIST).sendToTarget();
							//开启账号列表
						}else{
							List<AccountBean> loginMacMailList=DataManager.getInstance().getLoginMacMailList();
							if(loginMacMailList != null && loginMacMailList.size() > 0){
								List<String> acclis1=getLast3Lists(loginMacMailList);
								//将用户列表写成字符串，存在sp里
								saveAccountHistory(loginMacMailList);
								if(acclis1 !=null && acclis1.size() > 0){
									pswerror_flag=true;
									mPopupWindowManager.setAccountLists(loginMacMailList);
									platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_ACCOUNT_LIST).sendToTarget();		
								}else{
									pswerror_flag=false;
									platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_LOGIN).sendToTarget();
								}
							}else{
								pswerror_flag=false;
								platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_LOGIN).sendToTarget();
							}
						}
						}else{
							// No game accounts exist here, so the same device-account fallback as
							// above runs: it shows the device list if it has a usable label, and
							// otherwise the login popup.
							List<AccountBean> loginMacMailList=DataManager.getInstance().getLoginMacMailList();
							if(loginMacMailList != null && loginMacMailList.size() > 0){
								List<String> acclis1=getLast3Lists(loginMacMailList);
								//将用户列表写成字符串，存在sp里
								saveAccountHistory(loginMacMailList);
								if(acclis1 !=null && acclis1.size() > 0){
									pswerror_flag=true;
									mPopupWindowManager.setAccountLists(loginMacMailList);
								platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_ACCOUNT_LIST).sendToTarget();		
								}else{
									pswerror_flag=false;
									platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_LOGIN).sendToTarget();
								}
							}else{
								pswerror_flag=false;
								platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_LOGIN).sendToTarget();
							}
						}
					}
				}
		}
		
		@Override
		public void backByPswError(String account) {
			// pswerror_flag is true when the failed login came from an account list. In that case
			// the dialog offers re-entry for this account. Otherwise a plain wrong-password toast
			// is shown.
			if(pswerror_flag){
			launchPswErrorDialog(account);
			}else{
				CustomerToast.showToast(curAct, ResourceUtil.getStringId(curAct, "account_or_password_error_text"), Toast.LENGTH_LONG);
			}
		}

		@Override
		public void initException() {
			// Closes every popup before reporting failure. initListener must already be set by the
			// two-argument init.
			closeAllWindows();
			initListener.onFailed();
		}

		@Override
		public void setBanner() {
			// Only logs the call; it has no other effect.
			Log.w(TAG, "called ...setBanner()...");
		}

		/** 请求数据，显示进度框 */
		@Override
		public void loading() {
			// startWaiting does nothing while a progress dialog is already showing, so repeated
			// loading messages never stack.
			startWaiting(null,curAct.getString(ResourceUtil.getStringId(curAct,"sending")));
		}
		
		/** 请求数据，显示进度框(登录页面的进度框) */
		@Override
		public void loadinglogin() {
			startWaiting(null,curAct.getString(ResourceUtil.getStringId(curAct,"platform_login_sending")));
		}

		/** 关闭显示进度框(当前窗口) */
		@Override
		public void loadingEnd() {
			endWaiting();
		}

		/** 注册成功 */
		@Override
		public void registSuccess() {
			Log.w(TAG, "called ..registSuccess() ...");
			// The flag set here makes loginSuccess save the new account into history, preferences
			// and AccountService. The registered credentials are then used to log in at once,
			// without asking the user.
			isRegistSuccess = true;
			Toast.makeText(curAct,ResourceUtil.getStringId(curAct, "regist_success"),Toast.LENGTH_SHORT).show();
			SPHelper.putValue(curAct, "improve","");
			platformHandler.sendEmptyMessage(GWHandlerCallback.MSG_LOADING_LOGIN);
			taskManager.doLoginTask(mPopupWindowManager.getRegistAccount(),mPopupWindowManager.getRegistPassword());
		}

		/** 登录成功，可以登录游戏 */
		@Override
		public void loginSuccess() {
			// An interrupted auto-login uses up exactly one success. The flag is cleared and
			// nothing else runs: no popups close and no broadcast is sent.
			if (mPopupWindowManager.isinterruptAutoLogin) {
				mPopupWindowManager.isinterruptAutoLogin = false;
				return;
			}

			Log.w(TAG, "called ..loginSuccess() ...");
			TLog.w(3, "called ..loginSuccess() ...");
			// The auto-login popup is closed here first. The full popup teardown happens below.
			mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_AUTO_LOGIN);
			
			DataManager.getInstance().setLoginSign(2);
			
			// Credentials are stored in three ways. A history login saves only the email. A
			// registration saves history, email and password. A typed login saves them only when a
			// non-empty password was entered. An auto-login saves nothing and only resets
			// isAutoLogin.
			if (mPopupWindowManager.isAccount_histry_login_flag()) {
				TLog.w(TAG, "called ..loginSuccess() ...A");
				SPHelper.putValue(curAct, "email", BeanFactory.get(CacheKey.Bean.USER,UserBean.class).getAccount());
				mPopupWindowManager.setAccount_histry_login_flag(false);
			} else {
				TLog.w(TAG, "called ..loginSuccess() ...B");
				if (isRegistSuccess) {
					TLog.w(TAG, "called ..loginSuccess() ...B1");
					String uid = BeanFactory.get(CacheKey.Bean.USER,UserBean.class).getUid();
					AccountBean ab = getNewAccountBeanForAccName(mPopupWindowManager.getRegistAccount(), uid, mPopupWindowManager.getRegistPassword());
					saveAccountHistory(ab);
					SPHelper.putValue(curAct, "email", mPopupWindowManager.getRegistAccount());
					SPHelper.putValue(curAct, "password",mPopupWindowManager.getRegistPassword());
				} else {
					TLog.w(TAG, "called ..loginSuccess() ...B2");
					if (!isAutoLogin) {
						String psw=mPopupWindowManager.getLoginPassword();
						if ((psw != null) && (!"".equals(psw))) {
							TLog.w(TAG, "called ..loginSuccess() ...B21");
							SPHelper.putValue(curAct, "email", mPopupWindowManager.getLoginAccount());
							SPHelper.putValue(curAct, "password",mPopupWindowManager.getLoginPassword());
							
							String uid = BeanFactory.get(CacheKey.Bean.USER,UserBean.class).getUid();
							saveAccountHistory(getNewAccountBeanForAccName(mPopupWindowManager.getLoginAccount(), uid, psw));
							BeanFactory.get(CacheKey.Bean.USER,UserBean.class).setAccount(mPopupWindowManager.getLoginAccount());
						}
					} else {
						isAutoLogin = false;
					}
				}
			}
			
			// All login-stage popups are closed and the inputs are reset.
			// operateBaseOnIsShowServer(-1, false) then closes nothing itself: it either opens the
			// server list or broadcasts success and shows the welcome window.
			mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_REGIST);
			mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_LOGIN);
			mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_ACCOUNT_LIST);
			mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_FINDPASSWORD_3);
			mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_AUTO_LOGIN);
			mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_LOGIN_INPUT);
			
			mPopupWindowManager.resetRegistInfo();
			mPopupWindowManager.resetLoginInfo();
			operateBaseOnIsShowServer(-1, false);
			PopupWindowManager.getInstance().indicator = null;
			mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_BACKGROUND);
			mPopupWindowManager.sendCmd2CloseThirdLoginPage();
			
			// Writes "false" under the package-name key only when that key holds no valid string,
			// so an existing value is kept.
			if(!StringUtil.isvalidateString(SPHelper.getValue(curAct,curAct.getPackageName()))){
       		 SPHelper.putValue(curAct, curAct.getPackageName(),"false");
       	 }
		}

		/** 进入某个区服 */
		@Override
		public void addServerSuccess(String serverId, String serverNo,
				String serverName, String serverUrl) {
			// The server id is saved, the game is told, the server lists and background are
			// closed, and success is broadcast with the server details. Both branches then show
			// the welcome window. The registration branch also clears isRegistSuccess and
			// improve_flag, while the other branch resets the last indicator.
			SPHelper.putValue(curAct, "server_id", serverId);
			if (enterGameListener != null) {
				enterGameListener.onSuccess();
			}
			mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_SERVER_LIST_SINGLE);
			mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_SERVER_LIST);
			mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_BACKGROUND);
			sendBroadcastForLoginSuccess(serverId, serverNo, serverName,serverUrl);
			if (!isRegistSuccess) {
				mPopupWindowManager.setLast_indicator(-1);
				TLog.d(2,"showWelcomeWindows 2");
					showWelcomeWindows();
			} else {
				isRegistSuccess = false;
				improve_flag = false;
					showWelcomeWindows();
			}
		}

		/** 进入区服成功(不带区服信息) */
		@Override
		public void addServerSuccess() {
			// Same as the overload with server details, except that no login broadcast is sent
			// here.
			Log.w(TAG, "called ...addServerSuccess()  ...");
			if (enterGameListener != null) {
				enterGameListener.onSuccess();
			}
			mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_SERVER_LIST_SINGLE);
			mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_SERVER_LIST);
			mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_BACKGROUND);
			if (!isRegistSuccess) {
				mPopupWindowManager.setLast_indicator(-1);
				TLog.d(2,"showWelcomeWindows 1");
					showWelcomeWindows();
			} else {
				isRegistSuccess = false;
				improve_flag = false;
					showWelcomeWindows();
			}
		}

		/** 进入某个区服失败，调用此方法 */
		@Override
		public void addServerFailed() {
			Log.w(TAG, "called ...addServerFailed()...");
			if (enterGameListener != null) {
				enterGameListener.onFailed();
			}
			// 广播进入游戏失败
			Intent it = new Intent("net.velvevo.gameplatform.broadcast.login");
			LoginResult lre = new LoginResult();
			lre.setResult(1);
			it.putExtra("LoginResult", lre);
			it.setPackage(curAct.getPackageName());
			curAct.sendBroadcast(it);
			closeAllWindows();
		}

		@Override
		public void setGameBanner() {
			Log.w(TAG, "called ...setGameBanner() ...");
		}

		/** 体验开关关闭 */
		@Override
		public void tmpUserOff() {
			Log.w(TAG, "called ...tmpUserOff() ...");
			// The quick-login click flag is set by FlowCallback.quickLogin. If it is set, the
			// temporary-user login still goes ahead. Otherwise the login screen appears: as a
			// popup in landscape, or as MainActivityGroup's "login" page in portrait.
			if (mPopupWindowManager.isTemLoginOnclick()) {
				platformHandler.sendEmptyMessage(GWHandlerCallback.MSG_LOADING);
				taskManager.doTmpUserLoginTask();

			} else {
				if (GWGlobalData.isOrientationLand) {
					mPopupWindowManager
							.showPopupWindow(Callback.POPUPWIDONW_LOGIN);
				} else {
					Intent it = new Intent(curAct, MainActivityGroup.class);
					MainActivityGroup.from = curAct;
					it.putExtra("page","login");
					curAct.startActivity(it);
				}
			}
		}
		/** 体验开关打开 */
		@Override
		public void tmpUserOn() {
			// Uses the same interrupt guard as loginSuccess. After it, the login popups are
			// closed, popup variables are recycled, and the flow moves on to the server list or to
			// the success broadcast.
			if (mPopupWindowManager.isinterruptAutoLogin) {
				mPopupWindowManager.isinterruptAutoLogin = false;
				return;
			}
			if(!StringUtil.isvalidateString(SPHelper.getValue(curAct,curAct.getPackageName()))){
	        		 SPHelper.putValue(curAct, curAct.getPackageName(),"false");
	        }
			Log.w(TAG, "called ...tmpUserOn() ...");
			mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_LOGIN);
			mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_ACCOUNT_LIST);
			mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_BACKGROUND);
			mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_AUTO_LOGIN);
			mPopupWindowManager.indicator = null;
			mPopupWindowManager.varRecycle();
			operateBaseOnIsShowServer(-1, false);

		}

		/** 试玩号登录 */
		@Override
		public void tmpUserLogin() {
			Log.w(TAG, "called ..tmpUserLogin() ...");
			// Shows the loading dialog, then starts doWlanAutoLoginTask. Its result comes back
			// through the callbacks above.
			platformHandler.sendEmptyMessage(GWHandlerCallback.MSG_LOADING);
			taskManager.doWlanAutoLoginTask();
		}

		/** 自动登录 */
		@Override
		public void macAutoLogin() {
			Log.w(TAG, "called ...macAutoLogin() ...");
			mPopupWindowManager.setLast_indicator(-1);
			mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_LOGIN);
			mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_ACCOUNT_LIST);
			// Reads mark from the static user reference. "0" goes straight on without closing
			// anything. "1" closes popup 3 first and then goes on. A null or any other value stops
			// here.
			String mark = user.getMark();
			if (mark != null) {
				if ("0".equals(mark)) {
					operateBaseOnIsShowServer(-1, false);
				} else if ("1".equals(mark)) {
					operateBaseOnIsShowServer(3, true);
				}
			}
		}

		/** 完善邮箱或手机信 */
		@Override
		public void improveEmail() {
			Log.w(TAG, "called ...improveEmail() ...");
			// Setting isAutoLogin here means that the loginSuccess triggered below takes its
			// auto-login branch. It resets the flag instead of saving the login fields again,
			// because they are saved right here.
			isAutoLogin = true;
			
			Toast.makeText(
					curAct,
					ResourceUtil.getStringId(curAct, "bind_success_text"),
					Toast.LENGTH_SHORT).show();

			SPHelper.putValue(curAct, "improve","");

			SPHelper.putValue(curAct, "email",
					mPopupWindowManager.getImproveEmail());
			SPHelper.putValue(curAct, "password",
					mPopupWindowManager.getImprovePassword());
			// The uid is passed as "", so the addContact branch in saveAccountHistory, which needs
			// a non-empty uid, is not taken. The password stays in the "password" preference.
			saveAccountHistory(getNewAccountBeanForAccName(
					mPopupWindowManager.getImproveEmail(), "", mPopupWindowManager.getImprovePassword()));
			BeanFactory.get(CacheKey.Bean.USER,UserBean.class).setAccount(
					mPopupWindowManager.getImproveEmail());
			mPopupWindowManager.setAccount_histry_login_flag(false);
			// When the bind started from the user center, that center is reopened instead of
			// logging in. Otherwise the new email and password are used for a fresh doLoginTask.
			if (mPopupWindowManager.isUser_center_bind_flag()) {
				GWPlatform.getInstance().openUserCenter(curAct);
				mPopupWindowManager
						.closePopupWindow(Callback.POPUPWIDONW_BIND);
				mPopupWindowManager.setUser_center_bind_flag(false);
			} else {
				platformHandler.obtainMessage(GWHandlerCallback.MSG_LOADING).sendToTarget();
				mPopupWindowManager
						.closePopupWindow(Callback.POPUPWIDONW_BIND);
				taskManager.doLoginTask(
						mPopupWindowManager.getImproveEmail(),
						mPopupWindowManager.getImprovePassword());
			}
		}

		/** 显示窗口，显示toast */
		@Override
		public void showPopupwindowWithMessage(int indicator, String msg) {
			Log.w(TAG, "called ...showPopupwindowWithMessage() ..indicator="
					+ indicator);
			// When the current indicator is 8, the FINDPASSWORD_3 popup is closed and its inputs
			// are reset before the requested window is shown.
			if (mPopupWindowManager.getIndicator() == 8) {
				mPopupWindowManager
						.closePopupWindow(Callback.POPUPWIDONW_FINDPASSWORD_3);
				mPopupWindowManager.resetFindPasswordInfo();
			}
			mPopupWindowManager.showPopupWindow(indicator);
			Toast.makeText(curAct, msg, Toast.LENGTH_SHORT).show();
		}

		/** 初始化各个弹窗 */
		@Override
		public void initPopupWindows() {
			Log.w(TAG, "called ...initPopupWindows() ...");
			// flowCallback must be registered before the layouts, since the popup buttons report
			// to it. The layout names are looked up as resources.
			mPopupWindowManager.init(curAct,flowCallback);
			mPopupWindowManager.init("gw_popup_first_page",
					"gw_popup_login",
					"gw_popup_login_input_page", "gw_popup_regist",
					"gw_popup_find_password", 
					"gw_popup_improve_account_info",
					"window_game_server",
					"window_game_server_0", 
					"gw_popup_account_list",
					"gw_popup_third_login_webview", 
					"gw_popup_auto_login", 
					"gw_popup_change_psd");
			mPopupWindowManager.setBackgroundWindow("front_bg");
			// This is where the success of init is reported: only after getIPTask has led to popup
			// initialisation.
			if(initListener!=null){
				initListener.onSuccess();
			}
		}

		/** 显示Toast */
		@Override
		public void showToast(final String info) {
			CustomerToast.showToast(curAct, info, Toast.LENGTH_SHORT);
		}

		/** 显示窗口(账号和设备共有的窗口) */
		@Override
		public void showPopupwindowByIndicator(int indicator) {
			mPopupWindowManager.showPopupWindow(indicator);
		}

		@Override
		public void showLoginWin() {
			// Landscape uses the login popup, while portrait opens MainActivityGroup's "login"
			// page.
			if(GWGlobalData.isOrientationLand){
				platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_LOGIN).sendToTarget();
			}else{
				Intent it = new Intent(curAct, MainActivityGroup.class);
				MainActivityGroup.from = curAct;
				it.putExtra("page","login");
				curAct.startActivity(it);
			}
		}
	}
	private void launchDesertDialog() {
		// 弹出确定对话框
		AlertDialog desertDialog = DialogUtil.show(curAct, curAct.getString(ResourceUtil.getStringId(curAct, "prompt_text")),curAct.getString(ResourceUtil.getStringId(curAct, "whether_to_find_password")),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mPopupWindowManager.closePopupWindow(mPopupWindowManager.getIndicator());
						mPopupWindowManager.showPopupWindow(Callback.POPUPWIDONW_LOGIN);
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		desertDialog.setCancelable(false);
	}

	
	//登录流程 多账号记录管理
	
	AccountService accountService;
	/**
	 * 通过uid 获取密码
	 */
	private String getPasswordByUid(String uid){
		// Looks up the password that AccountService stored for this uid.
		return accountService.findPswByUid(uid);
	}
	private String accountBean2HistoryStr(AccountBean ab){
		// Builds a history-slot string, for example "acc:nick:1". Null fields become the text
		// "null" through string concatenation.
		return ab.getAccount()+":"+ab.getNickName()+":"+ab.getType();
	}
	/**
	 * 保存账号的历史记录
	 */
	public void saveAccountHistory(List<AccountBean> abs){
		// Writes the first three entries into account1 to account3 and blanks the slots left
		// unused. For example, two entries fill account1 and account2 and set account3 to "". An
		// empty list blanks all three, and entries past the third are ignored.
		for(int i = 0; i < abs.size() ; i++){
			if(i == 0){
				SPHelper.putValue(curAct,"account1", accountBean2HistoryStr(abs.get(i)));
			}else if(i == 1){
				SPHelper.putValue(curAct,"account2", accountBean2HistoryStr(abs.get(i)));
			}else if(i == 2){
				SPHelper.putValue(curAct,"account3", accountBean2HistoryStr(abs.get(i)));
			}
		}
		if(abs.size() == 1){
			SPHelper.putValue(curAct,"account2", "");
			SPHelper.putValue(curAct,"account3", "");
		}else if(abs.size() == 2){
			SPHelper.putValue(curAct,"account3", "");
		}else if(abs.size() == 0){
			SPHelper.putValue(curAct,"account1", "");
			SPHelper.putValue(curAct,"account2", "");
			SPHelper.putValue(curAct,"account3", "");
		}
	}

	/**
	 * 得到最新的3个的 昵称 or 账号
	 */
	private List<String> getLast3Lists(List<AccountBean> list) {
		// Collects up to three labels. Each entry gives its account or, when that is empty, its
		// nickname, and entries with neither are skipped. For example, [nick "N"; acc "x";
		// neither; acc "y"; acc "z"] gives ["N", "x", "y"].
		List<String> lis = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			if (lis.size() < 3) {
				if(list.get(i).getAccount() != null && !"".equals(list.get(i).getAccount())){
					lis.add(list.get(i).getAccount());
				}else if(list.get(i).getNickName() != null && !"".equals(list.get(i).getNickName())){
					lis.add(list.get(i).getNickName());
				}
			}
		}
		return lis;
	}

	private List<AccountBean> getAccountHistoryList(){

		// Reads the slots in order and skips null or empty ones. The result holds 0 to 3 beans
		// with account, nickname and type only, and no uid or password.
		List<AccountBean> lists = new ArrayList<AccountBean>();
		String account1 = SPHelper.getValue(curAct, "account1");
		String account2 = SPHelper.getValue(curAct, "account2");
		String account3 = SPHelper.getValue(curAct, "account3");
		TLog.d("getAccountHistoryList "+account1+"/n"+account2+"/n"+account3);
		if(account1 != null && !"".equals(account1)){
			lists.add(getAccountBeanForString(account1));
		}
		if(account2 != null && !"".equals(account2)){
			lists.add(getAccountBeanForString(account2));
		}
		if(account3 != null && !"".equals(account3)){
			lists.add(getAccountBeanForString(account3));
		}
		return lists;
	}
	
	private AccountBean getAccountBeanForString(String s){
		// Reverses accountBean2HistoryStr by splitting on ":". For example, "acc:nick:1" gives
		// account "acc", nickname "nick" and type "1".
		AccountBean accountBean =new AccountBean();
		String [] ss =s.split(":");
		accountBean.setAccount(ss[0]);
		accountBean.setNickName(ss[1]);
		accountBean.setType(ss[2]);
		return accountBean;
	}
	
	/** 把账号放到历史记录的最前面，并保存其密码 */
	private void saveAccountHistory(AccountBean ab){
		// Moves ab to the front of the history and shifts the others down, dropping the third.
		// With [A, B, C]: ab=B gives [B, A, C], ab=C gives [C, A, B], ab=D gives [D, A, B], and
		// ab=A changes nothing. With [A] and ab=D the result is [D, A]. Whole strings are
		// compared, so a changed nickname or type counts as a new entry.
		String account1 = SPHelper.getValue(curAct, "account1");
		String account2 = SPHelper.getValue(curAct, "account2");
		String account3 = SPHelper.getValue(curAct, "account3");
		String abStr = accountBean2HistoryStr(ab);
		if(account3 != null && !"".equals(account3)){
			if(!abStr.equals(account1)){
				if(abStr.equals(account2)){
					SPHelper.putValue(curAct, "account1",abStr);
					SPHelper.putValue(curAct, "account2",account1);
				}else if(abStr.equals(account3)){
					SPHelper.putValue(curAct, "account1",abStr);
					SPHelper.putValue(curAct, "account2",account1);
					SPHelper.putValue(curAct, "account3",account2);
				}else{
					SPHelper.putValue(curAct, "account1",abStr);
					SPHelper.putValue(curAct, "account2",account1);
					SPHelper.putValue(curAct, "account3",account2);
				}
			}
		}else if(account2 != null && !"".equals(account2)){
			if(!abStr.equals(account1)){
				if(abStr.equals(account2)){
					SPHelper.putValue(curAct, "account1",abStr);
					SPHelper.putValue(curAct, "account2",account1);
				}else {
					SPHelper.putValue(curAct, "account1",abStr);
					SPHelper.putValue(curAct, "account2",account1);
					SPHelper.putValue(curAct, "account3",account2);
				}
			}
		}else if(account1 != null && !"".equals(account1)){
			if(!abStr.equals(account1)){
				SPHelper.putValue(curAct, "account1",abStr);
				SPHelper.putValue(curAct, "account2",account1);
			}
		}else{
			SPHelper.putValue(curAct, "account1",abStr);
		}
		// If a password is already stored for the uid, it is updated with psw. Otherwise a record
		// is added only when both psw and uid are non-empty.
		String psw = ab.getPassword();
		String uid = ab.getUid();
		if(StringUtil.isvalidateString(accountService.findPswByUid(uid))){
			accountService.updateContact(uid,psw);
		}else if(psw != null && !"".equals(psw) && uid != null && !"".equals(uid)){
			accountService.addContact(uid,psw);
		}
	}
	
	//自动登录 多账号管理记录 结束
	
	/** 绑定邮箱或手机服务器提示 */
	private void launchDialog() {
		// Shows a reminder dialog the user cannot cancel. Its only button dismisses the dialog and
		// then moves on to the server list or the success broadcast.
		AlertDialog.Builder builder = new AlertDialog.Builder(curAct);
		AlertDialog improveDialog = builder
				.setTitle(ResourceUtil.getStringId(curAct, "reminder_text"))
				.setMessage(
						ResourceUtil.getStringId(curAct,
								"reminder_bind_text"))
				.setNegativeButton(
						ResourceUtil.getStringId(curAct, "newsbox_cancal"),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();
								operateBaseOnIsShowServer(-1, false);
							}
						}).show();
		improveDialog.setCancelable(false);
	}

	/** 密码错误对话框 */
	private void launchPswErrorDialog(final String account) {
		// Shows the wrong-password dialog. Cancel does nothing further when the last indicator is
		// 10. Otherwise it falls back through stored history, then game accounts (which are saved
		// into history first), then a login screen. Each step uses a popup in landscape and a
		// MainActivityGroup page in portrait.
		AlertDialog.Builder builder = new AlertDialog.Builder(curAct);
		AlertDialog pswErrorDialog = builder
				.setTitle(ResourceUtil.getStringId(curAct, "reminder_text"))
				.setMessage(
						ResourceUtil.getStringId(curAct,
								"reminder_psd_error_text"))
				.setNegativeButton(
						ResourceUtil.getStringId(curAct, "newsbox_cancal"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								if(mPopupWindowManager.getLast_indicator() != 10){
									List<AccountBean> lis=getAccountHistoryList();
									if(lis != null && lis.size() > 0){
											pswerror_flag=true;
											if(GWGlobalData.isOrientationLand){
												mPopupWindowManager.setAccountLists(lis);
											platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_ACCOUNT_LIST).sendToTarget();	
											}else{
											   Intent it = new Intent(curAct, MainActivityGroup.class);
											   MainActivityGroup.from = curAct;
											   it.putExtra("page","accountlist");
											   curAct.startActivity(it);
											}
									}else{
										List<AccountBean> loginGameMailList=DataManager.getInstance().getLoginGameMailList();
										if(loginGameMailList != null && loginGameMailList.size() > 0){
										List<String> acclis=getLast3Lists(loginGameMailList);
										//将用户列表写成字符串，存在sp里
											saveAccountHistory(loginGameMailList);
											if(acclis !=null && acclis.size() > 0){
												//挂到list表上，开启账号列表页面
												pswerror_flag=true;
												if(GWGlobalData.isOrientationLand){
												mPopupWindowManager.setAccountLists(loginGameMailList);
												platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_ACCOUNT_LIST).sendToTarget();
												}else{
												Intent it = new Intent(curAct, MainActivityGroup.class);
												MainActivityGroup.from = curAct;
												it.putExtra("page","accountlist");
												curAct.startActivity(it);
												}
											}else{
												pswerror_flag=false;
												if(GWGlobalData.isOrientationLand){
												platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_LOGIN).sendToTarget();
												}else{
													 Intent it = new Intent(curAct, MainActivityGroup.class);
													 MainActivityGroup.from = curAct;
													 it.putExtra("page","login");
													 curAct.startActivity(it);
												}
											}
									}else{
										// With no game accounts at all, landscape shows the first
										// page here, whereas checkLogin in the same situation
										// shows the login popup.
										pswerror_flag=false;
										if(GWGlobalData.isOrientationLand){
										platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_FIREST_PAGE).sendToTarget();
										}else{
										 Intent it = new Intent(curAct, MainActivityGroup.class);
										 MainActivityGroup.from = curAct;
										 it.putExtra("page","login");
										 curAct.startActivity(it);
										}
									}
									}
								}
							}
						}).setPositiveButton(
										ResourceUtil.getStringId(curAct, "determine"),
										new DialogInterface.OnClickListener() {
											// Confirming pre-fills the failed account into the
											// login email field, or passes it as the "account"
											// extra in portrait, so the user only needs to retype
											// the password.
											public void onClick(DialogInterface dialog,int which) {			
												pswerror_flag=false;
												mPopupWindowManager.getGw_self_et_email_login().setText(account);
												if(GWGlobalData.isOrientationLand){
													mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_ACCOUNT_LIST);
												platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_LOGIN).sendToTarget();
												}else{
												Intent it = new Intent(curAct, MainActivityGroup.class);
												MainActivityGroup.from = curAct;
												it.putExtra("page","login");
												it.putExtra("account",account);
												curAct.startActivity(it);
												}
											
											}
										}

				).show();
		pswErrorDialog.setCancelable(false);
	}

	/** 进度框 */
	private CustomProgressDialog customProgressDialog;
	/**
	 * The Activity that popups, dialogs and intents attach to. init, openLoginWindow,
	 * openLoginPortWindow and recharge each replace it.
	 */
	private Activity curAct;

	/**
	 * Receives button actions from the popups. Each action validates input, shows a loading dialog
	 * through platformHandler and starts a taskManager task, and the results return through
	 * HandlerCallback.
	 */
	class FlowCallback implements Callback {

		@Override
		public void quickLogin() {
			// Sets the click flag so that tmpUserOff continues into the temporary-user login
			// rather than showing the login screen.
			if (!taskManager.checkNet()) {
				return;
			}
			mPopupWindowManager.setTemLoginOnclick(true);
			platformHandler.obtainMessage(GWHandlerCallback.MSG_LOADING_LOGIN).sendToTarget();
			taskManager.doCheckTmpUserTask();
		}

		@Override
		public void regist(int indicator) {
			// From the login popup or the account list, this opens the register popup. From the
			// register popup, checks run in order: agreement, then account and password, then
			// network, because && stops at the first failure. doRegistTask follows, and its
			// success arrives in registSuccess.
			switch (indicator) {
			case Callback.POPUPWIDONW_LOGIN:
				mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_LOGIN);
				mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_ACCOUNT_LIST);
				platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_REGIST).sendToTarget();
				break;
			case Callback.POPUPWIDONW_REGIST:
				String account_regist = mPopupWindowManager.getAccount();
				String password_regist = mPopupWindowManager.getRegistPassword();
				boolean isAgreementSelected = mPopupWindowManager.getAgreementSelected();
				//验证有没有勾选用户协议
				if(!taskManager.checkAgreementSelected(isAgreementSelected)){
					return;
				}
				if (taskManager.checkAccountAndPassword(account_regist,password_regist) && taskManager.checkNet()) {
					platformHandler.obtainMessage(GWHandlerCallback.MSG_LOADING_LOGIN).sendToTarget();
					taskManager.doRegistTask(account_regist, password_regist);
				}
				break;
			case Callback.POPUPWIDONW_ACCOUNT_LIST:				 //账号列表
				mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_LOGIN);
				mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_ACCOUNT_LIST);
				platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_REGIST).sendToTarget();
				
				break;
			default:
				Log.w(TAG, "指示器错误...regist(int indicator)");
				break;
			}
		}
		@Override
		public void login(int indicator) {
			// The first page just switches to the login popup. From the input page, the history,
			// registration and password-error flags are cleared before doLoginTask, so
			// loginSuccess treats this as a typed login.
			switch (indicator) {
			case Callback.POPUPWIDONW_FIREST_PAGE:
				mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_FIREST_PAGE);
				mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_ACCOUNT_LIST);
				platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_LOGIN).sendToTarget();
				break;
			case Callback.POPUPWIDONW_LOGIN_INPUT:								//输入账号，密码登录游戏
				String account_login = mPopupWindowManager.getAccount();
				String password_login = mPopupWindowManager.getLoginPassword();
				if (taskManager.checkAccountAndPassword(account_login,password_login) && taskManager.checkNet()) {
					mPopupWindowManager.setAccount_histry_login_flag(false);
					isRegistSuccess = false;									//未注册状态
					pswerror_flag=false;
					platformHandler.obtainMessage(GWHandlerCallback.MSG_LOADING_LOGIN).sendToTarget();
					// 请求登录
					taskManager.doLoginTask(account_login, password_login);
				}
				break;
			default:
				Log.w(TAG, "指示器错误...login(int indicator)");
				break;
			}
		}
		@Override
		public void back(int indicator) {
			// Each back action returns to the account list when the last indicator is 10, and to
			// the login popup otherwise. When isUserCenter2AccountList is set, the list opens with
			// an "isSwichAccount" bundle. Back from the login popup does nothing.
			switch (indicator) {
			case Callback.POPUPWIDONW_REGIST:
				mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_REGIST);
				if(mPopupWindowManager.getLast_indicator() == 10){
					pswerror_flag=false;
					if(mPopupWindowManager.isUserCenter2AccountList){
						Bundle bundle = new Bundle();
						bundle.putString("isSwichAccount", "true");
						mPopupWindowManager.showPopupWindow(Callback.POPUPWIDONW_ACCOUNT_LIST,bundle);
					}else{
					mPopupWindowManager.showPopupWindow(Callback.POPUPWIDONW_ACCOUNT_LIST);
					}
				}else{
					pswerror_flag=false;
					platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_LOGIN).sendToTarget();
				}
				break;
			case Callback.POPUPWIDONW_LOGIN:
				break;
			case Callback.POPUPWIDONW_LOGIN_INPUT:
				mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_LOGIN_INPUT);
				if(mPopupWindowManager.getLast_indicator() == 10){
					pswerror_flag=true;
					if(mPopupWindowManager.isUserCenter2AccountList){
						Bundle bundle = new Bundle();
						bundle.putString("isSwichAccount", "true");
						mPopupWindowManager.showPopupWindow(Callback.POPUPWIDONW_ACCOUNT_LIST,bundle);
					}else{
					mPopupWindowManager.showPopupWindow(Callback.POPUPWIDONW_ACCOUNT_LIST);
					}
				}else{
					pswerror_flag=false;
					platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_LOGIN).sendToTarget();
				}
				break;
			case Callback.POPUPWIDONW_FINDPASSWORD_1:
			case Callback.POPUPWIDONW_FINDPASSWORD_2:
			case Callback.POPUPWIDONW_FINDPASSWORD_3:
				mPopupWindowManager.closePopupWindow(indicator);
				if(mPopupWindowManager.getLast_indicator() == 10){
					pswerror_flag=true;
					platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_ACCOUNT_LIST).sendToTarget();
				}else{
					pswerror_flag=false;
					platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_LOGIN).sendToTarget();
				}
				break;
			case Callback.POPUPWIDONW_THIRDLOGIN_WEBVIEW:
				mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_THIRDLOGIN_WEBVIEW);
				mPopupWindowManager.showPopupWindow(Callback.POPUPWIDONW_BACKGROUND);
				// From the third-party web page, the account list opens only when curAccountList
				// holds more than one entry, so a list of one goes to the login popup.
				if(mPopupWindowManager.curAccountList != null && mPopupWindowManager.curAccountList.size() > 1){
					pswerror_flag=true;
					if(mPopupWindowManager.isUserCenter2AccountList){
						Bundle bundle = new Bundle();
						bundle.putString("isSwichAccount", "true");
						mPopupWindowManager.showPopupWindow(Callback.POPUPWIDONW_ACCOUNT_LIST,bundle);
					}else{
					mPopupWindowManager.showPopupWindow(Callback.POPUPWIDONW_ACCOUNT_LIST);
					}
				}else{
					pswerror_flag=false;
					platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_LOGIN).sendToTarget();
				}
				break;
			default:
				Log.w(TAG, "指示器错误...back(int indicator)");
				break;
			}
			

		}

		/** 找回密码 */
		@Override
		public void findPassword() {
			// Closes the login and list popups before opening the first find-password step.
			mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_LOGIN);
			mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_ACCOUNT_LIST);
			platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_FINDPASSWORD_1).sendToTarget();
		}

		@Override
		public void obtainAuthenticode() {
			// An account that verifyEmailOrMobile rates as -1 is rejected with a toast before any
			// task runs.
			if (StringUtil.verifyEmailOrMobile(curAct,mPopupWindowManager.getAccount()) == -1) {
				CustomerToast.showToast(curAct,"请输入正确的邮箱或手机号", Toast.LENGTH_SHORT);
				return;
			}
			platformHandler.obtainMessage(GWHandlerCallback.MSG_LOADING).sendToTarget();
			taskManager.doFindPasswordTask();
		}

		/** 提交 */
		@Override
		public void submit(int indicator) {
			Log.w(TAG, "提交被点击...");
			// The network check runs before every indicator. The same doFindPasswordTask serves
			// obtainAuthenticode and both submit steps.
			if (!taskManager.checkNet()) {
				return;
			}
			switch (indicator) {
			case Callback.POPUPWIDONW_FINDPASSWORD_2:
				if (!StringUtil.verifyCode(curAct,mPopupWindowManager.getCode())) {
					return;
				}
				platformHandler.obtainMessage(GWHandlerCallback.MSG_LOADING).sendToTarget();
				taskManager.doFindPasswordTask();
				break;
			case Callback.POPUPWIDONW_FINDPASSWORD_3: {

				if (TextUtils.isEmpty(mPopupWindowManager.getPassword())) {
					// Toasts are sent as handler messages with the text in msg.obj, so they are
					// shown in order with the other queued UI work.
					Message msg = platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_TOAST_BY_OBJ);
					msg.obj = taskManager.getText("gw_please_input_pwd_new");
					msg.sendToTarget();
					return;
				}
				if (!StringUtil.checkPassword((mPopupWindowManager.getPassword()))) {
					Message msg = platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_TOAST_BY_OBJ);
					msg.obj = taskManager.getText("password_format_error");
					msg.sendToTarget();
					return;
				}
				platformHandler.obtainMessage(GWHandlerCallback.MSG_LOADING_LOGIN).sendToTarget();
				taskManager.doFindPasswordTask();
				break;
			}
			default:
				Log.e(TAG,
						"错误的指示器： called in...submit(int indicator), indicator="
								+ indicator);
				break;
			}
		}

		/** 切换老账号 */
		@Override
		public void switchAccount() {
			// Clears the saved email, password and session and resets the login flags, so the next
			// login starts fresh. It then shows stored history as an account list if there is any,
			// and otherwise the login popup.
			TLog.d(3,"switchAccount !!!");
			SPHelper.putValue(curAct, "email", "");
			SPHelper.putValue(curAct, "password", "");
			RequestParamUtil.getInstance(curAct).setSession("");
			mPopupWindowManager.resetRegistInfo();
			mPopupWindowManager.resetLoginInfo();
			isRegistSuccess = false;
			isAutoLogin = false;
			
			mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_SERVER_LIST_SINGLE);
			mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_SERVER_LIST);
			//获取历史上登录过的账号
			List<AccountBean> lis=getAccountHistoryList();
			if(lis != null && lis.size() > 0){
					pswerror_flag=true;
					mPopupWindowManager.setAccountLists(lis);
				platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_ACCOUNT_LIST).sendToTarget();	
			}else{
				pswerror_flag=false;
				platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_LOGIN).sendToTarget();
			}
		}

		/** 进入某个游戏区 */
		@Override
		public void enterGame(String serverId) {
			// Shows the loading dialog and asks taskManager to update to the chosen server.
			platformHandler.obtainMessage(GWHandlerCallback.MSG_LOADING).sendToTarget();
			taskManager.updateServerTask(serverId);
		}

		@Override
		public void ignore() {
			// Stores "nofisrtimprove" under "improve". When the bind came from the user center,
			// that center is reopened. Otherwise popup 5 is closed and the flow moves on to the
			// server list or the success broadcast.
			SPHelper.putValue(curAct, "improve", "nofisrtimprove");
			if(mPopupWindowManager.isUser_center_bind_flag()){
				GWPlatform.getInstance().openUserCenter(curAct);
				mPopupWindowManager.closePopupWindow(Callback.POPUPWIDONW_BIND);
				mPopupWindowManager.setUser_center_bind_flag(false);
			}else{
				operateBaseOnIsShowServer(5, true);
			}
		}

		@Override
		public void improveAccount(){
			// Checks run in order: agreement, then network, then account and password.
			// improve_flag is set only when all pass, just before doImproveMailTask.
			String account_improve = mPopupWindowManager.getAccount();
			String account_password = mPopupWindowManager.getImprovePassword();
			boolean isAgreementSelected = mPopupWindowManager.getAgreementSelectedImprove();
			//验证有没有勾选用户协议
			if(!taskManager.checkAgreementSelected(isAgreementSelected)){
				return;
			}
			if (taskManager.checkNet()) {
			if (taskManager.checkAccountAndPassword(account_improve,account_password)) {
				improve_flag = true;
				platformHandler.obtainMessage(GWHandlerCallback.MSG_LOADING).sendToTarget();
				taskManager.doImproveMailTask(account_improve,
						account_password);}}
		}
		
		

		@Override
		public void accountLogin(String account) {
			// An invalid password stops the login with a toast. varRecycle runs on both paths, so
			// the popup variables are cleared whether or not a login starts.
			String password=mPopupWindowManager.getPassword();
			if(!StringUtil.isvalidateString(password)){
				CustomerToast.showToast(curAct, "请输入密码", Toast.LENGTH_SHORT);
				mPopupWindowManager.varRecycle();
				return;
			}
			platformHandler.obtainMessage(GWHandlerCallback.MSG_LOADING_LOGIN).sendToTarget();
			pswerror_flag=false;
			taskManager.doLoginTask(account,password);
			mPopupWindowManager.varRecycle();
		}

		@Override
		public void login_third(int indicator) {
			// This and the following FlowCallback methods forward their arguments straight to the
			// matching taskManager task.
			taskManager.doThirdLoginTask(indicator);
		}

		@Override
		public void init_login_third() {
			taskManager.doThirdLoginTask();
		}

		@Override
		public void login_third2Service(ThirdLoginingBean bean) {
			taskManager.doThirdLoginTask2(bean);
		}

		@Override
		public void docheckAccount(String account, int mark) {
			taskManager.docheckAccountTask(account, mark);
		}

		@Override
		public void delRecord(String uid) {
			taskManager.doDelRecord(uid);
		}

		@Override
		public void doRelogin(AccountBean ab) {
			taskManager.doReLoginTask(ab.getAccount());
		}

		@Override
		public void doChangePWDTask(String oldpwd,String newpwd) {
			taskManager.doChangePWDTask(oldpwd,newpwd);
			
		}

		@Override
		public void doServiceTel() {
			taskManager.doServiceTel();
			
		}
		
	}

	/**
	 * 发送登录成功广播
	 * @param serverId 区服ID
	 * @param serverNo 区服NO
	 * @param serverName 区服名字
	 * @param serverUrl 服务URL
	 */
	private void sendBroadcastForLoginSuccess(String serverId,String serverNo, String serverName, String serverUrl) {
		// Broadcasts result 0 with the role account as user id, the server fields and the session.
		// The no-argument overload passes null for all four server fields. setPackage limits
		// delivery to the game's own package.
		Intent it = new Intent("net.velvevo.gameplatform.broadcast.login");
		LoginResult lre = new LoginResult();
		lre.setResult(0);
		lre.setUserId(user.getRoleaccount());
		lre.setServerId(serverId);
		lre.setServerNo(serverNo);
		lre.setServerName(serverName);
		lre.setServerUrl(serverUrl);

		lre.setSessionId(user.getSession());
		it.putExtra("LoginResult", lre);
		it.setPackage(curAct.getPackageName());
		curAct.sendBroadcast(it);
	}
	private void sendBroadcastForLoginSuccess() {
		// Used when no server list is shown, so every server field in the result is null.
		sendBroadcastForLoginSuccess(null, null, null, null);
	}
	
	
	
	/** 显示进度框 */
	public synchronized void startWaiting(String title, String content) {
		// The dialog is created on first use and shown only when not already showing. synchronized
		// keeps this check and endWaiting from interleaving.
		if (customProgressDialog == null) {
			customProgressDialog = CustomProgressDialog.getInstance(curAct);
		}
		if (customProgressDialog != null && !customProgressDialog.isShow()) {
			customProgressDialog.popup(curAct, curAct, title, content);
		}
	}

	/** 关闭进度框 */
	public synchronized void endWaiting() {
		// Closes the progress dialog only when one exists and is showing, so extra calls are
		// harmless.
		if (customProgressDialog != null && customProgressDialog.isShow()) {
			customProgressDialog.close();
		}
	}

	/** 需要选区服时打开区服列表，否则直接广播登录成功 */
	private void operateBaseOnIsShowServer(int indicator, boolean isNeedClose) {
		// The indicator is closed only when isNeedClose is true. For example, (-1, false) from
		// loginSuccess closes nothing, while (5, true) from ignore closes popup 5. Without a
		// server list, every window closes, success is broadcast with null server fields, and the
		// welcome window appears.
		if (isShowServer) {
			if (isNeedClose) {
				mPopupWindowManager.closePopupWindow(indicator);
			}
			if(GWGlobalData.isOrientationLand){
			platformHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR, Callback.POPUPWIDONW_SERVER_LIST_SINGLE).sendToTarget();
			}else{
				 Intent it = new Intent(curAct, MainActivityGroup.class);
				 MainActivityGroup.from = curAct;
				 it.putExtra("page","serverlist");
				 curAct.startActivity(it);
			}
		} else {
			closeAllWindows();
			sendBroadcastForLoginSuccess();
				showWelcomeWindows();
		}
	}

	@Override
	public void openLoginPortWindow(Context context, boolean isShowServer,
			IOnLoginListener loginListener) {
		// Portrait version of openLoginWindow. No background popup is queued, and when offline the
		// "login" page of MainActivityGroup opens instead of a popup.
		mPopupWindowManager.setTemLoginOnclick(false);
		this.isShowServer = isShowServer;
		this.loginListener = loginListener;
		curAct = (Activity) context;
		isRegistSuccess = false;
		mPopupWindowManager.setCurrentActivity(curAct);
		// 判断网络是否有效
		if (InternetUtil.checkNetWorkStatus(curAct)) {
			platformHandler.sendEmptyMessage(GWHandlerCallback.MSG_LOADING);
			doCheckLoginTask();
		} else {
			Intent it = new Intent(context, MainActivityGroup.class);
			MainActivityGroup.from = (Activity) context;
			it.putExtra("page", "login");
			context.startActivity(it);
		}
	}

	public void doCheckLoginTask() {
		// Public entry point that starts doCheckLoginTask. Its result arrives in
		// HandlerCallback.checkLogin.
		taskManager.doCheckLoginTask();
	}

	private AccountBean getNewAccountBeanForAccName(String name, String uid, String psw) {
		AccountBean ab = new AccountBean();
		// Maps the verifyEmailOrMobile result to a type code: 0 gives "1", 1 gives "2" and 2 gives
		// "5". Any other result, such as -1, leaves the type unset, so the history string ends in
		// "null".
		int type =StringUtil.verifyEmailOrMobile(curAct, name);
		if(type == 0){
			ab.setType("1");
		}else if(type == 1){
			ab.setType("2");
		}else if(type == 2){
			ab.setType("5");
		}
		
		ab.setAccount(name);
		ab.setUid(uid);
		ab.setPassword(psw);
		return ab;
	}
}
