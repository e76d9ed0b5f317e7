package com.velvevo.sdkkit.recharge.history.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvevo.sdkkit.util.ResourceUtil;
import com.velvevo.sdkkit.util.UIUtil;

/**
 * A list with a "load more" footer: a click on it, or a scroll that stops at the end of the list,
 * asks the listener for more rows while loading is enabled. It has no pull-down header, so
 * onRefresh is never asked for and stopRefresh/setRefreshTime have nothing to show.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private TextView mFooter;
	private IXListViewListener mListener;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		int pad = UIUtil.dip2px(context, 12);
		mFooter.setPadding(0, pad, 0, pad);
		mFooter.setTextColor(0xFF666666);
		mFooter.setText(ResourceUtil.getStringId(context, "gw_xlist_load_more"));
		mFooter.setVisibility(View.GONE);
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooter, null, false);
		super.setOnScrollListener(this);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooter.setText(ResourceUtil.getStringId(getContext(), "gw_xlist_load_more"));
		}
	}

	public void setRefreshTime(String time) {
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading || mListener == null)
			return;
		mPullLoading = true;
		mFooter.setText(ResourceUtil.getStringId(getContext(), "gw_xlist_loading"));
		mListener.onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0 && getLastVisiblePosition() == getCount() - 1)
			startLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
