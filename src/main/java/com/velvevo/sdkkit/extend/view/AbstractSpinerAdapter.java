/*
 * Turns a list of AccountBean records into dropdown rows, each showing the bean's show name, an
 * icon chosen by its type code and a delete button. refreshData swaps in a new list and clamps the
 * selected index. getView compares each row's name with the account text view held by the
 * PopupWindowManager singleton to shade the matching row. The delete button hands the row position
 * to the registered IOnCloseListener, gated by the shared PopupWindowManager.hasAccountDeleted
 * flag, so setCloseListener has to be called before any delete button is tapped.
 */
package com.velvevo.sdkkit.extend.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevo.sdkkit.application.data.AccountBean;
import com.velvevo.sdkkit.bridge.PopupWindowManager;
import com.velvevo.sdkkit.entry.view.CustomerToast;
import com.velvevo.sdkkit.util.ClickedViews;
import com.velvevo.sdkkit.util.ResourceUtil;
import com.velvevo.sdkkit.util.StringUtil;
import com.velvevo.sdkkit.util.TLog;
import com.velvevo.sdkkit.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	private Context mContext;
	private List<AccountBean> mAbList = new ArrayList<AccountBean>();
	private LayoutInflater mInflater;
	private int mSelectItem = 0;
	/**
	 * Reset to VIEW_NONE whenever a delete tap is dropped as a fast double click.
	 */
	public ClickedViews mClickedViews = ClickedViews.VIEW_NONE;
	private IOnCloseListener closeListener;

	public void setCloseListener(IOnCloseListener closeListener){
		this.closeListener = closeListener;
	}

	public AbstractSpinerAdapter(Context context){
		init(context);
	}

	/**
	 * Keeps the given list itself rather than a copy and does not notify observers. The index is
	 * clamped into 0..size-1, so 5 with three items becomes 2 and -3 becomes 0; with an empty list
	 * it ends up as -1.
	 */
	public void refreshData(List<AccountBean> abList,int selIndex){
		mAbList = abList;

		if (selIndex < 0){
			selIndex = 0;
		}
		if (selIndex >= mAbList.size()){
			selIndex = mAbList.size() - 1;
		}
		mSelectItem = selIndex;
	}

	private void init(Context context){
		mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mAbList.size();
	}

	/**
	 * Returns the bean's show name, not the bean; getView casts this result to String and compares
	 * it with the current account text.
	 */
	public Object getItem(int pos) {

		return mAbList.get(pos).getShowName();
	}

	public long getItemId(int position){
		return position;
	}

	/**
	 * 
	 * @param pos 当前view的位置
	 */
	public View getView(final int pos, View convertView, ViewGroup parent){
		// Reuses the row and its ViewHolder when convertView is recycled, so the three
		// findViewById lookups run only once per inflated row.
		ViewHolder holder = null;
		if(convertView == null){
			// 加载布局
			convertView = mInflater
					.inflate(
							ResourceUtil.getLayoutId(
									mContext, "spiner_item_layout"),
									null);
			holder = new ViewHolder();
			holder.mTextSetImg=(ImageView)convertView.findViewById(ResourceUtil.getId(mContext, "type_logo"));
			holder.mTextView = (TextView)convertView.findViewById(ResourceUtil.getId(mContext, "accounttextView"));
			holder.mClose = (ImageView)convertView.findViewById(ResourceUtil.getId(mContext, "del_account"));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		// The row whose name equals the text now in the shared account field is painted gray and
		// every other row white; if the field is missing or its text fails isvalidateString, a
		// recycled row keeps its earlier background.
		TextView curTextView = PopupWindowManager.getInstance().tv_account_text;

		if(curTextView != null){
			String curText = curTextView.getText().toString();

			if(StringUtil.isvalidateString(curText)){
				if(curText.equals(getItem(pos))){

					convertView.setBackgroundResource(ResourceUtil.getColorId(mContext, "recharge_gray"));
				}else{
					convertView.setBackgroundResource(ResourceUtil.getColorId(mContext, "white"));
				}
			}
		}


		String str = (String) getItem(pos);
		// The type must be non-null, because every branch below calls equals on it.
		String type = mAbList.get(pos).getType();
		holder.mTextView.setText(str);
		TLog.d(3, "+++++++++++++++++ type : "+type);


		// Types "0", "1", "2" and "5" get icon_03, "3" gets icon_05 and "4" gets icon_08; any
		// other code leaves whatever icon the recycled row had. Every listed type sets the same
		// close icon.
		if (type.equals("0")){

			holder.mTextSetImg.setImageResource(ResourceUtil.getDrawableId(mContext, "icon_03"));
			holder.mClose.setImageResource(ResourceUtil.getDrawableId(mContext, "wx_download_close"));
		}

		else if (type.equals("1")){

			holder.mTextSetImg.setImageResource(ResourceUtil.getDrawableId(mContext, "icon_03"));
			holder.mClose.setImageResource(ResourceUtil.getDrawableId(mContext, "wx_download_close"));


		}else if (type.equals("2")){

			holder.mTextSetImg.setImageResource(ResourceUtil.getDrawableId(mContext, "icon_03"));
			holder.mClose.setImageResource(ResourceUtil.getDrawableId(mContext, "wx_download_close"));


		}else if (type.equals("5")){

			holder.mTextSetImg.setImageResource(ResourceUtil.getDrawableId(mContext, "icon_03"));
			holder.mClose.setImageResource(ResourceUtil.getDrawableId(mContext, "wx_download_close"));


		}else if (type.equals("3")){

			holder.mTextSetImg.setImageResource(ResourceUtil.getDrawableId(mContext, "icon_05"));
			holder.mClose.setImageResource(ResourceUtil.getDrawableId(mContext, "wx_download_close"));


		}else if (type.equals("4")){

			holder.mTextSetImg.setImageResource(ResourceUtil.getDrawableId(mContext, "icon_08"));
			holder.mClose.setImageResource(ResourceUtil.getDrawableId(mContext, "wx_download_close"));

		}



		// Type "-1" rows get blue text and all other types orange.
		if (type.equals("-1")){
			holder.mTextView.setTextColor(Color.rgb(15, 149, 251)); 
		}else{
			holder.mTextView.setTextColor(Color.rgb(243, 102, 24)); 
		}


		// A fresh listener is attached on each bind so that it captures this row's final pos.
		holder.mClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (UIUtil.isFastDoubleClick()) {

					mClickedViews = ClickedViews.VIEW_NONE;
					return; 
				}

				// The flag being false means an earlier deletion is still pending, so the tap only
				// shows a "deleting user, please wait" toast. After handing off, the flag is
				// cleared, and every later tap is refused until other code sets it back to true.
				if(!PopupWindowManager.hasAccountDeleted){
					CustomerToast.showToast(mContext, "正在删除用户，请稍后..", 0);
					return;
				}

				closeListener.onCloseClick(pos);

				PopupWindowManager.hasAccountDeleted = false;

			}
		});

		return convertView;
	}

	/**
	 * Holds a row's name text, close button and type icon, stored as the row's tag.
	 */
	public static class ViewHolder{
		public TextView mTextView;
		public ImageView mClose;
		public ImageView mTextSetImg;
	}


	public interface IOnItemSelectListener{
		public void onItemClick(int pos);
	}

	/**
	 * Receives the position of the row whose delete button was tapped.
	 */
	public interface IOnCloseListener{
		public void onCloseClick(int pos);
	}
}
