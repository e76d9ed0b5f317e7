package com.velvevo.sdkkit.entry.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One waiting dialog at a time: popup shows it over the given activity, close takes it away.
 */
public class CustomProgressDialog {

	private static CustomProgressDialog instance;
	private ProgressDialog dialog;

	private CustomProgressDialog() {
	}

	public static synchronized CustomProgressDialog getInstance(Context context) {
		if (instance == null)
			instance = new CustomProgressDialog();
		return instance;
	}

	public boolean isShow() {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * @param context
	 *            the activity the dialog shows over
	 * @param resContext
	 *            unused
	 */
	public void popup(Context context, Context resContext, String title, String content) {
		close();
		dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(content);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public void close() {
		if (isShow())
			dialog.dismiss();
		dialog = null;
	}
}
