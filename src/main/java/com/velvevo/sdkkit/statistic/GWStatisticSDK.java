package com.velvevo.sdkkit.statistic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velvevo.sdkkit.bridge.impl.InitListener;
import com.velvevo.sdkkit.engine.base.IEventHandler;
import com.velvevo.sdkkit.engine.base.Task;
import com.velvevo.sdkkit.engine.io.IOManager;
import com.velvevo.sdkkit.standard.core.EventHandlerCallBack;
import com.velvevo.sdkkit.util.ProcessUtil;
import com.velvevo.sdkkit.util.RequestParamUtil;
import com.velvevo.sdkkit.util.SPHelper;
import com.velvevo.sdkkit.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import net.prisafen.gameplatform.util.AESUtil;

import org.json.JSONObject;

/**
 * 统计SDK: init, the temporary user's session, orders and their status, the OAuth token, online
 * time and the game's events, sent to <statistic_serverurl>/stat/... Replies are encrypted with
 * the statistic key; callers of the order and token requests get them decrypted through their
 * EventHandlerCallBack (what 1 order, 2 order status, 3 token).
 */
public class GWStatisticSDK implements IEventHandler {

	private static final String AES_KEY = "AES_KEY_PLACEHOLDER";
	private static final String KEY_CP = "key_channel_cp";
	private static final String KEY_TIME = "stat_time";
	private static final String TAG_INIT = "init";
	private static final String TAG_TMP_USER = "tmpUser";
	private static final String NET_ERROR = "{\"info\":{\"result\":\"-1\",\"errorinfo\":\"网络连接失败\"}}";

	private static GWStatisticSDK instance;
	private Context mContext;
	private String sBaseUrl = "";
	private InitListener initListener;
	/** The temporary user's statistic session, sent with events and online time. */
	private String session = "";
	private String timeStr;

	private GWStatisticSDK() {
	}

	public static synchronized GWStatisticSDK getInstance() {
		if (instance == null)
			instance = new GWStatisticSDK();
		return instance;
	}

	/** Keeps the context and the cp, then reports init; the listener is told once. */
	public void init(Context ctx, Map<String, Object> params, InitListener listener) {
		mContext = ctx.getApplicationContext();
		initListener = listener;
		SPHelper.putValue(mContext, KEY_CP, String.valueOf(params.get("cp")));
		try {
			sBaseUrl = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA).metaData.get("statistic_serverurl").toString();
		} catch (PackageManager.NameNotFoundException e) {
			listener.onFailed();
			return;
		}
		post("/stat/init", new HashMap<String, Object>(params), null, TAG_INIT);
		// online time left from the last run
		String time = SPHelper.getValue(mContext, KEY_TIME);
		if (!TextUtils.isEmpty(time)) {
			sendTime(time);
			timeStr = null;
		}
	}

	public void doTmpUserSession() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("wlan", RequestParamUtil.getInstance(mContext).getWlan());
		post("/stat/tmp_session", params, null, TAG_TMP_USER);
	}

	public void doPostRechargeOrder(String orderId, int amount, String serverId, String productId, String productNum,
			String extInfo, String notifyUri, EventHandlerCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		params.put("amount", amount);
		params.put("serverId", serverId);
		params.put("productId", productId);
		params.put("productNum", productNum);
		params.put("extInfo", extInfo);
		params.put("notifyUri", notifyUri);
		post("/stat/order", params, callBack, 1);
	}

	public void doRechargeOrderStatus(String orderId, EventHandlerCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		post("/stat/order_status", params, callBack, 2);
	}

	public void doOAuthToken(String userId, String scope, EventHandlerCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("scope", scope);
		post("/stat/oauth_token", params, callBack, 3);
	}

	/** 保存时间戳: a new front time; the last front|back pair is reported. */
	public void saveFrontTime() {
		if (!TextUtils.isEmpty(timeStr)) {
			sendTime(timeStr);
		}
		timeStr = TimeUtil.getTiemStamp() + "";
	}

	/** 保存时间戳: the back time, kept until it is reported. */
	public void saveBackTime() {
		if (timeStr != null) {
			timeStr += "|" + TimeUtil.getTiemStamp();
			SPHelper.putValue(mContext, KEY_TIME, timeStr);
		}
	}

	private void sendTime(String time) {
		SPHelper.putValue(mContext, KEY_TIME, "");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("timestamp", time);
		params.put("stat_session", session);
		post("/stat/online_time", params, null, "onlineTime");
	}

	public boolean isAppOnForeground() {
		return ProcessUtil.isAppOnForeground(mContext);
	}

	/** The cp given to init, "none" before. */
	public String getCurrentCP() {
		return mContext == null ? "none" : SPHelper.getValue(mContext, KEY_CP, "none");
	}

	public void doUserLogin(Map<String, Object> params) {
		doEvent("login", params);
	}

	public void doPostOrder(Map<String, Object> params) {
		doEvent("pay", params);
	}

	public void doUserUpgrade(Map<String, Object> params) {
		doEvent("upgrade", params);
	}

	public void doCreateRole(Map<String, Object> params) {
		doEvent("create_role", params);
	}

	public void doGameClick(Map<String, Object> params) {
		doEvent("click", params);
	}

	private void doEvent(String event, Map<String, Object> values) {
		HashMap<String, Object> params = new HashMap<String, Object>(values);
		params.put("event", event);
		params.put("stat_session", session);
		post("/stat/event", params, null, event);
	}

	/** Before init the base is empty, so the request fails and is answered as a network error. */
	private void post(String path, HashMap<String, Object> params, EventHandlerCallBack callBack, Object tag) {
		Task task = new Task(callBack, sBaseUrl + path, null, tag, this);
		task.setPostData(RequestParamUtil.getInstance(mContext).getRequestParams(params).getBytes());
		IOManager.getInstance().addTask(task);
	}

	@Override
	public void handleTask(int initiator, Task task, int op) {
		String json = null;
		JSONObject reply = null;
		int code = -1;
		if (!task.isFailed() && !task.isCanceled() && task.getData() instanceof byte[]) {
			String result = new String((byte[]) task.getData());
			json = AESUtil.s_Decryption(result, result.length(), AES_KEY);
		}
		try {
			reply = new JSONObject(json);
			code = Integer.parseInt(reply.getJSONObject("info").getString("result"));
		} catch (Exception e) {
			json = NET_ERROR;
		}
		Object tag = task.getParameter();
		if (TAG_INIT.equals(tag)) {
			if (code == 0)
				initListener.onSuccess();
			else
				initListener.onFailed();
		} else if (TAG_TMP_USER.equals(tag)) {
			if (code == 0)
				session = reply.optJSONObject("data").optString("session");
		} else if (tag instanceof Integer) {
			EventHandlerCallBack callBack = (EventHandlerCallBack) task.getElement();
			if ((Integer) tag == 3)
				// the login goes on without a token when none is issued
				callBack.onResult(3, code, code == 0 ? reply.optJSONObject("data").optString("token") : "");
			else
				callBack.onResult((Integer) tag, code, json);
		}
	}
}
