/*
 * Translates the bridge's inner-core calls into calls on the SDKKitCore singleton and the
 * GWStatisticSDK statistics singleton. Most methods follow the same path. They build a Bundle from
 * configuration values read through SDKPropertyReader, from the caller's ParamsContainer, or from
 * both. They log it, forward it to SDKKitCore together with one shared HJRSDKKitInnerCallBack, and
 * then record the method name through SDKKitLoggers. The fields are filled in steps:
 * onAttachBaseContextSDKKIT sets loggers, and initGWSDKKIT sets reader, sdkCore and the callback,
 * which the later calls read without checking. The tj methods tag the user mark with the current
 * CP and pass the container to the statistics SDK.
 */
package com.solvimex.sdkkit.bridge.impl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.velvevo.sdkkit.standard.core.SDKKitCore;
import com.velvevo.sdkkit.statistic.GWStatisticSDK;
import com.solvimex.sdkkit.bridge.IHJRSDKKitInnerCore;
import com.solvimex.sdkkit.bridge.callback.HJRSDKKitInnerCallBack;
import com.solvimex.sdkkit.bridge.callback.HJRSDKKitPlateformCallBack;
import com.solvimex.sdkkit.entity.ParamsContainer;
import com.solvimex.sdkkit.entity.tools.Parser;
import com.solvimex.sdkkit.entity.tools.SDKKitLoggers;
import com.solvimex.sdkkit.entity.tools.SDKPropertyReader;

public class HJRSDKKitCoreImplTemplate implements IHJRSDKKitInnerCore {
	
	private static String TAG = "HJRSDKKitCore";
	/**
	 * Set only by initGWSDKKIT. onResumeSDKKIT and onDestroySDKKIT are the only methods that check
	 * it for null first.
	 */
	private SDKKitCore sdkCore;
	/**
	 * Set only by initGWSDKKIT, so any method that reads configuration through this field needs
	 * init to have run first.
	 */
	private SDKPropertyReader reader; //配置文件读取工具
	/**
	 * Assigned only in onAttachBaseContextSDKKIT. Every method that calls loggers.logs directly
	 * needs that call to have happened first.
	 */
	private SDKKitLoggers loggers; //工具日志打印器
	/**
	 * Wraps the platform callback passed to init. A new wrapper is made on each init call and is
	 * then reused by every later SDK call.
	 */
	private HJRSDKKitInnerCallBack hJRSDKKitInnerCallBack;
	
	@Override 
	public void onCreateSDKKIT(Context context,	ParamsContainer sExtras) {

		// The application-level calls read the same three application_extinfo keys into extInfo,
		// extInfo2 and extInfo3. They fetch the reader and logger singletons from the context
		// instead of the fields, so they do not depend on init.
		Bundle b = new Bundle();
		b.putString("extInfo", SDKPropertyReader.getInstance(context).getParameter("application_extinfo"));
		b.putString("extInfo2", SDKPropertyReader.getInstance(context).getParameter("application_extinfo2"));
		b.putString("extInfo3", SDKPropertyReader.getInstance(context).getParameter("application_extinfo3"));
		Log.w(TAG,"onCreateSDKKIT(3)->"+b.toString());
		SDKKitCore.getInstance().appOnCreate(context,b);
		SDKKitLoggers.getInstance(context).logs("onApplicationCreateSDKKIT");
	}

	@Override 
	public void onTerminateSDKKIT(Context context,	ParamsContainer sExtras) {
		
		Bundle b = new Bundle();
		b.putString("extInfo", SDKPropertyReader.getInstance(context).getParameter("application_extinfo"));
		b.putString("extInfo2", SDKPropertyReader.getInstance(context).getParameter("application_extinfo2"));
		b.putString("extInfo3", SDKPropertyReader.getInstance(context).getParameter("application_extinfo3"));
		Log.w(TAG,"onTerminateSDKKIT(3)->"+b.toString());
		SDKKitCore.getInstance().appOnTerminate(context,b);
		SDKKitLoggers.getInstance(context).logs("onTerminateSDKKIT");
	}

