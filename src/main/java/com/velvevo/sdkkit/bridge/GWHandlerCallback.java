/*
 * Defines the what-codes that PlatformHandler dispatches and the UI callbacks those codes reach. A
 * sender posts a Message carrying one of these codes, plus any payload in obj or arg1, and
 * PlatformHandler turns it into the matching method call on the main thread. Most codes map to
 * exactly one method here.
 */
package com.velvevo.sdkkit.bridge;

public interface GWHandlerCallback {
	
	
	/**
	 * MSG_CHANGE_PAGE and MSG_BACK lie outside the 200 to 224 block; PlatformHandler has no case
	 * for them, so posting either only logs an error there.
	 */
	static final int MSG_CHANGE_PAGE = 1000;
	static final int MSG_BACK = 101;
	static final int MSG_SET_BANNER = 200;
	static final int MSG_LOADING = 201;
	static final int MSG_LOADENDING = 202;
	static final int MSG_LOGIN_SUCCESS = 203;
	static final int MSG_REGIST_SUCCESS = 204;
	static final int MSG_LOGIN_FAIL = 205;
	static final int MSG_REGIST_FAIL = 206;
	static final int MSG_ADDSERVER_SUCCESS = 207;
	static final int MSG_ADDSERVER_FAIL = 208;
	static final int MSG_SET_GAMEBANNER = 209;
	static final int MSG_TMP_USER_ON = 210;
	static final int MSG_TMP_USER_OFF = 211;
	static final int MSG_WLAN_AUTOLOGIN = 212;
	static final int MSG_TMP_USER_LOGIN = 213;
	static final int MSG_IMPROVE_MAIL = 214;
	static final int MSG_SHOW_POPUPWINDOW_BY_INDICATOR = 215;
	static final int MSG_INIT_POPUPWINDOWS = 216;
	static final int MSG_SHOW_TOAST_BY_OBJ = 217;
	static final int MSG_SHOW_TOAST_AND_UPDATE = 218;	//弹出toast提示
	static final int MSG_LOADING_LOGIN = 219;
	static final int MSG_OPEN_LOGIN_WIN = 220;
	static final int MSG_CHECK_LOGIN = 221;
	static final int MSG_BACK_PSWERROR = 222;
	static final int MSG_ADDSERVER_SUCCESS1 = 223;
	static final int MSG_INIT_EXCEPTION = 224;
	
	public  void setBanner() ;

	void checkLogin(String tmpUserStatus);

	void loading();

	void loadingEnd() ;
	
	void loadinglogin();
	
	void registSuccess();

	void loginSuccess();

	/**
	 * Reached for MSG_ADDSERVER_SUCCESS with the four fields read from a GameServerBean; the
	 * no-argument overload below is reached for MSG_ADDSERVER_SUCCESS1 and receives no server
	 * data.
	 */
	void addServerSuccess(String server_id,
			String server_no, String server_name, String server_url);
	
	void addServerSuccess();

	void addServerFailed() ;
	
	void setGameBanner() ;

	void tmpUserOn();

	void tmpUserOff() ;
	
	void tmpUserLogin() ; 

	void macAutoLogin() ;

	void improveEmail() ;

	void showPopupwindowWithMessage(int indicator, String msgText) ;

	void initPopupWindows();

	void showToast(String msg);

	void showPopupwindowByIndicator(int ind);

	void showLoginWin();
	
	void backByPswError(String account);
	
	void initException() ;
	
}
