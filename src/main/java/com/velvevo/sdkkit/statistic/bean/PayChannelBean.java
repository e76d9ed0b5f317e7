/*
 * Describes one payment channel: identity and display strings, a flag for integrated third-party
 * payment, two int indexes and an optional list of recharge amounts. The amounts list is created
 * lazily by its getter, while getAmountsList and toString read the field directly and so leave it
 * null.
 */
package com.velvevo.sdkkit.statistic.bean;

import com.velvevo.sdkkit.application.data.RechargeAmountBean;

import java.util.ArrayList;
import java.util.List;

public class PayChannelBean {
	private String id;
	private String name;// 渠道名称
	private String icon;
	private String desc;
	private String code;// 渠道代码
	private boolean isThird;//是否是整合的第三方支付

	private String payModeCode;// 三方渠道支付方式

	/**
	 * Both indexes default to 0, which is also the first position, so an unset index cannot be
	 * told from index 0.
	 */
	private int payModeIndex;// 三方渠道支付方式集合中对应的下标
	private int payChanelIndex;// 渠道在集合中的下标
	private List<RechargeAmountBean> amounts;

	@Override
	public String toString() {
		// Prints amounts through the list's own toString, or null when never set; calling it does
		// not create the list.
		return "PayChannelBean [id=" + id + ", name=" + name + ", icon="
				+ icon + ", desc=" + desc + ", code=" + code + ", isThird="
				+ isThird + ", payModeCode=" + payModeCode + ", payModeIndex="
				+ payModeIndex + ", payChanelIndex=" + payChanelIndex
				+ ", amounts=" + amounts + "]";
	}

	/**
	 * Returns null when amounts is unset, otherwise a new list of each entry's getAmount() in
	 * order, matching OrderFromBean.getAmountsName.
	 */
	public List<String> getAmountsList() {
		List<String> list = new ArrayList<String>();
		if (amounts == null) {
			return null;
		}
		for (int i = 0; i < amounts.size(); i++) {
			list.add(amounts.get(i).getAmount());
		}
		return list;
	}

	public List<RechargeAmountBean> getAmounts() {
		if (amounts == null) {
			amounts = new ArrayList<RechargeAmountBean>();
		}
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

}
