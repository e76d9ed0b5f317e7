/*
 * Implements IHJRSDKKitCore as a lazily created singleton that forwards every call, arguments
 * unchanged, to one IHJRSDKKitInnerCore. The inner implementation is decided once, on the first
 * newInstance call, by whether a marker class can be loaded: found selects
 * HJRSDKKitCoreImplChannel, missing selects HJRSDKKitCoreImplTemplate. Both references are static,
 * so every caller shares the same inner instance and its state for the life of the process. Since
 * the constructor is private and only newInstance creates an object, the inner instance is set
 * before any forwarding method can run.
 */
package com.solvimex.sdkkit.bridge.impl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solvimex.sdkkit.bridge.IHJRSDKKitCore;
import com.solvimex.sdkkit.bridge.IHJRSDKKitInnerCore;
import com.solvimex.sdkkit.bridge.callback.HJRSDKKitPlateformCallBack;
import com.solvimex.sdkkit.entity.ParamsContainer;

/**
 * 核心实现
 */
public class HJRSDKKitCoreImpl implements IHJRSDKKitCore {

	/**
	 * Created on the first newInstance call and returned by every later one.
	 */
	private static HJRSDKKitCoreImpl sdkCoreImpl = null;

	// 模板与渠道之间的替换
	private static IHJRSDKKitInnerCore sdkInstance;

	private HJRSDKKitCoreImpl() {
	}

	public static HJRSDKKitCoreImpl newInstance() {
		// Later calls skip this block, so the channel or template choice is fixed after the first
		// call.
		if (null == sdkCoreImpl) {
			sdkCoreImpl = new HJRSDKKitCoreImpl();
			try {
				// Only whether this class loads matters; loading it also runs its static
				// initializer, and ClassNotFoundException is the sole path to the template
				// fallback.
				Class.forName("com.solvimex.sdkkit.loader.XXXX");
				sdkInstance = new HJRSDKKitCoreImplChannel();
			}catch (ClassNotFoundException e1){
				sdkInstance = new HJRSDKKitCoreImplTemplate();
			}
		}
		return sdkCoreImpl;
	}



	@Override
	public void appOnCreate(Context ctx, ParamsContainer sExtras) {
		sdkInstance.onCreateSDKKIT(ctx, sExtras);
	}

	@Override
	public void appOnTerminate(Context ctx, ParamsContainer sExtras) {
		sdkInstance.onTerminateSDKKIT(ctx, sExtras);
	}

	@Override
	public void appAttachBaseContext(Context ctx, ParamsContainer sExtras) {
		sdkInstance.onAttachBaseContextSDKKIT(ctx, sExtras);
	}

	/**
	 * The callback is handed on untouched; this class keeps no reference to it.
	 */
	@Override
	public void init(Activity act, ParamsContainer sExtras, HJRSDKKitPlateformCallBack callBack) {
		
		sdkInstance.initGWSDKKIT(act, sExtras, callBack);
	}

	@Override
	public void pay(ParamsContainer sExtras) {
		sdkInstance.payGWSDKKIT(sExtras);
	}

	@Override
	public void userCenter(ParamsContainer sExtras) {
		sdkInstance.userCenterSDKKIT(sExtras);
	}

	/**
	 * The public getOrderInfo call lands on the inner getOrderResultSDKKIT.
	 */
	@Override
	public void getOrderInfo(ParamsContainer sExtras) {
		sdkInstance.getOrderResultSDKKIT(sExtras);
	}

	@Override
	public void login(ParamsContainer sExtras) {
		sdkInstance.loginGWSDKKIT(sExtras);
	}
	@Override
	public void kitCenter(ParamsContainer sExtras, Object obj) {
		sdkInstance.kitCenterSDKKIT(sExtras, obj);
	}

	@Override
	public void switchAccount(ParamsContainer sExtras) {
		sdkInstance.switchAccountSDKKIT(sExtras);
	}

	@Override
	public void exitGame() {
		sdkInstance.exitGameSDKKIT();
	}

	@Override
	public void setContext(Context context) {
		sdkInstance.setContextSDKKIT(context);
	}

	@Override
	public void logout(ParamsContainer sExtras) {
		sdkInstance.logoutSDKKIT(sExtras);
	}

	@Override
	public void floatWindow(boolean bl) {
		sdkInstance.floatWindowSDKKIT(bl);
	}

	@Override
	public void postDatas(ParamsContainer sExtras) {
		sdkInstance.postDatasSDKKIT(sExtras);
	}

	@Override
	public void onStop() {
		sdkInstance.onStopSDKKIT();
	}

	@Override
	public void onResume() {
		sdkInstance.onResumeSDKKIT();
	}

	@Override
	public void onPause() {
		sdkInstance.onPauseSDKKIT();
	}

	@Override
	public void onDestroy() {
		sdkInstance.onDestroySDKKIT();
	}

	/**
	 * Forwards to onConfigChangeSDKKIT, the inner name for this hook.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		sdkInstance.onConfigChangeSDKKIT(newConfig);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		sdkInstance.onSaveInstanceStateSDKKIT(outState);
	}

	@Override
	public void tjLoginGWSDKKIT(ParamsContainer sExtras) {
		sdkInstance.tjLoginGWSDKKIT(sExtras);
	}

	@Override
	public void tjPayGWSDKKIT(ParamsContainer sExtras) {
		sdkInstance.tjPayGWSDKKIT(sExtras);
	}

	@Override
	public void tjUpgradeGWSDKKIT(ParamsContainer sExtras) {
		sdkInstance.tjUpgradeGWSDKKIT(sExtras);
	}

	@Override
	public void tjCreateRoleGWSDKKIT(ParamsContainer sExtras) {
		sdkInstance.tjCreateRoleGWSDKKIT(sExtras);
	}

	@Override
	public void tjBtnClickGWSDKKIT(ParamsContainer sExtras) {
		sdkInstance.tjBtnClickGWSDKKIT(sExtras);
	}

	/**
	 * This and the next method forward to tjEnterGame and tjServerRoleInfo, which lack the SDKKIT
	 * suffix on the inner side.
	 */
	@Override
	public void tjEnterGameSDKKIT(ParamsContainer sExtras) {
		sdkInstance.tjEnterGame(sExtras);
	}

	@Override
	public void tjServerRoleInfoSDKKIT(ParamsContainer sExtras) {
		sdkInstance.tjServerRoleInfo(sExtras);
	}
}
