package com.velvevo.sdkkit.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class UIUtil {

	private static long lastClickTime;

	/** True for a click within 500 ms of the one before. */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < 500;
		lastClickTime = now;
		return fast;
	}

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The screen's {width, height} in pixels. */
	public static int[] getXY(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