	@Override 
	public void onAttachBaseContextSDKKIT(Context context, ParamsContainer sExtras) {
		
		Bundle b = new Bundle();
		b.putString("extInfo", SDKPropertyReader.getInstance(context).getParameter("application_extinfo"));
		b.putString("extInfo2", SDKPropertyReader.getInstance(context).getParameter("application_extinfo2"));
		b.putString("extInfo3", SDKPropertyReader.getInstance(context).getParameter("application_extinfo3"));
		Log.w(TAG,"onAttachBaseContextSDKKIT(3)->"+b.toString());
		SDKKitCore.getInstance().appAttachBaseContext(context,b);       
		// This is the only place the loggers field is assigned; logInit runs before the first logs
		// call on it.
		loggers = SDKKitLoggers.getInstance(context);
        loggers.logInit();
		loggers.logs("onAttachBaseContextSDKKIT");
	}

	@Override 
	public void initGWSDKKIT(Activity mainActivity,ParamsContainer sExtras, HJRSDKKitPlateformCallBack callback) {

		reader = SDKPropertyReader.getInstance(mainActivity);
		sdkCore = SDKKitCore.getInstance();
		hJRSDKKitInnerCallBack = new HJRSDKKitInnerCallBack(callback);
		Bundle b = new Bundle();
		// The config value is split on a literal pipe, which is escaped because a bare pipe is
		// regex alternation. For example, "6|30|98" becomes ["6","30","98"], and "6|30|" becomes
		// ["6","30"] because split drops trailing empty strings. If the key is missing, a null
		// array is stored.
		String initAmountstr = reader.getParameter("initAmount");
		String [] initAmount = null;
		if(initAmountstr!=null)
			initAmount = initAmountstr.split("\\|");
		b.putStringArray("initAmount", initAmount);
		b.putString("appId", reader.getParameter("appId"));
		b.putString("appKey", reader.getParameter("appKey"));
		b.putString("appSecret", reader.getParameter("appSecret"));
		b.putString("channelId", reader.getParameter("channelId"));
		b.putString("debugMode", reader.getParameter("debugMode"));
		b.putString("gameId", reader.getParameter("gameId"));
		b.putString("gameName", reader.getParameter("gameName"));
		b.putString("gameType", reader.getParameter("gameType"));
		b.putString("packageId", reader.getParameter("packageId"));
		b.putString("privateKeyTool", reader.getParameter("privateKeyTool"));
		b.putString("publicKeyChannel", reader.getParameter("publicKeyChannel"));
		b.putString("screen_oriention", reader.getParameter("screen_oriention"));
		b.putString("serverId", reader.getParameter("serverId"));
		b.putString("toolbar", reader.getParameter("toolbar"));
		b.putString("initWay", reader.getParameter("initWay"));
		b.putString("merchantId", reader.getParameter("merchantId"));
		// The config keys are numbered one lower than the bundle keys, so init_extInfo1 feeds
		// extInfo2 and init_extInfo2 feeds extInfo3.
		b.putString("extInfo", reader.getParameter("init_extInfo"));
		b.putString("extInfo2", reader.getParameter("init_extInfo1"));
		b.putString("extInfo3", reader.getParameter("init_extInfo2"));
		// only the keys are logged: the bundle holds the app secret and private key
		Log.w(TAG,"initGWSDKKIT(20)->"+b.keySet());
		// The callback wrapper created above is handed to the core here, and the later login, pay
		// and other calls reuse this same instance.
		sdkCore.init(mainActivity, b,hJRSDKKitInnerCallBack);
		loggers.logs("initGWSDKKIT");
	}

	@Override 
	public void loginGWSDKKIT(ParamsContainer sExtras) {
		// The login bundle is built only from configuration; sExtras is not read.
		Bundle b = new Bundle();
		b.putString("login_type", reader.getParameter("login_type"));
		b.putString("login_server_url", reader.getParameter("login_server_url"));
		b.putString("login_server_port", reader.getParameter("login_server_port"));
		b.putString("login_server_id", reader.getParameter("login_server_id"));
		String showServer = reader.getParameter("login_show_server");
		// The flag is true for any value other than exactly "0", so "1", "false", "" or a missing
		// login_show_server all give true.
		b.putBoolean("login_show_server",!"0".equals(showServer));
		b.putString("extInfo", reader.getParameter("login_extInfo"));
		b.putString("extInfo2", reader.getParameter("login_extInfo1"));
		b.putString("extInfo3", reader.getParameter("login_extInfo2"));
		Log.w(TAG,"loginGWSDKKIT(8)->"+b.toString());
		sdkCore.login(b, hJRSDKKitInnerCallBack);
		loggers.logs("loginGWSDKKIT");
	}

