package com.velvevo.sdkkit.util;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Text checks for the input forms and decoding of server text.
 */
public class StringUtil {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern USERNAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{3,19}$");
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9_]{6,16}$");

	/** Non-null and not blank. */
	public static boolean isvalidateString(String s) {
		return s != null && s.trim().length() > 0;
	}

	/** The UTF-8 text of a Base64 string; "" when it is not Base64. */
	public static String decodeByBase64(String s) {
		if (s == null)
			return null;
		try {
			return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	/** Whether the text holds a Chinese character. */
	public static boolean checkChinese(String s) {
		return s != null && Pattern.compile("[\\u4e00-\\u9fa5]").matcher(s).find();
	}

	public static boolean checkNumberAndLetter(String s) {
		return s != null && s.matches("^[A-Za-z0-9]+$");
	}

	/** A card number or card password: 6 to 32 characters. */
	public static boolean checkCharacterNum(String s) {
		return s != null && s.length() >= 6 && s.length() <= 32;
	}

	public static boolean checkEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	/** 6 to 16 letters, digits or underscores. */
	public static boolean checkPassword(String s) {
		return s != null && PASSWORD.matcher(s).matches();
	}

	/** 0 email, 1 mobile number, 2 user name, -1 none of them. */
	public static int verifyEmailOrMobile(Context context, String account) {
		if (account == null)
			return -1;
		if (EMAIL.matcher(account).matches())
			return 0;
		if (MOBILE.matcher(account).matches())
			return 1;
		if (USERNAME.matcher(account).matches())
			return 2;
		return -1;
	}

	/** checkPassword with a toast telling what is wrong. */
	public static boolean verifyPassword(Context context, String password) {
		if (!isvalidateString(password))
			return toast(context, "请输入密码");
		if (!checkPassword(password))
			return toast(context, "密码为6-16位字母、数字或下划线");
		return true;
	}

	/** The new password must differ from the current one. */
	public static boolean checkTwoPwd(Context context, String current, String newPassword) {
		if (current != null && current.equals(newPassword))
			return toast(context, "新密码不能与当前密码相同");
		return true;
	}

	public static boolean verifyCode(Context context, String code) {
		if (!isvalidateString(code))
			return toast(context, "请输入验证码");
		return true;
	}

	public static boolean verifyAgreementSelected(Context context, boolean selected) {
		if (!selected)
			return toast(context, "请阅读并同意用户协议");
		return true;
	}

	/** The query parameters of a URL. */
	public static HashMap<String, String> getURLRequestMap(String url) {
		HashMap<String, String> map = new HashMap<String, String>();
		int q = url == null ? -1 : url.indexOf('?');
		if (q < 0)
			return map;
		for (String pair : url.substring(q + 1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return map;
	}

	private static boolean toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		return false;
	}
}
