/*
 * Describes one payment channel: its id, name, icon and description strings, switch icons,
 * third-party flag, mode code, two indexes and a list of recharge amounts. getAmounts lazily
 * creates and stores an empty list, while getAmountsList returns null if no list exists yet and
 * otherwise the amount texts in order. toString prints every field, including the amounts list
 * through that list's own toString.
 */
package com.velvevo.sdkkit.application.data;

import java.util.ArrayList;
import java.util.List;

public class PayChannelBean {
	private String id;
	private String name;
	private String icon;
	private String desc;
	private String code;
	/**
	 * Kept as URL or name strings with no check applied here.
	 */
	private String on_swith_icon, off_swith_icon;
	/**
	 * Exposed as isThird() and setThird() rather than through a getIsThird accessor.
	 */
	private boolean isThird;
	private String payModeCode;
	/**
	 * Both ints default to 0 until set, so 0 cannot be told apart from a value that was never
	 * assigned.
	 */
	private int payModeIndex, payChanelIndex;
	private List<RechargeAmountBean> amounts;
	
	public List<String> getAmountsList(){
		List<String> list = new ArrayList<String>();
		
		// Checks the field directly, so the result depends on whether getAmounts() or setAmounts()
		// ran first: null before either has run, and an empty list after getAmounts().
		if(amounts == null)
			return null;
		for (int i = 0; i < amounts.size(); i++) {
			// Each entry is RechargeAmountBean.getAmount(), which may add null entries.
			list.add(amounts.get(i).getAmount());
		}
		return list;
	}

	public String getOn_swith_icon() {
		return on_swith_icon;
	}

	public void setOn_swith_icon(String on_swith_icon) {
		this.on_swith_icon = on_swith_icon;
	}

	public String getOff_swith_icon() {
		return off_swith_icon;
	}

	public void setOff_swith_icon(String off_swith_icon) {
		this.off_swith_icon = off_swith_icon;
	}

	public List<RechargeAmountBean> getAmounts() {
		// The new list is stored, so items added to the returned list stay with this bean.
		if (amounts == null)
			amounts = new ArrayList<RechargeAmountBean>();
		return amounts;
	}

	public void setAmounts(List<RechargeAmountBean> amounts) {
		this.amounts = amounts;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getPayModeIndex() {
		return payModeIndex;
	}

	public void setPayModeIndex(int payModeIndex) {
		this.payModeIndex = payModeIndex;
	}

	public int getPayChanelIndex() {
		return payChanelIndex;
	}

	public void setPayChanelIndex(int payChanelIndex) {
		this.payChanelIndex = payChanelIndex;
	}

	public String getPayModeCode() {
		return payModeCode;
	}

	public void setPayModeCode(String payModeCode) {
		this.payModeCode = payModeCode;
	}

	public boolean isThird() {
		return isThird;
	}

	public void setThird(boolean isThird) {
		this.isThird = isThird;
	}

	@Override
	public String toString() {
		// Concatenation prints null fields as "null" and the amounts list through its own
		// toString.
		return "PayChannelBean [id=" + id + ", name=" + name + ", icon="
				+ icon + ", desc=" + desc + ", code=" + code
				+ ", on_swith_icon=" + on_swith_icon + ", off_swith_icon="
				+ off_swith_icon + ", isThird=" + isThird + ", payModeCode="
				+ payModeCode + ", payModeIndex=" + payModeIndex
				+ ", payChanelIndex=" + payChanelIndex + ", amounts=" + amounts
				+ "]";
	} 
	
	
}
