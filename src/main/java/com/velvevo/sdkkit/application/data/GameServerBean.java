/*
 * Holds one game server entry in which every attribute, including the is_* flags and open_time, is
 * kept as a raw String with no parsing, plus a boolean check flag.
 */
package com.velvevo.sdkkit.application.data;

/**
 * Accessor names mirror the underscored field names, such as getServer_id for server_id, so any
 * code mapping data by those names depends on them staying in step.
 */
public class GameServerBean {

	private String server_id;
	private String server_no;
	private String server_name;
	private String server_url;
	private String server_enabled;
	private String server_net;
	/**
	 * The is_* values stay as text, so callers compare the strings themselves; nothing here turns
	 * them into booleans.
	 */
	private String is_new;
	private String is_command;
	private String is_full;
	private String is_show;
	private String is_weihu;
	private String is_open;
	/**
	 * Stored exactly as received; no date format is checked or converted.
	 */
	private String open_time;
	/**
	 * Only field with an explicit default; every String field starts null until its setter is
	 * called.
	 */
	private boolean check = false;
	
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	public String getServer_id() {
		return server_id;
	}
	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}
	public String getServer_no() {
		return server_no;
	}
	public void setServer_no(String server_no) {
		this.server_no = server_no;
	}
	public String getServer_name() {
		return server_name;
	}
	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}
	public String getServer_url() {
		return server_url;
	}
	public void setServer_url(String server_url) {
		this.server_url = server_url;
	}
	public String getServer_enabled() {
		return server_enabled;
	}
	public void setServer_enabled(String server_enabled) {
		this.server_enabled = server_enabled;
	}
	public String getServer_net() {
		return server_net;
	}
	public void setServer_net(String server_net) {
		this.server_net = server_net;
	}
	public String getIs_new() {
		return is_new;
	}
	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}
	public String getIs_command() {
		return is_command;
	}
	public void setIs_command(String is_command) {
		this.is_command = is_command;
	}
	public String getIs_full() {
		return is_full;
	}
	public void setIs_full(String is_full) {
		this.is_full = is_full;
	}
	public String getIs_show() {
		return is_show;
	}
	public void setIs_show(String is_show) {
		this.is_show = is_show;
	}
	public String getIs_weihu() {
		return is_weihu;
	}
	public void setIs_weihu(String is_weihu) {
		this.is_weihu = is_weihu;
	}
	public String getIs_open() {
		return is_open;
	}
	public void setIs_open(String is_open) {
		this.is_open = is_open;
	}
	public String getOpen_time() {
		return open_time;
	}
	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}
	
}
