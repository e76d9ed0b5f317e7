/*
 * Backs a drop-down list with items of any type, showing each item's toString() in the
 * choose_money_tx text of a recharge_spiner_item_layout row. refreshData swaps in the new list and
 * records a clamped selection index but does not notify the list, so the caller must call
 * notifyDataSetChanged afterwards, as SpinerPopWindow does.
 */
package com.velvevo.sdkkit.recharge.history.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvevo.sdkkit.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down rows (layout recharge_spiner_item_layout) showing each item's text.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<T> mObjects = new ArrayList<T>();
	private int mSelectItem = 0;

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The list is taken by reference. The index is clamped into range; an empty list leaves -1.
	 */
	public void refreshData(List<T> objects, int selIndex) {
		mObjects = objects;
		// Example: with 3 items, -2 becomes 0 and 5 becomes 2; with 0 items the first check sets 0
		// and the second turns it into -1.
		if (selIndex < 0)
			selIndex = 0;
		if (selIndex >= mObjects.size())
			selIndex = mObjects.size() - 1;
		mSelectItem = selIndex;
	}

	public int getCount() {
		return mObjects.size();
	}

	/**
	 * Returns the item's toString(), which getView casts back to String; a null item throws here.
	 */
	public Object getItem(int pos) {
		return mObjects.get(pos).toString();
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(ResourceUtil.getLayoutId(mContext, "recharge_spiner_item_layout"), null);
		TextView tv = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "choose_money_tx"));
		tv.setText((String) getItem(pos));
		return convertView;
	}

	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}
}
