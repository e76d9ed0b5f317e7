/*
 * Lets the game switch its music on or off on request.
 */
package com.velvevo.sdkkit.bridge;

public interface IOnGameMusicListener {

	public void open();
	
	public void close();
}
