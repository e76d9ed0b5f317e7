/*
 * Feeds a list of game servers to a list view, keeping its own copy of the servers that
 * updateServers replaces before asking the view to redraw. Each row is inflated from a layout
 * looked up by name, and its three TextViews are cached in a ViewHolder tag so recycled rows skip
 * the lookups. getView resets a row's text and colors, then applies at most one status label taken
 * from the bean's flags.
 */
package com.velvevo.sdkkit.entry.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvevo.sdkkit.application.data.GameServerBean;
import com.velvevo.sdkkit.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class GameServerAdapter extends BaseAdapter{
	Context mContext;
	/**
	 * addAll copies the element references into this adapter's own list, so adding to or removing
	 * from the caller's list has no effect here until updateServers is called.
	 */
	List<GameServerBean> gameServers=new ArrayList<GameServerBean>();
	public GameServerAdapter(Context context, List<GameServerBean> servers) {
		this.mContext = context;
		gameServers.addAll(servers);
	}
	
	public void updateServers(List<GameServerBean> servers){
		gameServers.clear();
		gameServers.addAll(servers);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return gameServers.size();
	}

	@Override
	public Object getItem(int position) {
		return gameServers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids move whenever updateServers reorders or replaces
		// the entries.
		return position;
	}
	int selectPosition;
	public void setSelectPosition(int position){
		selectPosition=position;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		GameServerBean gsb = this.gameServers.get(position);
		if (convertView==null) {
			convertView=View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "game_service_item"), null);
			holder=new ViewHolder();
			holder.server_dir=(TextView) convertView.findViewById(ResourceUtil.getId(mContext, "serviceinfo"));
			holder.server_name=(TextView) convertView.findViewById(ResourceUtil.getId(mContext, "serviceinfo_name"));
			holder.server_change=(TextView) convertView.findViewById(ResourceUtil.getId(mContext, "change_tv"));
			// Captures the layout's default text colors once for each inflated row, so a recycled
			// row that was tinted sky_blue can be put back to its original colors.
			holder.color=holder.server_name.getTextColors();
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.server_dir.setText(gsb.getServer_no()+mContext.getResources().getString(ResourceUtil.getStringId(mContext, "district")));
		holder.server_name.setText(gsb.getServer_name());
		// Recycled rows still hold the previous label and colors, so both are reset before any
		// flag sets them again.
		holder.server_change.setText("");
		holder.server_name.setTextColor(holder.color);
		holder.server_change.setTextColor(holder.color);
		holder.server_dir.setTextColor(holder.color);
		// The flags are checked in the order getIs_weihu, getIs_new, getIs_command, and only the
		// first one equal to "1" sets the label. Only the getIs_new case also tints all three
		// texts sky_blue, and any other value, null included, counts as unset.
		if ("1".equals(gsb.getIs_weihu())) {
			holder.server_change.setText(ResourceUtil.getStringId(mContext, "maintenance_service"));
		}else if ("1".equals(gsb.getIs_new())) {
			holder.server_change.setText(ResourceUtil.getStringId(mContext, "new_service"));
			holder.server_name.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "sky_blue")));
			holder.server_change.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "sky_blue")));
			holder.server_dir.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "sky_blue")));
		}else if ("1".equals(gsb.getIs_command())) {
			holder.server_change.setText(ResourceUtil.getStringId(mContext, "command_service"));
		}
		return convertView;
	}

	static class ViewHolder{
		TextView server_dir;
		TextView server_name;
		TextView server_change;
		ColorStateList color;
	}
}