	@Override 
	public void payGWSDKKIT(ParamsContainer sExtras) {
		// Starts from the caller's map, then overwrites selected keys with config values. For
		// example, a caller-supplied "rate" is replaced by the payRate config value. extInfo is
		// not set here, so whatever the parse put under that key is passed on.
		Bundle b = Parser.parseMapToBundle(sExtras);
		b.putString("payWay", reader.getParameter("payWay"));
		b.putString("rate", reader.getParameter("payRate"));
		b.putString("publickey", reader.getParameter("publickey"));
		b.putString("privatekey", reader.getParameter("privatekey"));
		b.putString("notifyUri", reader.getParameter("notifyUri"));
		b.putString("appName", reader.getParameter("appName"));
		b.putString("coinname", reader.getParameter("coinname"));
		// These keys are mapped as written: pay_extInfo2 goes to extInfo2 and pay_extInfo3 goes to
		// extInfo3, while the fourth value keeps its prefixed name pay_extInfo4.
		b.putString("extInfo2", reader.getParameter("pay_extInfo2"));
		b.putString("extInfo3", reader.getParameter("pay_extInfo3"));
		b.putString("pay_extInfo4", reader.getParameter("pay_extInfo4"));
		// only the keys are logged: the bundle holds the private key
		Log.w(TAG,"payGWSDKKIT(25)->"+b.keySet());
		sdkCore.pay(b, hJRSDKKitInnerCallBack);
		loggers.logs("payGWSDKKIT");
	}

	@Override 
	public void userCenterSDKKIT(ParamsContainer sExtras) {
		// After parsing, the three extInfo keys are put again with sExtras.getString results,
		// which overwrite any entries the parse produced under those names.
		Bundle b = Parser.parseMapToBundle(sExtras);
		b.putString("extInfo", sExtras.getString("extInfo"));
		b.putString("extInfo2", sExtras.getString("extInfo2"));
		b.putString("extInfo3", sExtras.getString("extInfo3"));
		Log.w(TAG,"userCenterSDKKIT(3)->"+b.toString());
		sdkCore.userCenter(b,hJRSDKKitInnerCallBack);
		loggers.logs("userCenterSDKKIT");
	}

	@Override 
	public void getOrderResultSDKKIT(ParamsContainer sExtras) {
		Bundle b = Parser.parseMapToBundle(sExtras);
		// appOrderId is put again from sExtras.getString after the parse, so this value replaces
		// any parsed entry with that key.
		b.putString("appOrderId", sExtras.getString("appOrderId"));
		Log.w(TAG,"getOrderResultSDKKIT(1)->"+b.toString());
		sdkCore.getOrderInfo(b, hJRSDKKitInnerCallBack);
		loggers.logs("getOrderResultSDKKIT");
	}

	@Override 
	public void logoSDKKIT(ParamsContainer sExtras) {
		// Only logs the container; nothing is forwarded to SDKKitCore.
		Log.w(TAG,"logoSDKKIT(0)->"+sExtras.toString());
		loggers.logs("logoSDKKIT");
	}

	@Override 
	public void logoutSDKKIT(ParamsContainer sExtras) {
		Bundle b = Parser.parseMapToBundle(sExtras);
		b.putString("extInfo", sExtras.getString("extInfo"));
		b.putString("extInfo2", sExtras.getString("extInfo2"));
		b.putString("extInfo3", sExtras.getString("extInfo3"));
		Log.w(TAG,"logoutSDKKIT(3)->"+b.toString());
		sdkCore.logout(b, hJRSDKKitInnerCallBack);
		loggers.logs("logoutSDKKIT");
	}

	@Override 
	public void floatWindowSDKKIT(boolean isOn) {
		Bundle b = new Bundle();
		b.putBoolean("floatwindow_is_show", isOn);//true:显示悬浮按钮       false:隐藏悬浮按钮
		Log.w(TAG,"floatWindowSDKKIT(1)->"+b.toString());
		sdkCore.floatWindow(b, hJRSDKKitInnerCallBack);
		loggers.logs("floatWindowSDKKIT");
	}

