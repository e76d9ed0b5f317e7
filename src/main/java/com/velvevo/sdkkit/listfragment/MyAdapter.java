/*
 * Supplies the rows for TitlesFragment's list. Each row is inflated fresh and tagged with
 * RECHARGE_LOGS_TAG plus its position so the fragment can locate it later with findViewWithTag. A
 * row is highlighted according to the fragment's hasItemClicked flag and mSelectedIndex.
 */
package com.velvevo.sdkkit.listfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvevo.sdkkit.util.ResourceUtil;

import java.util.List;

public class MyAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context context;
	private List<String> list;
	private TitlesFragment fragment;
	public static String RECHARGE_LOGS_TAG = "RECHARGE_LOGS_TAG";
	/**
	 * Written by TitlesFragment.onListItemClick and read only while the fragment's hasItemClicked
	 * flag is true.
	 */
	public int mSelectedIndex = 0;
	
	public MyAdapter(Context context, List<String> list,
			TitlesFragment fragment) {
		

		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.list = list;
		this.fragment = fragment;
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return this.list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		// convertView is ignored and each call inflates a new row, so a recycled row cannot carry
		// another position's tag.
		convertView = this.layoutInflater.inflate(ResourceUtil.getLayoutId(this.context, "gw_activity_usercenter_list_item"), null);


		// Row 3, for example, gets the tag "RECHARGE_LOGS_TAG_3".
		convertView.setTag(RECHARGE_LOGS_TAG + "_" + position);
		
		TextView tv = (TextView) convertView.findViewById(ResourceUtil.getId(
				this.context, "tv1"));
		tv.setText(this.list.get(position).toString());

		// Until any item has been clicked, only row 0 is highlighted, matching the entry shown
		// first. After a click, only mSelectedIndex is highlighted and other rows are made
		// transparent.
		if (fragment.hasItemClicked) {

			if (position == mSelectedIndex) 
				convertView.setBackgroundDrawable(fragment.getResources().getDrawable(ResourceUtil.getDrawableId(context,"left_bg_hl")));
			else 
				convertView.setBackgroundColor(fragment.getResources().getColor(ResourceUtil.getColorId(context,"transparent")));
		} else {


			if (position == 0)
				convertView.setBackgroundDrawable(fragment.getResources().getDrawable(ResourceUtil.getDrawableId(context, "left_bg_hl")));
		}
		
		return convertView;
	}

	/**
	 * Null observers are dropped here instead of being passed to the base class, whose observer
	 * list rejects null with an exception.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer) {

		if (null != observer) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
