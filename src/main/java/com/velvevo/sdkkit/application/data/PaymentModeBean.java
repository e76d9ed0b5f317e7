/*
 * Carries one payment mode's display fields and its PayChannelBean list as plain values, stored
 * and returned unchanged by matching getters and setters.
 */
package com.velvevo.sdkkit.application.data;

import java.util.List;

/**
 * One payment mode and its channels.
 */
public class PaymentModeBean {

	private String id;
	private String icon;
	private String desc;
	private String name;
	private String code;
	/**
	 * Null until setChannels is called; the getter hands back this same list, so changes made
	 * through it show here.
	 */
	private List<PayChannelBean> channels;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<PayChannelBean> getChannels() {
		return channels;
	}

	public void setChannels(List<PayChannelBean> channels) {
		this.channels = channels;
	}
}
