/*
 * Builds the exit prompt and turns the player's answer into an SDKKitResponse whose head carries a
 * status and message and whose body is empty. The dialog can't be dismissed without choosing a
 * button.
 */
package com.velvevo.sdkkit.standard.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.velvevo.sdk.standard.beans.ResponseBody;
import com.velvevo.sdk.standard.beans.ResponseHead;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.velvevo.sdkkit.standard.ISDKKitCallBack;

public class DialogUtil {

	/**
	 * 退出游戏确认框：确定 -> status 1，取消 -> status 0，都以 8 回调
	 */
	public static void showExitDialog(Activity activity, final ISDKKitCallBack callBack) {
		// setCancelable(false) keeps the back key and outside touches from closing the dialog, so
		// it closes only through one of the two buttons, each of which calls back.
		new AlertDialog.Builder(activity).setTitle("退出游戏").setMessage("确定要退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callBack.onResponse(exitResponse(1, "退出游戏"), 8);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callBack.onResponse(exitResponse(0, "取消退出游戏"), 8);
					}
				}).setCancelable(false).show();
	}

	/**
	 * Builds a fresh head and an empty body on each call, so receivers learn the choice only from
	 * the head's status and message.
	 */
	private static SDKKitResponse exitResponse(int status, String msg) {
		SDKKitResponse response = new SDKKitResponse();
		ResponseHead head = new ResponseHead();
		head.setStatus(status);
		head.setErrorMsg(msg);
		response.setHead(head);
		response.setBody(new ResponseBody());
		return response;
	}
}
