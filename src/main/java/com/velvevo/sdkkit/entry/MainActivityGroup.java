/*
 * Hosts a set of SDK pages (login, recharge, user center, help) as embedded activities inside one
 * window, swapping each page's decor view into a single container. onCreate reads the "page"
 * intent extra to pick the first page, and later switches go through switchAndAddAnimation, which
 * builds the intent, sets the bottom margin, optionally animates and replaces the container
 * content. The static group field exposes the running instance to hosted pages. A separate
 * activityList, filled by pages through addActivity, backs back(), getActivity() and the remove
 * helpers.
 */
package com.velvevo.sdkkit.entry;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvevo.sdkkit.application.cache.ImageCacheManager;
import com.velvevo.sdkkit.application.data.DataManager;
import com.velvevo.sdkkit.util.ActivityUtil;
import com.velvevo.sdkkit.util.L;
import com.velvevo.sdkkit.util.ResourceUtil;
import com.velvevo.sdkkit.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivityGroup extends ActivityGroup implements View.OnClickListener {

	public static final int THIRDLOGIN = 53;
	public static final int RECHARGE = 57;
	public static final int RECHARGECMCC = 62;
	public static final int ORDERFROM = 58;
	public static final int ORDERCONFIRM = 59;
	public static final int ORDERTHIRD = 60;
	public static final int PAYMENTRESULT = 61;
	public static final int RECHARGECT = 63;
	public static final int RECHARGECMCCMM = 64;
	public static final int RECHARGE_HISTORY = 65;

	/* 用户中心相关 */
	public static final int USER_CENTER = 66;
	public static final int CHANGE_PASSWORD = 67;
	public static final int RECHARGE_HELP = 68;

	/* 切换操作相关 */
	public static final int LOGIN = 69;
	public static final int REGIST = 70;
	public static final int FINDPASSWORD = 71;
	public static final int SERVERLIST = 72;
	public static final int IMPROVEACCOUNT = 73;
	public static final int ACCOUNTLIST = 74;

	/**
	 * Static, so it outlives this instance; nothing in this class writes it.
	 */
	public static Activity from = null;
	private LinearLayout container;
	/**
	 * One map per tab in tab order, key 0 holding the normal icon resource id and key 1 the
	 * selected one; filled by initImageList.
	 */
	private ArrayList<HashMap<Integer, Integer>> imageList;
	private LinearLayout home;
	private LinearLayout friend;
	private LinearLayout recommend;
	private LinearLayout[] common_item;
	/**
	 * When true, onKeyDown swallows the back key.
	 */
	private boolean back_shield_flag = false;
	/**
	 * Set in initData to the current instance and never cleared, so it still points at the last
	 * created group after that group is destroyed.
	 */
	public static MainActivityGroup group;
	private ArrayList<Activity> activityList;// 按打开activity的顺序保存的activity集合
	/**
	 * Starts at -1; only stored and returned here, its meaning is left to callers.
	 */
	private int mActivityState = -1;
	private final static float TARGET_HEAP_UTILIZATION = 0.75f;

	Animation next_animIn, next_animOut, pre_animOut, pre_animIn;
	/**
	 * Static so the RECHARGE case of switchAndAddAnimation can read the value set in onCreate,
	 * since that case ignores params.
	 */
	private static boolean isQuota = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.requestFullscreen(this);
		// The order matters: the container (setUI) and the animations must exist before the first
		// switch below uses them.
		initLogSystem();
		setContentView(ResourceUtil.getLayoutId(this, "common_group"));
		initData();
		initAnimations();
		setUI();
		setData();
		page = this.getIntent().getStringExtra("page");
		String account = this.getIntent().getStringExtra("account");
		// An unknown or missing "page" extra matches no branch, so the group opens with an empty
		// container.
		if ("third".equals(page)) {
			SwitchActivity(THIRDLOGIN, null, true);
		} else if ("recharge".equals(page)) {
			isQuota = this.getIntent().getBooleanExtra("isQuota", false);
			SwitchActivity(RECHARGE, isQuota, true);
		} else if ("rechargecmcc".equals(page)) {
			SwitchActivity(RECHARGECMCC, null, true);
		} else if ("rechargect".equals(page)) {
			SwitchActivity(RECHARGECT, null, true);
		} else if ("recharge_cmccmm".equals(page)) {
			SwitchActivity(RECHARGECMCCMM, null, true);
		} else if ("user_center".equals(page)) {
			switchAndAddAnimation(USER_CENTER, null, true, true, true);
		} else if ("login".equals(page)) {
			SwitchActivity(LOGIN, account, true);
		} else if ("serverlist".equals(page)) {
			SwitchActivity(SERVERLIST, null, true);
		} else if ("improveaccount".equals(page)) {
			SwitchActivity(IMPROVEACCOUNT, null, true);
		} else if ("accountlist".equals(page)) {
			String tmpUserStatus = this.getIntent().getStringExtra("tmpUserStatus");
			SwitchActivity(ACCOUNTLIST, tmpUserStatus, true);
		}
	}

	/**
	 * The flag is fixed at 2, so only the L.turnOn(false) branch ever runs; the other branches are
	 * reachable only by changing that constant.
	 */
	private void initLogSystem() {
		// 日志级别固定为 2
		int flag = 2;
		switch (flag) {
		case 2:
			L.turnOn(false);
			break;
		case 3:
			L.turnOn(true);
			break;
		default:
			L.turnOff();
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared ImageCacheManager singleton, so bitmaps cached by any hosted page are
		// dropped along with the group.
		ImageCacheManager.getInstance().removeAllBitmapCache();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		group = this;
		activityList = new ArrayList<Activity>();
	}

	/**
	 * 清除存取activity的集合
	 */
	public void cleanActivityList() {
		activityList.clear();
	}

	/**
	 * 添加一个Activity进入集合
	 * 
	 * @param ac
	 */
	public void addActivity(Activity ac) {
		activityList.add(ac);
	}

	private void setListener() {
		home.setOnClickListener(this);
		friend.setOnClickListener(this);
		recommend.setOnClickListener(this);
	}

	private void setData() {
	}

	/**
	 * Builds the tab array in home, friend, recommend order; that order must match imageList,
	 * because SetFocus pairs tab i with imageList entry i.
	 */
	private void initCommon_Item() {
		common_item = new LinearLayout[] { home, friend, recommend };
		TextView tv1 = (TextView) common_item[0].findViewById(ResourceUtil.getId(this, "tab_text"));
		TextView tv2 = (TextView) common_item[1].findViewById(ResourceUtil.getId(this, "tab_text"));
		TextView tv3 = (TextView) common_item[2].findViewById(ResourceUtil.getId(this, "tab_text"));
		tv1.setText(ResourceUtil.getStringId(this, "home"));
		tv2.setText(ResourceUtil.getStringId(this, "friends"));
		tv3.setText(ResourceUtil.getStringId(this, "recommend"));
	}

	/**
	 * Needs initCommon_Item and initImageList to have run first, and index in 0..2. For example,
	 * index 1 gives tab 1 the highlight background and its selected icon, while tabs 0 and 2 lose
	 * the background and get their normal icons. An index outside 0..2 leaves all three
	 * unselected.
	 */
	public void SetFocus(int index) {
		for (int i = 0; i < 3; i++) {
			LinearLayout item = common_item[i];
			if (i != index) {
				item.findViewById(ResourceUtil.getId(this, "tab_item")).setBackgroundDrawable(null);
				item.findViewById(ResourceUtil.getId(this, "tab_icon")).setBackgroundResource(imageList.get(i).get(0));
			} else {
				item.findViewById(ResourceUtil.getId(this, "tab_item")).setBackgroundResource(ResourceUtil.getDrawableId(this, "common_tab_item_bg"));
				item.findViewById(ResourceUtil.getId(this, "tab_icon")).setBackgroundResource(imageList.get(index).get(1));
			}
		}
	}

	private void initImageList() {
		imageList = new ArrayList<HashMap<Integer, Integer>>();
		HashMap<Integer, Integer> map1 = new HashMap<Integer, Integer>();
		map1.put(0, ResourceUtil.getDrawableId(this, "common_tab_home_normal"));
		map1.put(1, ResourceUtil.getDrawableId(this, "common_tab_home_selected"));
		HashMap<Integer, Integer> map2 = new HashMap<Integer, Integer>();
		map2.put(0, ResourceUtil.getDrawableId(this, "common_tab_friend_normal"));
		map2.put(1, ResourceUtil.getDrawableId(this, "common_tab_friend_selected"));
		HashMap<Integer, Integer> map3 = new HashMap<Integer, Integer>();
		map3.put(0, ResourceUtil.getDrawableId(this, "common_tab_recommend_normal"));
		map3.put(1, ResourceUtil.getDrawableId(this, "common_tab_recommend_selected"));
		imageList.add(map1);
		imageList.add(map2);
		imageList.add(map3);
	}

	/**
	 * The content view must sit in a RelativeLayout, because showBottom and hideBottom cast its
	 * layout params to RelativeLayout.LayoutParams.
	 */
	private void setUI() {
		container = (LinearLayout) findViewById(ResourceUtil.getId(this, "content"));
	}

	/**
	 * Activity界面切换
	 * 
	 * @param id
	 *            目标Activity ID
	 * @param params
	 *            参数
	 * @param isNeedNewActivity
	 *            是否需要新开实例
	 */
	public void SwitchActivity(int id, final Object params, boolean isNeedNewActivity) {
		switchAndAddAnimation(id, params, isNeedNewActivity, false, false);
	}

	/**
	 * Activity界面跳转并切换动画
	 * 
	 * @param id
	 *            目标Activity ID
	 * @param params
	 *            参数
	 * @param isNeedNewActivity
	 *            是否需要新开实例
	 * @param isNeedAnimation
	 *            是否需要动画
	 * @param isNextAnimation
	 *            是否前进后退动画 true：前进 false：后退
	 */
	public void switchAndAddAnimation(int id, final Object params, boolean isNeedNewActivity, boolean isNeedAnimation, boolean isNextAnimation) {

		Intent intent = null;
		// Shows the bottom margin by default; the cases below that hide it undo this before the
		// view is attached.
		showBottom();
		switch (id) {
		case RECHARGE_HISTORY:
			// params must be a Map holding the four keys copied below; a missing key just puts a
			// null extra.
			Map<String, String> map = (Map<String, String>) params;
			intent = new Intent(this, RechargeHistoryActivity.class);
			intent.putExtra("gameIconUrl", map.get("gameIconUrl"));
			intent.putExtra("gameName", map.get("gameName"));
			intent.putExtra("account", map.get("account"));
			intent.putExtra("where", map.get("where"));
			hideBottom();
			break;
		case USER_CENTER:
			intent = new Intent(this, UserCenterActivity.class);
			hideBottom();
			break;
		case RECHARGE_HELP:// 充值帮助
			intent = new Intent(this, RechargeHelpActivity.class);
			// params must be non-null here; its toString() becomes the "where" value that
			// RechargeHelpActivity compares with "user_center".
			intent.putExtra("where", params.toString());
			hideBottom();
			break;
		case THIRDLOGIN:
			intent = new Intent(this, ThirdLoginActivity.class);
			break;
		case RECHARGE:
			intent = new Intent(this, RechargeActivity.class);
			intent.putExtra("isQuota", isQuota);
			hideBottom();
			break;
		default:
			break;
		}
		if (isNeedNewActivity) {
			// Asks the local activity manager to recreate the page under this id instead of
			// resuming the running instance.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		if (isNeedAnimation) {
			// The outgoing page is looked up before startActivity replaces the current activity,
			// so the out animation runs on the old view.
			Activity currentActivity = getLocalActivityManager().getCurrentActivity();
			if (currentActivity != null) {
				View preView = currentActivity.getWindow().getDecorView();
				if (isNextAnimation) {
					preView.startAnimation(next_animOut);
				} else {
					preView.startAnimation(pre_animOut);
				}
			}

		}

		// The numeric id as a string is the manager's key, e.g. USER_CENTER becomes "66", so each
		// page id maps to one embedded activity.
		Window window = getLocalActivityManager().startActivity(id + "", intent);
		View nextView = window.getDecorView();

		if (isNeedAnimation) {
			if (isNextAnimation) {
				nextView.startAnimation(next_animIn);
			} else {
				nextView.startAnimation(pre_animIn);
			}
		}

		// Only one page view is shown at a time; the previous decor view is detached before the
		// new one is added.
		container.removeAllViews();
		// The page fills the container.
		container.addView(nextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * 隐藏底部联运导航栏
	 */
	public void hideBottom() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
		layoutParams.bottomMargin = 0;
		container.setLayoutParams(layoutParams);
	}

	/**
	 * 显示底部联运导航栏
	 */
	public void showBottom() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
		// Reserves 56 dp at the bottom, converted to pixels for the device density, for the bottom
		// bar; hideBottom sets it back to 0.
		layoutParams.bottomMargin = UIUtil.dip2px(getApplicationContext(), 56);
		container.setLayoutParams(layoutParams);
	}

	/**
	 * 返回到某个Activity界面
	 * 
	 * @param ac
	 */
	public void backToTargetActivity(Activity ac) {
		// Keys the page by its class name, which is a different key from the numeric ids used by
		// switchAndAddAnimation. The view is added with default layout params and no animation.
		container.removeAllViews();
		container.addView(getLocalActivityManager().startActivity(ac.getClass().getName(), new Intent(this, ac.getClass())).getDecorView());
	}

	/**
	 * 返回到某个Activity界面
	 * 
	 * @param clazz
	 */
	public void backToTargetActivity(Class<? extends Activity> clazz) {
		container.removeAllViews();
		container.addView(getLocalActivityManager().startActivity(clazz.getName(), new Intent(this, clazz)).getDecorView());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v) {
		v.getId();
		// Every tab click empties the activity history that back() walks.
		cleanActivityList();
	}

	@Override
	public void onBackPressed() {
		// Back is delegated to the embedded page rather than handled by the group; with no page
		// shown the group closes.
		if (getLocalActivityManager().getCurrentActivity() == null)
			super.onBackPressed();
		else
			getLocalActivityManager().getCurrentActivity().onBackPressed();
	}

	/**
	 * 提供该方法，解决Activity的上一界面
	 */
	public void back() {
		// Uses the history in opening order. For example, with [A, B, C] it drops C and shows B,
		// and B stays as the new last entry. With one entry or none, the whole group finishes.
		Activity lastActivity = null;
		if (activityList.size() > 1) {
			lastActivity = activityList.get(activityList.size() - 2);
		}

		if (lastActivity != null) {
			activityList.remove(activityList.size() - 1);
			backToTargetActivity(lastActivity);
		} else {
			finish();
		}
	}

	public int getmActivityState() {
		return mActivityState;
	}

	public void setmActivityState(int mActivityState) {
		this.mActivityState = mActivityState;
	}

	/**
	 * 关闭当前周期Activity
	 */
	public void cleanCurActivity() {
		// Throws IndexOutOfBoundsException when the list is empty, because there is no size check.
		activityList.remove(activityList.size() - 1);
	}

	/**
	 * 移除某个Activity节点
	 * 
	 * @param act
	 */
	public void removeActivity(Activity act) {
		if (act == null)
			return;
		activityList.remove(act);
	}

	/**
	 * 根据一个Activity类名获得实例
	 * 
	 * @param name
	 *            类名
	 */
	public Activity getActivity(String name) {
		// activityList is null only before initData runs.
		if (activityList == null)
			return null;
		// Searches newest first, so with duplicates the latest instance wins. A name with a dot
		// after its first character is compared to the fully qualified class name, otherwise to
		// the simple name; e.g. "RechargeHelpActivity" matches
		// com.velvevo.sdkkit.entry.RechargeHelpActivity, while ".RechargeHelpActivity" matches
		// nothing.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			Activity ac = activityList.get(i);
			String classFullName = ac.getClass().getName();
			if (name.indexOf(".") > 0) {
				if (name.equals(classFullName)) {
					return ac;
				}
			} else {
				int lastPointIndex = classFullName.lastIndexOf(".");
				if (lastPointIndex != -1) {
					String className = classFullName.substring(lastPointIndex + 1);
					if (name.equals(className))
						return ac;
				}
			}
		}
		return null;
	}

	public boolean isBack_shield_flag() {
		return back_shield_flag;
	}

	public void setBack_shield_flag(boolean back_shield_flag) {
		this.back_shield_flag = back_shield_flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks the key as consumed, so while the shield is on, back never reaches
		// onBackPressed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && back_shield_flag) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initAnimations() {
		next_animOut = AnimationUtils.loadAnimation(this, ResourceUtil.getAnimId(this, "trans_next_out"));
		next_animIn = AnimationUtils.loadAnimation(this, ResourceUtil.getAnimId(this, "trans_next_in"));
		pre_animOut = AnimationUtils.loadAnimation(this, ResourceUtil.getAnimId(this, "trans_pre_out"));
		pre_animIn = AnimationUtils.loadAnimation(this, ResourceUtil.getAnimId(this, "trans_pre_in"));
	}

	private String page = "";

	public boolean checkLogin() {
		// A login sign of 0 means not logged in; any other value counts as logged in.
		if (DataManager.getInstance().getLoginSign() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * 退出界面提示框
	 */
	public void exitDiaLog() {

		// The positive button finishes the whole group and the negative button only closes the
		// dialog.
		startAlert(null, getString(ResourceUtil.getStringId(this, "isexit_currentpage")), true, getString(ResourceUtil.getStringId(this, "determine")),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}

				}, true, getString(ResourceUtil.getStringId(this, "newsbox_cancal")), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
	}

	/**
	 * 对话框
	 * 
	 * @param title
	 * @param content
	 * @param leftBtn
	 * @param leftStr
	 * @param leftBtnListener
	 * @param rightBtn
	 * @param rightStr
	 * @param rightBtnListener
	 */
	public synchronized void startAlert(String title, String content, boolean leftBtn, String leftStr, DialogInterface.OnClickListener leftBtnListener,
			boolean rightBtn, String rightStr, DialogInterface.OnClickListener rightBtnListener) {

		// Skips the dialog while the activity is finishing, because showing a dialog on a closing
		// window can fail. A null title leaves the dialog untitled, and each button is added only
		// when its flag is true.
		if (!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(content);
			if (leftBtn) {
				builder.setPositiveButton(leftStr, leftBtnListener);
			}
			if (rightBtn) {
				builder.setNegativeButton(rightStr, rightBtnListener);
			}
			builder.create().show();
		}
	}

}
