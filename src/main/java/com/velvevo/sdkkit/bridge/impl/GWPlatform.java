/*
 * Routes game-facing SDK calls to one channel implementation, chosen at init time from the app's
 * manifest meta-data. init reads that meta-data, fills global request and config values, and picks
 * GWPlatformSelf or GWPlatformCarrier. It then forwards the init call to that channel. Most later
 * calls just delegate to the channel and log a warning when it reports the call unsupported. The
 * user center, logout and exit are handled here directly, and they share the stored exit listener.
 */
package com.velvevo.sdkkit.bridge.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.velvevo.sdkkit.GWGlobalData;
import com.velvevo.sdkkit.bridge.GWPlatformCarrier;
import com.velvevo.sdkkit.bridge.GWPlatformSelf;
import com.velvevo.sdkkit.bridge.GamePlatform;
import com.velvevo.sdkkit.bridge.IOnEnterGameListener;
import com.velvevo.sdkkit.bridge.IOnGameExitListener;
import com.velvevo.sdkkit.bridge.IOnGameMusicListener;
import com.velvevo.sdkkit.bridge.IOnLoginListener;
import com.velvevo.sdkkit.bridge.IOnRechargeListener;
import com.velvevo.sdkkit.entry.MainActivityGroup;
import com.velvevo.sdkkit.entry.view.CustomerToast;
import com.velvevo.sdkkit.exception.OnlineNotSupportException;
import com.velvevo.sdkkit.util.C;
import com.velvevo.sdkkit.util.InternetUtil;
import com.velvevo.sdkkit.util.L;
import com.velvevo.sdkkit.util.RequestParamUtil;
import com.velvevo.sdkkit.util.ResourceUtil;
import com.velvevo.sdkkit.util.SPHelper;
import com.velvevo.sdkkit.util.TLog;

/**
 * sdk的详细实现
 */
public class GWPlatform implements GamePlatform, IExtraFunction {
	private static final String TAG = GWPlatform.class.getSimpleName();
	public static boolean sNeedRedrawWinow = true;
	/**
	 * Channel implementation assigned in initSDK; it stays null until one of the init methods
	 * runs, so init must come before any delegating call.
	 */
	private GamePlatform platform;
	private static GWPlatform instance;
	/**
	 * Set by openUserCenter with a listener, by logout and by exitGame; getExitListener returns
	 * whichever listener was stored last.
	 */
	public IOnGameExitListener exitListener;

	/**
	 * Creates the shared instance lazily on the first call; L.turnOn() runs on every call, not
	 * only the first.
	 */
	public static GWPlatform getInstance() {
		L.turnOn();
		if (instance == null) {
			instance = new GWPlatform();
		}
		return instance;
	}

	public IOnGameExitListener getExitListener() {
		return exitListener;
	}

	/**
	 * Config is read and the channel selected before forwarding, so the channel's own init already
	 * sees the filled global values.
	 */
	public void init(Context context) {
		initSDK(context);
		platform.init(context);
	}

	private void initSDK(Context context) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Bundle metaDataBundle = appInfo.metaData;
		RequestParamUtil.gamekey = metaDataBundle.getString("gamekey").trim();
		RequestParamUtil.source = metaDataBundle.getString("source").trim();
		// get(...).toString() is used rather than getString, so a numeric manifest value still
		// works, since Android stores numeric meta-data as a number; a leading "C" is then
		// dropped, so "C1024" becomes "1024" while "1024" stays as it is.
		C.CHANNEL = metaDataBundle.get("channel").toString().trim();
		if (C.CHANNEL.startsWith("C")) {
			C.CHANNEL = C.CHANNEL.substring(1);
		}
		GWGlobalData.sOnline = metaDataBundle.getString("online").trim();
		
		C.initConfig(metaDataBundle.getString("serverurl"));

