/*
 * Wraps android.util.Log so that every call is dropped unless isDeBug is true. Three families
 * exist: an explicit string tag, an integer tag mapped to one of three fixed tags, and a
 * message-only form that logs under TAG.
 */
package com.velvevo.sdkkit.util;

import android.util.Log;

/**
 * Log管理
 * @描述:Log企业中发布时候不需要打印在Logcat中，该方法会移除Log，并且可以控制打印等级
 */
@SuppressWarnings("unused") public class TLog {

	/**
	 * Starts false and no method here changes it, so every method returns without logging; as a
	 * boxed Boolean it is unboxed in each check and must not be set to null.
	 */
	private static Boolean isDeBug = false;
	private static String TAG = "Test";
	private static String TAG2 = "Spe";
	private static String TAG3 = "aboutUI";

	public static void i(String tag, String msg) {
		if(isDeBug) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if(isDeBug) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if(isDeBug) {
			Log.e(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if(isDeBug) {
			Log.d(tag, msg);
		}
	}

	public static void i(int tag, String msg) {
		if(isDeBug) {
			// 1 selects TAG, 2 TAG2, 3 TAG3; any other number, such as 0 or 4, is dropped silently
			// even in debug mode, and the w, e and d integer overloads use the same mapping.
			switch (tag) {
			case 1:
				Log.i(TAG, msg);
				break;
			case 2:
				Log.i(TAG2, msg);
				break;
			case 3:
				Log.i(TAG3, msg);
				break;
			// TODO 所有使用TLog地方都可以根据其他需要添加tag
			default:
				break;
			}
		}
	}

	public static void w(int tag, String msg) {
		if(isDeBug) {
			switch (tag) {
			case 1:
				Log.w(TAG, msg);
				break;
			case 2:
				Log.w(TAG2, msg);
				break;
			case 3:
				Log.w(TAG3, msg);
				break;
			// TODO 所有使用TLog地方都可以根据其他需要添加tag
			default:
				break;
			}
		}
	}

	public static void e(int tag, String msg) {
		if(isDeBug) {
			switch (tag) {
			case 1:
				Log.e(TAG, msg);
				break;
			case 2:
				Log.e(TAG2, msg);
				break;
			case 3:
				Log.e(TAG3, msg);
				break;
			// TODO 所有使用TLog地方都可以根据其他需要添加tag
			default:
				break;
			}
		}
	}

	public static void d(int tag, String msg) {
		if(isDeBug) {
			switch (tag) {
			case 1:
				Log.d(TAG, msg);
				break;
			case 2:
				Log.d(TAG2, msg);
				break;
			case 3:
				Log.d(TAG3, msg);
				break;
			// TODO 所有使用TLog地方都可以根据其他需要添加tag
			default:
				break;
			}
		}
	}

	/**
	 * Despite the parameter name this logs at info level, and like the other single-argument
	 * overloads it always uses TAG.
	 */
	public static void i(String errorLog) {
		if(isDeBug) {
			Log.i(TAG, errorLog);
		}
	}

	public static void w(String warningLog) {
		if(isDeBug) {
			Log.w(TAG, warningLog);
		}
	}

	public static void e(String errorLog) {
		if(isDeBug) {
			Log.e(TAG, errorLog);
		}
	}

	public static void d(String debugLog) {
		if(isDeBug) {
			Log.d(TAG, debugLog);
		}
	}
}
