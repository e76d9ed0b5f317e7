package com.velvevo.sdkkit.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;

public class DialogUtil {

	/** Shows a two-button dialog: ok is the positive button, cancel the negative one. */
	public static AlertDialog show(Context context, String title, String msg, OnClickListener ok, OnClickListener cancel) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(android.R.string.ok, ok).setNegativeButton(android.R.string.cancel, cancel).show();
	}
}
