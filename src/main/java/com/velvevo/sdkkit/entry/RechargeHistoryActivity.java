/*
 * Shows recharge records in a pull-to-load list, with a dropdown that switches between all,
 * completed and uncompleted records. Requests are published as IO tasks. handleTask routes each
 * response by its parameter string to the payment parser or the history parser, and the history
 * parser appends the page to the list of the filter it was requested for. Each filter keeps its
 * own record list, offset, first-visit flag and adapter, while the shared status field names the
 * filter being shown. Rendering goes through a SHOW_RECHARGE_HISTORY message, so list and adapter
 * changes happen in handleMessage rather than in the task callback.
 */
package com.velvevo.sdkkit.entry;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevo.sdkkit.application.data.DataManager;
import com.velvevo.sdkkit.application.data.PayChannelBean;
import com.velvevo.sdkkit.application.data.PaymentBean;
import com.velvevo.sdkkit.application.data.PaymentModeBean;
import com.velvevo.sdkkit.application.data.RechargeHistory;
import com.velvevo.sdkkit.application.data.Result;
import com.velvevo.sdkkit.application.factory.BeanFactory;
import com.velvevo.sdkkit.application.factory.CacheKey;
import com.velvevo.sdkkit.engine.base.IEvent;
import com.velvevo.sdkkit.engine.base.IEventHandler;
import com.velvevo.sdkkit.engine.base.Task;
import com.velvevo.sdkkit.entry.view.AsyncLoadImageView;
import com.velvevo.sdkkit.recharge.history.adapter.MyRechargeHistoryAdapter;
import com.velvevo.sdkkit.recharge.history.widget.AbstractSpinerAdapter;
import com.velvevo.sdkkit.recharge.history.widget.SpinerPopWindow;
import com.velvevo.sdkkit.recharge.history.widget.XListView;
import com.velvevo.sdkkit.util.C;
import com.velvevo.sdkkit.util.L;
import com.velvevo.sdkkit.util.RequestParamUtil;
import com.velvevo.sdkkit.util.TLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class RechargeHistoryActivity extends ActivityPattern implements AbstractSpinerAdapter.IOnItemSelectListener,XListView.IXListViewListener, IEventHandler{
	private static final String TAG = "RechargeHistoryActivity";
	private static final DateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static final String RECHARGE_HISTORY = "recharge_history";
	private static final int REFRESH_COUNT = 5;//默认一进来请求5条充值记录
	/**
	 * Handled in handleMessage by notifying the per-month inner adapters of each filter's adapter,
	 * so rows already shown redraw.
	 */
	public static final int UPDATE_RECHARGE_HISTORY = 301;

	private static final int SHOW_RECHARGE_HISTORY = 300;
	private static final int HIDDEN_LOAD_MORE = 302;
	private static final int SHOW_LOAD_MORE = 303;
	private static final int HIDDEN_ITEM = 305;

	/**
	 * Dropdown labels copied from namehst in initView; positions 0, 1 and 2 map to status 0, 1 and
	 * 2 in onItemClick.
	 */
	private List<String> nameList = new ArrayList<String>();

	private String[] namehst = {"全部账单", "已完成账单", "未完成账单"};
	private SpinerPopWindow mSpinerPopWindow;
	private String gameIconUrl;
	private String gameName;
	private String account;
	private AsyncLoadImageView gw_self_game_icon;//游戏icon
	private TextView gw_tv_game_name;
	private TextView gw_tv_account;
	private XListView gw_self_lv;
	private LinearLayout gw_self_lv_blank;
	/**
	 * Points at one of the three per-filter lists while a filter is shown, but parseHistory
	 * reassigns it to the page just parsed before appending that page to a filter's list.
	 */
	private List<RechargeHistory> rechargeHistories;
	private List<RechargeHistory> allRechargeHistories = new ArrayList<RechargeHistory>();
	private List<RechargeHistory> done_histories = new ArrayList<RechargeHistory>();
	private List<RechargeHistory> undone_histories = new ArrayList<RechargeHistory>();

	private List<PayChannelBean> payChannels;
	private ImageButton back;
	private TextView tv_payhst;
	private ImageButton iv_choosehst;
	private int visibleItemCount;
	private int visibleLastIndex;
	private MyRechargeHistoryAdapter historyAdapter_all;
	private MyRechargeHistoryAdapter historyAdapter_done;
	private MyRechargeHistoryAdapter historyAdapter_undone;
	private MyRechargeHistoryAdapter myAdapter;
	private PaymentBean payment;
	private List<PaymentModeBean> paymentModes;
	private final String ORDER_PAYMENT = "order_payment";
	/**
	 * Next start offset per filter, sent as startid on load-more. Each grows by a page's size in
	 * the same step that appends that page to its filter's list, so each equals its list's size; a
	 * first page of 5 rows moves the offset from 0 to 5.
	 */
	int startid_full ;
	int startid_done ;
	int startid_undone ;
	/**
	 * Filter now shown: 0 all, 1 completed, 2 uncompleted, the same numbers sent to the server and
	 * used as dropdown positions.
	 */
	int status = 0;
	/**
	 * First-visit flags, cleared when a filter's first page is requested, so later visits to that
	 * filter only re-render rows already held.
	 */
	boolean isUndoneFirst = true;
	boolean isFullFirst = true;
	boolean isDoneFirst = true;
	/**
	 * Set once a page for that filter comes back from the server with no rows.
	 */
	boolean isDoneMoreClick = false;
	boolean isUnDoneMoreClick = false;
	boolean isAllMoreClick = false;

	/**
	 * Caller tag from the intent; onBackPressed compares it with "user_center" to choose where
	 * back leads.
	 */
	private String where;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("recharge_history_main"));
		Intent intent = getIntent();
		gameIconUrl = intent.getStringExtra("gameIconUrl");
		gameName = intent.getStringExtra("gameName");
		account = intent.getStringExtra("account");
		where = intent.getStringExtra("where");
		// initView must run before setListeners, because setListeners uses the back button that
		// initView looks up.
		initView();
		setListeners();
		getPaymentTask();
	}

	/**
	 * Requests payment channel data once on create; the task is tagged ORDER_PAYMENT so handleTask
	 * sends its response to parserPayment.
	 */
	private void getPaymentTask() {
		Task task = new Task(null, C.ORDER_PAYMENT_URL, null,
				ORDER_PAYMENT, this);
		task.setPostData(getPaymentParams().getBytes());
		postMessage(1, getText("sending"));
		publishTask(task, IEvent.IO);// 将任务发布到任务管理中心
	}

	private String getPaymentParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("gameid", "0");
		return RequestParamUtil.getInstance(this).getRequestParams(params);
	}
	
	private void initView() {
		back = (ImageButton) findView("back");
		tv_payhst = (TextView) findView("textView1");
		iv_choosehst = (ImageButton) findView("imageView1");
		iv_choosehst.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TLog.w(2, "onClick ");
				showSpinWindow();
			}
		});
		gw_self_lv = (XListView) findView("listView1");
		gw_self_lv.setDivider(null);
		gw_self_lv.setPullLoadEnable(true);
		gw_self_lv.setXListViewListener(this);
		gw_self_lv_blank = (LinearLayout) findView("listView_blank");
		for (int i = 0; i < namehst.length; i++) {
			nameList.add(namehst[i]);
		}
		
		// The dropdown starts with position 0 (all) selected and reports picks to onItemClick
		// through this activity.
		mSpinerPopWindow = new SpinerPopWindow(this);
		mSpinerPopWindow.refreshData(nameList, 0);
		mSpinerPopWindow.setItemListener(this);
	}
	//切换
	private void swichListView(){
		if(gw_self_lv.getVisibility() == View.VISIBLE){
			gw_self_lv.setVisibility(View.GONE);
			gw_self_lv_blank.setVisibility(View.VISIBLE);
		}else{
			gw_self_lv.setVisibility(View.VISIBLE);
			gw_self_lv_blank.setVisibility(View.GONE);
		}
	}
	/**
	 * Shows the empty-state layout in place of the list; showListView does the inverse, so after
	 * either call exactly one of the two is visible.
	 */
	private void hideListView(){
		gw_self_lv.setVisibility(View.GONE);
		gw_self_lv_blank.setVisibility(View.VISIBLE);
	}
	
	private void showListView(){
		gw_self_lv.setVisibility(View.VISIBLE);
		gw_self_lv_blank.setVisibility(View.GONE);
	}
	@Override
	protected void onResume(){
		// Every resume resets to the all filter; the first resume fetches five rows, later ones
		// only re-render the rows already held.
		status = 0;
		rechargeHistories = allRechargeHistories;
		if(isFullFirst){
		//第一次进来时刷新
			sendRechargeHistoryTask(0, status, REFRESH_COUNT);
			isFullFirst = false;
		}else{
			//非第一次时，只是读取数据
			 postMessage(SHOW_RECHARGE_HISTORY);
		}
		super.onResume();
	}
	@Override
    protected void onStop() {
		super.onStop();
	}
	private void setTvHst(int pos) {
		if (pos >= 0 && pos <= nameList.size()) {
			String value = nameList.get(pos);
			tv_payhst.setText(value);
			
		}
	}

	private void showSpinWindow() {
		// The popup is three times the title's width and shifted left by half its own width; a 200
		// px title gives a 600 px popup offset by -300 px.
		mSpinerPopWindow.setWidth(tv_payhst.getWidth() * 3);
		mSpinerPopWindow.showAsDropDown(tv_payhst,-mSpinerPopWindow.getWidth() / 2,0);

	}
	static class ViewHolder{
		TextView tv_time,tv_orderid,tv_amount;
	}
	
	
	@Override
	public void onClick(View v) {
		if(v.getId() == back.getId()){
			onBackPressed();
		}
	}
	
	private void setListeners() {
		back.setOnClickListener(this);
	}
	
	/**
	 * Ends the pull-to-refresh and load-more indicators and stamps the refresh label; onLoadMore
	 * calls it right after publishing a request, not when the response arrives.
	 */
	private void onLoad() {
		gw_self_lv.stopRefresh();
		gw_self_lv.stopLoadMore();
		gw_self_lv.setRefreshTime("刚刚");
	}
	
	private void loadMore(int startid,int count,int status){
		sendRechargeHistoryTask(startid, count,1, status);
	}
	
	/**
	 * Arguments come in as (startid, status, count) and are reordered for the four-argument form
	 * with type fixed at 1; onResume's (0, 0, 5) becomes startid 0, count 5, type 1, status 0.
	 */
	private void sendRechargeHistoryTask(int startid,int status,int count){
		sendRechargeHistoryTask(startid,count,1,status);
	}
	
	private void sendRechargeHistoryTask(int startid,int count,int type,int status) {
		// The status is handed to the Task; handleTask later casts task.getElement() to the filter
		// number passed to parseHistory, so a page is filed under the filter that asked for it.
		Task task = new Task(status, C.RECHARGE_HISTORY_URL, null,
				RECHARGE_HISTORY, this);
		task.setPostData(getRechargeHistoryParams(startid,count,type,status).getBytes());
		postMessage(1, getText("sending"));
		publishTask(task, IEvent.IO);// 将任务发布到任务管理中心
	}


	/**
	 * Every value is sent as a string and gameid is always "0"; startid 5, count 5, type 1, status
	 * 2 become "5", "5", "1", "2" before RequestParamUtil turns the map into the request body.
	 */
	private String getRechargeHistoryParams(int startid,int count, int type,int status) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("gameid", "0");
		params.put("startid", startid+"");
		//count为0时不限条数
		if(count == 0){
			params.put("count", "");
		}else{
			params.put("count", count+"");
		}
		//status 1:已完成，2：未完成
		params.put("type", type+"");
		params.put("status", status+"");
		
		return RequestParamUtil.getInstance(this).getRequestParams(params);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (super.handleMessage(msg)) {
			return true;
		}
		switch (msg.what) {
		// Renders the list of the filter held in status, regrouped by month from the whole cached
		// list. An empty list shows the blank layout. After a load-more (isOnlyRefresh true) an
		// existing adapter gets the new data and a notify; otherwise a new adapter is built and
		// set on the list.
		case SHOW_RECHARGE_HISTORY:
			switch(status){
				case 0:
					if(allRechargeHistories.size()>= 1){
						if (isOnlyRefresh) {//加载更多
							if(historyAdapter_all == null){
								historyAdapter_all = new MyRechargeHistoryAdapter(RechargeHistoryActivity.this, getArrayByDate(allRechargeHistories));
								gw_self_lv.setAdapter(historyAdapter_all);
							}else{
								historyAdapter_all.setData(getArrayByDate(allRechargeHistories));
								historyAdapter_all.notifyDataSetChanged();
							}
							// Cleared so the next render, such as one from a filter switch, builds
							// a fresh adapter.
							isOnlyRefresh = false;
						}else{
							historyAdapter_all = new MyRechargeHistoryAdapter(RechargeHistoryActivity.this, getArrayByDate(allRechargeHistories));
							gw_self_lv.setAdapter(historyAdapter_all);
						}
						showListView();
					}else{
						hideListView();
					}
					break;
				case 1:
					if(done_histories.size()>= 1){
						if (isOnlyRefresh) {//加载更多
							if(historyAdapter_done == null){
								historyAdapter_done = new MyRechargeHistoryAdapter(RechargeHistoryActivity.this, getArrayByDate(done_histories));
								gw_self_lv.setAdapter(historyAdapter_done);
							}else{
								historyAdapter_done.setData(getArrayByDate(done_histories));
								historyAdapter_done.notifyDataSetChanged();
							}
							isOnlyRefresh = false;
						}else{
							historyAdapter_done = new MyRechargeHistoryAdapter(RechargeHistoryActivity.this, getArrayByDate(done_histories));
							gw_self_lv.setAdapter(historyAdapter_done);
						}
						showListView();
					}else{
						hideListView();
					}
					break;
				case 2:
					if(undone_histories.size()>= 1){
						if (isOnlyRefresh) {//加载更多
							if(historyAdapter_undone == null){
								historyAdapter_undone = new MyRechargeHistoryAdapter(RechargeHistoryActivity.this, getArrayByDate(undone_histories));
								gw_self_lv.setAdapter(historyAdapter_undone);
							}else{
								historyAdapter_undone.setData(getArrayByDate(undone_histories));
								historyAdapter_undone.notifyDataSetChanged();
							}
							isOnlyRefresh = false;
						}else{
							historyAdapter_undone = new MyRechargeHistoryAdapter(RechargeHistoryActivity.this, getArrayByDate(undone_histories));
							gw_self_lv.setAdapter(historyAdapter_undone);
						}
						showListView();
					}else{
						hideListView();
					}
					break;
				default:break;
			}
			gw_self_lv.setSelection(visibleLastIndex+visibleItemCount-1);
			break;
		case UPDATE_RECHARGE_HISTORY:
			if(historyAdapter_all != null &&allRechargeHistories.size()>=1){
				// Notifies every inner adapter held in monthAdapters so that already shown rows
				// redraw.
				for(int i=0;i<historyAdapter_all.monthAdapters.size();i++){
					historyAdapter_all.monthAdapters.get(i).notifyDataSetChanged();
				}
			}
			if(done_histories != null &&done_histories.size()>=1){
				for(int i=0;i<historyAdapter_done.monthAdapters.size();i++){
					historyAdapter_done.monthAdapters.get(i).notifyDataSetChanged();
				}
			}
			if(undone_histories != null &&undone_histories.size()>=1){
				for(int i=0;i<historyAdapter_undone.monthAdapters.size();i++){
					historyAdapter_undone.monthAdapters.get(i).notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	@Override
	public void handleTask(int initiator, Task task, int operation) {
		super.handleTask(initiator, task, operation);
		switch (initiator) {
		case IEvent.IO:
			// The initiator matches publishTask(task, IEvent.IO). The task parameter string tells payment
			// responses apart from history responses.
			if (task.getData() instanceof byte[]) {
				String result = new String((byte[]) task.getData());
				// Payment responses are parsed and leave the switch here; only RECHARGE_HISTORY
				// responses reach parseHistory, with the filter number taken from
				// task.getElement().
				if (task.getParameter().equals(ORDER_PAYMENT)) {
					parserPayment(result);
					break;
				}
				if (task.getData() instanceof byte[]) {
					result = new String((byte[]) task.getData());
					if (task.getParameter().equals(RECHARGE_HISTORY)) {
						parseHistory(result, (Integer) task.getElement());
					}
				}
			}
			break;
		}
	}
	
	private void parserPayment(String params) {
		Result result = DataManager.getInstance().validateResult(params);
		// A null result from validateResult skips parsing, but the closing postMessage(2) still
		// runs.
		if (result != null) {
			switch (result.getState()) {
			case 0:
				// State 0 parses the channel list from the body; the payment modes come from the
				// PaymentBean cached under CacheKey.Bean.PAYMENT, not from this response.
				this.payChannels = (List<PayChannelBean>) DataManager
						.getInstance().jsonParse(params,
								820);
				if (payChannels == null) {
					L.w("支付渠道：", "从服务器返回的支付渠道为空");
				}
				this.payment = BeanFactory.get(
						CacheKey.Bean.PAYMENT,
						PaymentBean.class);
				this.paymentModes = payment.getPaymentModes();
				postMessage(1, getText("sending"));
				break;
			default:
				postMessage(3, result.getMessage());
				break;
			}
		}
		postMessage(2);
	}

	private void parseHistory(String params, int status) {
		Result result = DataManager.getInstance().validateResult(params);
		if (result != null) {
			switch (result.getState()) {
			case 0:
				this.rechargeHistories = (List<RechargeHistory>) 
				DataManager.getInstance().jsonParse(params,
						825);
				TLog.d(3, "parseHistory rechargeHistories.size "+rechargeHistories.size());
				// Advances only the offset of the filter that requested the page; a 5-row page at
				// offset 5 moves it to 10, while an empty page leaves it unchanged and sets that
				// filter's flag.
				switch(status){
					case 0:
						startid_full = startid_full+rechargeHistories.size();
						if(rechargeHistories.size() == 0){
							isAllMoreClick = true;
						}
						break;
					case 1:
						startid_done = startid_done+rechargeHistories.size();
						if(rechargeHistories.size() == 0){
							isDoneMoreClick = true;
						}
						break;
					case 2:
						startid_undone = startid_undone+rechargeHistories.size();
						if(rechargeHistories.size() == 0){
							isUnDoneMoreClick = true;
						}
						break;
					default:
						break;
				}
				
				// Must run after rechargeHistories is reassigned to the freshly parsed page, so
				// that only the new page is appended. The page goes to the list of the filter it
				// was asked for, even if another filter is chosen by the time it arrives.
				filterRechargeHistories(status);
				
				TLog.d(2, "test 2222222");
				postMessage(2);
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				postMessage(SHOW_RECHARGE_HISTORY);
				break;
			// State 82 sends the server's message as a what-3 message through mHandler, then
			// re-renders the filter now shown.
			case 82:
				postMessage(2);
				Message msg = new Message();
				msg.what = 3;
				msg.obj = result.getMessage();
				mHandler.sendMessage(msg);
				postMessage(SHOW_RECHARGE_HISTORY);
				break;
			case 83:
				postMessage(2);
				// State 83 clears the load-more mode. If the filter's offset is still 0 its list
				// holds no rows, so rendering shows the blank layout; otherwise the server's
				// message goes out as a what-3 message and the rows already shown stay.
				isOnlyRefresh = false;
				switch(status){
					case 0:
						if(startid_full == 0){
							postMessage(SHOW_RECHARGE_HISTORY);
						}else{
							Message msg1 = new Message();
							msg1.what = 3;
							msg1.obj = result.getMessage();
							mHandler.sendMessage(msg1);
						}
						break;
					case 1:
						if(startid_done == 0){
							postMessage(SHOW_RECHARGE_HISTORY);
						}else{
							Message msg1 = new Message();
							msg1.what = 3;
							msg1.obj = result.getMessage();
							mHandler.sendMessage(msg1);
						}
						break;
					case 2:
						if(startid_undone == 0){
							postMessage(SHOW_RECHARGE_HISTORY);
						}else{
							Message msg1 = new Message();
							msg1.what = 3;
							msg1.obj = result.getMessage();
							mHandler.sendMessage(msg1);
						}
						break;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Appends the parsed page to the list for the given filter; a status other than 0, 1 or 2 adds
	 * nothing.
	 */
	private void filterRechargeHistories(int status) {
		switch(status){
		case 0:
			allRechargeHistories.addAll(rechargeHistories);
			break;
		case 1:
			done_histories.addAll(rechargeHistories);
			break;
		case 2:
			undone_histories.addAll(rechargeHistories);
			break;
		}
		
	}

	//按月份(yyyyMM)分组，最新的月份在前
	private static  List<List<RechargeHistory>> getArrayByDate(List<RechargeHistory> rs) {
		// Groups records by month: formatTime turns the seconds value into "yyyy-MM-dd HH:mm",
		// trimDate keeps "yyyy-MM", and removing the dash leaves a six-digit "yyyyMM" key.
		Hashtable<String, List<RechargeHistory>> byMonth = new Hashtable<String,  List<RechargeHistory>>();
		for (int i = 0; i < rs.size(); i++) {
			String rstime = trimDate(formatTime(rs.get(i).getTime()));
			String sTempkey  = rstime.replace("-", "");
			if (byMonth.get(sTempkey)==null) {
				ArrayList<RechargeHistory> tmp = new ArrayList<RechargeHistory>();
				tmp.add(rs.get(i));
				byMonth.put(sTempkey, tmp);
			} else {
				byMonth.get(sTempkey).add(rs.get(i));
			}
		}
		// Hashtable order does not matter here, because the keys are sorted as integers, which
		// orders six-digit yyyyMM keys by month. Walking the sorted list backwards puts the newest
		// month first, and each inner list keeps the order of rs.
		Iterator iterator = byMonth.keySet().iterator(); 
		List<List<RechargeHistory>> arrays = new ArrayList<List<RechargeHistory>>();
		List<Integer> keyList = new ArrayList<Integer>();
		while(iterator.hasNext()){
		    String sTempkey = (String)iterator.next();
		    Integer iTempKey = Integer.valueOf(sTempkey);
		    keyList.add(iTempKey);
		}
		Collections.sort(keyList);
		for(int i=keyList.size()-1;i>-1;i--){
			arrays.add(byMonth.get(keyList.get(i).toString()));
		}
		return arrays;
	}
	public static String formatTime(String time) {
		// The time string is seconds since the epoch, so it is multiplied by 1000 for Date;
		// formatting uses the default time zone, and a non-numeric string throws
		// NumberFormatException.
		return FORMAT.format(new Date(Long.parseLong(time) * 1000));
	}
	public static String trimDate(String time) {
		// Keeps the first seven characters of a formatTime result, "yyyy-MM"; trimDate2 keeps
		// characters 5 to 9, "MM-dd".
		return time.substring(0, 7);
	}
	public static String trimDate2(String time) {
		return time.substring(5, 10);
	}

	@Override
	public void onBackPressed() {
		// Calling equals on the literal handles a null extra, so a missing "where" leads to the
		// recharge page.
		if("user_center".equals(where)){
			change2Target(MainActivityGroup.USER_CENTER, null, true, false);
		}else{
			changeStatesTo(MainActivityGroup.RECHARGE, null, false);
		}
	}

	@Override
	public void onItemClick(int pos) {
		setTvHst(pos);
		// Switching filter selects that filter's list. Its first five rows are fetched only on the
		// first visit; later visits re-render the rows already cached.
		if(pos == 0){
			status = 0;
			rechargeHistories = allRechargeHistories;
			if(isFullFirst){
				sendRechargeHistoryTask(0, status, REFRESH_COUNT);
				isFullFirst = false;
			}else{
				postMessage(SHOW_RECHARGE_HISTORY);
			}
		}else if(pos == 1){
			status = 1;
			rechargeHistories = done_histories;
			if(isDoneFirst){
				postMessage(1, getText("sending"));
				sendRechargeHistoryTask(0, status, REFRESH_COUNT);
				isDoneFirst = false;
			}else{
				postMessage(SHOW_RECHARGE_HISTORY);
			}
			if(done_histories.size() <= 1){
				postMessage(HIDDEN_LOAD_MORE);
			}
		}else if(pos == 2){
			status = 2;
			rechargeHistories = undone_histories;
			if(isUndoneFirst){
				postMessage(1, getText("sending"));
				sendRechargeHistoryTask(0, status, REFRESH_COUNT);
				isUndoneFirst = false;
			}else{
				postMessage(SHOW_RECHARGE_HISTORY);
			}
		}
	}

	@Override
	public void onRefresh() {
		onLoad();
	}
	private boolean isOnlyRefresh = false;
	@Override
	public void onLoadMore() {
		// Marks the next render as an append, so SHOW_RECHARGE_HISTORY updates the existing
		// adapter; the request asks for five rows from the current filter's offset.
		isOnlyRefresh = true;
		if(status==0){
			TLog.d(3, "onLoadMore startid_full: "+startid_full);
			sendRechargeHistoryTask(startid_full, status, REFRESH_COUNT);
		}else if(status==1){
			TLog.d(3, "onLoadMore startid_done: "+startid_done);
			sendRechargeHistoryTask(startid_done, status, REFRESH_COUNT);
		}else if(status==2){
			TLog.d(3, "onLoadMore startid_undone: "+startid_undone);
			sendRechargeHistoryTask(startid_undone, status, REFRESH_COUNT);
		}
		onLoad();
	}
}
