/*
 * Runs the recharge screen. It loads the pay channels, asks the server for an order form for the
 * chosen channel, checks the amount or card input, places the order, then queries and shows the
 * order result. Network replies arrive in handleTask and go by their task tag to a parser method.
 * Each parser posts a message code, and handleMessage turns that code into UI work. Fragment
 * callbacks in the OnInitFinsh field supply the detail view and its id: 1 for the amount-grid
 * layout and 3 for card entry. That id decides which widgets exist and which checks and request
 * fields apply. Third-party payment ends either in the UPPayAssistEx plugin, reported back through
 * onActivityResult, or in a WebView dialog. Both schedule the delayed result query on
 * resultQueryHandler, and most fields are mutable state shared between these callbacks.
 */
package com.velvevo.sdkkit.entry;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvevo.sdkkit.application.cache.ImageCacheManager;
import com.velvevo.sdkkit.application.data.DataManager;
import com.velvevo.sdkkit.application.data.OrderBean;
import com.velvevo.sdkkit.application.data.OrderFromBean;
import com.velvevo.sdkkit.application.data.PayChannelBean;
import com.velvevo.sdkkit.application.data.PaymentBean;
import com.velvevo.sdkkit.application.data.PaymentModeBean;
import com.velvevo.sdkkit.application.data.RechargeAmountBean;
import com.velvevo.sdkkit.application.data.Result;
import com.velvevo.sdkkit.application.data.UserBean;
import com.velvevo.sdkkit.application.factory.BeanFactory;
import com.velvevo.sdkkit.application.factory.CacheKey;
import com.velvevo.sdkkit.bridge.PopupWindowManager;
import com.velvevo.sdkkit.engine.base.IEvent;
import com.velvevo.sdkkit.engine.base.IEventHandler;
import com.velvevo.sdkkit.engine.base.Task;
import com.velvevo.sdkkit.engine.io.IOManager;
import com.velvevo.sdkkit.entry.view.CustomEditText;
import com.velvevo.sdkkit.entry.view.CustomerToast;
import com.velvevo.sdkkit.extend.view.AbstractSpinerAdapter;
import com.velvevo.sdkkit.rechange.fragment.DetailsFragment;
import com.velvevo.sdkkit.rechange.fragment.OnInitFinsh;
import com.velvevo.sdkkit.rechange.fragment.TitlesFragment;
import com.velvevo.sdkkit.util.C;
import com.velvevo.sdkkit.util.ClickedViews;
import com.velvevo.sdkkit.util.InternetUtil;
import com.velvevo.sdkkit.util.L;
import com.velvevo.sdkkit.util.RequestParamUtil;
import com.velvevo.sdkkit.util.ResourceUtil;
import com.velvevo.sdkkit.util.SPHelper;
import com.velvevo.sdkkit.util.SharedPreferencesHelper;
import com.velvevo.sdkkit.util.StringUtil;
import com.velvevo.sdkkit.util.TLog;
import com.velvevo.sdkkit.util.TimeUtil;
import com.velvevo.sdkkit.util.UIUtil;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both overrides call the base version first: handleTask always does, and handleMessage stops
 * early when the ActivityPattern version has already handled the message.
 */
public class RechargeActivity extends ActivityPattern {
	private ImageButton back;
	private static final String ORDER_FROM = "order_from";
	private static final String ORDER_NEXT = "order_next";
	private static final String ORDER_THIRD = "order_third";

	private static final String ORDER_RESULT = "order_result";
	private static final String ORDER_RESULT_URL = "http://api.mobile.sdkpay.example/recharge_res.php";

	/**
	 * Codes handled by handleMessage. Codes 1, 2 and 3 are also posted throughout the class but
	 * are not among its cases.
	 */
	private static final int SHOW_ORDER_FROM = 200;
	private static final int SHOW_ORDER_NEXT = 201;
	private static final int ORDER_SUBMIT_COMPLETE = 202;

	private static final int JUMP_TO_ORDERTHIRD = 203;

	private static final int SHOW_PAYMENT = 204;
	private static final int SHOW_THIRD_PAGE = 205;
	private static final int SHOW_ORDER_RESULT = 206;
	private static final int SHOW_NEED_PLUGIN = 207;
	public static final int CLEAR_MONEY_INFO = 208;
	/**
	 * Payids whose order form is shown in detail layout 1 instead of layout 3. isZhifubaoStyle
	 * checks this list when SHOW_ORDER_FROM is handled.
	 */
	private static final int[] ZHIFUBAO_STYLE_PAYID_ARRAY = { 3, 10, 11 };
	/**
	 * 初始化Bitmap计数量
	 */
	private int initedCount;
	/**
	 * Number of icon results expected, two per channel (on icon and off icon). It is set in the
	 * PayChannelAdapter constructor and compared with initedCount by BitmapHandleTask.
	 */
	private int initCount;
	private final String ORDER_PAYMENT = "order_payment";
	private PaymentBean payment;
	/**
	 * Static so closeSpinerWindow can reach it without an instance. selectChannel builds a new one
	 * each time a channel is set up on the card layout outside quota mode.
	 */
	private static RechargeSpinerPopWindow spinerPopWindow;
	private int lvSelectIndex = 0;
	private TextView game_name;
	private TextView game_user;
	private List<PaymentModeBean> paymentModes = new ArrayList<PaymentModeBean>();
	PayChannelAdapter channelAdapter;
	List<PayChannelBean> payChannels;
	OrderFromBean orderFrom;
	/**
	 * 充值结果服务器不返回的处理
	 */
	boolean result_flag = false;

	private TitlesFragment tf;
	private DetailsFragment currentDetailsFragment;
	private View tfRootView;
	private View dfRootView;

	/**
	 * Set in onStart and returned by getInstance. Listeners and adapters also use it as the
	 * context for drawable lookups.
	 */
	private static RechargeActivity activity;

	/**
	 * Delay in milliseconds before the order result query is sent after a payment step ends. The
	 * close button of CustomThirdDialog waits 3000 ms instead.
	 */
	private static int sendResultTime = 8000;
 
	public static boolean firstLoadPage = true;
	public boolean lvHasClicked = false;
	public boolean lvHasClicked1 = false;

	CustomEditText input_other_et;
	CustomEditText card_num;// 充值卡号
	CustomEditText card_pwd;// 密码
	TextView select_money_tv;// 充值话费面额

	ImageView select_money;// 弹出话费相关面额的列表

	public static final int JUMP_TO_HISTORY = 400;
	private static final String GAME_DETAIL = "game_detail";

	
	private String yuan;

	private String payMoney;// 总的充值金额

	private String org_payMoney;
	/**
	 * Kept as a whole-number string because checkCardAndPasswordAndMoney compares it with
	 * Integer.parseInt. A null value makes every check fail.
	 */
	private String min_payMoney;

	TextView gw_id_tv_pay_money_content;// 兑换人民币（1+接口返回文字）
	TextView get_game_currency;// 元宝

	TextView gw_id_tv_pay_money_content2;// 兑换元宝

	TextView choose_tip2;

	TextView current_server_tv;

	GridView choose_money_gv;

	ImageView submit;// 提交按钮

	String code;
	/**
	 * Parsed status of the current order form. On layouts other than -1, 1 and 3, card fields are
	 * required only when it is neither 0 nor 2.
	 */
	int state;

	LinearLayout gw_ll_rechage_moneySelect;
	LinearLayout gw_ll_control_tv_money;
	GridView gw_gv_face_money;// 面值
	FaceMoneyAdapter faceMoneyAdapter;
	int faceMoney = 0;// 话费面值
	/**
	 * Index of the chosen amount in the current amount list. It becomes -1 once a custom amount is
	 * typed.
	 */
	int selectedPosition = -1;
	boolean isThird;
	LinearLayout ll_value_user;

	private InputMethodManager imm;

	private String gw_cardNum_empty_notice;
	private String gw_cardPwd_empty_notice;
	private String gw_cardNum_chinese_notice;
	private String gw_cardPwd_chinese_notice;
	private String gw_must_larger_money;
	private String gw_too_large_money;
	private String gw_first_num_no_zero_money;
	private String gw_must_num_money;
	private String gw_cardNum_incorrect_notice;
	private String gw_no_zero_money;
	private String gw_must_larger_min_money;
	private String gw_faceMoney_less_rechargeMoney;
	LayoutInflater inflater;
	private ProgressDialog mSpinner;

	
	public  int lvSelectIndex1_1=0;
	public  int lvSelectIndex1=0;
	private TextView mHelps;
	/**
	 * Channel icons keyed by URL. BitmapHandleTask fills it and PayChannelAdapter.getView reads
	 * it; a row drawn before its icon arrives simply has no icon.
	 */
	private HashMap<String, Bitmap> bitmapCaches = new HashMap<String, Bitmap>();
	private boolean isotherinput1;

