/*
 * Declares the SDK's entry points for a game: application hooks (appAttachBaseContext,
 * appOnCreate, appOnTerminate), activity lifecycle forwarding, and account, payment and other
 * functions. Most calls take a Bundle of arguments and an ISDKKitCallBack that receives the
 * result, while those without a callback parameter, such as onPause, onStop or logo, report
 * nothing back.
 */
package com.velvevo.sdkkit.standard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The SDK's calls; results come back through the ISDKKitCallBack each takes.
 */
public interface ISDKKitCore {
	void init(Activity activity, Bundle bundle, ISDKKitCallBack callBack);

	void login(Bundle bundle, ISDKKitCallBack callBack);

	void pay(Bundle bundle, ISDKKitCallBack callBack);

	void userCenter(Bundle bundle, ISDKKitCallBack callBack);

	void exitGame(ISDKKitCallBack callBack);

	void onDestroy();

	void onResume();

	void onPause();

	void onConfigurationChanged(Configuration newConfig);

	void appOnCreate(Context ctx, Bundle bundle);

	void appAttachBaseContext(Context ctx, Bundle bundle);

	void appOnTerminate(Context ctx, Bundle bundle);

	void onSaveInstanceState(Bundle bundle, ISDKKitCallBack callBack);

	void onStop();

	void getOrderInfo(Bundle bundle, ISDKKitCallBack callBack);

	void setContext(Context ctx);

	void kitCenter(int function, Bundle bundle, Object obj, ISDKKitCallBack callBack);

	void switchAccount(Bundle bundle, ISDKKitCallBack callBack);

	void logo(Activity activity);

	void logout(Bundle bundle, ISDKKitCallBack callBack);

	void floatWindow(Bundle bundle, ISDKKitCallBack callBack);

	void postDatas(int postFlag, Bundle bundle, ISDKKitCallBack callBack);
}
