/*
 * Holds a recharge order's details in twelve string fields. Amount, unit and creation time are
 * kept as text with no parsing or validation, and there is no logic beyond getters and setters.
 */
package com.velvevo.sdkkit.application.data;

/**
 * The order the server made for a recharge.
 */
public class OrderBean {

	private String logopic;
	private String gameid;
	private String gamename;
	private String account;
	/**
	 * email and mail are separate fields, so setting one leaves the other unchanged.
	 */
	private String email;
	private String payname;
	private String servername;
	/**
	 * The underscore stays in the accessor names as well, as getOrder_number and setOrder_number.
	 */
	private String order_number;
	/**
	 * The amount is text, and its unit sits in the separate unit field.
	 */
	private String amount;
	private String unit;
	private String mail;
	/**
	 * Stored as a plain string, so no date format is enforced here.
	 */
	private String create_time;

	public String getLogopic() {
		return logopic;
	}

	public void setLogopic(String logopic) {
		this.logopic = logopic;
	}

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public String getGamename() {
		return gamename;
	}

	public void setGamename(String gamename) {
		this.gamename = gamename;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPayname() {
		return payname;
	}

	public void setPayname(String payname) {
		this.payname = payname;
	}

	public String getServername() {
		return servername;
	}

	public void setServername(String servername) {
		this.servername = servername;
	}

	public String getOrder_number() {
		return order_number;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
