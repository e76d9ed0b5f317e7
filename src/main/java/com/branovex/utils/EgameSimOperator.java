/*
 * Maps an MCC+MNC code to one of four operators and tells whether that operator allows SMS
 * charging. getSimOperator checks telecom, then mobile, then unicom codes and falls back to OTHER,
 * whose own code list is not consulted there. Only CHINA_TELECOM is in the SMS-charge list.
 */
package com.branovex.utils;

/**
 * 
 * 类功能: 移动、电信、联通SIM卡信息
 * 
 */
public enum EgameSimOperator {

	CHINA_TELECOM(1, "中国电信", new String[] { "46003", "46005" }), CHINA_MOBILE(
			2, "中国移动", new String[] { "46000", "46002", "46007" }), CHINA_UNICOM(
			3, "中国联通", new String[] { "46001", "46006" }), OTHER(4, "",
			new String[] { "46020" });

	private int mId;
	private String mName;
	private String[] mCodes;
	//支持短信充值的运营商
	private static final EgameSimOperator[] mSmsChargeOperators = { EgameSimOperator.CHINA_TELECOM };

	EgameSimOperator(int id, String name, String[] codes) {
		mId = id;
		mName = name;
		// The constructor copies the codes array, but getCodes returns that internal array itself.
		mCodes = new String[codes.length];
		System.arraycopy(codes, 0, mCodes, 0, codes.length);
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String[] getCodes() {
		return mCodes;
	}

	/**
	 * 匹配SIM运营商信息
	 * 
	 * @param code
	 * @return
	 */
	public static EgameSimOperator getSimOperator(String code) {
		for (String c : CHINA_TELECOM.mCodes) {
			// A code matches exactly or by prefix, so "4600312" maps to CHINA_TELECOM. A null code
			// throws NullPointerException at startsWith, and an empty code falls through to OTHER.
			if (c.equals(code) || code.startsWith(c)) {
				return CHINA_TELECOM;
			}
		}
		for (String c : CHINA_MOBILE.mCodes) {
			if (c.equals(code) || code.startsWith(c)) {
				return CHINA_MOBILE;
			}
		}
		for (String c : CHINA_UNICOM.mCodes) {
			if (c.equals(code) || code.startsWith(c)) {
				return CHINA_UNICOM;
			}
		}

		return OTHER;
	}

	/**
	 * 判断运营商能否用短信充值
	 * 
	 * @param simOperator
	 * @return
	 */
	public static boolean canSmsCharge(EgameSimOperator simOperator) {
		for (EgameSimOperator operator : mSmsChargeOperators) {
			// Operators are compared by id, not by reference.
			if (operator.getId() == simOperator.getId()) {
				return true;
			}
		}
		return false;
	}

	public static boolean canSmsCharge(String code) {
		return canSmsCharge(getSimOperator(code));
	}
}
