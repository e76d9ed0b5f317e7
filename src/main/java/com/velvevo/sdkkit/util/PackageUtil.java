/*
 * Opens a URL with an ACTION_VIEW intent in a new task, so any Context, not only an Activity, can
 * start it.
 */
package com.velvevo.sdkkit.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PackageUtil {

	/** Opens the page in the browser. */
	public static void openWebURL(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
