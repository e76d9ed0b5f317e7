/*
 * Callback contract with separate success and error hooks, each receiving the response and a code.
 */
package com.velvevo.sdkkit.standard;

import com.velvevo.sdk.standard.beans.SDKKitResponse;

public interface ISDKKitCallBack {
	void onResponse(SDKKitResponse sdkKitResponse, int responseCode);
	void onError(SDKKitResponse sdkKitResponse, int responseCode);
}
