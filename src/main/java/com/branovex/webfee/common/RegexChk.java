/*
 * Validates a phone number: null fails, and otherwise the whole string must be exactly 1 followed
 * by ten digits.
 */
package com.branovex.webfee.common;

/**
 * 格式校验类
 */
public class RegexChk {

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean checkCellPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}
}
