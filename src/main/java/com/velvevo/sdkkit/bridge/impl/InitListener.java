/*
 * Init outcome callback, with one method for success and one for failure.
 */
package com.velvevo.sdkkit.bridge.impl;

public interface InitListener {

	void onSuccess();

	void onFailed();
}