	@Override 
	public void postDatasSDKKIT(ParamsContainer sExtras) {
		Bundle b = Parser.parseMapToBundle(sExtras);
		// functionCode stays 0 when the key is missing or empty, and "12" gives 12. The "".equals
		// test is null-safe, so the check order does not matter. A non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		String functionCodeString = reader.getParameter("postDatas_functionCode");
		int functionCode = 0;
		if(!"".equals(functionCodeString) && functionCodeString != null)
			functionCode = Integer.valueOf(functionCodeString);
		Log.w(TAG,"postDatasSDKKIT()->"+b.toString() +" | functionCode:"+functionCode);
		sdkCore.postDatas(functionCode, b, hJRSDKKitInnerCallBack);
		loggers.logs("postDatasSDKKIT");
	}

	@Override 
	public void kitCenterSDKKIT(ParamsContainer sExtras, Object obj) {
		// Parsing and the functionCode rule match postDatasSDKKIT, but the codes come from
		// kitCenter_ keys. obj is passed to the core unchanged.
		Bundle b = Parser.parseMapToBundle(sExtras);
		b.putString("extInfo", reader.getParameter("kitCenter_extInfo"));
		b.putString("extInfo2", reader.getParameter("kitCenter_extInfo2"));
		b.putString("extInfo3", reader.getParameter("kitCenter_extInfo3"));
		String functionCodeString = reader.getParameter("kitCenter_functionCode");
		int functionCode = 0;
		if(!"".equals(functionCodeString) && functionCodeString != null)
			functionCode = Integer.valueOf(functionCodeString);
		Log.w(TAG,"kitCenterSDKKIT(3)->"+b.toString() +" | functionCode:"+functionCode);
		sdkCore.kitCenter(functionCode, b, obj, hJRSDKKitInnerCallBack);
		loggers.logs("kitCenterSDKKIT");
	}

	@Override 
	public void exitGameSDKKIT() {
		Log.w(TAG,"exitGameSDKKIT(0)->");
		sdkCore.exitGame(hJRSDKKitInnerCallBack);
		loggers.logs("exitGameSDKKIT");
	}

	@Override
	public void switchAccountSDKKIT(ParamsContainer sExtras) {
		Bundle b = Parser.parseMapToBundle(sExtras);
		// The config-based extInfo values overwrite any extInfo keys that came from the caller's
		// map.
		b.putString("extInfo", reader.getParameter("switchaccount_extInfo"));
		b.putString("extInfo2", reader.getParameter("switchaccount_extInfo2"));
		b.putString("extInfo3", reader.getParameter("switchaccount_extInfo3"));
		Log.w(TAG,"switchAccountSDKKIT(3)->"+b.toString());
		sdkCore.switchAccount(b, hJRSDKKitInnerCallBack);
		loggers.logs("switchAccountSDKKIT");
	}

	@Override
	public void setContextSDKKIT(Context context) {
		Log.w(TAG,"setContextSDKKIT(0)->");
		// Passes the context straight through; sdkCore must already be set by init.
		sdkCore.setContext(context);
		loggers.logs("setContextSDKKIT");
	}

	@Override 
	public void onConfigChangeSDKKIT(Configuration newConfig) {
		Log.w(TAG,"onConfigChangeSDKKIT(1)->"+newConfig.toString());
		sdkCore.onConfigurationChanged(newConfig);
		loggers.logs("onConfigChangeSDKKIT");
	}

	@Override 
	public void onSaveInstanceStateSDKKIT(Bundle outState) {
		Log.w(TAG,"onSaveInstanceStateSDKKIT(1)->"+outState.toString());
		sdkCore.onSaveInstanceState(outState,hJRSDKKitInnerCallBack);
		loggers.logs("onSaveInstanceStateSDKKIT");
	}

	@Override
	public void onStopSDKKIT() {
		Log.w(TAG,"onStopSDKKIT(0)->");
		sdkCore.onStop();
		loggers.logs("onStopSDKKIT");
	}

	@Override 
	public void onResumeSDKKIT() {
		Log.w(TAG,"onResumeSDKKIT(0)->");
		// This guard lets onResume run before init, in which case nothing is forwarded and nothing
		// is recorded through loggers. onPause, onStop and the other lifecycle forwards have no
		// such guard.
		if(sdkCore!=null){
			sdkCore.onResume();
			loggers.logs("onResumeSDKKIT");
		}
	}

