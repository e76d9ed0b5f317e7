/*
 * Forwards the result of a sent text message to EgameFee's shared handler, as an empty message
 * that is either SMS_SENT_OK or SMS_SENT_ERR.
 */
package com.branovex.webfee;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 用于监听短信发送的结果
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("SmsBroadcastReceiver:" + intent.getAction());
		// getResultCode is the code set on this sent-message broadcast. Only RESULT_OK counts as
		// success, and every other code is reported as an error.
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			// 短信发送结果-发送成功
			EgameFee.mHandler.sendEmptyMessage(EgameFee.SMS_SENT_OK);
			break;
		default:
			// 短信发送结果-发送失败
			EgameFee.mHandler.sendEmptyMessage(EgameFee.SMS_SENT_ERR);
			break;
		}
	}
}
