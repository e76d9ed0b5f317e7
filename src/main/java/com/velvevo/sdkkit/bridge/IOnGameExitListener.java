/*
 * Single hook the game implements to carry out its own exit.
 */
package com.velvevo.sdkkit.bridge;

public interface IOnGameExitListener {

	/***
	 * 开发方游戏退出的接口，如果不处理的话，请不要调用该方法
	 */
	public void gameExit();
}
