/*
 * Pairs an amount's id with its amount text, both stored and returned unchanged; the amount is not
 * parsed here.
 */
package com.velvevo.sdkkit.application.data;

/**
 * One amount offered for a recharge.
 */
public class RechargeAmountBean {

	private String id;
	private String amount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
