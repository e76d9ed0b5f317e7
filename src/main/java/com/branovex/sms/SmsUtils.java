/*
 * Holds constants for SMS charging and builds a short serial number from the current time of day.
 */
package com.branovex.sms;

import com.branovex.webfee.common.DecToHex;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 
 * 类功能: 短信充值工具类
 * 
 */
public class SmsUtils {

	public static final String DEST_NUMBER = "106598110";
	public static final String SMS_FEE_OK = "feeOk";
	public static final String SMS_FEE_FAIL = "feeFail";
	public static final String SEND_SMS_OK = "sendOk";
	public static final String SEND_SMS_FAIL = "sendFail";
	public static final String SENT = "com.branovex.webfee.sent";

	/**
	 * The time of day is formatted as HHmmss and parsed as a decimal number, so 09:05:07 gives
	 * "090507" and then 90507, which is passed to DecToHex with a five-slot "0" template and width
	 * 5.
	 */
	public static String createSerialnoHex() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmss");
		Calendar calendar = Calendar.getInstance();
		Integer timeNo = Integer.parseInt(simpleDateFormat.format(calendar
				.getTime())
				+ "");
		// A fresh template each call, so no padding carries over between calls.
		String[] serialTemp = { "0", "0", "0", "0", "0" };
		return DecToHex.getDecToHexString(serialTemp, serialTemp.length, timeNo);
	}
}
