/*
 * Carries one past recharge record as ten plain string fields, each stored and returned unchanged
 * by a matching getter and setter with no parsing or checks.
 */
package com.velvevo.sdkkit.application.data;

/**
 * One past recharge; time is in seconds.
 */
public class RechargeHistory {

	private String amount;
	private String orderid;
	/**
	 * Kept as text; to show it as a date, parse it and multiply by 1000 for Java's millisecond
	 * time, e.g. "60" gives 60000 ms.
	 */
	private String time;
	private String state;
	private String gameName;
	private String payid;
	private String channelid;
	/**
	 * Held on each record like the other fields; nothing here sums amounts, so its value is
	 * whatever was set.
	 */
	private String monthTotalAmount;
	private String paymentname;
	private String icon;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getPayid() {
		return payid;
	}

	public void setPayid(String payid) {
		this.payid = payid;
	}

	public String getChannelid() {
		return channelid;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public String getMonthTotalAmount() {
		return monthTotalAmount;
	}

	public void setMonthTotalAmount(String monthTotalAmount) {
		this.monthTotalAmount = monthTotalAmount;
	}

	public String getPaymentname() {
		return paymentname;
	}

	public void setPaymentname(String paymentname) {
		this.paymentname = paymentname;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
