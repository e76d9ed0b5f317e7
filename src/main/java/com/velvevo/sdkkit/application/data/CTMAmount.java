/*
 * Holds one amount option, with its id and amount kept as strings.
 */
package com.velvevo.sdkkit.application.data;

/**
 * One carrier billing amount; check marks the chosen one.
 */
public class CTMAmount {

	private String id;
	private String amount;
	/**
	 * Starts false; setCheck is the only way it changes, and nothing here keeps just one option
	 * checked.
	 */
	private boolean check;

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

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
