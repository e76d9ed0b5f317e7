/*
 * Process-wide static settings that any class can read or overwrite directly, with no
 * synchronization or validation.
 */
package com.velvevo.sdkkit;

public class GWGlobalData {

	public static String sOnline = "";
	public static boolean danaoNew = true;
	public static boolean isOrientationLand = false;
	 public static String CmccMM_appId;
	public static String CmccMM_appKey;
	public static boolean isShowServer = false;
}
