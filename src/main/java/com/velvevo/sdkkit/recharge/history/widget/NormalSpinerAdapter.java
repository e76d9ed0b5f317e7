/*
 * Binds AbstractSpinerAdapter to String items and adds nothing beyond passing the context to it.
 */
package com.velvevo.sdkkit.recharge.history.widget;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {
	
	public NormalSpinerAdapter(Context context) {
		super(context);
	}
}
