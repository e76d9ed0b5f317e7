/*
 * Shows the help text for one entry, chosen by index. newInstance stores the index in the
 * arguments bundle and getShowIndex reads it back. onCreateView inflates a layout with four text
 * views; it fills only the first one from a string resource for most indexes, and all four for
 * index 0, including a support contact read from PopupWindowManager.
 */
package com.velvevo.sdkkit.listfragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvevo.sdkkit.bridge.PopupWindowManager;
import com.velvevo.sdkkit.util.ResourceUtil;

@SuppressLint("NewApi")
public class DetailsFragment extends Fragment{

	private static final String[] WEEKS = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };

	/**
	 * Keeping the index in the arguments bundle lets the framework hand it back when it recreates
	 * the fragment.
	 */
	public static DetailsFragment newInstance(int index) {

		DetailsFragment df = new DetailsFragment();

		Bundle args = new Bundle();
		args.putInt("index", index);
		df.setArguments(args);

		return df;
	}


	public int getShowIndex() {

		// Falls back to 0 when the key is absent. The fragment must have been created through
		// newInstance, since getArguments() returns null for a fragment that never had arguments
		// set.
		int index = getArguments().getInt("index", 0);

		return index;
	}
	
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		
		View view = inflater.inflate(
				ResourceUtil.getLayoutId(
						getActivity(),
						"gw_activity_usercenter_help_message"), container, false);
		
		TextView tv1 = (TextView) view.findViewById(ResourceUtil.getId(
				getActivity(), "textView1"));
		TextView tv2 = (TextView) view.findViewById(ResourceUtil.getId(
				getActivity(), "textView2"));
		TextView tv3 = (TextView) view.findViewById(ResourceUtil.getId(
				getActivity(), "textView3"));
		TextView tv4 = (TextView) view.findViewById(ResourceUtil.getId(
				getActivity(), "textView4"));
		
		
		// Cases 0 to 8 follow the order of TitlesFragment.TITLES. Only case 0 fills tv2 to tv4, so
		// the other cases leave them at their layout defaults, and any index outside 0..8 returns
		// null, meaning no view.
		switch (getShowIndex()) {

		case 0:
			tv1.setText(ResourceUtil.getStringId(getActivity(), "reminder"));
			// Reads "for problems during recharge, contact customer service QQ:" followed by the
			// number held by the singleton.
			tv2.setText("1、充值中遇到问题,请联系客服QQ:"+PopupWindowManager.getInstance().serviceqq+".");	
			tv3.setText(ResourceUtil.getStringId(getActivity(), "remder_new1_2"));
			tv4.setText(ResourceUtil.getStringId(getActivity(), "remder_new1_3"));
			
			return view;

		case 1:
			tv1.setText(ResourceUtil.getStringId(getActivity(), "gw_zhifubao"));
			return view;
		case 2:
			tv1.setText(ResourceUtil.getStringId(getActivity(), "gw_pay_fast"));
			return view;
		case 3:
			tv1.setText(ResourceUtil.getStringId(getActivity(), "gw_shenzhouxing"));
			return view;
		case 4:
			tv1.setText(ResourceUtil.getStringId(getActivity(), "gw_china_unicom"));
			return view;
		case 5:
			tv1.setText(ResourceUtil.getStringId(getActivity(), "gw_cmct"));
			return view;
		case 6:
			tv1.setText(ResourceUtil.getStringId(getActivity(), "gw_qq_card"));
			return view;
		case 7:
			tv1.setText(ResourceUtil.getStringId(getActivity(), "gw_shengda_card"));
			return view;
		case 8:
			tv1.setText(ResourceUtil.getStringId(getActivity(), "gw_junnet_card"));
			return view;
			
		default:
			break;
		}
		return null;
	}
}
