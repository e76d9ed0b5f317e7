package com.velvevo.sdkkit.util;

public class TimeUtil {

	/** Seconds since the epoch. */
	public static long getTiemStamp() {
		return System.currentTimeMillis() / 1000;
	}
}
