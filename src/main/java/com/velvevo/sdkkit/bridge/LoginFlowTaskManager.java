/*
 * Builds and sends the requests behind the login screens (login, registration, password recovery,
 * temporary users, third-party sign-in, server selection, play-time reporting) and turns their
 * responses into UI messages. Most task methods put fields into a map and turn it into a body with
 * RequestParamUtil. They then queue a Task on IOManager with a string tag and this object as the
 * handler. When IOManager calls handleTask, the tag selects a parser. The parser checks the reply
 * through DataManager, updates the cached UserBean, the session, the saved preferences or the
 * third-party list, and then posts message codes to the injected Handler or to
 * PopupWindowManager's handlers. A successful IP response chains the start-game, pending play-time
 * and third-party-init requests.
 */
package com.velvevo.sdkkit.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.velvevo.sdkkit.application.data.AccountBean;
import com.velvevo.sdkkit.application.data.DataManager;
import com.velvevo.sdkkit.application.data.GameServerBean;
import com.velvevo.sdkkit.application.data.Result;
import com.velvevo.sdkkit.application.data.ThirdLoginingBean;
import com.velvevo.sdkkit.application.data.ThirdOpenBean;
import com.velvevo.sdkkit.application.data.UserBean;
import com.velvevo.sdkkit.application.factory.BeanFactory;
import com.velvevo.sdkkit.application.factory.CacheKey;
import com.velvevo.sdkkit.bridge.db.AccountService;
import com.velvevo.sdkkit.engine.base.IEventHandler;
import com.velvevo.sdkkit.engine.base.Task;
import com.velvevo.sdkkit.engine.io.IOManager;
import com.velvevo.sdkkit.entry.view.CustomerToast;
import com.velvevo.sdkkit.util.C;
import com.velvevo.sdkkit.util.InternetUtil;
import com.velvevo.sdkkit.util.MD5Code;
import com.velvevo.sdkkit.util.RequestParamUtil;
import com.velvevo.sdkkit.util.ResourceUtil;
import com.velvevo.sdkkit.util.SPHelper;
import com.velvevo.sdkkit.util.StringUtil;
import com.velvevo.sdkkit.util.TLog;
import com.velvevo.sdkkit.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IEventHandler so that it can be passed as the handler of every Task it creates.
 * handleTask is therefore where all responses to these requests arrive.
 */
public class LoginFlowTaskManager implements IEventHandler {
	/**
	 * Set by getLoginParams and getReLoginParams to the account of the most recent login request
	 * they built.
	 */
	String accountname;
	private static final String TAG = "LoginFlowTaskManager";
	/**
	 * Third-party login options taken from the init_thirdlogin response. It stays null until that
	 * response arrives, and it becomes null again when the response state is not 0.
	 */
	private List<ThirdOpenBean> tobs;
	private Context mContext;
	/**
	 * Receives the GWHandlerCallback codes posted by the parsers and by handleTask. It must be
	 * non-null, because every response, successful or not, posts at least MSG_LOADENDING.
	 */
	private Handler mHandler;/** UI变量 **/
	/**
	 * Address value from the IP response, sent as "cood" by getSendTimeParams. It stays null until
	 * parserIP sees state 0.
	 */
	private String ip;
	/**
	 * Supplies the user's current input and the popup step, and receives parsed server lists.
	 */
	private BusinessCallback mbusiness;/** 获取相关值 **/
	/**
	 * Open play-time interval held in memory. saveFrontTime sets it to a start stamp such as
	 * "1000". saveBackTime appends "|1060" and also stores "1000|1060" under the "time"
	 * preference. The next saveFrontTime sends that string and starts a new interval.
	 */
	private String timeStr;

	/**
	 * Callback implemented by the UI. It is read both when a request is built and again when its
	 * reply is parsed: parseFindPassword calls getIndicator and parseFindPassword and parserRegist
	 * call getAccount. These values must therefore still describe the same step when the response
	 * arrives.
	 */
	public interface BusinessCallback {

		/** 获取账号 **/
		public String getAccount();

		/** 获取密码 **/
		public String getPassword();

		/** 获取验证码 **/
		public String getCode();

		/** 业务状态 **/
		public int getIndicator();

		/** 获取当前选中服务器 **/
		public GameServerBean getSelectServer();

		/** 设置服务器列表 **/
		public void setServers(List<GameServerBean> gamelist);

		/**
		 * Receives the option chosen by doThirdLoginTask(int), so the UI can start that provider's
		 * sign-in.
		 */
		public void getThirdLogin(ThirdOpenBean tb);
	}

	/**
	 * Stores the collaborators as given. The Context is used for resources, preferences,
	 * validation and building request parameters.
	 */
	public LoginFlowTaskManager(Context mContext, Handler handler,
			BusinessCallback mbusiness) {
		this.mContext = mContext;
		this.mHandler = handler;
		this.mbusiness = mbusiness;
	}

