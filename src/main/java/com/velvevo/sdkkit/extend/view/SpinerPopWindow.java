/*
 * Shows the account list in a focusable, wrap-content popup built once in the constructor.
 * refreshData hands the accounts and selected index to the adapter and redraws. A row click
 * dismisses the popup and then reports the row's position, while delete clicks go straight to the
 * adapter's listener.
 */
package com.velvevo.sdkkit.extend.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velvevo.sdkkit.application.data.AccountBean;
import com.velvevo.sdkkit.util.ResourceUtil;

import java.util.List;

/**
 * Drop-down list of the saved accounts (NormalSpinerAdapter rows). Picking a row closes the window
 * and tells the item listener; a row's delete button tells the delete listener.
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private Context mContext;
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;
	private NormalSpinerAdapter mAdapter;
	public ListView mListView;

	public SpinerPopWindow(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	public void setDelRecordListener(AbstractSpinerAdapter.IOnCloseListener listener) {
		// The adapter already exists because the constructor runs init, so this can be called any
		// time after construction.
		mAdapter.setCloseListener(listener);
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "recharge_spiner_window_layout"), null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup receives key events such as back while it shows.
		setFocusable(true);
		// A background lets an outside touch or the back key dismiss the window.
		setBackgroundDrawable(new ColorDrawable(0x00));

		mListView = (ListView) view.findViewById(ResourceUtil.getId(mContext, "accountlistview"));
		mAdapter = new NormalSpinerAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "listview_border"));
	}

	public void refreshData(List<AccountBean> list, int selIndex) {
		mAdapter.refreshData(list, selIndex);
		// The adapter is told the data changed so the list redraws with the new rows and
		// selection.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Dismissing first means the listener sees the popup closed; pos indexes the list last
		// given to refreshData.
		dismiss();
		if (mItemSelectListener != null)
			mItemSelectListener.onItemClick(pos);
	}
}
