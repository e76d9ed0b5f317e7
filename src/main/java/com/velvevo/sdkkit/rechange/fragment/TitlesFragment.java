package com.velvevo.sdkkit.rechange.fragment;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.velvevo.sdkkit.application.data.PayChannelBean;
import com.velvevo.sdkkit.entry.RechargeActivity;
import com.velvevo.sdkkit.util.ResourceUtil;

import java.util.List;

/**
 * The recharge page's channel list. The host RechargeActivity fills it (setListAdapter) and asks
 * it for a detail page by type; each new page goes into the container details and is announced
 * to RechargeActivity.of together with this fragment.
 */
@SuppressLint("NewApi")
public class TitlesFragment extends ListFragment {

	public int lvSelectIndex = 0;
	private Context mContext;
	private List<PayChannelBean> channelBeans;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setBackgroundResource(ResourceUtil.getDrawableId(getActivity(), "left_bg"));
		getListView().setDivider(new ColorDrawable(Color.TRANSPARENT));
		getListView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The amount grid page comes first, until the first channel's order form picks the page.
		showDetails(1);
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void setChannelBeans(List<PayChannelBean> channelBeans) {
		this.channelBeans = channelBeans;
	}

	/**
	 * Always puts a new page in, so the page is built again for the channel just chosen.
	 * 
	 * @param type
	 *            1 amount grid page, 3 phone card page
	 */
	public void showDetails(int type) {
		DetailsFragment details = DetailsFragment.newInstance(type);
		((RechargeActivity) getActivity()).of.fragmentInitFinsh(this, details);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(ResourceUtil.getId(getActivity(), "details"), details);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		lvSelectIndex = position;
	}
}
