/*
 * Routes messages posted from any thread onto the main thread and turns each GWHandlerCallback
 * what-code into one call on the callback given at construction. Payloads are unpacked from obj or
 * arg1 as each code requires, so a sender must put the matching type in obj: a GameServerBean, an
 * Integer or a String depending on the code. The two failure codes are consumed silently, and any
 * other unlisted code is only logged.
 */
package com.velvevo.sdkkit.bridge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.velvevo.sdkkit.application.data.GameServerBean;

public class PlatformHandler extends Handler {
	
	private static final String TAG = "PlatformHandler";


	private GWHandlerCallback mCallback;

	public PlatformHandler(GWHandlerCallback callback) {
		// Binding to the main looper makes handleMessage run on the UI thread even when messages
		// are sent from a background thread, so the callback can update views directly.
		super(Looper.getMainLooper());
		mCallback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case GWHandlerCallback.MSG_SET_BANNER:
			mCallback.setBanner();
			break;
		case GWHandlerCallback.MSG_LOADING:
			mCallback.loading();
			break;
		case GWHandlerCallback.MSG_LOADENDING:
			mCallback.loadingEnd();
			break;
		case GWHandlerCallback.MSG_REGIST_SUCCESS:
			mCallback.registSuccess();
			break;
		case GWHandlerCallback.MSG_LOGIN_SUCCESS:
			mCallback.loginSuccess();
			break;
		// Failure codes are accepted and dropped without calling the callback, which keeps them
		// out of the default logging branch.
		case GWHandlerCallback.MSG_LOGIN_FAIL:
		case GWHandlerCallback.MSG_REGIST_FAIL:
			break;
		case GWHandlerCallback.MSG_ADDSERVER_SUCCESS: {
			// obj must be a GameServerBean; its four getters are read here so the callback
			// receives plain strings.
			GameServerBean server = (GameServerBean) msg.obj;
			mCallback.addServerSuccess(server.getServer_id(),
					server.getServer_no(), server.getServer_name(),
					server.getServer_url());
		}
			break;
		case GWHandlerCallback.MSG_ADDSERVER_SUCCESS1:
			mCallback.addServerSuccess();
			break;
		case GWHandlerCallback.MSG_ADDSERVER_FAIL:
			mCallback.addServerFailed();
			break;
		case GWHandlerCallback.MSG_SET_GAMEBANNER:

			mCallback.setGameBanner();

			break;
		case GWHandlerCallback.MSG_TMP_USER_ON:

			mCallback.tmpUserOn();

			break;
		case GWHandlerCallback.MSG_TMP_USER_OFF:

			mCallback.tmpUserOff();

			break;
		case GWHandlerCallback.MSG_WLAN_AUTOLOGIN:

			mCallback.macAutoLogin();

			break;
		case GWHandlerCallback.MSG_TMP_USER_LOGIN:
			
			mCallback.tmpUserLogin();

			break;
		case GWHandlerCallback.MSG_IMPROVE_MAIL:

			mCallback.improveEmail();

			break;
		case GWHandlerCallback.MSG_SHOW_POPUPWINDOW_BY_INDICATOR:

			// obj must hold an Integer indicator, which is unboxed for the call.
			mCallback.showPopupwindowByIndicator((Integer)msg.obj);

			break;
		case GWHandlerCallback.MSG_INIT_POPUPWINDOWS:
			
			mCallback.initPopupWindows();

			break;
		case GWHandlerCallback.MSG_SHOW_TOAST_BY_OBJ:
			
			mCallback.showToast((String)msg.obj);

			break;
		case GWHandlerCallback.MSG_SHOW_TOAST_AND_UPDATE:
			
			// The indicator comes from arg1 and the message text from obj, so senders must set
			// both.
			mCallback.showPopupwindowWithMessage(msg.arg1,(String) msg.obj);

			break;
		case GWHandlerCallback.MSG_LOADING_LOGIN:
			
			mCallback.loadinglogin();

			break;
		case GWHandlerCallback.MSG_OPEN_LOGIN_WIN:
			
			mCallback.showLoginWin();

			break;
		case GWHandlerCallback.MSG_CHECK_LOGIN:
			
			mCallback.checkLogin((String) msg.obj);

			break;
		case GWHandlerCallback.MSG_BACK_PSWERROR:
			
			mCallback.backByPswError((String) msg.obj);
			
			break;
		case GWHandlerCallback.MSG_INIT_EXCEPTION:
			
			mCallback.initException();
			
			break;	
		default:
			// Codes without a case, including MSG_CHANGE_PAGE and MSG_BACK, end here and reach no
			// callback method.
			Log.e(TAG, "未知的消息..." + msg.what);
		}
	}

}
