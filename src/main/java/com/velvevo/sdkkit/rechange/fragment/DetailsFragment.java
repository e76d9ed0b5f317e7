/*
 * A detail pane whose layout is chosen by the type stored in its arguments. After the host
 * activity is created, it passes its view and type to the host's of.fragmentViewInitFinsh, and it
 * exposes its checkbox state.
 */
package com.velvevo.sdkkit.rechange.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.velvevo.sdkkit.entry.RechargeActivity;
import com.velvevo.sdkkit.util.ResourceUtil;

/**
 * The recharge page's detail pane: type 1 is the amount grid page (layout
 * rechange_fragment_details_alipay), type 3 the phone card page (rechange_fragment_details_card).
 * Once its view exists it hands it to the host's RechargeActivity.of.
 */
@SuppressLint("NewApi")
public class DetailsFragment extends Fragment {

	private CheckBox checkBox;

	public static DetailsFragment newInstance(int type) {
		DetailsFragment df = new DetailsFragment();
		Bundle args = new Bundle();
		// The type travels in the arguments bundle, which the framework keeps when it recreates
		// the fragment.
		args.putInt("type", type);
		df.setArguments(args);
		return df;
	}

	private int getType() {
		// A missing type reads as 1; arguments exist only when the fragment came from newInstance.
		return getArguments().getInt("type", 1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only type 3 picks the card layout; any other, e.g. 2, gets the amount grid.
		String layout = getType() == 3 ? "rechange_fragment_details_card" : "rechange_fragment_details_alipay";
		View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), layout), container, false);
		// Null when the layout has no such view, hence the null checks below.
		checkBox = (CheckBox) view.findViewById(ResourceUtil.getId(getActivity(), "recharge_checkbox"));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((RechargeActivity) getActivity()).of.fragmentViewInitFinsh(getView(), getType());
	}

	public boolean getCheckboxIsCheck() {
		return checkBox != null && checkBox.isChecked();
	}

	public void swtichCheckbox(boolean checked) {
		if (checkBox != null)
			checkBox.setChecked(checked);
	}
}
