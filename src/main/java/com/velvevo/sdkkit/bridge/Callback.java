/*
 * Declares the actions a login and account interface can trigger, such as quick login,
 * registration, password recovery, entering a server, relogin with a stored AccountBean and
 * password change. It also declares int indicators that identify popup pages by number. Methods
 * taking an int param receive a caller-chosen value whose meaning is left to the implementation.
 */
package com.velvevo.sdkkit.bridge;

import com.velvevo.sdkkit.application.data.AccountBean;
import com.velvevo.sdkkit.application.data.ThirdLoginingBean;

public interface Callback {

	 /**
	  * -1 is the only negative indicator and sits apart from the page indicators, which run
	  * without gaps from 1 to 16.
	  */
	 static final int POPUPWIDONW_BACKGROUND = -1;
	 /**
	  * Indicators are plain ints compared by value, so a new page needs a number not already used
	  * here.
	  */
	 static final int POPUPWIDONW_FIREST_PAGE = 1;
	 static final int POPUPWIDONW_REGIST = 2;
	 static final int POPUPWIDONW_LOGIN = 3;
	 static final int POPUPWIDONW_LOGIN_INPUT = 4;
	 static final int POPUPWIDONW_BIND = 5;
	 static final int POPUPWIDONW_FINDPASSWORD_1 = 6;
	 static final int POPUPWIDONW_FINDPASSWORD_2 = 7;
	 static final int POPUPWIDONW_FINDPASSWORD_3 = 8;
	 static final int POPUPWIDONW_SERVER_LIST_SINGLE = 9;
	 static final int POPUPWIDONW_ACCOUNT_LIST = 10;
	 static final int POPUPWIDONW_AUTO_LOGIN = 11;
	 static final int POPUPWIDONW_THIRDLOGIN_WEBVIEW = 12;
	 static final int POPUPWIDONW_SERVER_LIST = 13;
	 static final int POPUPWIDONW_CHANGE_PWD = 14;
	 static final int POPUPWINDOW_SERVICE_TEL = 15; //客服电话
	 static final int POPUPWINDOW_PAYSERVICE_TEL = 16; //充值客服电话
	
	/***
	 * 快速登陆游戏
	 */
	public void quickLogin();

	/***
	 * 进入注册页面
	 */
	public void regist(int param);

	/***
	 * 登陆校验账号是否存在
	 */
	public void docheckAccount(String account, int status);

	/***
	 * 进入登陆页面
	 */
	public void login(int param);
	
	/***
	 * 进入第三方登陆页面
	 */
	public void login_third(int param);
	
	/***
	 * 初始化弹出第三方登陆页面
	 */
	public void init_login_third();

	/***
	 * 弹出第三方登陆传参service
	 */
	public void login_third2Service(ThirdLoginingBean thirdLoginingBean);

	/***
	 * 返回
	 */
	public void back(int param);

	/***
	 * 进入找回密码页面
	 */
	public void findPassword();

	/***
	 * 获取验证码
	 */
	public void obtainAuthenticode();

	/***
	 * 提交
	 */
	public void submit(int param);

	/***
	 * 切换账号
	 */
	public void switchAccount();

	/***
	 * 进入游戏
	 */
	public void enterGame(String server_id);

	/***
	 * 弹出升级账户界面后，玩一玩
	 */
	public void ignore();

	/***
	 * 弹出升级账户界面后，升级正式账户
	 */
	public void improveAccount();

	/***
	 * 快速登陆之后，弹出警告，直接登陆游戏（下次登陆还是快速登陆）
	 */
	public void accountLogin(String account);

	/***
	 * 删除帐号记录
	 */
	public void delRecord(String uid);

	/***
	 * 使用已有帐号重新登录
	 */
	public void doRelogin(AccountBean ab);

	/***
	 * 执行修改密码
	 */
	public void doChangePWDTask(String old_password,String new_password);

	/***
	 * 客服电话
	 */
	public void doServiceTel();
}
