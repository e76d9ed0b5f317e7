/*
 * Keeps one process-wide record of the current ActivityPattern, an application Context and a
 * numeric view state, and routes navigation requests and messages through that activity. A caller
 * must register an activity with setCurActivity first; until then the show methods and postMessage
 * return without effect. Each show method goes through changeStateTo, which records the new state,
 * but only STATE_INDEX actually starts MainActivityGroup.
 */
package com.velvevo.sdkkit.entry;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class ActivityManager {
	/**
	 * 当前window的协议处理 View 状态
	 */
	public static final int STATE_INDEX = 0;
	public static final int STATE_USER_REGISTER = 100;
	public static final int STATE_USER_LOGIN = 101;
	public static final int STATE_USER_AGREEMENT = 102;
	public static final int STATE_USER_FORGET_PASSWORD = 103;
	public static final int STATE_USER_INFO = 104;
	public static final int STATE_FRIEND_ADD = 201;
	private static final int STATE_NEWS_BOX = 202;

	private static ActivityManager mInstance = null;
	private ActivityPattern mCurActivity;
	private Context mAppContext;

	private int mCurState = STATE_INDEX;

	private ActivityManager() {
	}

	/**
	 * Lazily created singleton; the method is synchronized so that concurrent first calls still
	 * produce a single instance.
	 */
	public static synchronized ActivityManager getInstance() {
		if (mInstance == null)
			mInstance = new ActivityManager();
		return mInstance;
	}

	public ActivityPattern getCurActivity() {
		return mCurActivity;
	}

	public Handler getCurHandler() {
		if (mCurActivity == null)
			return null;
		return mCurActivity.mHandler;
	}

	/**
	 * The activity must not be null. It also becomes the stored Context, and the state is read
	 * back from the activity itself.
	 */
	public void setCurActivity(ActivityPattern activity) {
		mCurActivity = activity;
		setAppContext(mCurActivity);
		mCurState = mCurActivity.getActivityState();
	}

	/**
	 * A null context is ignored, so the previously stored one is kept.
	 */
	public synchronized void setAppContext(Context context) {
		if (context != null)
			mAppContext = context;
	}

	public Context getAppContext() {
		return mAppContext;
	}

	public int getCurState() {
		return mCurState;
	}

	/**
	 * The state is recorded for every value, but the param argument is not read here.
	 */
	private void changeStateTo(int state, Object param) {
		if (mCurActivity == null)
			return;

		mCurState = state;
		Intent intent = new Intent(mCurActivity, MainActivityGroup.class);
		// With this flag, an existing MainActivityGroup is moved to the front instead of a new
		// copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		switch (state) {
		case STATE_INDEX:
			mCurActivity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void showIndex() {
		changeStateTo(STATE_INDEX, null);

	}

	/** 显示注册页面 */
	public void showUserRegister(ActivityGroup activityGroup) {
		changeStateTo(STATE_USER_REGISTER, activityGroup);
	}
    public void showForgetPassword(){
    	changeStateTo(STATE_USER_FORGET_PASSWORD, null);
    }
    public void showUserLogin(){
    	changeStateTo(STATE_USER_LOGIN, null);
    }
    public void showUserInfo(){
    	changeStateTo(STATE_USER_INFO,null);
    }
    public void showUserAgreement() {
		changeStateTo(STATE_USER_AGREEMENT, null);
	}

	/**
	 * The message is dropped when no activity is registered.
	 */
	public void postMessage(int operation, Object params) {
		if (mCurActivity != null)
			mCurActivity.postMessage(operation, params);
	}

	public void postMessage(int operation) {
		postMessage(operation, null);
	}

	public void showAddFriends() {
		changeStateTo(STATE_FRIEND_ADD, null);
	}

	public void showNewsBox() {
		changeStateTo(STATE_NEWS_BOX, null);
	}

}
