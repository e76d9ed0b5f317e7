package com.velvevo.sdkkit.entry.view;

import android.content.Context;
import android.widget.Toast;

/**
 * The SDK's short messages: a Toast of the given text or string resource.
 */
public class CustomerToast {

	public static void showToast(Context context, CharSequence text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}
}
