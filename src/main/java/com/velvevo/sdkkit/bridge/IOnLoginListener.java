/*
 * Callback passed to GamePlatform.openLoginWindow that receives the LoginResult.
 */
package com.velvevo.sdkkit.bridge;

import com.velvevo.sdkkit.application.data.LoginResult;

public interface IOnLoginListener {

	void onLogin(LoginResult loginResult);
}
