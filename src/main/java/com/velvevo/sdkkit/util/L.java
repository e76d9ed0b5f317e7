package com.velvevo.sdkkit.util;

import android.util.Log;

/**
 * Switchable log. ERROR gates warnings and errors, DEBUG gates debug lines.
 */
public class L {

	public static boolean ERROR = false;
	public static boolean DEBUG = false;

	public static void turnOn() {
		turnOn(true);
	}

	/** Warnings and errors on; debug lines only when debug is true. */
	public static void turnOn(boolean debug) {
		ERROR = true;
		DEBUG = debug;
	}

	public static void turnOff() {
		ERROR = false;
		DEBUG = false;
	}

	public static void d(String tag, String msg) {
		if (DEBUG)
			Log.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (ERROR)
			Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (ERROR)
			Log.e(tag, msg);
	}
}
