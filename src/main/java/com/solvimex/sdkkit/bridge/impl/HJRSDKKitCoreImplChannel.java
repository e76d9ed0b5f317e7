/*
 * Forwards the game's SDK calls to a loader class in two ways. Application hooks, init, data
 * posting, kit center, context and configuration calls go by reflection to static methods of
 * LOADER_CLASS_NAME. Login, pay, user center, logout, activity-lifecycle and tj_ calls become
 * broadcasts with action SDKKIT_ACTION and a "method" extra that names the operation. Most calls
 * convert the caller's ParamsContainer to a Bundle and add values read through SDKPropertyReader.
 * initGWSDKKIT stores the activity and reader that broadcasting and property lookups depend on, so
 * it has to run before those methods.
 */
package com.solvimex.sdkkit.bridge.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solvimex.sdkkit.bridge.IHJRSDKKitInnerCore;
import com.solvimex.sdkkit.bridge.callback.HJRSDKKitPlateformCallBack;
import com.solvimex.sdkkit.entity.ParamsContainer;
import com.solvimex.sdkkit.entity.tools.Parser;
import com.solvimex.sdkkit.entity.tools.SDKPropertyReader;

import java.lang.reflect.Method;

/**
 * sdk中心实现频道
 * 
 */
public class HJRSDKKitCoreImplChannel implements IHJRSDKKitInnerCore {

	/**
	 * Set only by initGWSDKKIT. doSendBroadcast takes both the package name and the sender from
	 * it, so every broadcast needs init to have run first.
	 */
	private Activity activity;
	/**
	 * Every broadcast uses this single action, so receivers tell operations apart by the "method"
	 * extra rather than by the action.
	 */
	private static final String SDKKIT_ACTION = "hjr.sdkkit.action";
	/**
	 * Stays null until initGWSDKKIT assigns it, so each method that reads properties depends on
	 * that call having run.
	 */
	private SDKPropertyReader reader;
	// 硬编码类名
	private static final String LOADER_CLASS_NAME = "com.solvimex.sdkkit.loader.HJRSDKKitLoaderCore";

