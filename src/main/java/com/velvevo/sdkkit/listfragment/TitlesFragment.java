/*
 * Lists nine fixed titles and swaps the DetailsFragment held in the container with id "details" to
 * match the chosen one. onActivityCreated builds the list, attaches a MyAdapter that points back
 * at this fragment, styles the ListView and opens entry 0. onListItemClick records the position in
 * the adapter, sets hasItemClicked, repaints the tapped and previous rows by finding them through
 * their position tags, and then calls showDetails.
 */
package com.velvevo.sdkkit.listfragment;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvevo.sdkkit.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class TitlesFragment extends ListFragment {

	/**
	 * Order matters: position i opens DetailsFragment case i.
	 */
	private static final String[] TITLES = { "温馨提示", "支付宝", "快捷支付","神州行",
			"中国联通", "中国电信","QQ充值卡","盛大一卡通","骏网一卡通"};

	private List<String> list;
	MyAdapter myAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		list = new ArrayList<String>();
		for (int i = 0; i < TITLES.length; i++) {

			list.add(TITLES[i]);
		}
		myAdapter = new MyAdapter(getActivity(), list, this);
		setListAdapter(myAdapter);
		getListView().setBackgroundDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "left_bg")));
		ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(ResourceUtil.getColorId(getActivity(), "transparent")));
		getListView().setDivider(colorDrawable);
		getListView().setSelector(ResourceUtil.getDrawableId(getActivity(), "transparent"));
		getListView().setFooterDividersEnabled(true);



		// Opens entry 0 first, which is the row MyAdapter highlights before any click.
		showDetails(0);
		
	}

	

	/**
	 * Replaces the details fragment only when there is none yet or it shows a different index, so
	 * tapping the entry already shown does no transaction. commitAllowingStateLoss lets the commit
	 * run even after the activity has saved its state.
	 */
	private void showDetails(int index) {

		FragmentManager fm = getFragmentManager();

		DetailsFragment details = (DetailsFragment) fm.findFragmentById(ResourceUtil.getId(getActivity(), "details"));

		if (details == null || details.getShowIndex() != index) {

			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			getListView().setItemChecked(index, true);

			details = DetailsFragment.newInstance(index);

			FragmentTransaction ft = fm.beginTransaction();

			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.replace(ResourceUtil.getId(getActivity(), "details"), details);
			ft.commitAllowingStateLoss();
		}
	}
	
	
	View lastClickView;
	TextView lastClickTextView;
	int prevIndex = 0;
	/**
	 * Read by MyAdapter.getView to choose between the initial row-0 highlight and mSelectedIndex.
	 */
	public boolean hasItemClicked = false;
	public void onListItemClick(ListView listview, View v, int position,
			long id) {

		myAdapter.mSelectedIndex = position;
		
		hasItemClicked = true;

		// Tapping the same row twice stops here, after the selected index has already been stored,
		// so there is no repaint and no fragment swap.
		if ((lastClickView != null ) && (lastClickTextView != null)
				&& (lastClickView.getTag().toString().equals(v.getTag())))
			return;

		// Returns null when that row has no view under the list, in which case nothing is
		// highlighted and lastClickView becomes null.
		View view = listview.findViewWithTag(MyAdapter.RECHARGE_LOGS_TAG + "_" + position);
		TextView textView = null;
		if (view != null) {

			textView = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "tv1"));
			view.setBackgroundDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(),"left_bg_hl")));
		}

		// prevIndex still holds the previous position here, so that row is cleared to transparent
		// before prevIndex is updated below.
		if ((lastClickView != null) && (lastClickTextView != null)
				&& (!lastClickView.getTag().toString().equals(v.getTag()))) {
			
			View prevView = listview.findViewWithTag(MyAdapter.RECHARGE_LOGS_TAG + "_" + prevIndex);
			if (prevView != null) {
				prevView.setBackgroundColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "transparent")));
			}
		}

		prevIndex = position;
		lastClickView = view;
		lastClickTextView = textView;

		showDetails(position);
	}

	private static class ViewHolder {
		TextView channel_name;
	}
}