	/** 添加服务器任务 **/
	public void updateServerTask(String serverid) {
		// Sends the same body to the same URL as addServerTask. Only the tag differs: "addserver"
		// makes parserAddServer attach mbusiness.getSelectServer() to MSG_ADDSERVER_SUCCESS.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("serverid", String.valueOf(serverid));
		String data = RequestParamUtil.getInstance(mContext).getRequestParams(
				map);
		Task task = new Task(null, C.ADD_SERVER_URL, null, "addserver", this);
		task.setPostData(data.getBytes());
		IOManager.getInstance().addTask(task);
	}
	/** 添加服务器任务 **/
	public void addServerTask(String serverid) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("serverid", String.valueOf(serverid));
		String data = RequestParamUtil.getInstance(mContext).getRequestParams(
				map);
		// The "addserver1" tag routes the reply to parserAddServer1, which posts
		// MSG_ADDSERVER_SUCCESS1 with no payload.
		Task task = new Task(null, C.ADD_SERVER_URL, null, "addserver1", this);
		task.setPostData(data.getBytes());
		IOManager.getInstance().addTask(task);
	}

	/** 找回密码任务 **/
	public void doFindPasswordTask() {
		// Runs one step of the three-step password recovery. The step comes from
		// mbusiness.getIndicator(), and "mark" is the verifyEmailOrMobile result turned into a
		// string.
		String url = null;
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("mail", mbusiness.getAccount());
		param.put("mark",
				StringUtil.verifyEmailOrMobile(mContext,
						mbusiness.getAccount()) + "");
		// Any indicator other than the three recovery steps throws a RuntimeException. Call this
		// only while the UI is on one of those steps.
		switch (mbusiness.getIndicator()) {
		case Callback.POPUPWIDONW_FINDPASSWORD_1:
			url = C.PASSWORD_RECOVERY_1_URL;
			break;
		case Callback.POPUPWIDONW_FINDPASSWORD_2:
			url = C.PASSWORD_RECOVERY_2_URL;
			param.put("seccode", mbusiness.getCode());
			break;
		case Callback.POPUPWIDONW_FINDPASSWORD_3:
			/** 保存账号 **/
			saveAccountHistory(mbusiness.getAccount(), mbusiness.getPassword());
			url = C.PASSWORD_RECOVERY_3_URL;
			// The new password is sent as a single MD5Code hash.
			param.put("password", MD5Code.encode(mbusiness.getPassword()));
			break;
		default:
			throw new RuntimeException("cause indicator="
					+ mbusiness.getIndicator());
		}
		// All three steps share the "forget_password" tag. parseFindPassword reads the indicator
		// again to tell which step answered.
		Task task = new Task(null, url, null, "forget_password", this);
		task.setPostData(RequestParamUtil.getInstance(mContext)
				.getRequestParams(param).getBytes());
		IOManager.getInstance().addTask(task);
	}

	/** 保存账号历史记录 **/
	public void saveAccountHistory(String registaccount, String registpassword) {
		// Keeps up to three recent accounts in the preferences, under account1 to account3, with
		// the newest in account1. The highest non-empty slot decides which branch runs. The given
		// account is moved to the front and the others shift down. For example, with a,b,c stored,
		// saving c gives c,a,b and saving d gives d,a,b, dropping c. Saving a leaves the list
		// unchanged.
		String account1 = SPHelper.getValue(mContext, "account1");// 用户名1
		String account2 = SPHelper.getValue(mContext, "account2");
		String account3 = SPHelper.getValue(mContext, "account3");

		if (account3 != null && !"".equals(account3)) {
			if (registaccount.equals(account1)) {
			} else if (registaccount.equals(account2)) {
				SPHelper.putValue(mContext, "account1", registaccount);
				SPHelper.putValue(mContext, "account2", account1);
			} else if (registaccount.equals(account3)) {
				SPHelper.putValue(mContext, "account1", registaccount);
				SPHelper.putValue(mContext, "account2", account1);
				SPHelper.putValue(mContext, "account3", account2);
			} else {
				SPHelper.putValue(mContext, "account1", registaccount);
				SPHelper.putValue(mContext, "account2", account1);
				SPHelper.putValue(mContext, "account3", account2);
			}
		} else if (account2 != null && !"".equals(account2)) {
			if (registaccount.equals(account1)) {
			} else if (registaccount.equals(account2)) {
				SPHelper.putValue(mContext, "account1", registaccount);
				SPHelper.putValue(mContext, "account2", account1);
			} else {
				SPHelper.putValue(mContext, "account1", registaccount);
				SPHelper.putValue(mContext, "account2", account1);
				SPHelper.putValue(mContext, "account3", account2);
			}
		} else if (account1 != null && !"".equals(account1)) {
			if (registaccount.equals(account1)) {
			} else {
				SPHelper.putValue(mContext, "account1", registaccount);
				SPHelper.putValue(mContext, "account2", account1);
			}
		} else {
			SPHelper.putValue(mContext, "account1", registaccount);
		}

		// The password is then stored in the AccountService database. It updates the row when a
		// non-empty password already exists for this account, and inserts a new one otherwise.
		AccountService aService = new AccountService(mContext);
		String savedPassword = aService.findPswByUid(registaccount);
		if (savedPassword != null && !"".equals(savedPassword)) {
			aService.updateContact(registaccount, registpassword);
		} else {
			aService.addContact(registaccount, registpassword);
		}
	}

	/** 登录是否存在有效临时账号 */
	public void doCheckLoginTask() {
		// Passes null to getRequestParams, so the body holds only what that builder produces
		// without extra fields. The reply goes to parserCheckLoginTask.
		Task task = new Task(null, C.CHECK_LOGIN_URL, null, "check_login",
				this);
		task.setPostData(RequestParamUtil.getInstance(mContext)
				.getRequestParams(null).getBytes());
		IOManager.getInstance().addTask(task);
	}

	/** 完善用户信息 */
	public void doImproveMailTask(String email, String pwd) {
		// The reply goes to parserImproveMailTask, which on success sets the cached user's account
		// from mbusiness, not from the email argument.
		Task task = new Task(null, C.PERFECT_USER_URL, null, "improve_mail",
				this);
		task.setPostData(getImproveMailParams(email, pwd).getBytes());
		IOManager.getInstance().addTask(task);
	}

	/** 注册任务 **/
	public void doRegistTask(String account, String password) {
		Task task = new Task(null, C.USER_REG_URL, null, "regist", this);
		task.setPostData(getRegistParams(account, password).getBytes());
		IOManager.getInstance().addTask(task);
	}

	/** 临时用户登录 **/
	public void doTmpUserLoginTask() {
		// Same empty-field body as doCheckLoginTask. The reply is parsed with code 828 and
		// MSG_TMP_USER_LOGIN is posted on state 0.
		Task task = new Task(null, C.TMP_USER_LOGIN_URL, null,
				"tmpuser_login", this);
		task.setPostData(RequestParamUtil.getInstance(mContext)
				.getRequestParams(null).getBytes());
		IOManager.getInstance().addTask(task);
	}

	/** 临时用户自动登录 **/
	public void doWlanAutoLoginTask() {
		// Uses the same URL and the same fields as doCheckTmpUserTask. Only the tag differs, and
		// with it the parser. Here a non-zero state posts MSG_OPEN_LOGIN_WIN, while the
		// check_tmpuser path posts nothing for a non-zero state.
		Task task = new Task(null, C.GET_TMP_USER_URL, null,
				"wlan_autologin", this);
		task.setPostData(getWlanAutoLoginParams().getBytes());
		IOManager.getInstance().addTask(task);
	}

	/** 检测有效临时用户 **/
	public void doCheckTmpUserTask() {
		Task task = new Task(null, C.GET_TMP_USER_URL, null, "check_tmpuser",
				this);
		task.setPostData(getCheckTmpUserParams().getBytes());
		IOManager.getInstance().addTask(task);
	}

	/**
	 * 游戏在线时长
	 */
	public void doGameOnlineTime() {
		// Sends a play-time interval left under the "time" preference by saveBackTime, then clears
		// that preference. Setting timeStr to null also makes saveBackTime do nothing until
		// saveFrontTime starts a new interval.
		String time = SPHelper.getValue(mContext, "time");
		if (!TextUtils.isEmpty(time)) {
			doSendTimeTask(time);
			SPHelper.putValue(mContext, "time", "");
			timeStr = null;
		}

	}

	/**
	 * Both password login and re-login use the "login" tag, so parserLogin handles both replies.
	 */
	public void doLoginTask(String account, String password) {
		Task task = new Task(null, C.USER_LOGIN_URL, null, "login", this);
		task.setPostData(getLoginParams(account, password).getBytes());
		IOManager.getInstance().addTask(task);
	}
	public void doReLoginTask(String account) {
		// Re-login goes to AUTOLOGIN_URL with a body that has no password field.
		Task task = new Task(null, C.AUTOLOGIN_URL, null, "login", this);
		task.setPostData(getReLoginParams(account).getBytes());
		IOManager.getInstance().addTask(task);
	}

	/** 第三方登录任务 **/
	public void doThirdLoginTask(int indicator) {
		// Sends no request. The indicator is used as a position in tobs, which must already be
		// filled by init_thirdlogin. While tobs is null nothing happens, and an index outside the
		// list makes List.get throw.
		TLog.w("doThirdLoginTask indicator == "+indicator);
		if(tobs!=null){
			ThirdOpenBean tb = tobs.get(indicator);
			mbusiness.getThirdLogin(tb);
		}
	}

	/** 初始化第三方登录信息（新浪、QQ 等)任务 **/
	public void doThirdLoginTask() {
		// On success the reply replaces tobs, passes the list to PopupWindowManager and posts
		// MSG_INIT_POPUPWINDOWS. If the request fails, handleTask posts MSG_INIT_EXCEPTION.
		Task task = new Task(null, C.THIRD_LOGIN_URL, null, "init_thirdlogin",
				this);
		task.setPostData(getThirdLoginParams().getBytes());
		IOManager.getInstance().addTask(task);
	}

	/** 游戏加载第三方方式登录业务服 **/
	public void doThirdLoginTask2(ThirdLoginingBean bean) {
		// The reply is parsed by parserLogin exactly like a password login, so session saving and
		// error handling are the same.
		Task task = new Task(null, C.OAUTH_LOGIN_URL, null,
				"thirdlogin2service", this);
		task.setPostData(getThirdLoginParams2(bean).getBytes());
		IOManager.getInstance().addTask(task);
	}

	/** 设置完善用户信息参数 */
	private String getImproveMailParams(String email, String pwd) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mail", email);
		// The password is hashed once with MD5Code before sending.
		params.put("password", MD5Code.encode(pwd));
		return RequestParamUtil.getInstance(mContext)
				.getRequestParams(params);
	}

	/** 临时用户检测参数 */
	private String getCheckTmpUserParams() {
		// "wlan" comes from the RequestParamUtil instance and "gamekey" from its static field.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("wlan", RequestParamUtil.getInstance(mContext).getWlan());
		params.put("gamekey", RequestParamUtil.gamekey);
		return RequestParamUtil.getInstance(mContext).getRequestParams(params);
	}

	private String getWlanAutoLoginParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("wlan", RequestParamUtil.getInstance(mContext).getWlan());
		params.put("gamekey", RequestParamUtil.gamekey);
		return RequestParamUtil.getInstance(mContext).getRequestParams(params);
	}

	/** 注册提供参数 **/
	private String getRegistParams(String account, String password) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mail", account);
		map.put("password", MD5Code.encode(password));
		// "mark" is added only when a Context is present. Without one, the map is still sent with
		// the other fields.
		if (mContext != null) {
			map.put("mark", StringUtil.verifyEmailOrMobile(mContext, account));
		}
		// The platform field is always the fixed string "MINIGAME".
		map.put("platform", "MINIGAME");
		return RequestParamUtil.getInstance(mContext).getRequestParams(map);
	}

	/** 登录提供参数 **/
	private String getLoginParams(String acc, String psd) {
		/** 新登录 ***/
		HashMap<String, Object> map = new HashMap<String, Object>();
		// One clock read feeds both the "timestamp" field and the password salt. The password sent
		// is MD5(MD5(MD5(psd)) + timeStamp). For psd "x" and stamp "1700", that is MD5 of
		// MD5(MD5("x")) followed by "1700".
		String timeStamp = (TimeUtil.getTiemStamp()) + "";
		map.put("username", acc);
		accountname = acc;
		// If hashing throws, the exception is printed and the "password" key is left out, but the
		// request is still built and sent.
		try {
			map.put("password", MD5Code.encode(MD5Code.encode(MD5Code
					.encode(psd)) + timeStamp));
		} catch (Exception e) {
			e.printStackTrace();
		}
		map.put("timestamp", timeStamp);
		if (mContext != null) {
			map.put("mark", StringUtil.verifyEmailOrMobile(mContext, acc));
			TLog.d("mark  =  "+StringUtil.verifyEmailOrMobile(mContext, acc));
		} else {
			TLog.e("log getRegistParams mContext = null ");
		}
		return RequestParamUtil.getInstance(mContext).getRequestParams(map);
	}
	
	/** 重新登录 ***/
	private String getReLoginParams(String acc) {
		/** 新登录 ***/
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Same fields as getLoginParams apart from the password.
		String timeStamp = (TimeUtil.getTiemStamp()) + "";
		map.put("username", acc);
		accountname = acc;
		map.put("timestamp", timeStamp);
		if (mContext != null) {
			map.put("mark", StringUtil.verifyEmailOrMobile(mContext, acc));
			TLog.d("mark  =  "+StringUtil.verifyEmailOrMobile(mContext, acc));
		} else {
			TLog.e("log getRegistParams mContext = null ");
		}
		return RequestParamUtil.getInstance(mContext).getRequestParams(map);
	}

	/**
	 * 获取第三方账号配置
	 * 
	 * 提供参数
	 */
	private String getThirdLoginParams() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("sfrom", "mobile");
		return RequestParamUtil.getInstance(mContext).getRequestParams(map);
	}

	/**
	 * 第三方登录后登录业务服 提供参数 sfrom:来源 platform:第三方各平台标识
	 * content:Base64编码后的登录内容
	 */
	private String getThirdLoginParams2(ThirdLoginingBean tl) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("sfrom", tl.getSfrom());
		map.put("platform", tl.getPlatform());
		// Android's Base64.DEFAULT inserts line breaks into the output. The content bytes come
		// from getBytes with the platform default charset.
		map.put("content",
				new String(Base64.encode(tl.getContent().getBytes(),
						Base64.DEFAULT)));
		return RequestParamUtil.getInstance(mContext).getRequestParams(map);
	}

	/** 判断账号是否存在、是否可以使用 */
	private String getCheckAccountParams(String name, String mark) {
		// docheckAccountTask passes mark already turned into a string.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mail", name);
		map.put("mark", mark);
		return RequestParamUtil.getInstance(mContext).getRequestParams(map);
	}

	/** 删除登录账号列表中的某一条记录 **/
	private String getDelRecordParams(String uid) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		return RequestParamUtil.getInstance(mContext).getRequestParams(map);
	}

	/** 发送时间戳任务 **/
	private void doSendTimeTask(String time) {
		// No handleTask branch matches the "doSendTimeTask" tag, so the reply is not parsed. Only
		// MSG_LOADENDING follows.
		Task task = new Task(null, C.GAME_DEACTIVATE_URL, null,
				"doSendTimeTask", this);
		task.setPostData(getSendTimeParams(time).getBytes());
		IOManager.getInstance().addTask(task);
	}

	/** 发送时间戳提供参数 **/
	private String getSendTimeParams(String time) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Sends the interval string as stored, for example "1000|1060". ip is null if no IP reply
		// has succeeded yet.
		map.put("cood", ip);
		map.put("timestamp", time);
		return RequestParamUtil.getInstance(mContext).getRequestParams(map);
	}

	/** 获取IP记录时间戳 **/
	public void getIPTask() {
		// Start of the startup chain: a successful reply makes parserIP queue the start-game,
		// pending play-time and third-party-init requests.
		Task task = new Task(null, C.SYS_NET_URL, null, "IP", this);
		task.setPostData(RequestParamUtil.getInstance(mContext)
				.getRequestParams(null).getBytes());
		IOManager.getInstance().addTask(task);
	}

	/**
	 * The "startGameTask" reply matches no branch in handleTask, so it is not parsed.
	 */
	public void startGameTask(String ip) {
		TLog.w(2, "startGameTask");
		Task task = new Task(null, C.GAME_START_URL, null, "startGameTask", this);
		task.setPostData(getStartGameParams(ip).getBytes());
		IOManager.getInstance().addTask(task);
	}
	/** 开始游戏提供参数 **/
	private String getStartGameParams(String ip) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cood", ip);
		return RequestParamUtil.getInstance(mContext).getRequestParams(map);
	}

	@Override
	public void handleTask(int initiator, Task task, int operation) {

		// The tag is the string given as the fourth Task constructor argument by the task methods
		// above.
		String requestFlag = task.getParameter().toString();
		// Only tasks that neither failed nor were canceled are dispatched. Of those, only
		// initiator 1 with a byte[] body reaches a parser. Every other success case just ends the
		// loading indicator.
		if (task != null && !task.isFailed() && !task.isCanceled()) {
			switch (initiator) {
			case 1:
				Object obj = task.getData();
				if (obj instanceof byte[]) {
					byte[] body = (byte[]) obj;
					// The body is decoded with the platform default charset.
					String result = new String(body);
					TLog.d("handleTask handleTask result = " + result);
					TLog.d("handleTask ((String) task.getParameter()) = "
							+ ((String) task.getParameter()));
					if (task.getParameter().equals("banner")) {
						parserBanner(result);
					} else if (task.getParameter().equals("login")) {
						parserLogin(result);
					} else if (task.getParameter().equals("regist")) {
						parserRegist(result);
					} else if (task.getParameter()
							.equals("addserver")) {
						parserAddServer(result);
					} else if (task.getParameter()
							.equals("addserver1")) {
						parserAddServer1(result);
					} else if (task.getParameter().equals("IP")) {
						parserIP(result);
					} else if (task.getParameter()
							.equals("game_banner")) {
						parserGameBanner(result);
					} else if (task.getParameter()
							.equals("forget_password")) {
						parseFindPassword(result);
					} else if (task.getParameter()
							.equals("tmpuser_login")) {
						parserTmpUserLoginTask(result);
					} else if (task.getParameter()
							.equals("wlan_autologin")) {
						parserWlanAutologinTask(result);
					} else if (task.getParameter()
							.equals("check_tmpuser")) {
						parserCheckTmpUserTask(result);
					} else if (task.getParameter()
							.equals("improve_mail")) {
						parserImproveMailTask(result);
					} else if (task.getParameter()
							.equals("check_login")) {
						parserCheckLoginTask(result);
					} else if (task.getParameter()
							.equals("init_thirdlogin")) {
						TLog.d("handleTask  init_thirdlogin ");
						// tobs is replaced even when the parser returns null, and
						// PopupWindowManager gets that same reference.
						tobs = parserGameThirdTask(result);
						PopupWindowManager mPopupWindowManager = PopupWindowManager
								.getInstance();
						mPopupWindowManager.setThirdOpenBeanList(tobs);
						mHandler.obtainMessage(GWHandlerCallback.MSG_INIT_POPUPWINDOWS)
								.sendToTarget();
					} else if (task.getParameter()
							.equals("thirdlogin2service")) {
						TLog.w("handleTask  thirdlogin2service ok");
								parserLogin(result);
					} else if (task.getParameter()
							.equals("checkAccount")) {
						parserCheckAccount(result);
					} else if (task.getParameter()
							.equals("delRecord")) {
						parserDelRecord(result);
					}else if (task.getParameter()
							.equals("change_password")) {
						parseChangePWD(result);
					}else if (task.getParameter()
							.equals("service_tel")) {
						parseServiceTel(result);
					} 
					
				}
				break;
			}
			// Loading ends once per successful task. The return keeps the failure handling below
			// from also running.
			mHandler.sendEmptyMessage(GWHandlerCallback.MSG_LOADENDING);
			return;
		}
		// 处理失败的URL请求
		mHandler.sendEmptyMessage(GWHandlerCallback.MSG_LOADENDING);
		if ("IP".equals(requestFlag) || "init_thirdlogin".equals(requestFlag)) {
			mHandler.sendEmptyMessage(GWHandlerCallback.MSG_INIT_EXCEPTION);
		}
	}

	/** 特殊处理游戏第三方登录 返回集合 **/
	private ArrayList<ThirdOpenBean> parserGameThirdTask(String result) {
		// Returns the parsed list only when the state is 0. It returns null when validateResult
		// returns null or the state is anything else.
		Result res = DataManager.getInstance().validateResult(result);
		if (res != null) {
			switch (res.getState()) {
			case 0:
				return (ArrayList<ThirdOpenBean>) DataManager
						.getInstance().jsonParse(result, 816);
			}
		}
		return null;
	}


	/** 游戏完善用户信息解析 **/
	private void parserImproveMailTask(String result) {
		Result res = DataManager.getInstance().validateResult(result);
		if (res != null) {
			switch (res.getState()) {
			case 0:
				// The cached user's account is taken from the callback input at parse time.
				BeanFactory.get(CacheKey.Bean.USER, UserBean.class).setAccount(mbusiness.getAccount());
				mHandler.sendEmptyMessage(GWHandlerCallback.MSG_IMPROVE_MAIL);
				break;
			default:
				Message msg = new Message();
				msg.what = GWHandlerCallback.MSG_SHOW_TOAST_BY_OBJ;
				msg.obj = res.getMessage();
				mHandler.sendMessage(msg);
				break;
			}
		}
	}

	/** 游戏检测恢复登录解析 **/
	private void parserCheckLoginTask(String result) {
		// On state 0 it uses the GWPlatformSelf flag to choose between two paths. With the flag
		// set, it saves the account list into history and the popup, clears the flag so the next
		// reply takes the other path, and opens the login popup only when exactly one account is
		// listed. Without the flag, it posts MSG_CHECK_LOGIN with the parsed string. Any non-zero
		// state opens the login popup.
		Result res = DataManager.getInstance().validateResult(result);
		if (res != null) {
			switch (res.getState()) {
			case 0:
				String states = (String) DataManager.getInstance().jsonParse(
						result, 837);
				TLog.d(2, "parserCheckLoginTask states :: "+states);
				TLog.d(3, "parserCheckLoginTask  isOnlyRefreshAccountData :: "+GWPlatformSelf.getInstance().isOnlyRefreshAccountData);
				if (GWPlatformSelf.getInstance().isOnlyRefreshAccountData) {
					List<AccountBean> accountList = DataManager.getInstance()
							.getLoginGameMailList();
					// 保存账号
					GWPlatformSelf.getInstance().saveAccountHistory(accountList);
					// 更新界面
					GWPlatformSelf.getInstance().mPopupWindowManager
							.setAccountLists(accountList);
					GWPlatformSelf.getInstance().isOnlyRefreshAccountData = false;
					if (accountList.size() == 1) {
						mHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR,
								Callback.POPUPWIDONW_LOGIN).sendToTarget();
					}
				} else {
					mHandler.obtainMessage(GWHandlerCallback.MSG_CHECK_LOGIN,
							states).sendToTarget();
				}
				break;
			default:
				mHandler.obtainMessage(GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR,
						Callback.POPUPWIDONW_LOGIN).sendToTarget();
				break;
			}
		}
	}

	/** (游戏加载)用户登录后检测解析 **/
	private void parserCheckTmpUserTask(String result) {
		Result res = DataManager.getInstance().validateResult(result);
		if (res != null) {
			switch (res.getState()) {
			case 0:
				// 全局用户会话标识
				String sessionId = null;
				// The server list is handed over first. The session is then read from the cached
				// UserBean after jsonParse has run on the reply.
				List<GameServerBean> gamelist = (List<GameServerBean>) DataManager
						.getInstance().jsonParse(result, 101);
				mbusiness.setServers(gamelist);
				UserBean ub = BeanFactory.get(CacheKey.Bean.USER,
						UserBean.class);
				sessionId = ub.getSession();
				// The session is set for later request bodies and also saved under the "session"
				// preference.
				RequestParamUtil.getInstance(mContext).setSession(sessionId);
				SPHelper.putValue(mContext, "session", sessionId);
				mHandler.sendEmptyMessage(GWHandlerCallback.MSG_TMP_USER_ON);
				break;
			}
		}
	}

	/** (游戏加载)临时用户其它方式登录后检测解析 **/
	private void parserWlanAutologinTask(String result) {
		Result res = DataManager.getInstance().validateResult(result);
		if (res != null) {
			switch (res.getState()) {
			case 0:
				// 全局用户会话标识
				String sessionId = null;
				List<GameServerBean> gamelist = (List<GameServerBean>) DataManager
						.getInstance().jsonParse(result, 829);
				mbusiness.setServers(gamelist);
				UserBean ub = BeanFactory.get(CacheKey.Bean.USER,
						UserBean.class);
				sessionId = ub.getSession();
				RequestParamUtil.getInstance(mContext).setSession(sessionId);
				SPHelper.putValue(mContext, "session", sessionId);
				mHandler.sendEmptyMessage(GWHandlerCallback.MSG_WLAN_AUTOLOGIN);
				break;
			default:
				mHandler.sendEmptyMessage(GWHandlerCallback.MSG_OPEN_LOGIN_WIN);
				break;
			}
		}
	}

	/** 临时用户登录解析 **/
	private void parserTmpUserLoginTask(String result) {
		// The jsonParse result is discarded. Only the success message is posted, and only for
		// state 0.
		Result res = DataManager.getInstance().validateResult(result);
		if (res != null) {
			switch (res.getState()) {
			case 0:
				DataManager.getInstance().jsonParse(result, 828);
				mHandler.sendEmptyMessage(GWHandlerCallback.MSG_TMP_USER_LOGIN);
				break;
			}
		}
	}

	/**
	 * 游戏加载找回密码解析
	 * 
	 * @param result
	 */
	private void parseFindPassword(String result) {
		// On state 0 the current step decides what happens. Step 1 moves the UI to step 2 through
		// arg1, saves the account under "findPwdAccount" and sends 7 to findPwdHandle. Step 2
		// moves to step 3 and sends 8. Step 3 shows a toast and then logs in again with the same
		// account and the new password. Any non-zero state shows the server's message.
		Result res = DataManager.getInstance().validateResult(result);
		if (res != null) {
			switch (res.getState()) {
			case 0:
				switch (mbusiness.getIndicator()) {
				case Callback.POPUPWIDONW_FINDPASSWORD_1:
					sendMsg(GWHandlerCallback.MSG_SHOW_TOAST_AND_UPDATE,
							Callback.POPUPWIDONW_FINDPASSWORD_2, getText("send_success"));
					SPHelper.putValue(mContext, "findPwdAccount",
							mbusiness.getAccount());
					PopupWindowManager.getInstance().findPwdHandle
							.sendEmptyMessage(7);
					break;
				case Callback.POPUPWIDONW_FINDPASSWORD_2:
					sendMsg(GWHandlerCallback.MSG_SHOW_TOAST_AND_UPDATE,
							Callback.POPUPWIDONW_FINDPASSWORD_3,
							getText("send_success2"));
					PopupWindowManager.getInstance().findPwdHandle
							.sendEmptyMessage(8);
					break;
				case Callback.POPUPWIDONW_FINDPASSWORD_3:
					Message msg = new Message();
					msg.what = GWHandlerCallback.MSG_SHOW_TOAST_BY_OBJ;
					msg.obj = mContext.getText(ResourceUtil.getStringId(
							mContext, "send_success3"));
					mHandler.sendMessage(msg);
					mHandler.sendEmptyMessage(GWHandlerCallback.MSG_LOADING_LOGIN);
					//开始登录
					GWPlatformSelf.getInstance().setAutoLogin(false);
					PopupWindowManager.getInstance().setAccount_histry_login_flag(false);
					doLoginTask(mbusiness.getAccount(), mbusiness.getPassword());
					break;
				}
				break;
			default:
				Message msg = new Message();
				msg.what = GWHandlerCallback.MSG_SHOW_TOAST_BY_OBJ;
				msg.obj = res.getMessage();
				mHandler.sendMessage(msg);
				break;
			}
		}
	}

	/** 游戏banner解析 **/
	private void parserGameBanner(String result) {
		// Identical to parserBanner except for the message posted, MSG_SET_GAMEBANNER.
		Result res = DataManager.getInstance().validateResult(result);
		if (res != null) {
			switch (res.getState()) {
			case 0:
				DataManager.getInstance().jsonParse(result, 300);
				mHandler.sendEmptyMessage(GWHandlerCallback.MSG_SET_GAMEBANNER);
				break;
			}
		}
	}

	/** 游戏加载banner解析 **/
	private void parserBanner(String result) {
		Result res = DataManager.getInstance().validateResult(result);
		if (res != null) {
			switch (res.getState()) {
			case 0:
				DataManager.getInstance().jsonParse(result, 300);
				mHandler.sendEmptyMessage(GWHandlerCallback.MSG_SET_BANNER);
				break;
			}
		}
	}
	/** 判断账号是否存在、是否可以使用解析 **/
	private void parserCheckAccount(String result) {
		// On state 0 it sends 0 to checkAccountHandle. Any other state shows the server message as
		// a toast through mHandler.
		Result res = DataManager.getInstance().validateResult(result);
		if (res != null) {
			switch (res.getState()) {
			case 0:
				PopupWindowManager.getInstance().checkAccountHandle.sendEmptyMessage(0);
				
				break;
			default:
				Message msg = new Message();
				msg.what = GWHandlerCallback.MSG_SHOW_TOAST_BY_OBJ;
				msg.obj = res.getMessage();
				mHandler.sendMessage(msg);
				break;
			}
		}
	}
	/** 删除登录列表中的某条记录解析 **/
	private void parserDelRecord(String result) {
		// Reports the result to delRecordHandle: 0 on state 0 and -1 on any other state.
		Result res = DataManager.getInstance().validateResult(result);
		if (res != null) {
			switch (res.getState()) {
			case 0:
				PopupWindowManager.getInstance().delRecordHandle.sendEmptyMessage(0);
				
				break;
			default:
				PopupWindowManager.getInstance().delRecordHandle.sendEmptyMessage(-1);
				break;
			}
		}
	}
	/** 登录解析 **/
	private void parserLogin(String result) {
		// Handles replies to password login, re-login and third-party login. State 0 saves the
		// session, state 11 shows the server's message, and any other state is treated as a failed
		// login.
		TLog.d(2, "parserLogin");
		Result res = DataManager.getInstance().validateResult(result);
		if (res != null) {
			switch (res.getState()) {
			case 0:
				// 全局用户会话标识
				String sessionId = null;
				List<GameServerBean> gamelist = (List<GameServerBean>) DataManager.getInstance()
							.jsonParse(result, 101);
				mbusiness.setServers(gamelist);
				UserBean ub = BeanFactory.get(CacheKey.Bean.USER,
						UserBean.class);
				/********************* 临时登录处理 *************************/
				String tmpUid = ub.getUid();
				// A mark of "3" or "4" with a valid uid makes the pending third-party details,
				// curTlb, be saved under that uid. curTlb is then cleared, so those details are
				// saved at most once.
				if ((ub.getMark().equals("3") || ub.getMark().equals("4"))
						&& StringUtil.isvalidateString(tmpUid)) {
					if (PopupWindowManager.getInstance().curTlb != null) {
						TLog.d(2, "T uid =" + tmpUid + "   curTlb ::" + PopupWindowManager.getInstance().curTlb.toString());
						SPHelper.putValue(
										mContext,
										tmpUid,PopupWindowManager
												.getInstance().makeThirdLoginSaveMsg(
														PopupWindowManager
																.getInstance().curTlb));
						PopupWindowManager.getInstance().curTlb = null;
					}
				}
				/********************* 临时登录处理 *************************/
				sessionId = ub.getSession();
				RequestParamUtil.getInstance(mContext).setSession(sessionId);
				SPHelper.putValue(mContext, "session", sessionId);
				mHandler.sendEmptyMessage(GWHandlerCallback.MSG_LOGIN_SUCCESS);
				break;
			case 11:
				Message msg = new Message();
				msg.what = GWHandlerCallback.MSG_SHOW_TOAST_BY_OBJ;
				msg.obj = res.getMessage();
				mHandler.sendMessage(msg);
				break;
			default:
				// If the selected history account has type "3" or "4", the user is told the login
				// expired and thirdLoginHandle is asked to restart that provider's login. The
				// index comes from thirdIndicatorMap under the key matching the type. Any other
				// account gets the account-or-password error text.
				AccountBean curAccountBean = PopupWindowManager.getInstance().curAccountBean;
				if (curAccountBean != null && (curAccountBean.getType().equals("3") || curAccountBean
						.getType().equals("4"))) {
					// This msg is the variable declared under case 11. All cases of a switch share
					// one scope, so it is assigned here before use.
					msg = new Message();
					msg.what = GWHandlerCallback.MSG_SHOW_TOAST_BY_OBJ;
					msg.obj = "登录信息过期，请重新登录";
					mHandler.sendMessage(msg);
					String indicater = "";
					if (curAccountBean.getType().equals("3")) {
						indicater = "sina";
					} else if (curAccountBean.getType().equals("4")) {
						indicater = "tencent";
					}
					Message m = new Message();
					m.what = PopupWindowManager.SEND_THIRD_LOGIN_TASK;
					m.obj = PopupWindowManager.getInstance().thirdIndicatorMap
							.get(indicater).intValue();
					PopupWindowManager.getInstance().thirdLoginHandle
							.sendMessage(m);
				} else {
					msg = new Message();
					msg.what = GWHandlerCallback.MSG_SHOW_TOAST_BY_OBJ;
					msg.obj = mContext
							.getString(ResourceUtil
									.getStringId(mContext,
											"account_or_password_error_text"));
					mHandler.sendMessage(msg);
				}
				break;
			}
		}
	}

	/** 游戏加载注册解析 **/
	private void parserRegist(String result) {
		// On state 0 it sets the cached user's account from the callback and sets the session for
		// later requests. Unlike parserLogin, it does not save the session under the "session"
		// preference.
		Result res = DataManager.getInstance().validateResult(result);
		if (res != null) {
			switch (res.getState()) {
			case 0:
				DataManager.getInstance().jsonParse(result, 101);
				UserBean ub = BeanFactory.get(CacheKey.Bean.USER,
						UserBean.class);
				ub.setAccount(mbusiness.getAccount());
				// 设置全局用户会话标识
				RequestParamUtil.getInstance(mContext).setSession(
						ub.getSession());
				// 注册成功
				mHandler.sendEmptyMessage(GWHandlerCallback.MSG_REGIST_SUCCESS);
				break;
			default:
				Message msg = new Message();
				msg.what = GWHandlerCallback.MSG_SHOW_TOAST_BY_OBJ;
				msg.obj = res.getMessage();
				mHandler.sendMessage(msg);
				break;
			}
		}
	}

	/**
	 * 游戏加载添加服务器解析
	 */
	private void parserAddServer(String result) {
		// On state 0 it attaches the server selected at parse time. Any other state posts
		// MSG_ADDSERVER_FAIL.
		Result res = DataManager.getInstance().validateResult(result);
		if (res != null) {
			switch (res.getState()) {
			case 0:
				mHandler.obtainMessage(GWHandlerCallback.MSG_ADDSERVER_SUCCESS,
						mbusiness.getSelectServer()).sendToTarget();
				break;
			default:
				mHandler.obtainMessage(GWHandlerCallback.MSG_ADDSERVER_FAIL).sendToTarget();
				break;
			}
		}
	}
	/**
	 * 游戏加载添加服务器解析
	 */
	private void parserAddServer1(String result) {
		Result res = DataManager.getInstance().validateResult(result);
		if (res != null) {
			switch (res.getState()) {
			case 0:
				mHandler.obtainMessage(GWHandlerCallback.MSG_ADDSERVER_SUCCESS1).sendToTarget();
				break;
			default:
				mHandler.obtainMessage(GWHandlerCallback.MSG_ADDSERVER_FAIL).sendToTarget();
				break;
			}
		}
	}
	/** 游戏加载解析ip **/
	private void parserIP(String result) {
		// ip must be assigned before doGameOnlineTime runs, because getSendTimeParams reads the
		// field. Non-zero states stop the chain here.
		Result res = DataManager.getInstance().validateResult(result);
		if (res != null) {
			switch (res.getState()) {
			case 0:
				ip = (String) DataManager.getInstance().jsonParse(result, 817);
				startGameTask(ip);
				doGameOnlineTime();
				doThirdLoginTask();
				break;
			}
		}
	}

	
	/** 游戏加载修改密码解析 **/
	private void parseChangePWD(String result) {
		// On state 0 it sends 0 to changePsdHandler. Any other state sends what=1 with the server
		// message as obj.
		Result res = DataManager.getInstance().validateResult(result);
		if (res != null) {
			switch (res.getState()) {
			case 0:
				PopupWindowManager.getInstance().changePsdHandler.sendEmptyMessage(0);
				break;
			default:
				Message msg = new Message();
				msg.what = 1;
				msg.obj = res.getMessage();
				PopupWindowManager.getInstance().changePsdHandler.sendMessage(msg);
				break;
			}
		}
	}
	/** 游戏加载获取客服电话 **/
	private void parseServiceTel(String result) {
		Result res = DataManager.getInstance().validateResult(result);
		if (res != null) {
			switch (res.getState()) {
			case 0:
				// The parsed map is forwarded as message 15 on findPwdHandle. Any non-zero state
				// is ignored.
				Map<String,String> map = (Map<String, String>) DataManager.getInstance().jsonParse(result, 400);
				PopupWindowManager.getInstance().findPwdHandle.obtainMessage(15, map).sendToTarget();
				break;
			default:
				break;
			}
		}
	}

	/** 保存时间戳 **/
	public void saveBackTime() {
		// Runs only while an interval is open. Each call appends the current stamp and overwrites
		// the "time" preference, so two calls give "1000|1060|1070".
		if (timeStr != null) {
			timeStr += "|" + (TimeUtil.getTiemStamp() + "");
			SPHelper.putValue(mContext, "time", timeStr);
		}
	}

	/** 保存时间戳 **/
	public void saveFrontTime() {
		// If an interval is pending in memory, it is sent before the new start stamp replaces it.
		// For example, "1000|1060" is sent and timeStr becomes "1100". If saveBackTime did not run
		// in between, only the start stamp, such as "1000", is sent.
		if (!TextUtils.isEmpty(timeStr)) {
			doSendTimeTask(timeStr);
			timeStr = (TimeUtil.getTiemStamp() + "");
		} else {
			timeStr = (TimeUtil.getTiemStamp() + "");
		}
	}

	private void sendMsg(int event, int indicator, String msg) {
		// Message.obtain(mHandler) sets the target, so sendToTarget delivers to mHandler. arg1
		// carries the next popup step.
		Message message = Message.obtain(mHandler);
		message.what = event;
		message.arg1 = indicator;
		message.obj = msg;
		message.sendToTarget();
	}

	/**
	 * Looks up a string resource by name through ResourceUtil and returns it as plain text.
	 */
	public String getText(String txtId) {
		return mContext.getText(ResourceUtil.getStringId(mContext, txtId))
				.toString();
	}

	public boolean checkNet() {
		// When offline, it shows the network_error string resource as a short Toast and returns
		// false.
		if (!InternetUtil.checkNetWorkStatus(mContext)) {
			Toast.makeText(mContext,
					ResourceUtil.getStringId(mContext, "network_error"),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	public boolean checkAccountAndPassword(String accountText,
			String passwordText) {
		// A verifyEmailOrMobile result of -1 rejects the account with a toast. The password is
		// checked only after the account passes, and this method shows no toast of its own for it.
		if (StringUtil.verifyEmailOrMobile(mContext, accountText) == -1) {
			CustomerToast.showToast(mContext, "请输入正确的邮箱或手机号",Toast.LENGTH_SHORT);
			return false;
		} else if (!StringUtil.verifyPassword(mContext, passwordText)) {
			return false;
		}
		return true;
	}

	public boolean checkAgreementSelected(boolean selected){
		// Returns whatever StringUtil.verifyAgreementSelected returns for the checkbox state.
		if(!StringUtil.verifyAgreementSelected(mContext, selected)){
			return false;
		}
		return true;
	}
	/** 判断账号是否存在、是否可以使用 */
	public void docheckAccountTask(String name, int mark) {
		// The int mark is turned into a string for the request.
		Task task = new Task(null, C.CHECK_ACCOUNT_URL, null,
				"checkAccount", this);
		task.setPostData(getCheckAccountParams(name, mark + "")
				.getBytes());
		IOManager.getInstance().addTask(task);
	}
	/** 删除登录列表中的某条记录 */
	public void doDelRecord(String uid) {
		// The reply goes to parserDelRecord, which reports the result to delRecordHandle.
		Task task = new Task(null, C.DELL_OGINRECORD_URL, null,
				"delRecord", this);
		task.setPostData(getDelRecordParams(uid).getBytes());
		IOManager.getInstance().addTask(task);
	}
	
	/** 游戏加载修改密码任务**/
	public void doChangePWDTask(String oldpsd,String newpsd) {
		// The reply goes to parseChangePWD, which reports to changePsdHandler rather than
		// mHandler.
		Task task = new Task(null, C.MODIFY_PASSWORD_URL, null, "change_password",
				this);
		task.setPostData(getChangePWDParams(oldpsd,newpsd).getBytes());
		IOManager.getInstance().addTask(task);
	}
	
	/** 游戏加载获取客服电话任务**/
	public void doServiceTel() {
		// Same empty-field body as doCheckLoginTask. The reply goes to parseServiceTel.
		Task task = new Task(null, C.SERVICE_TEL_URL, null, "service_tel",
				this);
		task.setPostData(RequestParamUtil.getInstance(mContext)
				.getRequestParams(null).getBytes());
		IOManager.getInstance().addTask(task);
	}
	/** 游戏加载修改密码提供参数 */
	private String getChangePWDParams(String oldpsd,String newpsd) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Both the old and the new password are hashed once with MD5Code.
		params.put("oldpass", MD5Code.encode(oldpsd));
		params.put("newpass", MD5Code.encode(newpsd));
		return RequestParamUtil.getInstance(mContext).getRequestParams(params);
	}
}
