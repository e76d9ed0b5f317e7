package com.velvevo.sdkkit.rechange.fragment;

import android.app.Fragment;
import android.view.View;

/**
 * How the recharge page's fragments tell the activity they are ready: first the pair of list and
 * detail fragments, then the detail page's view with its type (1 amount grid, 3 phone card).
 */
public interface OnInitFinsh {

	void fragmentInitFinsh(Fragment tf, Fragment df);

	void fragmentViewInitFinsh(View v, int fragmentId);
}
