/*
 * Looks up the device IMSI through EgameDeviceUtils.
 */
package com.branovex.utils;

import android.content.Context;

/**
 * 工具类
 */
public class Utils {

	/**
	 * 用户IMSI，EgameFee.init时读取；没有SIM卡时为空
	 */
	public static String getIMSI(Context context) {
		return EgameDeviceUtils.getImsi();
	}
}
