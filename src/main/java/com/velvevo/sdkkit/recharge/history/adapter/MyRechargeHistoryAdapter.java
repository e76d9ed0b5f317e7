/*
 * Lists recharge history grouped by month: each outer row shows a month label and total read from
 * that month's first order, then builds every order of the month into a LinearLayout through that
 * month's MonthAdapter. setData makes one MonthAdapter per month, in month order, and hooks each
 * one to a shared observer, so a change in any month adapter redraws the outer list. The month
 * list is held by reference, so adding or removing months needs another setData call to keep
 * monthAdapters in step with it.
 */
package com.velvevo.sdkkit.recharge.history.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevo.sdkkit.application.data.RechargeHistory;
import com.velvevo.sdkkit.entry.RechargeHistoryActivity;
import com.velvevo.sdkkit.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per month (layout recharge_history_month_item): the month, its total and its orders.
 * Each month's orders come from its own adapter in monthAdapters (rows recharge_history_order_item);
 * a change in one redraws the months.
 */
public class MyRechargeHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<List<RechargeHistory>> mMonths;
	public List<MonthAdapter> monthAdapters = new ArrayList<MonthAdapter>();
	/**
	 * Forwards any month adapter's change to this adapter, so the outer ListView redraws every
	 * month row.
	 */
	private final DataSetObserver monthObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}
	};

	public MyRechargeHistoryAdapter(Context context, List<List<RechargeHistory>> months) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		setData(months);
	}

	/**
	 * Old month adapters are unregistered first so discarded ones no longer trigger redraws;
	 * monthAdapters then gets one entry per month in the same order, which getView relies on when
	 * it indexes both lists by position. A null months throws on iteration.
	 */
	public void setData(List<List<RechargeHistory>> months) {
		for (MonthAdapter adapter : monthAdapters)
			adapter.unregisterDataSetObserver(monthObserver);
		monthAdapters.clear();
		mMonths = months;
		for (List<RechargeHistory> month : months) {
			MonthAdapter adapter = new MonthAdapter(month);
			adapter.registerDataSetObserver(monthObserver);
			monthAdapters.add(adapter);
		}
	}

	public int getCount() {
		return mMonths.size();
	}

	public Object getItem(int position) {
		return mMonths.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(ResourceUtil.getLayoutId(mContext, "recharge_history_month_item"), parent, false);
		List<RechargeHistory> month = mMonths.get(position);
		// Each month list must hold at least one order; an empty month throws here.
		RechargeHistory first = month.get(0);
		// Rows of a month share its yyyy-MM.
		String time = RechargeHistoryActivity.trimDate(RechargeHistoryActivity.formatTime(first.getTime()));
		((TextView) convertView.findViewById(ResourceUtil.getId(mContext, "history_month"))).setText(time);
		((TextView) convertView.findViewById(ResourceUtil.getId(mContext, "history_month_total"))).setText(first.getMonthTotalAmount());
		LinearLayout orders = (LinearLayout) convertView.findViewById(ResourceUtil.getId(mContext, "history_orders"));
		// The row may be recycled from another month, so its old order views are dropped before
		// this month's are added.
		orders.removeAllViews();
		MonthAdapter adapter = monthAdapters.get(position);
		for (int i = 0; i < adapter.getCount(); i++)
			orders.addView(adapter.getView(i, null, orders));
		return convertView;
	}

	/** The orders of one month. */
	public class MonthAdapter extends BaseAdapter {

		private List<RechargeHistory> histories;

		public MonthAdapter(List<RechargeHistory> histories) {
			this.histories = histories;
		}

		public int getCount() {
			return histories.size();
		}

		public Object getItem(int position) {
			return histories.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Fills one order row's TextViews, found by resource-name ids; the outer getView always
		 * passes no view to reuse.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = mInflater.inflate(ResourceUtil.getLayoutId(mContext, "recharge_history_order_item"), parent, false);
			RechargeHistory h = histories.get(position);
			setText(convertView, "history_amount", h.getAmount());
			setText(convertView, "history_orderid", h.getOrderid());
			setText(convertView, "history_time", RechargeHistoryActivity.formatTime(h.getTime()));
			setText(convertView, "history_channel", h.getPaymentname());
			// The same reading of the order status as the recharge result: 7 and 8 paid, 1 in
			// progress, anything else failed.
			String state = h.getState();
			// Example: state "8" picks gw_third_result_success, "1" picks gw_third_result_wait,
			// and "2" or a null state falls through to gw_third_result_failed.
			String stateName = "7".equals(state) || "8".equals(state) ? "gw_third_result_success"
					: "1".equals(state) ? "gw_third_result_wait" : "gw_third_result_failed";
			setText(convertView, "history_state", mContext.getString(ResourceUtil.getStringId(mContext, stateName)));
			return convertView;
		}

		private void setText(View row, String idName, String text) {
			((TextView) row.findViewById(ResourceUtil.getId(mContext, idName))).setText(text);
		}
	}
}