		// 选择上线渠道
		if ("mobile.self".equals(GWGlobalData.sOnline)) {
			// "mobile.self" selects GWPlatformSelf; "mobile.cmcc", "mobile.cmct" and
			// "mobile.cmccmm" select GWPlatformCarrier; any other value aborts init with a
			// RuntimeException.
			platform = GWPlatformSelf.getInstance();
		} else if ("mobile.cmcc".equals(GWGlobalData.sOnline) || "mobile.cmct".equals(GWGlobalData.sOnline)
				|| "mobile.cmccmm".equals(GWGlobalData.sOnline)) {
			platform = GWPlatformCarrier.getInstance();
		} else {
			throw new RuntimeException("上线渠道未找到...请检查metaData中\"online\"的配置 !");
		}
		
	}

	/**
	 * 游戏通过这个方法开启SDK登录窗口
	 * 
	 * @param context
	 *            -- 游戏Activity
	 * @param listener
	 *            -- 游戏需要覆写的方法回调
	 */
	public void openLoginWindow(Context context, IOnLoginListener listener) {
		// An OnlineNotSupportException from the channel is only logged, so nothing reaches the
		// caller beyond the warning.
		try {
			platform.openLoginWindow(context, listener);
		} catch (OnlineNotSupportException e) {
			L.w(TAG, "当前渠道不支持该方法or功能");
		}
	}

	public void openLoginWindow(Context context, boolean isShowServer, IOnLoginListener listener) {
		try {
			// The flag is stored globally before dispatch; the orientation set through
			// setOrientation decides between the landscape and the portrait login window.
			GWGlobalData.isShowServer = isShowServer;
			TLog.d(3, "GWGlobalData.isOrientationLand = "+GWGlobalData.isOrientationLand);
			if (GWGlobalData.isOrientationLand) {
				platform.openLoginWindow(context, isShowServer, listener);
			} else {
				platform.openLoginPortWindow(context, isShowServer, listener);
			}

		} catch (OnlineNotSupportException e) {
			L.w(TAG, "当前渠道不支持该方法or功能");
		}
	}

	/**
	 * 游戏调用SDK计费界面需要的方法，可变参数交由当前渠道处理
	 * @param context
	 * @param listener
	 * @param extendStrs
	 */
	public void recharge(Context context, IOnRechargeListener listener, String... extendStrs) {
		try {
			platform.recharge(context, listener, extendStrs);
		} catch (OnlineNotSupportException e) {
			L.w(TAG, "当前渠道不支持该方法or功能");
		}
	}

	public void recharge(Context ctx, String gameUserId, String gameExtend) {
		try {
			platform.recharge(ctx, gameUserId, gameExtend);
		} catch (OnlineNotSupportException e) {
			L.w(TAG, "当前渠道不支持该方法or功能");
		}
	}

	public void recharge(Context ctx, String gameUserId, String gameExtend, String chargeTitle, String gameServerName,
			int payMoney) {
		// Non-quota recharge: forwards to the full overload with isQuota set to false.
		recharge(ctx, gameUserId, gameExtend, chargeTitle, gameServerName, false, payMoney);
	}

	public void recharge(Context ctx, String gameUserId, String gameExtend, String chargeTitle, String gameServerName,
			boolean isQuota, int payMoney) {
		try {
			platform.recharge(ctx, gameUserId, gameExtend, chargeTitle, gameServerName, isQuota, payMoney);
		} catch (OnlineNotSupportException e) {
			L.w(TAG, "当前渠道不支持该方法or功能");
		}
	}

	public void updateServer(String serverId, IOnEnterGameListener listener) {
		try {
			platform.updateServer(serverId, listener);
		} catch (OnlineNotSupportException e) {
			L.w(TAG, "当前渠道不支持该方法or功能");
		}
	}

	public void openLoginWindow(Context ctx, boolean audioIsOpen, IOnGameMusicListener music, IOnGameExitListener exit) {
		try {
			platform.openLoginWindow(ctx, audioIsOpen, music, exit);
		} catch (OnlineNotSupportException e) {
			L.w(TAG, "当前渠道不支持该方法or功能");
		}
	}

	public void closeAllWindows() {
		// This method and the next three catch any Exception, not just OnlineNotSupportException.
		try {
			platform.closeAllWindows();
		} catch (Exception e) {
			L.w(TAG, "当前渠道不支持该方法or功能");
		}
	}

	public void saveFrontTime() {
		try {
			platform.saveFrontTime();
		} catch (Exception e) {
			L.w(TAG, "当前渠道不支持该方法or功能");
		}
	}

	public void saveBackTime() {
		try {
			platform.saveBackTime();
		} catch (Exception e) {
			L.w(TAG, "当前渠道不支持该方法or功能");
		}
	}

	public boolean isAppOnForeground(Context context) {
		try {
			// Any exception, including an unsupported channel, yields false.
			return platform.isAppOnForeground(context);
		} catch (Exception e) {
			L.w(TAG, "当前渠道不支持该方法or功能");
			return false;
		}
	}

	@Override
	public void init(Context context, InitListener listener) {
		// Same setup as init(Context), but the listener is passed on to the channel's init.
		initSDK(context);
		platform.init(context, listener);
	}

	@Override
	public void setOrientation(boolean isLand) {
		// Read by openLoginWindow(context, isShowServer, listener) to choose landscape or
		// portrait, so set it before that call.
		GWGlobalData.isOrientationLand = isLand;
	}

	@Override
	public void openUserCenter(Activity from) {
		Intent intent = new Intent(from, MainActivityGroup.class);
		// The launching activity is handed over through a static field on MainActivityGroup before
		// the start, and the "page" extra carries "user_center".
		MainActivityGroup.from = from;
		intent.putExtra("page", "user_center");
		from.startActivity(intent);
	}
	public void openLoginPortWindow(Context context, boolean isShowServer, IOnLoginListener listener) {
		// Goes through openLoginWindow, so the orientation flag, not this method's name, decides
		// between landscape and portrait.
		openLoginWindow(context, isShowServer, listener);
	}

	@Override
	public void openUserCenter(Activity from, IOnGameExitListener listener) {
		 exitListener = listener;
		// Unlike the overload without a listener, this one checks connectivity first; when offline
		// it shows the "network_error" string as a short toast and opens nothing, though the
		// listener is already stored.
		if (InternetUtil.checkNetWorkStatus(from)) {
			Intent intent = new Intent(from, MainActivityGroup.class);
			MainActivityGroup.from = from;
			intent.putExtra("page", "user_center");
			from.startActivity(intent);
		} else {
			CustomerToast.showToast(from, ResourceUtil.getStringId(from,"network_error"), Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void logout(Activity context,IOnGameExitListener listener) {
		this.exitListener = listener;
		// Blanks the saved email, password, session and autologin values and the in-memory
		// session, then calls gameExit on the listener just stored.
		SPHelper.putValue(context, "email", "");
		SPHelper.putValue(context, "password", "");
		SPHelper.putValue(context, "session", "");
		RequestParamUtil.getInstance(context).setSession("");
		SPHelper.putValue(context, "autologin", "");
		
		getExitListener().gameExit();
	}

	@Override
	public void exitGame(Activity context,IOnGameExitListener listener) {
		this.exitListener = listener;
		// Clears the same saved credentials and session as logout before calling gameExit on the
		// given listener.
		SPHelper.putValue(context, "email", "");
		SPHelper.putValue(context, "password", "");
		SPHelper.putValue(context, "session", "");
		RequestParamUtil.getInstance(context).setSession("");
		SPHelper.putValue(context, "autologin", "");
		
		getExitListener().gameExit();
		
	}
}
