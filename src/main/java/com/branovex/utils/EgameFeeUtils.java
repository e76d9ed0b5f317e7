/*
 * Converts integers to uppercase hex, with an optional fixed width, and builds request time
 * strings, serial numbers and validation codes. DtoX relies on chang for single digits, and
 * getDecToHexString pads or truncates DtoX's output into a caller-supplied template. Each
 * validation code is the concatenated fields, DES-encrypted with a key and then MD5-hashed through
 * SecretUtilTools.
 */
package com.branovex.utils;

import com.branovex.webfee.common.L;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EgameFeeUtils {

	/**
	 * 将10进制转成16进制
	 * 
	 * @param n
	 * @return
	 */
	public static String DtoX(int n) {
		// Trace for 300: the count loop gives s=2 (300→18→1); the do-loop stores "C" then "2" and
		// leaves n=1, so the result is "1" + "2" + "C" = "12C". A negative n takes the else
		// branch, so -5 gives "-5".
		String x = "";
		if (n >= 16) {
			int s = 0;
			int n1 = n;
			// s counts the hex digits after the leading one, so m holds exactly the digits the
			// do-loop produces.
			while (n1 >= 16) {
				s++;
				n1 /= 16;
			}
			String[] m = new String[s];
			int i = 0;
			int c;
			do {
				c = n / 16;
				m[i++] = chang(n % 16);
				n = c;
			} while (c >= 16);
			x = chang(n);
			for (int j = m.length - 1; j >= 0; j--) {
				x += m[j];
			}
		} else {
			x = chang(n);
		}
		return x;
	}

	/**
	 * 返回值转换
	 * 
	 * @param c
	 * @return
	 */
	public static String chang(int c) {
		// Values 10–15 become letters and every other value is returned as decimal text, so 0–9
		// map to themselves and 16 or -1 pass through as "16" or "-1".
		String x;
		switch (c) { // 判断 c变量的值，决定执行哪一项
		case 10: {
			x = "A";
			break;
		}
		case 11: {
			x = "B";
			break;
		}
		case 12: {
			x = "C";
			break;
		}
		case 13: {
			x = "D";
			break;
		}
		case 14: {
			x = "E";
			break;
		}
		case 15: {
			x = "F";
			break;
		}
		default: {
			x = c + "";
		}
		}
		return x;
	}

	// 十进制转16进制
	public static String getDecToHexString(String temp[], int numBit, int src) {
		String des2 = Integer.toHexString(src);// 小写十六进制
		String des = DtoX(src);// 大写十六进制
		
		L.d("16进制toHexString", "十进制：" + src + " 16进制小写:"
				+ des2 + " 16进制大写：" + des);
		// Too-long values keep their leading digits: width 5 and src 1193046 (hex 123456) give
		// "12345".
		if (des.length() >= numBit) {
			return des.substring(0, numBit);
		}
		// Digits are copied right-aligned into temp, which is modified in place; slots left over
		// keep the caller's values, so an all-"0" template, width 5 and src 300 give "0012C". temp
		// needs at least numBit entries.
		int m = des.length() - 1;
		for (int i = numBit - 1; i >= 0; i--) {
			if (m >= 0) {
				temp[i] = des.charAt(m--) + "";
			}
		}
		des = "";
		for (int i = 0; i < numBit; i++) {
			des += temp[i];
		}
		L.d("16进制222", "十进制：" + src + " 16进制大写：" + des);
		return des;
	}

	/**
	 * 得到请求时间
	 * 
	 * @return
	 */
	public String getRequestTime() {
		Calendar ca = Calendar.getInstance();
		String year = ca.get(Calendar.YEAR) + "";// 年
		// Calendar months start at 0, hence +1; there is no zero padding, so March gives "3".
		String month = (ca.get(Calendar.MONTH) + 1) + "";// 月

		return year + ":" + month;
	}

	/**
	 * @param serialno
	 *            流水号
	 * @param USERID
	 *            用户ID
	 * @param gameId
	 *            游戏ID
	 * @param fromer
	 *            CPID
	 * @param desKey
	 * @return
	 */
	public String getAidouValidatecode(String serialno, String USERID,
			String gameId, String fromer, String desKey) {
		
		L.d("DEBUG", "serialno=" + serialno + " | USERID="
				+ USERID + " | gameId=" + gameId + " | fromer=" + fromer);

		String validatecode = null;

		// The field order serialno, USERID, gameId, fromer is part of the code; any other order
		// gives a different hash.
		String souce = serialno + USERID + gameId + fromer;

		try {
			String des = SecretUtilTools.encryptForDES(souce, desKey);

			// Line breaks in the DES output are reduced to LF before hashing, so the digest does
			// not depend on CRLF versus LF.
			des = des.replaceAll("\r\n", "\n");

			validatecode = SecretUtilTools.encryptForMD5(des);

		} catch (Exception e) {
			// Any exception leaves validatecode null, and null is returned.
			e.printStackTrace();
		}
		L.d("DEBUG", "验证码:" + validatecode + " souce:" + souce);
		return validatecode;
	}

	/**
	 * @param serialno
	 *            流水号
	 * @param cardNo
	 *            卡号
	 * @param fromer
	 *            CPID
	 * @param desKey
	 * @return
	 */
	public String getSZFvalidatecode(String serialno, String cardNo,
			String fromer, String desKey) {
		L.d("DEBUG", "serialno=" + serialno + " | fromer="
				+ fromer);

		String validatecode = null;

		// Same DES-then-MD5 scheme as getAidouValidatecode, over serialno, cardNo and fromer in
		// that order.
		String souce = serialno + cardNo+ fromer;

		try {
			String des = SecretUtilTools.encryptForDES(souce, desKey);

			des = des.replaceAll("\r\n", "\n");

			validatecode = SecretUtilTools.encryptForMD5(des);

		} catch (Exception e) {
			e.printStackTrace();
		}
		L.d("DEBUG", "验证码:" + validatecode + " souce:" + souce);
		return validatecode;
	}

	public String getserialno(String fromer) {
		int i = 0;
		// Draws from 0–99 until the value is at least 10, so the suffix is always two digits and
		// the serial number is 17 timestamp digits plus 2, 19 characters in all.
		while (i < 10) {
			i = (int) (Math.random() * 100);
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date date = new Date();
		String strKey = format.format(date);
		String serialno = strKey + i;
		
		L.d("DEBUG", "serialno" + serialno);
		return serialno;
	}
}
