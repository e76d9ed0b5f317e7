/*
 * Wraps android Log behind two static switches: d logs only when DEBUG is true, and i only when
 * INFO is true, and both start as false. The overloads without a tag use DEFAULT_TAG. The fields
 * are public and non-final, so any caller can change them at runtime.
 */
package com.branovex.webfee.common;

import android.util.Log;

/**
 * log控制类
 */
public class L {
	
	
	public static String DEFAULT_TAG = "DEBUG";
	public static boolean DEBUG = false;
	public static boolean INFO = false;
	public static void d(String tag, String info) {
		if(DEBUG){
			Log.d(tag, info);
		}
	}
	public static void d(String info) {
		if(DEBUG){
			Log.d(DEFAULT_TAG, info);
		}
	}
	public static void i(String tag, String info) {
		if(INFO){
			Log.i(tag, info);
		}
	}
	public static void i(String info) {
		if(INFO){
			Log.i(DEFAULT_TAG, info);
		}
	}
	
}