	@Override 
	public void onPauseSDKKIT() {
		Log.w(TAG,"onPauseSDKKIT(0)->");
		// Unlike onResume and onDestroy, this call is not guarded, so init must have run first.
		sdkCore.onPause();
		loggers.logs("onPauseSDKKIT");
	}

	@Override 
	public void onDestroySDKKIT() {
		Log.w(TAG,"onDestroySDKKIT(0)->");
		// Same guard as onResume, so destroy before init only writes the Log line.
		if(sdkCore!=null){
			sdkCore.onDestroy();
			loggers.logs("onDestroySDKKIT");
		}
	}

	@Override 
	public void tjLoginGWSDKKIT(ParamsContainer sExtras) {
		// The user mark becomes the original value plus "@" plus the current CP; for example,
		// "u123" with CP "cp7" gives "u123@cp7". The key must be present because get is
		// dereferenced. The caller's container is changed in place, so passing the same container
		// twice appends the suffix twice.
		String currentcp = GWStatisticSDK.getInstance().getCurrentCP();
		sExtras.put("usermark", sExtras.get("usermark").toString() + "@" + currentcp);
		Log.w(TAG,"tjLoginGWSDKKIT(3)->"+sExtras.toString());
		GWStatisticSDK.getInstance().doUserLogin(sExtras);
		loggers.logs("tjLoginGWSDKKIT");
	}

	@Override 
	public void tjPayGWSDKKIT(ParamsContainer sExtras) {
		String currentcp = GWStatisticSDK.getInstance().getCurrentCP();
		sExtras.put("usermark", sExtras.get("usermark").toString() + "@" + currentcp);
		// payname is always set to this fixed string, replacing any value the caller supplied.
		sExtras.put("payname", "支付宝");
		Log.w(TAG,"tjPayGWSDKKIT(10)->"+sExtras.toString());
		// The order report goes out with the tagged user mark and the fixed payname set above.
		GWStatisticSDK.getInstance().doPostOrder(sExtras);
		loggers.logs("tjPayGWSDKKIT");
	}

	@Override 
	public void tjUpgradeGWSDKKIT(ParamsContainer sExtras) {
		String currentcp = GWStatisticSDK.getInstance().getCurrentCP();
		// The same user-mark tagging as the login report; usermark must be present.
		sExtras.put("usermark", sExtras.get("usermark").toString() + "@" + currentcp);
		Log.w(TAG,"tjUpgradeGWSDKKIT(6)->"+sExtras.toString());
		GWStatisticSDK.getInstance().doUserUpgrade(sExtras);
		loggers.logs("tjUpgradeGWSDKKIT");
	}

	@Override 
	public void tjCreateRoleGWSDKKIT(ParamsContainer sExtras) {
		String currentcp = GWStatisticSDK.getInstance().getCurrentCP();
		// The same user-mark tagging as the login report; usermark must be present.
		sExtras.put("usermark", sExtras.get("usermark").toString() + "@" + currentcp);
		Log.w(TAG,"tjCreateRoleGWSDKKIT(5)->"+sExtras.toString());
		GWStatisticSDK.getInstance().doCreateRole(sExtras);
		loggers.logs("tjCreateRoleGWSDKKIT");
	}

	@Override 
	public void tjBtnClickGWSDKKIT(ParamsContainer sExtras) {
		// Unlike the other tj reports, the user mark is optional here and is tagged only when
		// present.
		if(sExtras.containsKey("usermark")){
			String currentcp = GWStatisticSDK.getInstance().getCurrentCP();
			sExtras.put("usermark", sExtras.get("usermark").toString() + "@" + currentcp);
		}
		Log.w(TAG,"tjBtnClickGWSDKKIT(2)->"+sExtras.toString());
		GWStatisticSDK.getInstance().doGameClick(sExtras);
		loggers.logs("tjBtnClickGWSDKKIT");
	}

	@Override 
	public void tjEnterGame(ParamsContainer sExtras) {
		// Only logs the container; nothing is sent to the statistics SDK.
		Log.w(TAG,"tjEnterGame()->"+sExtras.toString());
		loggers.logs("tjEnterGame");
	}

	@Override 
	public void tjServerRoleInfo(ParamsContainer sExtras) {
		// Only logs the container; nothing is sent to the statistics SDK or SDKKitCore.
		Log.w(TAG,"tjServerRoleInfo(7)->"+sExtras.toString());
		loggers.logs("tjServerRoleInfo");
	}

}
