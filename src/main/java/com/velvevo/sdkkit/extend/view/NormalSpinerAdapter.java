/*
 * Concrete AbstractSpinerAdapter with String as its type argument, adding nothing beyond the base
 * constructor.
 */
package com.velvevo.sdkkit.extend.view;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String>{

	public NormalSpinerAdapter(Context context) {
		super(context);
	}
}
