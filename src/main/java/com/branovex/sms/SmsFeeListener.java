/*
 * Declares the single callback through which an SMS charge outcome arrives as a message plus an
 * error code string.
 */
package com.branovex.sms;

/**
 * 
 * 类功能: 短信充值结果回调接口
 * 
 */

public interface SmsFeeListener {

	void smsResult(String message, String errorCode);
}