	/**
	 * Uses ctx rather than the stored activity, so it works before initGWSDKKIT. The
	 * application_extinfo properties are put after the conversion, so they replace any extInfo,
	 * extInfo2 or extInfo3 entries that came from sExtras.
	 */
	@Override
	public void onCreateSDKKIT(Context ctx, ParamsContainer sExtras) {
		
		try {
			Class<?> c = Class.forName(LOADER_CLASS_NAME);
					
			Bundle bundle = Parser.parseMapToBundle(sExtras);
			
			bundle.putString("extInfo", SDKPropertyReader.getInstance(ctx).getParameter("application_extinfo"));
			bundle.putString("extInfo2", SDKPropertyReader.getInstance(ctx).getParameter("application_extinfo2"));
			bundle.putString("extInfo3", SDKPropertyReader.getInstance(ctx).getParameter("application_extinfo3"));
			
			Method m = c.getMethod("appOnCreateSDKKIT", new Class[] {Context.class,Bundle.class });
			
			// The Class object is passed as the receiver, which works only because Method.invoke
			// ignores the receiver for static methods. A missing loader class or method is caught
			// below and only printed, and the call then returns normally.
			m.invoke(c, new Object[] { ctx,bundle });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same steps and uses the same extInfo keys as onCreateSDKKIT, but the target is
	 * appOnTerminateSDKKIT.
	 */
	@Override
	public void onTerminateSDKKIT(Context ctx, ParamsContainer sExtras) {

		try {
			Class<?> c = Class.forName(LOADER_CLASS_NAME);
					
			Bundle bundle = Parser.parseMapToBundle(sExtras);
			
			bundle.putString("extInfo", SDKPropertyReader.getInstance(ctx).getParameter("application_extinfo"));
			bundle.putString("extInfo2", SDKPropertyReader.getInstance(ctx).getParameter("application_extinfo2"));
			bundle.putString("extInfo3", SDKPropertyReader.getInstance(ctx).getParameter("application_extinfo3"));
			
			Method m = c.getMethod("appOnTerminateSDKKIT", new Class[] {Context.class,Bundle.class });
			
			m.invoke(c, new Object[] { ctx,bundle });	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same steps as onCreateSDKKIT, but the target is appAttachBaseSDKKIT; like it,
	 * this needs only ctx and not init.
	 */
	@Override
	public void onAttachBaseContextSDKKIT(Context ctx, ParamsContainer sExtras) {

		try {
			Class<?> c = Class.forName(LOADER_CLASS_NAME);
							
			Bundle bundle = Parser.parseMapToBundle(sExtras);
			
			bundle.putString("extInfo", SDKPropertyReader.getInstance(ctx).getParameter("application_extinfo"));
			bundle.putString("extInfo2", SDKPropertyReader.getInstance(ctx).getParameter("application_extinfo2"));
			bundle.putString("extInfo3", SDKPropertyReader.getInstance(ctx).getParameter("application_extinfo3"));
			
			Method m = c.getMethod("appAttachBaseSDKKIT", new Class[] {Context.class,Bundle.class });
			
			m.invoke(c, new Object[] { ctx,bundle });	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initGWSDKKIT(Activity activity, ParamsContainer sExtras,
			HJRSDKKitPlateformCallBack callBack) {
		try {
			System.out.println("initGWSDKKIT#begin");
			// Both fields are stored before anything else can throw, so later broadcasts still
			// have an activity even if the reflective call below fails.
			this.activity = activity;
			reader = SDKPropertyReader.getInstance(activity);
			
			Bundle bundle = Parser.parseMapToBundle(sExtras);
			String amountText = reader.getParameter("initAmount");
			String[] amounts = null;
			if(amountText!=null&&!amountText.equals("")){
				// split takes a regex, so the pipe must be escaped. For example, "6|30|98" gives
				// ["6","30","98"]. If the property is null or empty, the bundle holds a null array
				// under "initAmount".
				amounts = amountText.split("\\|");
			}
			bundle.putStringArray("initAmount", amounts);
			bundle.putString("appId", reader.getParameter("appId"));
			bundle.putString("appKey", reader.getParameter("appKey"));
			bundle.putString("appSecret", reader.getParameter("appSecret"));
			bundle.putString("channelId", reader.getParameter("channelId"));
			bundle.putString("debugMode", reader.getParameter("debugMode"));
			bundle.putString("gameId", reader.getParameter("gameId"));
			bundle.putString("gameName", reader.getParameter("gameName"));
			bundle.putString("gameType", reader.getParameter("gameType"));
			bundle.putString("packageId", reader.getParameter("packageId"));
			bundle.putString("privateKeyTool", reader.getParameter("privateKeyTool"));
			bundle.putString("publicKeyChannel", reader.getParameter("publicKeyChannel"));
			bundle.putString("screen_oriention", reader.getParameter("screen_oriention"));
			bundle.putString("serverId", reader.getParameter("serverId"));
			bundle.putString("toolbar", reader.getParameter("toolbar"));
			bundle.putString("initWay", reader.getParameter("initWay"));
			bundle.putString("merchantId", reader.getParameter("merchantId"));
			bundle.putString("extInfo", reader.getParameter("init_extInfo"));
			bundle.putString("extInfo2", reader.getParameter("init_extInfo1"));
			bundle.putString("extInfo3", reader.getParameter("init_extInfo2"));

			Class<?> c = Class.forName(LOADER_CLASS_NAME);
			Method m = c.getMethod("initSDKKIT", new Class[] { Activity.class,Bundle.class, Class.class });
			// The loader receives the callback's class, not the instance, so no state held in
			// callBack reaches it. A null callBack throws NullPointerException here, which the
			// catch below only prints.
			m.invoke(c, new Object[] { activity,bundle, callBack.getClass() });
			System.out.println("initGWSDKKIT#end");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void loginGWSDKKIT(ParamsContainer sExtras) {
		try {
			System.out.println("loginGWSDKKIT#begin");
			Bundle bundle = Parser.parseMapToBundle(sExtras);
			bundle.putString("login_type", reader.getParameter("login_type"));
			bundle.putString("login_server_url",
					reader.getParameter("login_server_url"));
			bundle.putString("login_server_port",
					reader.getParameter("login_server_port"));
			bundle.putString("login_server_id",
					reader.getParameter("login_server_id"));
			String showServer = reader.getParameter("login_show_server");
			// The flag is true unless the property is exactly "0": "1" gives true, "0" gives
			// false. A missing (null) property also gives true, because the literal is the
			// receiver of equals.
			bundle.putBoolean("login_show_server", !("0".equals(showServer)));
			bundle.putString("extInfo", reader.getParameter("login_extInfo"));
			bundle.putString("extInfo2", reader.getParameter("login_extInfo1"));
			bundle.putString("extInfo3", reader.getParameter("login_extInfo2"));

			doSendBroadcast(bundle, "login");
			System.out.println("loginGWSDKKIT#end");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The payRate property travels under the key "rate". Here pay_extInfo2 and pay_extInfo3 fill
	 * extInfo2 and extInfo3, no extInfo key is set, and pay_extInfo4 keeps its own name.
	 */
	@Override
	public void payGWSDKKIT(ParamsContainer sExtras) {
		try {
			System.out.println("payGWSDKKIT#begin");
			Bundle bundle = Parser.parseMapToBundle(sExtras);
			bundle.putString("payWay", reader.getParameter("payWay"));
			bundle.putString("rate", reader.getParameter("payRate"));
			bundle.putString("publickey", reader.getParameter("publickey"));
			bundle.putString("privatekey", reader.getParameter("privatekey"));
			bundle.putString("notifyUri", reader.getParameter("notifyUri"));
			bundle.putString("appName", reader.getParameter("appName"));
			bundle.putString("coinname", reader.getParameter("coinname"));
			bundle.putString("extInfo2", reader.getParameter("pay_extInfo2"));
			bundle.putString("extInfo3", reader.getParameter("pay_extInfo3"));
			bundle.putString("pay_extInfo4", reader.getParameter("pay_extInfo4"));

			doSendBroadcast(bundle, "pay");
			System.out.println("payGWSDKKIT#end");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unlike login and pay, this method has no try block, so any exception from the conversion, a
	 * null reader or the broadcast reaches the caller.
	 */
	@Override
	public void userCenterSDKKIT(ParamsContainer sExtras) {
		Bundle bundle = Parser.parseMapToBundle(sExtras);
		bundle.putString("extInfo",
				reader.getParameter("usercenter_extInfo"));
		bundle.putString("extInfo2",
				reader.getParameter("usercenter_extInfo2"));
		bundle.putString("extInfo3",
				reader.getParameter("usercenter_extInfo3"));
		doSendBroadcast(bundle, "usercenter");
	}

	/**
	 * Only appOrderId is forwarded. Every other entry of sExtras is dropped, and no property
	 * values are added.
	 */
	@Override
	public void getOrderResultSDKKIT(ParamsContainer sExtras) {
		Bundle bundle = new Bundle();
		bundle.putString("appOrderId", sExtras.getString("appOrderId"));
		doSendBroadcast(bundle, "orderresult");
	}

	@Override
	public void logoSDKKIT(ParamsContainer sExtras) {
		doSendBroadcast(Parser.parseMapToBundle(sExtras), "logo");
	}

	@Override
	public void logoutSDKKIT(ParamsContainer sExtras) {
		Bundle bundle = Parser.parseMapToBundle(sExtras);
		bundle.putString("extInfo", reader.getParameter("logout_extInfo"));
		bundle.putString("extInfo2", reader.getParameter("logout_extInfo2"));
		bundle.putString("extInfo3", reader.getParameter("logout_extInfo3"));
		doSendBroadcast(bundle, "logout");
	}

	/**
	 * The four lifecycle hooks each send an empty bundle and differ only in the method extra:
	 * onstop, onresume, onpause and ondestroy.
	 */
	@Override
	public void onStopSDKKIT() {
		doSendBroadcast(null, "onstop");
	}

	@Override
	public void onResumeSDKKIT() {
		doSendBroadcast(null, "onresume");
	}

	@Override
	public void onPauseSDKKIT() {
		doSendBroadcast(null, "onpause");
	}

	@Override
	public void onDestroySDKKIT() {
		doSendBroadcast(null, "ondestroy");
	}

	/**
	 * The boolean travels in a fresh bundle, so nothing from properties or the caller goes with
	 * it.
	 */
	@Override
	public void floatWindowSDKKIT(boolean isShow) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("floatwindow_is_show", isShow);
		doSendBroadcast(bundle, "floatwindow");
	}

	@Override
	public void postDatasSDKKIT(ParamsContainer sExtras) {
		Bundle bundle = Parser.parseMapToBundle(sExtras);

		int functionCode = 0;
		String code = reader.getParameter("postDatas_functionCode");
		// The literal is the receiver of equals, so a null code skips parsing without an error.
		// Both null and empty leave functionCode at 0.
		if (!"".equals(code) && code != null) {
			// "3" becomes 3. A non-numeric value throws NumberFormatException here, outside the
			// try below, so it reaches the caller.
			functionCode = Integer.valueOf(code);
		}

		try {
			reader = SDKPropertyReader.getInstance(activity);
			Class<?> c = Class.forName(LOADER_CLASS_NAME);
			Method m = c.getMethod("postDatasSDKKIT", new Class[] {
					int.class, Bundle.class });
			// The boxed Integer is unboxed by reflection to match the int.class parameter.
			m.invoke(c, new Object[] { functionCode, bundle });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the bundle and function code the same way postDatasSDKKIT does, from kitCenter_ keys,
	 * and passes obj through unchanged as the third argument.
	 */
	@Override
	public void kitCenterSDKKIT(ParamsContainer sExtras,Object obj) {
		Bundle bundle = Parser.parseMapToBundle(sExtras);
		bundle.putString("extInfo",
				reader.getParameter("kitCenter_extInfo"));
		bundle.putString("extInfo2",
				reader.getParameter("kitCenter_extInfo2"));
		bundle.putString("extInfo3",
				reader.getParameter("kitCenter_extInfo3"));

		int functionCode = 0;
		String code = reader
				.getParameter("kitCenter_functionCode");
		if (!"".equals(code) && code != null) {
			functionCode = Integer.valueOf(code);
		}

		try {
			reader = SDKPropertyReader.getInstance(activity);
			Class<?> c = Class.forName(LOADER_CLASS_NAME);
			Method m = c.getMethod("kitCenterSDKKIT",
					new Class[] { int.class, Bundle.class,Object.class});
			m.invoke(c, new Object[] { functionCode, bundle,obj });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void exitGameSDKKIT() {
		// Sends an empty bundle with method "exitgame".
		doSendBroadcast(null, "exitgame");
	}

	/**
	 * The switchaccount_extInfo keys are added exactly as in logout, and the result is broadcast
	 * as "switchaccount".
	 */
	@Override
	public void switchAccountSDKKIT(ParamsContainer sExtras) {
		Bundle bundle = Parser.parseMapToBundle(sExtras);
		bundle.putString("extInfo",
				reader.getParameter("switchaccount_extInfo"));
		bundle.putString("extInfo2",
				reader.getParameter("switchaccount_extInfo2"));
		bundle.putString("extInfo3",
				reader.getParameter("switchaccount_extInfo3"));
		doSendBroadcast(bundle, "switchaccount");
	}

	/**
	 * Uses only the given context, so it does not depend on initGWSDKKIT.
	 */
	@Override
	public void setContextSDKKIT(Context context) {
		try {
			Class<?> c = Class.forName(LOADER_CLASS_NAME);
			Method m = c.getMethod("setContextSDKKIT", new Class[] { Context.class });
			m.invoke(c, new Object[] { context });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigChangeSDKKIT(Configuration newConfig) {

		try {
			Class<?> c = Class.forName(LOADER_CLASS_NAME);
			Method m = c.getMethod("onConfigChangeSDKKIT",
					new Class[] { Configuration.class });
			m.invoke(c, new Object[] { newConfig });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSaveInstanceStateSDKKIT(Bundle outState) {
		// Intent.putExtras copies outState's entries into the intent, so the "method" extra is
		// added to the intent, not to outState.
		doSendBroadcast(outState, "saveinstance");

	}

	@Override
	public void tjLoginGWSDKKIT(ParamsContainer sExtras) {
		// The tj_ methods forward the caller's entries unchanged and add no property values. Only
		// the method name differs: tj_login, tj_upgrade, tj_createrole, tj_btnclick, tj_entergame
		// or tj_serverroleinfo.
		doSendBroadcast(Parser.parseMapToBundle(sExtras), "tj_login");

	}

	@Override
	public void tjPayGWSDKKIT(ParamsContainer sExtras) {
		// payname is written into sExtras itself before conversion, so it replaces any value the
		// caller set and appears in the broadcast bundle.
		sExtras.put("payname", "支付宝");
		doSendBroadcast(Parser.parseMapToBundle(sExtras), "tj_pay");

	}

	@Override
	public void tjUpgradeGWSDKKIT(ParamsContainer sExtras) {
		doSendBroadcast(Parser.parseMapToBundle(sExtras), "tj_upgrade");

	}

	@Override
	public void tjCreateRoleGWSDKKIT(ParamsContainer sExtras) {
		doSendBroadcast(Parser.parseMapToBundle(sExtras), "tj_createrole");

	}

	@Override
	public void tjBtnClickGWSDKKIT(ParamsContainer sExtras) {
		doSendBroadcast(Parser.parseMapToBundle(sExtras), "tj_btnclick");

	}

	@Override
	public void tjEnterGame(ParamsContainer sExtras) {
		doSendBroadcast(Parser.parseMapToBundle(sExtras), "tj_entergame");

	}

	@Override
	public void tjServerRoleInfo(ParamsContainer sExtras) {
		doSendBroadcast(Parser.parseMapToBundle(sExtras), "tj_serverroleinfo");
	}

	/**
	 * 发送广播
	 */
	private void doSendBroadcast(Bundle bundle, String methodName) {
		// Every broadcast passes through here. For example, a logout call yields action
		// hjr.sdkkit.action, the three logout extInfo entries, and method="logout".
		System.out.println("Begin to send#" + methodName);
		Intent intent = new Intent(SDKKIT_ACTION);
		// Restricts delivery to receivers inside the application's own package.
		intent.setPackage(activity.getPackageName());
		// The lifecycle hooks and exitGameSDKKIT pass null, and an empty bundle stands in so that
		// putExtras has something to copy.
		if (bundle == null) {
			bundle = new Bundle();
		}
		intent.putExtras(bundle);
		// Set after putExtras, so a "method" key in the caller's bundle is overwritten by the
		// operation name.
		intent.putExtra("method", methodName);
		activity.sendBroadcast(intent);
	}
}
