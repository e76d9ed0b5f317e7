/*
 * Caches device details behind static getters. Model, brand, OS version and SDK string are read
 * from Build at class load. IMSI, SIM operator and device id come from TelephonyManager only when
 * init runs, and until then their getters return empty strings.
 */
package com.branovex.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.branovex.webfee.common.L;

/**
 * 
 * 类功能: 设备信息工具类
 * 
 * 
 */
public class EgameDeviceUtils {

	/**
	 * Empty defaults; mImsi keeps its previous value when the subscriber id is null.
	 */
	private static String mImsi = "";
	private static String mSimOperator = "";
	private static String mDeviceId = "";
	private static String mModel = Build.MODEL;// android 设备型号
	private static String mBrand = Build.BRAND;// android 系统定制商
	private static String mOsVersion = Build.VERSION.RELEASE;// android 系统的版本号
	/**
	 * Build.VERSION.SDK holds the SDK level as a string rather than an int.
	 */
	private static String mOsSDKCode = Build.VERSION.SDK;// android SDK版本号

	/**
	 * The context must provide TELEPHONY_SERVICE; calling init again refreshes all three telephony
	 * values.
	 */
	public static void init(Context context) {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 获取用户IMSI
		if (tm.getSubscriberId() != null) {
			mImsi = tm.getSubscriberId();
		}
		
		
		L.d(EgameDeviceUtils.class.getSimpleName(), "mImsi=" + mImsi);

		// Unlike the IMSI, the operator and device id are stored exactly as returned, with no null
		// check.
		mSimOperator = tm.getSimOperator();
		
		L.d(EgameDeviceUtils.class.getSimpleName(), "mSimOperator="
				+ mSimOperator);

		// 获取设备DeviceId
		mDeviceId = tm.getDeviceId();
		
		L.d(EgameDeviceUtils.class.getSimpleName(), "mDeviceId="
				+ mDeviceId);
		
	}

	public static String getImsi() {
		return mImsi;
	}

	public static String getSimOperator() {
		return mSimOperator;
	}

	public static String getDeviceId() {
		return mDeviceId;
	}

	public static String getModel() {
		return mModel;
	}

	public static String getBrand() {
		return mBrand;
	}

	public static String getOsVersion() {
		return mOsVersion;
	}

	public static String getOsSDKCode() {
		return mOsSDKCode;
	}

}
