package com.velvevo.sdkkit.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.velvevo.sdkkit.engine.base.IEventHandler;
import com.velvevo.sdkkit.engine.base.Task;
import com.velvevo.sdkkit.engine.io.IOManager;
import com.velvevo.sdkkit.entry.view.CustomerToast;
import com.velvevo.sdkkit.util.InternetUtil;
import com.velvevo.sdkkit.util.ResourceUtil;

/**
 * Base of the SDK's screens. Inside MainActivityGroup a screen registers with the group and
 * navigates through it; outside it (ThirdLoginActivity) the group calls are skipped.
 * Messages 1 (show progress, obj = text or string id), 2 (dismiss progress) and 3 (show obj as a
 * message) are handled here; handleMessage returns false for every other code.
 */
public class ActivityPattern extends Activity implements View.OnClickListener, Handler.Callback, IEventHandler {

	protected Handler mHandler = new Handler(this);
	private ProgressDialog mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MainActivityGroup.group != null)
			MainActivityGroup.group.addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityManager.getInstance().setCurActivity(this);
	}

	@Override
	protected void onDestroy() {
		if (mProgress != null && mProgress.isShowing())
			mProgress.dismiss();
		if (MainActivityGroup.group != null)
			MainActivityGroup.group.removeActivity(this);
		super.onDestroy();
	}

	public void onClick(View v) {
	}

	public void postMessage(int what) {
		postMessage(what, null);
	}

	public void postMessage(int what, Object obj) {
		mHandler.sendMessage(mHandler.obtainMessage(what, obj));
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (isFinishing())
				return true;
			if (mProgress == null) {
				// A dialog of an embedded page needs the group's window.
				mProgress = new ProgressDialog(getParent() != null ? getParent() : this);
				mProgress.setCanceledOnTouchOutside(false);
			}
			mProgress.setMessage(msg.obj instanceof Integer ? getString((Integer) msg.obj) : (CharSequence) msg.obj);
			if (!mProgress.isShowing())
				mProgress.show();
			return true;
		case 2:
			if (mProgress != null && mProgress.isShowing())
				mProgress.dismiss();
			return true;
		case 3:
			CustomerToast.showToast(this, msg.obj == null ? "" : msg.obj.toString(), Toast.LENGTH_SHORT);
			return true;
		default:
			return false;
		}
	}

	/**
	 * A failed request ends the progress and tells of the network error; subclasses read the
	 * data of the others.
	 */
	public void handleTask(int initiator, Task task, int operation) {
		if (task.isFailed()) {
			postMessage(2);
			postMessage(3, getText("network_error"));
		}
	}

	/**
	 * Queues the task; its handler is told with initiator IEvent.IO (1). Without a network nothing
	 * is queued and false is returned.
	 */
	public boolean publishTask(Task task, int initiator) {
		if (!InternetUtil.checkNetWorkStatus(this)) {
			postMessage(2);
			postMessage(3, getText("network_error"));
			return false;
		}
		IOManager.getInstance().addTask(task);
		return true;
	}

	public void change2Target(int id, Object params, boolean isNeedNewActivity, boolean isNeedAnimation, boolean isNextAnimation) {
		if (MainActivityGroup.group != null)
			MainActivityGroup.group.switchAndAddAnimation(id, params, isNeedNewActivity, isNeedAnimation, isNextAnimation);
	}

	/** Animated switch; isNextAnimation true moves forward, false back. */
	public void change2Target(int id, Object params, boolean isNeedNewActivity, boolean isNextAnimation) {
		change2Target(id, params, isNeedNewActivity, true, isNextAnimation);
	}

	public void changeStatesTo(int id, Object params, boolean isNeedNewActivity) {
		if (MainActivityGroup.group != null)
			MainActivityGroup.group.SwitchActivity(id, params, isNeedNewActivity);
	}

	public void closeMainGroup() {
		if (MainActivityGroup.group != null)
			MainActivityGroup.group.finish();
		else
			finish();
	}

	/** Closes this page; inside the group that closes the group too. */
	public void closeActivity() {
		removeActivity(this);
		finish();
	}

	public Activity getActivity(String className) {
		return MainActivityGroup.group == null ? null : MainActivityGroup.group.getActivity(className);
	}

	public void removeActivity(Activity activity) {
		if (MainActivityGroup.group != null)
			MainActivityGroup.group.removeActivity(activity);
	}

	public int getActivityState() {
		return MainActivityGroup.group == null ? ActivityManager.STATE_INDEX : MainActivityGroup.group.getmActivityState();
	}

	public View findView(String idName) {
		return findViewById(ResourceUtil.getId(this, idName));
	}

	public int getLayoutId(String name) {
		return ResourceUtil.getLayoutId(this, name);
	}

	public int getStringId(String name) {
		return ResourceUtil.getStringId(this, name);
	}

	public int getDrawableId(String name) {
		return ResourceUtil.getDrawableId(this, name);
	}

	public String getText(String name) {
		return getString(getStringId(name));
	}

	public synchronized void startAlert(String title, String content, boolean leftBtn, String leftStr, DialogInterface.OnClickListener leftBtnListener,
			boolean rightBtn, String rightStr, DialogInterface.OnClickListener rightBtnListener) {
		if (isFinishing())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent() != null ? getParent() : this);
		builder.setTitle(title);
		builder.setMessage(content);
		if (leftBtn)
			builder.setPositiveButton(leftStr, leftBtnListener);
		if (rightBtn)
			builder.setNegativeButton(rightStr, rightBtnListener);
		builder.create().show();
	}
}