	/**
	 * Read from the launching intent. In quota mode the amount widgets are hidden or never looked
	 * up, and submit places the order without input checks.
	 */
	private boolean isQuota = false;
	private RelativeLayout sAmountGridLayout = null;
	private RelativeLayout sAmountLabel = null;
	/**
	 * Guards the back and help buttons against re-entry. It is reset to VIEW_NONE after each
	 * handled click and on a fast double click.
	 */
	private ClickedViews mClickedViews = ClickedViews.VIEW_NONE;
	/**
	 * Card number and password captured in onPause and written back by setView_phone_card when the
	 * card layout is rebuilt. Clicking a channel clears them.
	 */
	String card_num_content;
	String card_pwd_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "rechange_fragment_main"));
		String session = SharedPreferencesHelper.getValue(this, "config",
				Context.MODE_PRIVATE, "session");
		if (session != null && !"".equals(session))
			RequestParamUtil.getInstance(this).setSession(session);
		isQuota = getIntent().getBooleanExtra("isQuota", false);
		yuan = getString(ResourceUtil.getStringId(this, "money"));
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inflater = LayoutInflater.from(this);

		// Shown and hidden by the WebView client while third-party pages load. It is set to null
		// once a result query is scheduled, so later page events leave it alone.
		mSpinner = new ProgressDialog(this);
		mSpinner.setCanceledOnTouchOutside(false);
		mSpinner.setMessage(getString(ResourceUtil.getStringId(this, "sending")));
		PopupWindowManager.getInstance().indicator = null;

	};

	
	public static RechargeActivity getInstance(){
		return RechargeActivity.activity;
	};

	@Override
	protected void onResume() {
		super.onResume();
		TLog.d(2, "card_num_content :: ");
		TLog.d(2, "card_pwd_content :: ");

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Stored on every start rather than in onCreate, so getInstance returns the instance that
		// most recently started.
		RechargeActivity.activity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	boolean checkBOXischeck = false; // 兑换选仓库是否钩选
	boolean is_clear_money_info = false; // 兑换返回时是否需要清空面值信息

	int lastSelectedPosition = -1; // 上次选中的面值项
	String lastPaymoney = ""; // 上次选择的面值

	@Override
	protected void onPause() {
		TLog.d(2, "RechargeActivity onPause");
		super.onPause();
		if (spinerPopWindow != null && spinerPopWindow.isShowing()) {
			spinerPopWindow.dismiss();
		}
		if (curFragment_id == 3) {
			card_num_content = card_num.getText();
			card_pwd_content = card_pwd.getText();
		} else if (curFragment_id == -1 || curFragment_id == 1) {
			checkBOXischeck = currentDetailsFragment.getCheckboxIsCheck();
			lastSelectedPosition = selectedPosition;
			lastPaymoney = payMoney;
			SPHelper.putValue(RechargeActivity.this, "isKey",
					isotherinput);
		}

	}

	/**
	 * Does nothing when the dropdown was never created or is not showing.
	 */
	public static void closeSpinerWindow() {
		if (spinerPopWindow != null && spinerPopWindow.isShowing()) {
			spinerPopWindow.dismiss();
		}
	}

	/**
	 * 列表和详情初始化完毕后刷新左侧列表的状况
	 */
	public OnInitFinsh of = new OnInitFinsh() {
		// Receives the list fragment and the detail fragment once both exist. The list fragment
		// gets this activity as its context, and its root view is kept.
		@SuppressLint("NewApi")
		@Override
		public void fragmentInitFinsh(Fragment tf, Fragment df) {
			RechargeActivity.this.tf = (TitlesFragment) tf;
			RechargeActivity.this.tf.setContext(RechargeActivity.this);
			RechargeActivity.this.tfRootView = tf.getView();
			RechargeActivity.this.currentDetailsFragment = (DetailsFragment) df;

		}

		// Called each time a detail layout view is ready. setView runs before curFragment_id is
		// updated; then only the widgets of layout 1 or 3 are looked up and wired. On the first
		// load the channel list is requested, while later loads refresh from data already held.
		// The saved checkbox state is reapplied last, once the view exists.
		@Override
		public void fragmentViewInitFinsh(View v, int fragmentId) {
			TLog.d(2, "fragmentViewInitFinsh ");
			TLog.d(2, "curFragment_id : " + curFragment_id + "  fragmentId :  "
					+ fragmentId);
			RechargeActivity.this.dfRootView = v;
			setView();
			RechargeActivity.this.curFragment_id = fragmentId;
			if (fragmentId == 1) {// 支付宝
				setView_alipay();
				setListener_alipay();
			} else if (fragmentId == 3) {
				setView_phone_card();
				setListener_phone_card();
			}

			if (tmpPosMark == -1) {
				postMessage(1,
						getString(ResourceUtil.getStringId(RechargeActivity.this, "sending")));
				getPaymentTask();
			} else {
				TLog.d(2, "S SHOW_PAYMENT  11");
				postMessage(SHOW_PAYMENT);
			}
			currentDetailsFragment.swtichCheckbox(checkBOXischeck);
		}
	};

	/**
	 * 发送获取支付方式请求
	 * */
	private void getPaymentTask() {
		// The reply returns to handleTask tagged ORDER_PAYMENT and goes to parserPayment.
		Task task = new Task(null, C.ORDER_PAYMENT_URL, null, ORDER_PAYMENT,
				this);
		task.setPostData(getPaymentParams().getBytes());
		publishTask(task, IEvent.IO);
	}

	/**
	 * 构建请求参数
	 * */
	private String getPaymentParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// gameid is sent as the literal "0", and RequestParamUtil turns the map into the POST
		// body.
		params.put("gameid", "0");
		return RequestParamUtil.getInstance(this).getRequestParams(params);
	}

	
	/**
	 * Receives one message when every channel icon has resolved, so the channel list redraws with
	 * icons. The message contents are ignored.
	 */
	private Handler updateUIHandler = new Handler() {
		@SuppressLint({ "HandlerLeak", "NewApi" })
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			TLog.d(3, "getview Start");
			channelAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Makes sure the icon-ready refresh is sent only once, even if initedCount keeps rising.
	 */
	private boolean isInitBitmaps = false;
	/**
	 * success through errMsg hold the last order result reply; url through mode hold the last
	 * ORDER_THIRD reply. handleMessage and CustomThirdDialog read them.
	 */
	private String success;
	private String status;
	private String order_number;
	private String error_msg;
	private String amount;
	private String errMsg;
	private String url;
	private String client;
	private String trans;
	private String tn;
	private String mode;

	

	/**
	 * Receives icon results from IOManager. An "icon" task carries either the Bitmap itself or
	 * only its URL, which is then looked up in ImageCacheManager. Each bitmap found is cached by
	 * URL and counted; when the count reaches initCount, the channel list is refreshed once.
	 */
	@SuppressLint("NewApi")
	private class BitmapHandleTask implements IEventHandler {

		@Override
		public void handleTask(int initiator, Task task, int operation) {
			TLog.d(3,
					"BitmapHandleTask  task.getParameter() :: "
							+ task.getParameter());

			if (task.getParameter().equals("icon")) {

				Bitmap b = null;
				String url = "";

				if (task.getData() instanceof Bitmap) {
					b = (Bitmap) task.getData();
					url = (String) task.getElement();
				} else {
					url = (String) task.getElement();
					ImageCacheManager icm = ImageCacheManager.getInstance();
					if (icm.check(url)) {
						b = icm.getBitmapFromCache(url);
					}
				}

				// A URL with no bitmap in either place is not counted. For example, with two
				// channels initCount is 4; three loaded icons and one missing leave the count at
				// 3, and no refresh is sent.
				if (b != null && StringUtil.isvalidateString(url)) {
					bitmapCaches.put(url, b);
					initedCount++;
					TLog.d(3, " initedCount = " + initedCount
							+ "initCount " + initCount);
					if (initedCount == initCount && !isInitBitmaps) {
						updateUIHandler.sendEmptyMessage(1);
						isInitBitmaps = true;

					}
				}
			}
		}

	}

	/***** 任务处理 ****/
	@Override
	
	public void handleTask(int initiator, Task task, int operation) {
		TLog.d(3, "handleTask  initiator :: " + initiator);
		super.handleTask(initiator, task, operation);
		// Initiator IEvent.IO marks this activity's own requests. The task parameter tag selects the
		// parser.
		switch (initiator) {
		case IEvent.IO:
			if (task.getData() instanceof byte[]) {
				// new String(byte[]) decodes the body with the platform default charset.
				String result = new String((byte[]) task.getData());
				if (task.getParameter().equals(ORDER_PAYMENT)) {
					parserPayment(result);
				} else if (task.getParameter().equals(ORDER_FROM)) {
					parserOrderFrom(result);
				} else if (task.getParameter().equals(ORDER_NEXT)) {
					parserOrderNext(result);
				} else if (task.getParameter().equals(ORDER_THIRD)) {
					// Submit is made clickable again as soon as the third-step reply arrives,
					// whatever its content.
					submit.setClickable(true);
					parserOrderThird(result);
				} else if (task.getParameter().equals(ORDER_RESULT)) {
					parserOrderResult(result);
				} else if (task.getParameter().equals(GAME_DETAIL)) {
					parseGameDetail(result);
				}
			}
			break;

		}
	}

	/**
	 * On state 0 the parsed map goes to JUMP_TO_HISTORY, which opens the history page with the
	 * game logo and name. Other states pass the server message with code 3. A null result posts
	 * nothing.
	 */
	private void parseGameDetail(String params) {
		Result result = DataManager.getInstance().validateResult(params);
		if (result != null) {
			switch (result.getState()) {
			case 0:
				Map<String, String> map = (Map<String, String>) DataManager
						.getInstance().jsonParse(params, 835);
				postMessage(JUMP_TO_HISTORY, map);
				break;
			default:
				postMessage(3, result.getMessage());
				break;
			}
		}
	}

		/**
		 * On state 0 it stores the result fields, asks handleMessage for the result dialog and
		 * broadcasts the outcome. The amount keeps only its integer part, so "30.00" becomes "30".
		 * Message 2 is posted on every path, including a null result.
		 */
		private void parserOrderResult(String params) {
		Result result = DataManager.getInstance().validateResult(params);
		if (result != null) {
			switch (result.getState()) {
			case 0:
				Map<String, String> map = (Map<String, String>) DataManager
						.getInstance().jsonParse(params, 824);
				success = map.get("success");
				status = map.get("status").trim();
				amount = map.get("amount").trim();
				if (amount.contains(".")) {
					amount = amount.split("\\.")[0];
				}
				errMsg = map.get("errMsg");
				order_number = map.get("order_number");
				error_msg = map.get("msg");
				postMessage(SHOW_ORDER_RESULT);
				// The broadcast is sent for any status value. It carries the server name and
				// charge title from the order bundle, plus the success code and amount.
				Intent intent = new Intent(
						"net.velvevo.gameplatform.broadcast.payback");
				Bundle paybackBundle = new Bundle();
				paybackBundle.putString("serverName",
						C.ORDER_BUNDLE.getString("gameServerName"));
				paybackBundle.putString("chargeTitle",
						C.ORDER_BUNDLE.getString("chargeTitle"));
				paybackBundle.putString("code", success);
				paybackBundle.putString("amount", amount);
				intent.putExtras(paybackBundle);
				sendBroadcast(intent);
				break;
			default:
				TLog.d(2,
						"parserOrderResult getMessage ::  "
								+ result.getMessage());
				postMessage(3, result.getMessage());
				break;
			}
		}
		postMessage(2);

	}
	/**
	 * Payid "10" replies carry tn and mode for UPPayAssistEx; other replies carry the url that the
	 * WebView dialog loads. For wap, bank and credit codes that page is shown in
	 * CustomThirdDialog. Any other code skips the page and goes straight to the delayed result
	 * query through ORDER_SUBMIT_COMPLETE.
	 */
	private void parserOrderThird(String params) {
		Result result = DataManager.getInstance().validateResult(params);
		if (result != null) {
			switch (result.getState()) {
			case 0:
				// 如果是银联支付
				if (orderFrom.getPayid().equals("10")) {
					Map<String, String> map = (Map<String, String>) DataManager
							.getInstance().jsonParse(params, 838);
					tn = map.get("tn");
					mode = map.get("mode");
					TLog.d(2, "parserOrderThird tn :: " + tn
							+ " mode :: " + mode);
					doStartUnionPayPlugin(this, tn, mode);
				} else {
					Map<String, String> map = (Map<String, String>) DataManager
							.getInstance().jsonParse(params, 823);
					url = map.get("url");
					client = map.get("client");
					trans = map.get("trans");
					TLog.d(2,
							"parserOrderThird url :: " + url + " client :: "
									+ client + " trans :: " + trans);
					if (isShowFillMoney(code)) {
						postMessage(2);
						postMessage(SHOW_THIRD_PAGE);
					} else {
						postMessage(2);
						postMessage(ORDER_SUBMIT_COMPLETE);
					}
				}

				break;
			default:
				TLog.d(2,
						"parserOrderThird error getMessage :: "
								+ result.getMessage());
				postMessage(3, result.getMessage());
				postMessage(2);
				break;
			}
		} else {
			postMessage(2);

		}
	}

	/**
	 * The parse result is not kept here; the next step reads the order number from the ORDER bean
	 * in BeanFactory. A null result from validateResult posts no message at all.
	 */
	private void parserOrderNext(String params) {
		Result result = DataManager.getInstance().validateResult(params);
		if (result != null) {
			switch (result.getState()) {
			case 0:
				DataManager.getInstance().jsonParse(params, 822);
				getOrderThirdTask();
				break;

			default:
				postMessage(3, result.getMessage());
				postMessage(2);
				break;
			}
		}
	}
	
	private void getOrderThirdTask() {
		TLog.d(2,
				"getOrderThirdTask orderFrom.getPayid() = "
						+ orderFrom.getPayid());

		// Tagged ORDER_THIRD, so handleTask re-enables submit and calls parserOrderThird.
		Task task = new Task(null, C.ORDER_THIRD_URL, null, ORDER_THIRD, this);

		task.setPostData(getOrderThirdParams().getBytes());

		publishTask(task, IEvent.IO);
	}

	private String mMode = "01";

	/**
	 * Return codes of UPPayAssistEx.startPay, compared in doStartUnionPayPlugin.
	 */
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;
	/**
	 * Game rate parts split from the payment bean. Parts 0 and 1 form the money side of the rate
	 * tip, part 2 multiplies the amount, and part 3 labels the game currency.
	 */
	String[] rates;

	/**
	 * Starts the plugin with the server's tn and mode, passing this activity. The plugin's outcome
	 * returns later through onActivityResult.
	 */
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		int ret = UPPayAssistEx.startPay(this, null, null, tn, mode);
		TLog.d(2, "doStartUnionPayPlugin  ret = " + ret);
		// Both lead to the install prompt; any other value leaves the plugin running.
		if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED)
			postMessage(SHOW_NEED_PLUGIN);
	}

	/**
	 * Whatever pay_result says, result_flag is set and a result query is scheduled after
	 * sendResultTime. The server's reply therefore decides the outcome shown. When no data comes
	 * back, nothing is scheduled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null)
			return;
		String msg = "";
		TLog.d(2, "onActivityResult msg = " + msg);
		final String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success"))
			msg = "支付成功！";
		else if (str.equalsIgnoreCase("fail"))
			msg = "支付失败！";
		else if (str.equalsIgnoreCase("cancel"))
			msg = "用户取消了支付";

		postMessage(1,
				getString(ResourceUtil.getStringId(this, "sending")));
		TLog.d(2, "handler1 666");
		resultQueryHandler.sendEmptyMessageDelayed(0, sendResultTime);

		result_flag = true;

		// Closes the WebView dialog if one is open and drops mSpinner, so later WebView callbacks
		// cannot show it.
		if (dialog != null) {
			dialog.dismiss();
			dialog.cancel();
		}
		dialog = null;
		mSpinner = null;
	}


	/**
	 * Relies on the ORDER bean being present with the number of the order just placed.
	 */
	private String getOrderThirdParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("orderid",
				BeanFactory.get(CacheKey.Bean.ORDER, OrderBean.class)
						.getOrder_number());
		TLog.d(2,
				"getOrderThirdParams orderid = "
						+ BeanFactory.get(CacheKey.Bean.ORDER, OrderBean.class)
								.getOrder_number());
		return RequestParamUtil.getInstance(this).getRequestParams(params);
	}

	/**
	 * 是否使用支付宝样式渲染
	 */
	private boolean isZhifubaoStyle(int payid) {
		// Linear scan of ZHIFUBAO_STYLE_PAYID_ARRAY: payid 10 returns true, payid 4 returns false.
		for (int i = 0; i < ZHIFUBAO_STYLE_PAYID_ARRAY.length; i++) {
			if (payid == ZHIFUBAO_STYLE_PAYID_ARRAY[i])
				return true;
		}
		return false;
	}

	/**
	 * orderFrom 解析
	 */

	private void parserOrderFrom(String params) {
		// If the status does not parse as an int, orderFrom is still replaced, but state keeps its
		// old value and SHOW_ORDER_FROM is not posted. Message 2 follows on every path.
		TLog.d(2, "parserOrderFrom");
		Result result = DataManager.getInstance().validateResult(params);
		if (result != null) {
			switch (result.getState()) {
			case 0:
				try {
					orderFrom = (OrderFromBean) DataManager.getInstance()
							.jsonParse(params, 821);
					state = Integer.parseInt(orderFrom.getStatus().trim());

					postMessage(SHOW_ORDER_FROM);
				} catch (Exception e) {
				}
				break;
			default:
				postMessage(3, result.getMessage());
				break;
			}
		}
		postMessage(2);

	}

	/**
	 * On success the channel list goes to the list fragment, and the PAYMENT bean supplies the
	 * minimum amount and the payment modes. SHOW_PAYMENT then builds the screen. The minimum keeps
	 * its integer part, so "10.00" becomes "10".
	 */
	private void parserPayment(String params) {
		Result result = DataManager.getInstance().validateResult(params);
		if (result != null) {
			switch (result.getState()) {
			case 0:
				payChannels = (List<PayChannelBean>) DataManager.getInstance()
						.jsonParse(params, 820);

				if (payChannels == null) {
					L.w("支付渠道：", "从服务器返回的支付渠道为空");
				}

				tf.setChannelBeans(payChannels);

				payment = BeanFactory
						.get(CacheKey.Bean.PAYMENT, PaymentBean.class);
				min_payMoney = payment.getMin_money_number();
				if (min_payMoney.contains(".")) {
					min_payMoney = min_payMoney.split("\\.")[0];
				}
				paymentModes = payment.getPaymentModes();
				TLog.d(2, "S SHOW_PAYMENT  22");
				postMessage(SHOW_PAYMENT);

				break;
			default:
				postMessage(3, result.getMessage());
				break;
			}
		}
		postMessage(2);
	}

	/**
	 * Returns true for every code, known or not, once the base class has declined the message.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean handleMessage(Message msg) {
		if (super.handleMessage(msg))
			return true;

		switch (msg.what) {
		case SHOW_ORDER_FROM:
			// Skipped while no channel has been selected. Otherwise grid and dropdown picks are
			// reset and the detail layout is switched by payid: payid "11" gives layout 1, payid
			// "4" gives layout 3.
			if (tmpPosMark != -1) {
				initParameters();
				if (isZhifubaoStyle(Integer.parseInt(orderFrom.getPayid()))) {
					tf.showDetails(1);
				} else {
					tf.showDetails(3);
				}
			}
			break;
		case SHOW_ORDER_NEXT:
			break;
		case ORDER_SUBMIT_COMPLETE:
			// Channels without a WebView page go straight to the delayed result query.
			postMessage(1,
					getString(ResourceUtil.getStringId(this, "sending")));
			TLog.d(2, "handler1 111");
			resultQueryHandler.sendEmptyMessageDelayed(0, sendResultTime);

			break;
		case JUMP_TO_ORDERTHIRD:
			break;
		case SHOW_PAYMENT:

			// Rebuilds the detail screen from data already held: the account (or the nickname when
			// the account is empty), the amounts and the channel list. The first pass creates the
			// list adapter, selects channel 0, requests its order form and sets tmpPosMark to 0.
			// Later passes only reselect the remembered channel, which rebuilds the amount grid or
			// dropdown.
			String nickName = BeanFactory
					.get(CacheKey.Bean.USER, UserBean.class).getNickname();
			String mail = BeanFactory.get(CacheKey.Bean.USER, UserBean.class)
					.getAccount();
			submit.setVisibility(View.VISIBLE);

		
			if (StringUtil.isvalidateString(mail)) {
				game_user.setText(mail);
			} else {
				game_user.setText(nickName);
			}

			initMoneyView();

			if (tmpPosMark == -1) {
				if (channelAdapter == null) {
					channelAdapter = new PayChannelAdapter(payChannels);
					tf.setListAdapter(channelAdapter);
				} else {
					channelAdapter.notifyDataSetChanged();
				}
				TLog.d(2, "SHOW_PAYMENT channelAdapter==null time ");
				channelAdapter.selectChannel(0);
				code = payChannels.get(0).getCode();
				showChannelContent(0, 0, payChannels.get(0).getCode());
				tmpPosMark = 0;

			} else {
				channelAdapter.selectChannel(tmpPosMark);
				code = payChannels.get(tmpPosMark).getCode();
			}

			break;
		case SHOW_THIRD_PAGE:
			// Opens the WebView dialog on the url from parserOrderThird. The back key inside it
			// counts as leaving the page: the result query is scheduled and the spinner is
			// dropped.
			dialog = new CustomThirdDialog(this, ResourceUtil.getStyleId(this,
					"my_dialog"));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:

						postMessage(1,
								getString(ResourceUtil.getStringId(RechargeActivity.this, "sending")));
						TLog.d(2, "handler1 333");
						resultQueryHandler.sendEmptyMessageDelayed(0, sendResultTime);

						result_flag = true;

						dialog.dismiss();
						dialog.cancel();

						dialog = null;

						mSpinner = null;
						return true;
					}
					return false;
				}
			});

			dialog.show();
			break;
		case SHOW_ORDER_RESULT:
			
			TLog.d(2, "SHOW_ORDER_RESULT status  = " + status);
			// Builds the result view and shows one panel out of success, waiting and failure,
			// chosen by status. The failure panel shows errMsg when it is non-empty, otherwise the
			// msg field.
			View view = inflater.inflate(
					ResourceUtil.getLayoutId(this, "gw_order_result_view"),
					null);
			TextView tv_third_result = (TextView) view.findViewById(ResourceUtil
					.getId(this, "tv_third_result"));
			LinearLayout ll_recharge_success = (LinearLayout) view
					.findViewById(ResourceUtil.getId(this,
							"ll_recharge_success"));
			LinearLayout ll_recharge_failed = (LinearLayout) view
					.findViewById(ResourceUtil.getId(this, "ll_recharge_failed"));
			TextView tv_recharge_failed_ordernum = (TextView) view
					.findViewById(ResourceUtil.getId(this,
							"tv_recharge_failed_ordernum"));
			TextView tv_recharge_failed_course = (TextView) view
					.findViewById(ResourceUtil.getId(this,
							"tv_recharge_failed_course"));

			LinearLayout ll_recharge_wait = (LinearLayout) view
					.findViewById(ResourceUtil.getId(this, "ll_recharge_wait"));
			TextView tv_recharge_wait_ordernum = (TextView) view
					.findViewById(ResourceUtil.getId(this,
							"tv_recharge_wait_ordernum"));

			// 充值成功
			if ("7".equals(status) || "8".equals(status)) {
				tv_third_result.setText(ResourceUtil.getStringId(this,
						"gw_third_result_success"));
				ll_recharge_success.setVisibility(View.VISIBLE);
				ll_recharge_failed.setVisibility(View.GONE);
				ll_recharge_wait.setVisibility(View.GONE);
			}
			// 充值处理中
			else if ("1".equals(status)) {
				tv_third_result.setText(ResourceUtil.getStringId(this,
						"gw_third_result_wait"));
				ll_recharge_success.setVisibility(View.GONE);
				ll_recharge_failed.setVisibility(View.GONE);
				ll_recharge_wait.setVisibility(View.VISIBLE);
				tv_recharge_wait_ordernum
						.setText(BeanFactory
								.get(CacheKey.Bean.ORDER, OrderBean.class)
								.getOrder_number());
			}
			// 充值失败
			else {
				tv_third_result.setText(ResourceUtil.getStringId(this,
						"gw_third_result_failed"));
				ll_recharge_success.setVisibility(View.GONE);
				ll_recharge_failed.setVisibility(View.VISIBLE);
				ll_recharge_wait.setVisibility(View.GONE);

				tv_recharge_failed_ordernum
						.setText(BeanFactory
								.get(CacheKey.Bean.ORDER, OrderBean.class)
								.getOrder_number());
				if ((errMsg != null)
						&& (!"".equals(errMsg))) {
					tv_recharge_failed_course.setText(errMsg);
				} else {
					tv_recharge_failed_course.setText(error_msg);
				}
			}
			TLog.d(2, "SHOW_ORDER_RESULT code  = " + code);
			// A waiting status on a wap, bank or credit channel opens no dialog. Every other
			// result opens a non-cancelable dialog whose confirm button finishes the activity, but
			// only while the activity is not finishing.
			if ("1".equals(status) && isShowFillMoney(code)) {
			} else {
				if(!isFinishing()){
				new AlertDialog.Builder(this)
						.setView(view)
						.setPositiveButton(getStringId("determine"),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}).setCancelable(false).show();
				}
			}
			
			break;
		case SHOW_NEED_PLUGIN:
			// The install call is attached to the negative button slot and the dismiss-only action
			// to the positive slot.
			postMessage(2);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							boolean b = UPPayAssistEx.installUPPayPlugin(RechargeActivity.this);
							TLog.d(2,
									"doStartUnionPayPlugin  installUPPayPlugin = "
											+ b);
						}
					});

			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.create().show();
			break;
			// Empties the custom input and clears the grid highlight by setting the adapter again.
			// is_clear_money_info makes the next initMoneyView blank the input once instead of
			// restoring lastPaymoney.
			case CLEAR_MONEY_INFO:
				input_other_et.getInput().setText("");
				lastClickGridPos = -1;
				gw_gv_face_money.setAdapter(faceMoneyAdapter);
				if (get_game_currency != null) {
					get_game_currency.setText("");
				}
				lastSelectedPosition = -1;
				is_clear_money_info = true;
				isotherinput = false;
				break;
			// account is the nickname captured in setView.
			case JUMP_TO_HISTORY:
				Map<String, String> map = (Map<String, String>) msg.obj;
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("gameIconUrl", map.get("logopic"));
				map1.put("gameName", map.get("name"));
				map1.put("account", account);
				map1.put("where", "recharge");
				change2Target(MainActivityGroup.RECHARGE_HISTORY, map1, true, true, true);
				break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Forgets grid and dropdown picks and marks the amount as not coming from the grid before a
	 * new detail layout is shown.
	 */
	private void initParameters() {
		lastClickGridPos = -1;
		lastClickSelPos = -1;
		isotherinput = false;
	}

	/**
	 * Set when one WebView callback has handled the result page, so the other callback does not
	 * handle it again.
	 */
	boolean resultPageSeen = false;

	/**
	 * Dialog that hosts the third-party payment page in a WebView. Opening it clears result_flag.
	 * Any way out (close button, back key or reaching the result page) sets the flag and schedules
	 * a result query, after which the WebView callbacks stop following links and stop driving
	 * mSpinner.
	 */
	public class CustomThirdDialog extends Dialog {

		int mSendResultTime = sendResultTime;

		
		Context context;

		public CustomThirdDialog(Context context) {
			super(context);
			this.context = context;
		}

		public CustomThirdDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		/**
		 * The page loaded is the activity's url field, so the dialog must only be shown after
		 * parserOrderThird has filled it. JavaScript is enabled for that page.
		 */
		protected void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(ResourceUtil.getLayoutId(context, "gw_third_dialog"));

			WebView gw_third_webview = (WebView) findViewById(ResourceUtil.getId(context, "gw_third_webview"));
			
			result_flag = false;

			// 关闭
			Button close = (Button) findViewById(ResourceUtil.getId(context, "close"));
			close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					postMessage(1,
							getString(ResourceUtil.getStringId(RechargeActivity.this, "sending")));
					TLog.d(2, "handler1 222");
					// The close button waits 3000 ms rather than sendResultTime before querying.
					resultQueryHandler.sendEmptyMessageDelayed(0, 3000);

					result_flag = true;

					if (dialog != null) {
						dialog.dismiss();
						dialog.cancel();
					}
					dialog = null;

					mSpinner = null;
				}
			});
	
			gw_third_webview.requestFocus();
			gw_third_webview.getSettings().setJavaScriptEnabled(true);
			gw_third_webview.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
					// Pages other than the result page stay inside this WebView. Once the result
					// URL prefix is reached, the dialog stops following links and schedules the
					// order result query after sendResultTime (8000 ms). Once result_flag is set,
					// the query is already scheduled: links are neither followed nor queried again.
					if (!result_flag
							&& !url.startsWith(ORDER_RESULT_URL)) {
						view.loadUrl(url);
						return true;
					} else if (result_flag) {
						return true;
					} else {
						resultPageSeen = true;
					}
					
							result_flag = true;

						String orderid = Uri.parse(url).getQueryParameter("orderid");
						postMessage(1,
								getString(ResourceUtil.getStringId(RechargeActivity.this, "sending")));
						TLog.d(2, "handler1 555");
						resultQueryHandler.sendEmptyMessageDelayed(0, sendResultTime);

						// The spinner may still be up from the load that led here. It is closed
						// now because result_flag stops onPageFinished from doing so.
						if (mSpinner != null && mSpinner.isShowing()) {
							mSpinner.dismiss();
						}
					return true;
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					
					// The result page can be announced here or in shouldOverrideUrlLoading. resultPageSeen
					// and result_flag together make sure only the first of the two schedules the
					// result query.
					if (url.startsWith(ORDER_RESULT_URL)) {
						if (!resultPageSeen && !result_flag) {
							resultPageSeen = true;
							
								result_flag = true;
								String orderid = Uri.parse(url).getQueryParameter("orderid");
								postMessage(1,
										getString(ResourceUtil.getStringId(RechargeActivity.this, "sending")));
								TLog.d(2, "handler1 444");
								resultQueryHandler.sendEmptyMessageDelayed(0, sendResultTime);
								if (mSpinner != null && mSpinner.isShowing()) {
									mSpinner.dismiss();
								}
							
							return;
						}
					}
					// Any page other than an unhandled result page clears resultPageSeen, so a later visit
					// to the result page is detected again. The spinner only follows page loads
					// while no result is pending.
					resultPageSeen = false;
					if (!result_flag) {
						super.onPageStarted(view, url, favicon);
						if (mSpinner != null && !mSpinner.isShowing()) {
							mSpinner.show();
						}
					}
				}

				// Hides the spinner at the end of each load while no result is pending. Once
				// result_flag is set, finished pages are ignored.
				@Override
				public void onPageFinished(WebView view, String url) {
					if (!result_flag) {
						super.onPageFinished(view, url);
						if (mSpinner != null && mSpinner.isShowing()) {
							mSpinner.dismiss();
						}
					}
				}
				// handler.cancel stops loading the page; the dialog shows no error of its own.
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					// 证书无效时不继续加载
					handler.cancel();
				}
			});
			gw_third_webview.loadUrl(url);
		};
	}

	/**
	 * Runs the scheduled query: it closes any open payment dialog, posts message 2 and sends
	 * ORDER_RESULT, whose reply reaches parserOrderResult. Each scheduling posts what 0, so two
	 * schedules lead to two queries.
	 */
	private final Handler resultQueryHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			postMessage(2);
			getOrderResultTask();
		};
	};
	/**
	 * len and change_count are written by every watcher's onTextChanged and read by the
	 * afterTextChanged that follows it.
	 */
	int len;
	int change_count;
	/**
	 * Selection saved by selectChannel before it changes selectedPosition. The amount watcher
	 * restores it when the input is emptied.
	 */
	int updateSelected;
	Dialog dialog;
	String account;
	/**
	 * Copy of the adapter's selected channel index, set in selectChannel.
	 */
	int channelSelectPosition;
	private View lastClickView;
	private TextView lastClickTextView;

	/**
	 * 处理充值信息
	 */
	private void initMoneyView() {
		// Shows the amount and its game currency value. With the fallback rates, "30" gives "30元",
		// "(300元宝)" and the tip " ( 1元=10元宝 )". Server rates need at least four comma-separated
		// parts, or the fallback is used.
		rates = payment.getGameRate().split(",");
		if ("".equals(payMoney.trim())) {
			payMoney = "0";
		}
		String moneyStr = payMoney == null ? "0" : payMoney;
		String moneyStr_game = "";
		String moneyStr_tip = "";

		if ((rates == null) || (rates.length < 4)) {
			rates = new String[] { "1", "元", "10", "元宝" };
		}
		// payMoney must be a whole-number string here, or parseInt throws.
		int count = Integer.parseInt(moneyStr)* Integer.parseInt(rates[2]);
		moneyStr_game = "(" + String.valueOf(count) + rates[3] + ")";
		moneyStr_tip = " ( " + rates[0] + rates[1] + "=" + rates[2] + rates[3]
				+ " )";
		moneyStr += rates[1];
		
		gw_id_tv_pay_money_content.setText(moneyStr);
		gw_id_tv_pay_money_content2.setText(moneyStr_game);
	// In quota mode the amount widgets were never looked up by setView_alipay, so nothing below
	// may touch them.
	if (isQuota) {
		return;
	}
		// isotherinput means the amount came from a grid pick, so the input is overwritten with
		// it. Otherwise a pending clear wins over restoring lastPaymoney, which is used once and
		// then emptied.
		if (isotherinput) {
			
			input_other_et.setText(payMoney);
		} else if(is_clear_money_info){
			TLog.d(3, "AAAA");
			input_other_et.setText("");
			is_clear_money_info = false;
		} else {
			if (StringUtil.isvalidateString(lastPaymoney)) {
				input_other_et.setText(lastPaymoney);
				lastPaymoney = "";
			}
		}
		// choose_tip2 is looked up only by setView_alipay, so the rate tip is written only on
		// layout 1.
		if (curFragment_id == 1) {
			choose_tip2.setText(moneyStr_tip);
		}
	}
	/**
	 * Sends the ORDER bean's order number tagged ORDER_RESULT; parserOrderResult handles the
	 * reply.
	 */
	private void getOrderResultTask() {
		Task task = new Task(null, C.ORDER_RESULT_URL, null, ORDER_RESULT, this);
		task.setPostData(getOrderResultParams().getBytes());

		publishTask(task, IEvent.IO);
	}
	private String getOrderResultParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();

		String orderid = BeanFactory.get(CacheKey.Bean.ORDER, OrderBean.class)
				.getOrder_number();
		params.put("orderid", orderid);
		
		TLog.d(2, "getOrderResultParams orderid == " + orderid);
		return RequestParamUtil.getInstance(this).getRequestParams(params);
	}
	/**
	 * Wires the card layout. Back and submit go to onClick, card number and password are each
	 * capped at 30 characters, and outside quota mode the amount arrow opens the dropdown built by
	 * selectChannel.
	 */
	private void setListener_phone_card() {
		back.setOnClickListener(this);

		submit.setOnClickListener(this);

		card_num.getInput().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				len = card_num.getText().length();
				change_count = count;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					card_num.changeClear();
					// Past 30 characters, the number of characters just added is cut from the end.
					// For example, pasting 3 characters into 29 gives len 32, so positions 29 to
					// 32 are deleted and 29 remain.
					if (len > 30 && s.length() > 0) {

						int pos = s.length() - change_count;
						s.delete(pos, s.length());
					}
				} catch (Exception e) {
				}
			}
		});
		card_pwd.getInput().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				len = card_pwd.getText().length();
				change_count = count;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					card_pwd.changeClear();
					if (len > 30 && s.length() > 0) {
						int pos = s.length() - change_count;
						s.delete(pos, s.length());
					}
				} catch (Exception e) {
				}
			}
		});

		if (isQuota)
			return;
		select_money.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The arrow shows the highlighted drawable while the dropdown is open; the dismiss
				// listener set in selectChannel restores the normal one.
				spinerPopWindow.showAsDropDown(select_money);
				select_money.setBackgroundDrawable(getResources().getDrawable(
						ResourceUtil.getDrawableId(activity, "list_hl")));
				spinerPopWindow.mListView.invalidate();
				spinerPopWindow.mListView.setSelector(ResourceUtil
						.getDrawableId(activity, "transparent"));
			}
		});

	}

	/**
	 * Wires the amount-grid layout. The custom input and the grid share isotherinput: a grid pick
	 * sets it so the text written by code is not processed again, and touching the input clears it
	 * so typed text is.
	 */
	private void setListener_alipay() {
		back.setOnClickListener(this);

		submit.setOnClickListener(this);
		
		if (isQuota)
			return;

		input_other_et.getInput().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isotherinput = false;
				return false;
			}
		});

		// Setting the same adapter again redraws the grid with no highlighted cell.
		input_other_et.getClear().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				input_other_et.getInput().setText("");
				get_game_currency.setText("");
				lastClickGridPos = -1;
				gw_gv_face_money.setAdapter(faceMoneyAdapter);
			}
		});

		input_other_et.getInput().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				len = input_other_et.getText().length();
				change_count = count;
			}

			// A typed change drops the grid highlight before the text changes, unless the change
			// comes from a grid pick.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				TLog.d(3, "beforeTextChanged isotherinput "
						+ isotherinput);
				if (isotherinput) {
					return;
				}
				lastClickGridPos = -1;
				BaseAdapter adapter = (BaseAdapter) gw_gv_face_money
						.getAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}

			// Cleans the custom amount and derives its game value. For 1 to 8 characters, a lone
			// "0" is removed and non-digits are removed with a toast. A value above 1000000 loses
			// the characters just typed. Leading zeros are then stripped, so "0050" becomes "50".
			// Any exception is swallowed.
			@Override
			public void afterTextChanged(Editable et) {
				try {
					boolean stripZeros;
					TLog.d(3, "afterTextChanged isotherinput "
							+ isotherinput);
					if (isotherinput) {
						return;
					}
					input_other_et.changeClear();
					if (len <= 8 && len > 0) {
						TLog.d(3, "afterTextChanged 222");
						if (len == 1 && et.toString().equals("0")) {
							TLog.d(3, "afterTextChanged zero");
							et.delete(0, 1);
							CustomerToast
									.showToast(getApplicationContext(),
											gw_first_num_no_zero_money,
											Toast.LENGTH_SHORT);
						} else {
							for (int i = 0; i < et.length(); i++) {
								if (!"0123456789".contains(et.subSequence(i,
										i + 1))) {
									TLog.d(3,
											"afterTextChanged 333");
									et.delete(i, i + 1);
									CustomerToast.showToast(
											getApplicationContext(),
											gw_must_num_money,
											Toast.LENGTH_SHORT);
								}
							}
							TLog.d(3, "afterTextChanged 111222");
							if (Integer.parseInt(et.toString()) > 1000000) {
								TLog.d(3, "afterTextChanged 111");
								if (et.length() > 0) {
									CustomerToast.showToast(
											getApplicationContext(),
											gw_too_large_money,
											Toast.LENGTH_SHORT);
									int pos = et.length() - change_count;
									et.delete(pos, et.length());
								}
							}
						}
					}
					// 去掉开头的0
					stripZeros = true;
					while (stripZeros) {
						if (et.length() > 0 && et.toString().substring(0, 1).equals("0")) {
							et.delete(0, 1);
						} else {
							stripZeros = false;
						}
					}
					for (int i = 0; i < et.length(); i++) {
						if (!"0123456789".contains(et.subSequence(i, i + 1))) {
							TLog.d(3, "afterTextChanged 333");
							et.delete(i, i + 1);
							CustomerToast.showToast(getApplicationContext(),
									gw_must_num_money, Toast.LENGTH_SHORT);
						}
					}
					// With the default rates, "25" shows "(250元宝)". An empty input falls back to
					// faceMoney times the rate.
					if (!"".equals(et.toString())) {
						get_game_currency.setText("("
								+ (Integer.parseInt(et.toString()) * Integer.parseInt(rates[2]))
								+ rates[3] + ")");
					} else {
						get_game_currency.setText("("
								+ (faceMoney * Integer.parseInt(rates[2])) + rates[3] + ")");
					}
						// A non-empty change makes the typed value the amount, clears the grid
						// selection and refreshes through SHOW_PAYMENT. Emptying the input
						// restores the selection saved in updateSelected.
						if (len > 0) {
							payMoney = et.toString();
							isotherinput = false;
							postMessage(SHOW_PAYMENT);
							selectedPosition = -1;
							faceMoneyAdapter.notifyDataSetChanged();
						} else {
							selectedPosition = updateSelected;
							faceMoneyAdapter.notifyDataSetChanged();
						}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Back and help ignore fast double clicks and clicks while mClickedViews is set. Help also
	 * disables back for 500 ms after switching pages. Submit hides the keyboard, checks the input
	 * unless in quota mode and places the order; without a network connection only a toast
	 * appears.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == back.getId()) {
			if (UIUtil.isFastDoubleClick()) {
				mClickedViews = ClickedViews.VIEW_NONE;
				return;
			}

			if (mClickedViews != ClickedViews.VIEW_NONE) {
				return;
			}
			mClickedViews = ClickedViews.VIEW_BUTTON_BACK;
			finish();
			mClickedViews = ClickedViews.VIEW_NONE;
		}else if (v.getId() == mHelps.getId()) {
			if (UIUtil.isFastDoubleClick()) {
				mClickedViews = ClickedViews.VIEW_NONE;
				return;
			}

			if (mClickedViews != ClickedViews.VIEW_NONE) {
				return;
			}
			mClickedViews = ClickedViews.VIEW_BUTTON_HELP;
			change2Target(MainActivityGroup.RECHARGE_HELP, "recharge", true, true);
			back.setClickable(false);

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					back.setClickable(true);
				}
			}, 500);
			mClickedViews = ClickedViews.VIEW_NONE;
		} else if (v.getId() == submit.getId()) {
			if (UIUtil.isFastDoubleClick()) {
				return;
			}
			if (InternetUtil.checkNetWorkStatus(this)) {
				if (imm != null && imm.isActive() && getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				if (!isQuota) {
					// 检测充值卡号 充值密码 充值金额输入的合法性
					if (checkCardAndPasswordAndMoney()) {
						orderNext();
					} else {
						submit.setClickable(true);
					}
				} else {
					orderNext();
				}
			} else {
				Toast.makeText(this,
						ResourceUtil.getStringId(this, "network_error"),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Posts message 1 with the sending text, then sends the order request.
	 */
	private void orderNext() {
		postMessage(1,
				getString(ResourceUtil.getStringId(RechargeActivity.this, "sending")));
		sendOrderTask();
	}

	/**
	 * 发送下单请求
	 * */
	private void sendOrderTask() {
		// Without an order form from ORDER_FROM no order is sent: the progress ends and a toast is
		// shown.
		if (orderFrom == null) {
			postMessage(2);
			Toast.makeText(this,
					ResourceUtil.getStringId(this, "cannot_get_paydatas"),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Order fields come from the current order form. Card number and password are added only
		// on layout 3, and mail only when the bundle holds one. The reply, tagged ORDER_NEXT,
		// continues in parserOrderNext.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("payid", orderFrom.getPayid());
		params.put("channelid", orderFrom.getChannelid());
		params.put("captcha", orderFrom.getCaptchaurl());
		params.put("amount", String.valueOf(payMoney));
		params.put("gameid", orderFrom.getGameid());
		params.put("mobile", "");
		params.put("timestamp",String.valueOf(TimeUtil.getTiemStamp()));
		String email = C.ORDER_BUNDLE.getString("email");
		if (email != null) {
			params.put("mail", email);
		}

		String serverId = SharedPreferencesHelper.getValue(this,
				"config", Context.MODE_PRIVATE, "server_id");
		params.put("serverid", serverId);

		if (curFragment_id == 3) {
			params.put("cardno", card_num.getText());
			params.put("cardkey", card_pwd.getText());
		}

		params.put("country", "CN");
		params.put("gameuserid", C.RECHARGE_STR_GAMEUSERID);
		params.put("gameextend", C.RECHARGE_STR_GAMEEXTEND);
		
		String args = RequestParamUtil.getInstance(this).getRequestParams(
				params);
		Task task = new Task(null, C.SEND_ORDER_URL, null, ORDER_NEXT, this);
		task.setPostData(args.getBytes());

		publishTask(task, IEvent.IO);
		// Records under "firstVelveVo" that an order request was published.
		SPHelper.putValue(activity, "firstVelveVo", "firstCharge");
	}

	/**
	 * Returns false when the input for the current layout is not acceptable, usually after a
	 * toast. Layout 3 checks card number and password, and layouts -1 and 1 compare payMoney with
	 * min_payMoney. Other layouts check card fields or an optional custom amount, depending on
	 * state. A missing minimum or an empty payMoney fails without a message.
	 */
	private boolean checkCardAndPasswordAndMoney() {

		if (min_payMoney == null) {
			return false;
		}
		if (min_payMoney.contains(".")) {
			min_payMoney = min_payMoney.split("\\.")[0];
		}
		String gw_must_larger_min_money_ext = gw_must_larger_min_money + min_payMoney + "元";
		// 手机卡充值
		if (curFragment_id == 3) {
			TLog.d("checkCardAndPasswordAndMoney 1");
			if (TextUtils.isEmpty(card_num.getText().trim())) {
				CustomerToast.showToast(this, gw_cardNum_empty_notice,
						Toast.LENGTH_SHORT);
				return false;
			} else if (TextUtils.isEmpty(card_pwd.getText())) {
				CustomerToast.showToast(this, gw_cardPwd_empty_notice,
						Toast.LENGTH_SHORT);
				return false;
			}

			else if (StringUtil.checkChinese(card_num.getText().trim())
					|| !StringUtil.checkNumberAndLetter(card_num.getText())) {
				CustomerToast.showToast(this, gw_cardNum_chinese_notice,
						Toast.LENGTH_SHORT);
				return false;
			} else if (StringUtil.checkChinese(card_pwd.getText().trim())
					|| !StringUtil.checkNumberAndLetter(card_pwd.getText())) {
				CustomerToast.showToast(this, gw_cardPwd_chinese_notice,
						Toast.LENGTH_SHORT);
				return false;
			} else if (!StringUtil.checkCharacterNum(card_num.getText().trim())
					|| !StringUtil.checkCharacterNum(card_pwd.getText().trim())) {
				CustomerToast.showToast(this, gw_cardNum_incorrect_notice,
						Toast.LENGTH_SHORT);
				return false;
			}

		} else {
			if ((curFragment_id == -1) || (curFragment_id == 1)) { // 支付宝样式充值
				TLog.d("checkCardAndPasswordAndMoney 2 payMoney = "
						+ payMoney);
				if (payMoney == null || payMoney.equals("")) {
					return false;
				}
				if (input_other_et.getText() == null
						|| "".equals(input_other_et.getText().trim())) {
					// With minimum "10", an amount of "5" is refused with the minimum in the
					// message, while "10" passes.
					if (Integer.parseInt(payMoney) < Integer.parseInt(min_payMoney)) {
						CustomerToast.showToast(this,
								gw_must_larger_min_money_ext, Toast.LENGTH_SHORT);
						return false;
					}
				} else {
					if (Integer.parseInt(payMoney) < Integer
							.parseInt(min_payMoney)) {
						CustomerToast.showToast(this,
								gw_must_larger_min_money_ext, Toast.LENGTH_SHORT);
						return false;
					} else if (Integer.parseInt(payMoney) == 0) {
						CustomerToast.showToast(this, gw_no_zero_money,
								Toast.LENGTH_SHORT);
						// More than 7 digits is refused, which keeps amounts at or below 9999999.
						return false;
					} else if (payMoney.length() > 7) {
						CustomerToast.showToast(this, gw_too_large_money,
								Toast.LENGTH_SHORT);
						return false;
					}
					faceMoney = Integer.parseInt(input_other_et.getText());
				}
			}
			// 其他充值方式
			else { 
				TLog.d("checkCardAndPasswordAndMoney 3");
				// Card fields are required here only when the form state is neither 0 nor 2. For
				// those two states an empty custom amount passes.
				if (state != 0 && state != 2) {
					if (TextUtils.isEmpty(card_num.getText().trim())) {
						Toast.makeText(this, gw_cardNum_empty_notice,
								Toast.LENGTH_SHORT).show();
						return false;
					} else if (TextUtils.isEmpty(card_pwd.getText())) {
						Toast.makeText(this, gw_cardPwd_empty_notice,
								Toast.LENGTH_SHORT).show();
						return false;
					}

					else if (StringUtil.checkChinese(card_num.getText().trim())
							|| !StringUtil.checkNumberAndLetter(card_num
									.getText())) {
						Toast.makeText(this, gw_cardNum_chinese_notice,
								Toast.LENGTH_SHORT).show();
						return false;
					} else if (StringUtil
							.checkChinese(card_pwd.getText().trim())
							|| !StringUtil.checkNumberAndLetter(card_pwd
									.getText())) {
						Toast.makeText(this, gw_cardPwd_chinese_notice,
								Toast.LENGTH_SHORT).show();
						return false;
					}

				} else { 
					if (input_other_et.getText() == null
							|| "".equals(input_other_et.getText().trim())) {

					} else {
						if (Integer.parseInt(input_other_et.getText()) < Integer
								.parseInt(min_payMoney)) {
							Toast.makeText(this, gw_must_larger_min_money_ext,
									Toast.LENGTH_SHORT).show();
							return false;
						} else if (input_other_et.getText().length() > 7) {
							Toast.makeText(this, gw_too_large_money,
									Toast.LENGTH_SHORT).show();
							return false;
						}
						faceMoney = Integer.parseInt(input_other_et.getText());

					}
				}
			}
		}
		return true;
	}

	/**
	 * 是否显示面值选择
	 * */
	private boolean isShowSelectMoney() {
		// True for the six card codes, the same set isShowCard tests.
		if ("unicom".equals(code) || "telecom".equals(code)
				|| "szx".equals(code) || "qqcard".equals(code)
				|| "sndacard".equals(code) || "junnet".equals(code)) {
			return true;
		}
		return false;
	}

	/**
	 * Runs for every detail layout. It loads the check messages, looks up the widgets both layouts
	 * share and fills in the server name. payMoney keeps a value already set, otherwise takes
	 * "payMoney" from the order bundle, otherwise becomes empty; org_payMoney records that
	 * starting amount.
	 */
	private void setView() {

		gw_cardNum_empty_notice = getText(ResourceUtil.getStringId(this,
				"gw_cardNum_empty_notice")).toString();
		gw_cardPwd_empty_notice = getText(ResourceUtil.getStringId(this,
				"gw_cardPwd_empty_notice")).toString();
		gw_faceMoney_less_rechargeMoney = getText(
				ResourceUtil.getStringId(this,
						"gw_faceMoney_less_rechargeMoney")).toString();
		gw_cardNum_chinese_notice = getText(ResourceUtil.getStringId(this,
				"gw_cardNum_chinese_notice")).toString();
		gw_cardPwd_chinese_notice = getText(ResourceUtil.getStringId(this,
				"gw_cardPwd_chinese_notice")).toString();
		gw_must_larger_money = getText(ResourceUtil.getStringId(this,
				"gw_must_larger_money")).toString();
		gw_too_large_money = getText(
				ResourceUtil.getStringId(this, "gw_too_large_money")).toString();
		gw_first_num_no_zero_money = getText(
				ResourceUtil.getStringId(this, "gw_first_num_no_zero_money"))
				.toString();
		gw_must_num_money = getText(
				ResourceUtil.getStringId(this, "gw_must_num_money")).toString();
		gw_cardNum_incorrect_notice = getText(
				ResourceUtil.getStringId(this, "gw_cardNum_incorrect_notice"))
				.toString();
		gw_no_zero_money = getText(
				ResourceUtil.getStringId(this, "gw_no_zero_money")).toString();
		gw_must_larger_min_money = getText(
				ResourceUtil.getStringId(this, "gw_must_larger_min_money"))
				.toString();

		String nickName = BeanFactory.get(CacheKey.Bean.USER, UserBean.class).getNickname();

		account = nickName;
		// back and the help text are found in the activity layout, and the other widgets in the
		// detail view from fragmentViewInitFinsh.
		back = (ImageButton) findViewById(ResourceUtil.getId(this, "back"));
		submit = (ImageView) dfRootView.findViewById(ResourceUtil.getId(this,
				"rechage_sumbit_iv"));

		Bundle bundle = C.ORDER_BUNDLE;
		TLog.d(2, "setView() payMoney 1: " + payMoney);
		payMoney = StringUtil.isvalidateString(payMoney) ? payMoney
				: ((bundle.getString("payMoney") != null) ? bundle
						.getString("payMoney") : "");
		TLog.d(2, "setView() payMoney 2: " + payMoney);
		org_payMoney = payMoney;
		String chargeTitle = bundle.getString("chargeTitle");
		String equalStr = getText(
				ResourceUtil.getStringId(this, "gw_equal"))
				.toString();

	
			mHelps = (TextView) findViewById(ResourceUtil.getId(this, "recharge_main_logs"));
		
			mHelps.setOnClickListener(this);
		game_user = (TextView) dfRootView.findViewById(ResourceUtil.getId(this,
				"recharge_account_2"));

		get_game_currency = (TextView) dfRootView.findViewById(ResourceUtil
				.getId(this, "input_tip2"));
		TextView gw_tv_game_server_content = (TextView) dfRootView
				.findViewById(ResourceUtil.getId(this, "recharge_district_2"));
		String gameServer = bundle.getString("gameServerName");
		TLog.d(2, "22 gameServer == " + gameServer);
		gw_tv_game_server_content.setText((gameServer == null) ? ""
				: gameServer);

		gw_id_tv_pay_money_content = (TextView) dfRootView
				.findViewById(ResourceUtil.getId(this, "red_price"));
		gw_id_tv_pay_money_content2 = (TextView) dfRootView
				.findViewById(ResourceUtil.getId(this, "num_yuanbao"));
	}

	/**
	 * Public entry that posts message 1 with the sending text.
	 */
	public void launchPost() {
		postMessage(1,
				getString(ResourceUtil.getStringId(this, "sending")));
	}
	/**
	 * 发送游戏详情请求
	 * */
	private void sendGameInfoTask() {
		// Requests game details with an empty parameter map; parseGameDetail handles the reply.
		Task task = new Task(null, C.HOME_GAME_DETAIL_URL , null, GAME_DETAIL, this);
		task.setPostData(buildParams().getBytes());
		publishTask(task, IEvent.IO);
	}
	private String buildParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		return  RequestParamUtil.getInstance(this).getRequestParams(params);
	}
	void setView0() {
		game_name = (TextView) dfRootView.findViewById(ResourceUtil.getId(
				this, "game_name"));
	}

	/**
	 * In quota mode the grid and its label are hidden, and choose_tip2, input_other_et and
	 * gw_gv_face_money stay unset. The listeners and selectChannel therefore return on isQuota
	 * before reaching them.
	 */
	void setView_alipay() {
		sAmountGridLayout = (RelativeLayout) dfRootView.findViewById(ResourceUtil.getId(
				this, "recharge_detail_alipay_amount_grid"));
		sAmountLabel = (RelativeLayout) dfRootView.findViewById(ResourceUtil.getId(
				this, "recharge_detail_alipay_amount_label"));
		if (isQuota) {
			sAmountGridLayout.setVisibility(View.INVISIBLE);
			sAmountLabel.setVisibility(View.INVISIBLE);
		} else {
			sAmountGridLayout.setVisibility(View.VISIBLE);
			sAmountLabel.setVisibility(View.VISIBLE);
			choose_tip2 = (TextView) dfRootView.findViewById(ResourceUtil.getId(
					this, "choose_tip2"));

			input_other_et = (CustomEditText) dfRootView.findViewById(ResourceUtil
					.getId(this, "input_other_et"));

			gw_gv_face_money = (GridView) dfRootView.findViewById(ResourceUtil.getId(this,
					"choose_money_gv"));
			gw_gv_face_money.setSelector(new ColorDrawable(
					android.R.color.transparent));
		}

	}

	/**
	 * In quota mode the amount selector is hidden and select_money stays unset. Card text saved by
	 * onPause is written back when present.
	 */
	void setView_phone_card() {

		
		RelativeLayout sPhoneCardAmountLayout = (RelativeLayout) dfRootView.findViewById(ResourceUtil.getId(
				this, "recharge_detail_phonecard_amount_select"));
		if (isQuota) {
			sPhoneCardAmountLayout.setVisibility(View.GONE);
		} else {
			sPhoneCardAmountLayout.setVisibility(View.VISIBLE);
			select_money = (ImageView) dfRootView.findViewById(ResourceUtil.getId(
					this, "select_money"));
		}

		card_num = (CustomEditText) dfRootView.findViewById(ResourceUtil.getId(
				this, "input_card_num_et"));
		card_pwd = (CustomEditText) dfRootView.findViewById(ResourceUtil.getId(
				this, "input_pwd_num_et"));
		select_money_tv = (TextView) dfRootView.findViewById(ResourceUtil
				.getId(this, "select_money_tv"));
		if (StringUtil.isvalidateString(card_num_content)) {
			card_num.setText(card_num_content);
		}
		if (StringUtil.isvalidateString(card_pwd_content)) {
			card_pwd.setText(card_pwd_content);
		}
	}

	/**
	 * Adapter for the left channel list. Creating it starts the download of each channel's on and
	 * off icons. selectChannel builds the amounts for a channel, and getView highlights the
	 * selected row and requests a new order form on click.
	 */
	private class PayChannelAdapter extends BaseAdapter {

		int selectPosition;
		LayoutInflater inflater;
		List<PayChannelBean> payChannels;

		public PayChannelAdapter(List<PayChannelBean> list) {
			// Created before the downloads below, which deliver their results to it.
			bitmapHandleTask = new BitmapHandleTask();
			inflater = LayoutInflater.from(RechargeActivity.this);
			payChannels = list;
			// Three channels expect six results. Empty URLs are counted at once by findIconByTask.
			initCount = payChannels.size() * 2;
			for (int i = 0; i < payChannels.size(); i++) {
				String iconUrl = payChannels.get(i).getOn_swith_icon();
				findIconByTask(iconUrl);
				iconUrl = payChannels.get(i).getOff_swith_icon();
				findIconByTask(iconUrl);
			}
			TLog.d(3, "PayChannelAdapter init  payChannels.size() " + payChannels.size());

		}
		/**
		 * Builds the amount choices for a channel. When neither the channel nor, on layouts -1 and
		 * 1, the order form offers amounts, the default list is used. Otherwise the amounts come
		 * from the order form or the channel, and a saved lastSelectedPosition wins. Layout 3 gets
		 * a new dropdown, and other layouts get the grid.
		 */
		@SuppressLint("UseValueOf")
		public void selectChannel(int position) {
			selectPosition = position;
			channelSelectPosition = selectPosition;
			notifyDataSetChanged();
			TLog.d(2, "selectChannel ! ");
			List<RechargeAmountBean> rabs = null;
			if (orderFrom != null) {
				rabs = orderFrom.getAmounts();
				TLog.d(2, "selectChannel rabs.size " + rabs.size());
				for (int i = 0; i < rabs.size(); i++) {
					TLog.d(2, "selectChannel rabs.num  " + rabs.get(i).getAmount());
				}
			}
			if ((payChannels.get(position).getAmounts().size() <= 0) && 
					(((curFragment_id != -1) && (curFragment_id != 1)) || 
					(orderFrom == null || rabs == null || rabs.size() <= 0))) { // 没有可选面值
				
				getDefaultMoneyAdapter();
				
				
				faceMoney = Integer.parseInt(payMoney);
				TLog.d(2, "AAA curFragment_id : "+curFragment_id);
				// 手机卡标识
				if ((curFragment_id != -1) && (curFragment_id != 1)) {
					if (curFragment_id == 3) {
						TLog.d(2, "22 DETAIL_TYPE_PHONE_CARD lastClickSelPos :: " + lastClickSelPos);
						if (lastClickSelPos == -1) {// 默认选择第一项
							// With the default list, this presets the first amount, 10, when no
							// dropdown item has been picked.
							payMoney = "10";
							initMoneyView();
						}
						if (isQuota)
							return;
						// 初始化SpinerPopWindow和充值卡面额相关信息
						spinerPopWindow = new RechargeSpinerPopWindow(
								RechargeActivity.this, faceMoneyAdapter);
						spinerPopWindow
								.setOnDismissListener(new PopupWindow.OnDismissListener() {

									@Override
									public void onDismiss() {
										select_money.setBackgroundDrawable(getResources().getDrawable(
												ResourceUtil.getDrawableId(activity, "list_nor")));
									}
								});
						spinerPopWindow.setWidth(select_money.getWidth());
						spinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {

							@Override
							public void onItemClick(int pos) {
								// Picking the same item again does nothing. The default list is
								// already ascending, so money_list order matches the adapter rows
								// here.
								if (lastClickSelPos == pos) {
									return;
								}
								lastClickSelPos = pos;
								select_money_tv.setText(spinerPopWindow.money_list.get(pos) + "元");
								payMoney = spinerPopWindow.money_list.get(pos);
								postMessage(SHOW_PAYMENT);
							}
						});

					}
				}
				// 其他标识
				else { 
					TLog.d(2, "222  isotherinput  " + isotherinput);
					if (isQuota)
						return;
					if (isotherinput) {
						get_game_currency
								.setText("("
										+ String.valueOf(faceMoney
												* Integer.parseInt(rates[2]))
										+ rates[3] + ")");
					} 
					gw_gv_face_money.setAdapter(faceMoneyAdapter);
					gw_gv_face_money.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@SuppressLint("NewApi")
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (lastClickGridPos != -1
									&& lastClickGridPos == position) {
								return;
							}
							payMoney = faceMoneyAdapter.amounts.get(position)
									.getAmount().trim();
							postMessage(SHOW_PAYMENT);
							isotherinput = true;
							lastClickGridPos = position;
						}
					});
				}
				
			} else { // 有可选面值
				updateSelected = selectedPosition;
				List<RechargeAmountBean> rs = payChannels.get(position)
						.getAmounts();
				// lastSelectedPosition comes from onPause; it is used once, then reset to -1.
				if (lastSelectedPosition != -1) {
					selectedPosition = lastSelectedPosition;
					lastSelectedPosition = -1;
				} else if (((curFragment_id == -1) || (curFragment_id == 1))
						&& orderFrom != null && rabs != null && rabs.size() > 0) { // 第一次进入获取面额
					TLog.d(2, "111  list payMoney  " + payMoney);
					faceMoneyAdapter = new FaceMoneyAdapter(rabs);
					List<String> amounts = new ArrayList<String>();
					for (int i = 0; i < rabs.size(); i++) {
						TLog.d(2, "111  list i  :: " + i + "  Amount  " + rabs.get(i).getAmount());
						amounts.add(rabs.get(i).getAmount());
					}
					// getPositionByMoney falls back to 0 when payMoney is not listed, which
					// selects the first amount.
					selectedPosition = getPositionByMoney(payMoney, amounts);
				} else if (rs.size() > 0) {
					TLog.d(2, "222  list payMoney  " + payMoney);
					faceMoneyAdapter = new FaceMoneyAdapter(rs);
					List<String> amounts = payChannels.get(position)
							.getAmountsList();
					// Sorting as strings and then as numbers leaves numeric order:
					// ["100","50","10"] ends as ["10","50","100"].
					Collections.sort(amounts);
					Collections.sort(amounts, new Comparator() {

						@Override
						@SuppressLint("UseValueOf")
						public int compare(Object o1, Object o2) {
							return new Double((String) o1)
									.compareTo(new Double((String) o2));

						}
					});
					selectedPosition = getPositionByMoney(payMoney, amounts);
				}
				// faceMoney is the amount at selectedPosition. It is read from the channel's list
				// when that list has amounts, otherwise from the order form's list.
				if (rs.size() > 0) {
					faceMoney = Integer.parseInt(payChannels.get(position)
							.getAmountsList().get(selectedPosition));

				}else {
					
					TLog.d(2, "111  selectedPosition  " + selectedPosition);
					
					faceMoney = Integer.parseInt(orderFrom.getAmounts()
							.get(selectedPosition).getAmount());
				}
					
					
					if (curFragment_id != -1 && curFragment_id != 1) {
						if (curFragment_id == 3) {
							TLog.d(2, "11 DETAIL_TYPE_PHONE_CARD lastClickSelPos :: " + lastClickSelPos);
							if (lastClickSelPos == -1) {// 默认选择第一项
								
								// Presets the channel's first amount when no dropdown item has
								// been picked yet.
								payMoney = rs.get(0).getAmount();
								initMoneyView();
							}
							if (isQuota)
								return;
							spinerPopWindow = new RechargeSpinerPopWindow(	RechargeActivity.this, faceMoneyAdapter);
							spinerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

										@Override
										public void onDismiss() {
											select_money.setBackgroundDrawable(getResources().getDrawable(
													ResourceUtil.getDrawableId(activity, "list_nor")));
										}
									});
							spinerPopWindow.setWidth(select_money.getWidth());
							spinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {

										@Override
										public void onItemClick(int pos) {
											if (lastClickSelPos == pos) {
												return;
											}
											lastClickSelPos = pos;
											// pos indexes the rows as the adapter shows them, not
											// money_list, which is sorted numerically.
											select_money_tv.setText(faceMoneyAdapter.amounts.get(pos).getAmount() + "元");
											payMoney = faceMoneyAdapter.amounts.get(pos).getAmount();
											postMessage(SHOW_PAYMENT);
										}
									});

						}
					} else {
						
						TLog.d(2, "111  isotherinput  " + isotherinput + " faceMoney ");
						if (isQuota)
							return;
						if (isotherinput) {
							get_game_currency.setText("("+ String.valueOf(faceMoney* Integer.parseInt(rates[2]))+ rates[3] + ")");
						} 
						gw_gv_face_money.setAdapter(faceMoneyAdapter);
					
						gw_gv_face_money
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@SuppressLint("NewApi")
									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										
										if (lastClickGridPos != -1
												&& lastClickGridPos == position) {
											return;
										}
										payMoney = faceMoneyAdapter.amounts.get(
												position).getAmount().trim();
										postMessage(SHOW_PAYMENT);
										isotherinput = true;
										lastClickGridPos = position;
									}
								});
					}
				
			}
		}

		/**
		 * 通过金额查找该金额在面值列表中的位置
		 * @param money
		 *            选择的金额
		 * @param amounts
		 *            所有的金额
		 * */
		private int getPositionByMoney(String money, List<String> amounts) {
			// Compares as integers, so "050" matches "50". It returns 0 when nothing matches, for
			// example money "30" in ["10","50"].
			for (int i = 0; i < amounts.size(); i++) {
				if (Integer.parseInt(money) == Integer
						.parseInt(amounts.get(i)))
					return i;
			}
			return 0;
		}

		public int getCount() {
			return payChannels.size();
		}

		public Object getItem(int position) {
			return payChannels.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Runs findIconByTask for the URL carried in msg.obj.
		 */
		private final Handler getIconHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {

				String url = (String) msg.obj;
				findIconByTask(url);
			};
		};
		private BitmapHandleTask bitmapHandleTask;

		/**
		 * Queues a GET tagged "icon" that is delivered to bitmapHandleTask. An invalid URL counts
		 * as done at once, so initCount can still be reached.
		 */
		@SuppressLint("NewApi")
		public void findIconByTask(String url) {
			if (StringUtil.isvalidateString(url)) {
				TLog.d(3, "findIconByTask url : " + url);
				Task task = new Task(url, url, "GET", "icon",
						bitmapHandleTask);
				IOManager.getInstance().addTask(task);
			} else {
				initedCount++;
			}
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			TLog.d(3, "getView position " + position
					+ "  bitmapCaches " + bitmapCaches.size());
			final PayChannelBean pc = payChannels.get(position);
			String code1 = pc.getCode();

			view = inflater.inflate(
					ResourceUtil.getLayoutId(RechargeActivity.this,
							"recharge_title_list_item"), null);
			ViewHolder holder = new ViewHolder();
			holder.channel_name = (TextView) view.findViewById(ResourceUtil
					.getId(RechargeActivity.this, "name"));

			holder.channel_icon = (ImageView) view.findViewById(ResourceUtil
					.getId(RechargeActivity.this, "icon"));
			if (lvHasClicked) {
				if (position == tmpPosMark) {

					view.setBackgroundDrawable(getResources().getDrawable(
							ResourceUtil.getDrawableId(RechargeActivity.this,
									"left_bg_hl")));

					Bitmap b = bitmapCaches.get(payChannels.get(position)
							.getOn_swith_icon());

					if (b != null) {
						holder.channel_icon.setBackgroundDrawable(new BitmapDrawable(
								b));
					}

				} else {
					view.setBackgroundColor(getResources().getColor(
							ResourceUtil.getColorId(RechargeActivity.this,
									"transparent")));

					Bitmap b = bitmapCaches.get(payChannels.get(position)
							.getOff_swith_icon());

					if (b != null) {
						holder.channel_icon.setBackgroundDrawable(new BitmapDrawable(
								b));
					}

				}
			} else {
				if (position == 0) {
					view.setBackgroundDrawable(getResources().getDrawable(
							ResourceUtil.getDrawableId(RechargeActivity.this,
									"left_bg_hl")));
					Bitmap b = bitmapCaches.get(payChannels.get(position)
							.getOn_swith_icon());

					if (b != null) {
						holder.channel_icon.setBackgroundDrawable(new BitmapDrawable(
								b));
					}
				} else {

					view.setBackgroundColor(getResources().getColor(
							ResourceUtil.getColorId(RechargeActivity.this,
									"transparent")));

					Bitmap b = bitmapCaches.get(payChannels.get(position)
							.getOff_swith_icon());

					if (b != null) {
						holder.channel_icon.setBackgroundDrawable(new BitmapDrawable(
								b));
					}

				}
			}
			holder.channel_name.setText(pc.getName());
			// 充值方式选中
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					tmpPosMark = position;
					lvHasClicked = true;
					lvSelectIndex = tf.lvSelectIndex;
					lastPaymoney = "";
					lastSelectedPosition = -1;
					if (InternetUtil.checkNetWorkStatus(RechargeActivity.this)) {
						code = code1;
						postMessage(1,
								getString(ResourceUtil.getStringId(RechargeActivity.this, "sending")));
						showChannelContent(
								payChannels.get(position).getPayModeIndex(),
								payChannels.get(position).getPayChanelIndex(),
								code1);
						payMoney = "";
						card_num_content = "";
						card_pwd_content = "";
						checkBOXischeck = false;
					} else {
						Toast.makeText(RechargeActivity.this, ResourceUtil.getStringId(RechargeActivity.this, "network_error"),
								Toast.LENGTH_SHORT).show();
					}
				}
			};
			view.setOnClickListener(onClickListener);

			return view;
		}

	}

	private static class ViewHolder {
		TextView channel_name;
		ImageView channel_icon;
	}

	/**
	 * -1 until the first SHOW_PAYMENT, and several methods use that value to detect the first
	 * load.
	 */
	private int tmpPosMark = -1;
	private int tmpPosMark1 = -1;

	/**
	 * -1 before the first detail layout, then 1 or 3. Several checks treat -1 like 1.
	 */
	private int curFragment_id = -1;
	/**
	 * True when the amount came from a grid pick and the input text was written by code.
	 */
	boolean isotherinput = false;
	int lastClickGridPos = -1;
	int lastClickSelPos = -1;

	/**
	 * 构建默认面额列表
	 */
	private void getDefaultMoneyAdapter() {
		// Ids are 1-based positions, so 300 gets id 5. The list replaces faceMoneyAdapter.
		List<RechargeAmountBean> list = new ArrayList<RechargeAmountBean>();
		int[] defaultmoneyListNum = { 10, 50, 100, 200, 300, 500 };
		for (int i = 0; i < defaultmoneyListNum.length; i++) {
			RechargeAmountBean bean = new RechargeAmountBean();
			bean.setAmount(String.valueOf(defaultmoneyListNum[i]));
			bean.setId(String.valueOf(i + 1));
			list.add(bean);
		}
		faceMoneyAdapter = new FaceMoneyAdapter(list);
	}

	/**
	 * 根据选择的充值渠道请求下单表单
	 * 
	 * @param payModeIndex
	 *            支付方式的选择序号
	 * @param payChannelIndex
	 *            支付渠道的选择序号
	 * 
	 * */
	public void showChannelContent(int payModeIndex, int payChannelIndex,
			String payChanelCode) {
		// The reply to this order form request reaches parserOrderFrom.
		getOrderFromTask(payModeIndex, payChannelIndex);

	}

	private void getOrderFromTask(int payModeIndex, int payChannelIndex) {
		Task task = new Task(null, C.ORDER_FROM_URL, null, ORDER_FROM, this);
		task.setPostData(getOrderFromParams(payModeIndex, payChannelIndex)
				.getBytes());

		publishTask(task, IEvent.IO);
	}

	/**
	 * Indexes 0 and 1 send the id of the first payment mode and the id of its second channel.
	 */
	private String getOrderFromParams(int payModeIndex, int payChannelIndex) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(
				"payid",
				payment.getPaymentModes().get(payModeIndex).getId());

		params.put("channelid", payment.getPaymentModes()
				.get(payModeIndex).getChannels().get(payChannelIndex).getId());

		return RequestParamUtil.getInstance(this).getRequestParams(params);
	}

	/**
	 * 是否固定图标
	 * */
	private boolean isFixedIcon(String code) {
		if ("unicom".equals(code) || "telecom".equals(code)
				|| "szx".equals(code) || "qqcard".equals(code)
				|| "sndacard".equals(code) || "junnet".equals(code)
				|| "wap".equals(code) || "bank".equals(code)
				|| "credit".equals(code)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否显示卡号和密码(手机卡充值)
	 * */
	private boolean isShowCard(String code) {
		if ("unicom".equals(code) || "telecom".equals(code)
				|| "szx".equals(code) || "qqcard".equals(code)
				|| "sndacard".equals(code) || "junnet".equals(code)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否显示填写充值金额
	 * */
	private boolean isShowFillMoney(String code) {
		// Decides between SHOW_THIRD_PAGE and ORDER_SUBMIT_COMPLETE, and whether a waiting result
		// skips the result dialog.
		if ("wap".equals(code)
				|| "bank".equals(code) || "credit".equals(code)) {
			return true;
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	private Bitmap getBitmapByName(String name) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				ResourceUtil.getDrawableId(this, name));

		return bitmap;
	}

	private static class FaceMoneyViewHolder {
		TextView tv_face_money;
		ImageView iv_face_money;
	}

	private static class FaceMoneyViewHolder2 {
		TextView tv_face_money;
		ImageView iv_face_money;
	}

	@Override
	public void onBackPressed() {
		// Resets the click guard and closes without the double-click check used by the back
		// button.
		mClickedViews = ClickedViews.VIEW_NONE;
		finish();
	}

	/**
	 * 面值选择
	 * */
	@SuppressLint("NewApi")
	private class FaceMoneyAdapter extends BaseAdapter {
		/**
		 * Item clicks read amounts by position, so this list order is the display order.
		 */
		List<RechargeAmountBean> amounts;
		int itemWidth = 0;

		public FaceMoneyAdapter(List<RechargeAmountBean> amounts) {
			this.amounts = amounts;
		}

		@Override
		public int getCount() {
			return amounts.size();
		}

		@Override
		public Object getItem(int position) {
			return amounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * On layout 3 a dropdown row is highlighted when its trimmed amount equals payMoney. On
		 * layouts -1 and 1 a grid cell is highlighted when it is lastClickGridPos.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FaceMoneyViewHolder holder = null;
			View view = null;
			String money;

			money = amounts.get(position).getAmount().trim();

			if ((curFragment_id != -1) && (curFragment_id != 1)) {// 其他
				if (curFragment_id == 3) {// 电话卡

					TLog.d(3, " FaceMoneyAdapter getView 2  position  = " + position);
					view = View.inflate(RechargeActivity.this.getApplicationContext(), 
							ResourceUtil.getLayoutId(RechargeActivity.this.getApplicationContext(), "recharge_spiner_item_layout"),
							null);
					holder = new FaceMoneyViewHolder();
					holder.tv_face_money = (TextView) view.findViewById(ResourceUtil.getId(
									RechargeActivity.this.getApplicationContext(),"choose_money_tx"));
					if (amounts.get(position).getAmount().trim().equals(payMoney)) {
						view.setBackgroundDrawable(getResources().getDrawable(
								ResourceUtil.getDrawableId(
										RechargeActivity.this, "topbar_bg")));
					} else {
						view.setBackgroundColor(getResources().getColor(
								ResourceUtil.getColorId(
										RechargeActivity.this, "transparent")));
					}
					view.setTag(holder);
				}
			} else {// 支付宝

				TLog.d(3, " FaceMoneyAdapter getView 1 position  = "+ position);
				view = View.inflate(
						RechargeActivity.this.getApplicationContext(),
						ResourceUtil.getLayoutId(
								RechargeActivity.this.getApplicationContext(),
								"recharge_gv_item"), null);
				holder = new FaceMoneyViewHolder();
				holder.tv_face_money = (TextView) view
						.findViewById(ResourceUtil.getId(
								RechargeActivity.this.getApplicationContext(),
								"choose_money_tx"));
				holder.iv_face_money = (ImageView) view
						.findViewById(ResourceUtil.getId(
								RechargeActivity.this.getApplicationContext(),
								"choose_money_iv"));
				if (lastClickGridPos == position) {
					holder.iv_face_money.setBackgroundResource(ResourceUtil
							.getDrawableId(activity, "price_button_hl"));
				} else {
					holder.iv_face_money.setBackgroundResource(ResourceUtil
							.getDrawableId(activity, "price_button_nor"));
				}
				view.setTag(holder);
			}

			holder.tv_face_money.setText(money + "元");
			return view;
		}
	}

	// ...................................................下拉列表...........................................
	@SuppressLint("NewApi")
	/**
	 * 下拉列表
	 * */
	public class RechargeSpinerPopWindow extends PopupWindow implements
			AdapterView.OnItemClickListener {
		private Context mContext;
		private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;
		private FaceMoneyAdapter mAdapter;
		public ListView mListView;
		public List<String> money_list;

		/**
		 * The adapter must be stored before init, which binds it to the list and copies its
		 * amounts.
		 */
		public RechargeSpinerPopWindow(Context context, FaceMoneyAdapter adpater) {
			mContext = context;
			mAdapter = adpater;
			init();
		}

		public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
			mItemSelectListener = listener;
		}

		public void get(int p) {
			if (money_list != null) {
				String tvItem = money_list.get(p);
			}
		}

		/**
		 * money_list holds the adapter's amounts sorted numerically, while the list rows keep the
		 * adapter's own order.
		 */
		private void init() {
			View view = LayoutInflater.from(mContext).inflate(
					ResourceUtil.getLayoutId(mContext,
							"recharge_spiner_window_layout"), null);
			setContentView(view);
			setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setFocusable(true);
			setBackgroundDrawable(new ColorDrawable(0x00));

			mListView = (ListView) view.findViewById(ResourceUtil.getId(mContext,
					"accountlistview"));
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(this);
			mListView.setDividerHeight(1);
			mListView.setBackgroundResource(ResourceUtil.getDrawableId(mContext,
					"listview_border"));
			money_list = new ArrayList<String>();
			for (int j = 0; j < mAdapter.amounts.size(); j++) {
				money_list.add(mAdapter.amounts.get(j).getAmount());
			}
			Collections.sort(money_list);
			Collections.sort(money_list, new Comparator() {

				@Override
				public int compare(Object o1, Object o2) {
					return new Double((String) o1).compareTo(new Double(
							(String) o2));
				}
			});
			System.err
					.println("money_list--------------------------------->"
							+ money_list);

		}

		public void refreshData() {
			mAdapter.notifyDataSetChanged();
			mAdapter.notifyDataSetInvalidated();
		}

		/**
		 * Closes the popup first, then passes the row position to the listener from selectChannel
		 * and records it in lvSelectIndex1_1. Nothing is recorded when no listener is set.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int pos,
				long arg3) {
			dismiss();
			if (mItemSelectListener != null) {
				mItemSelectListener.onItemClick(pos);
				lvSelectIndex1_1 = pos;
			}
		}
	}
}
