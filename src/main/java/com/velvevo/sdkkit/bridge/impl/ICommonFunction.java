/*
 * Contract for initialising with an InitListener that receives the outcome.
 */
package com.velvevo.sdkkit.bridge.impl;

import android.content.Context;

public interface ICommonFunction {

	public void init(Context context, InitListener listener);
}
