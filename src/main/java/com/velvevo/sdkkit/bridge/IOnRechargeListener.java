/*
 * Callback passed to GamePlatform.recharge that receives the RechargeResult.
 */
package com.velvevo.sdkkit.bridge;

import com.velvevo.sdkkit.application.data.RechargeResult;

public interface IOnRechargeListener {

	void onRecharge(RechargeResult rechargeResult);
}
