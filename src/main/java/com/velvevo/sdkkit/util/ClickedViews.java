package com.velvevo.sdkkit.util;

/**
 * The view that was clicked last.
 */
public enum ClickedViews {
	VIEW_NONE, VIEW_ACCOUNT_ITEM, VIEW_BUTTON_BACK, VIEW_BUTTON_HELP, VIEW_FIND_PWD, VIEW_LOGIN_BUTTON, VIEW_QUICK_LOGIN, VIEW_REGISTER, VIEW_THRID_CLIENT
}
