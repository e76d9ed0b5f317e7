/*
 * UI helpers: an indeterminate progress dialog with a default or given message, which the caller
 * shows and dismisses, and a short toast.
 */
package com.branovex.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 对话框工具类
 */
public class DialogUtil {

	public static ProgressDialog getProgressDialog(Context context) {
		return getProgressDialog(context, "请稍候...");
	}

	/**
	 * 进度框，由调用者show和dismiss
	 */
	public static ProgressDialog getProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		// Not cancelable, so the back key cannot close it; only the caller's dismiss does.
		dialog.setCancelable(false);
		return dialog;
	}

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
