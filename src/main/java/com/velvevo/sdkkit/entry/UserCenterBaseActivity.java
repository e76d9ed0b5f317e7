/*
 * Base for the user-center screens. It disables the back key by making onBackPressed do nothing,
 * and adds helpers for a blue pressed-state background and an exit confirmation dialog.
 */
package com.velvevo.sdkkit.entry;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.velvevo.sdkkit.util.ResourceUtil;
import com.velvevo.sdkkit.util.SelectorUtil;

public class UserCenterBaseActivity extends ActivityPattern {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		return;
	}

	protected void setBackground2state(View view) {
		// The normal blue drawable comes first; the darker one is passed for both remaining
		// states.
		view.setBackgroundDrawable(SelectorUtil.getSelectorDrawable(this,
				getDrawableId("gw_bg_blue"),
				getDrawableId("gw_bg_blue_darker"),
				getDrawableId("gw_bg_blue_darker")));
	}

	/**
	 * Confirming dismisses the dialog and closes the main group; cancelling only dismisses it.
	 */
	protected void exitDiaLog() {
		startAlert(null, getString(ResourceUtil.getStringId(this, "isexit")),
				                   true,
								   getString(ResourceUtil.getStringId(this, "determine")),
								   new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					closeMainGroup();
				}
			},
			true, getString(ResourceUtil.getStringId(this, "newsbox_cancal")),
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
	}
}
