/*
 * Receives the outcome of GamePlatform.updateServer as bare success or failure.
 */
package com.velvevo.sdkkit.bridge;

public interface IOnEnterGameListener {

	void onSuccess();

	void onFailed();
	
}
