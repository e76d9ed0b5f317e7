/*
 * Declares extras that a channel may not need: setting screen orientation, opening the user center
 * with or without an exit listener, and logout and exit, which take that listener.
 */
package com.velvevo.sdkkit.bridge.impl;

import android.app.Activity;

import com.velvevo.sdkkit.bridge.IOnGameExitListener;

/**
 * @ClassName IExtraFunction
 * @Description 对于部分渠道可能不须实现的特殊方法
 */
public interface IExtraFunction {
	/**
	 * @Description 设置横屏或竖屏
	 */
	void setOrientation(boolean isLand);


	/**
	 * @Description 用户中心入口
	 */
	void openUserCenter(Activity context);

	void openUserCenter(Activity context, IOnGameExitListener listener);

	void logout(Activity from, IOnGameExitListener listener);

	void exitGame(Activity from, IOnGameExitListener listener);
}
