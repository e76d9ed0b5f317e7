/*
 * Carries one game's recharge settings as plain string fields plus a list of PaymentModeBean, each
 * stored and returned unchanged by a matching getter and setter, with no checks.
 */
package com.velvevo.sdkkit.application.data;

import java.util.List;

/**
 * The game's recharge settings and its payment modes.
 */
public class PaymentBean {

	/**
	 * Like every field here this is text; turning it into a number is left to whoever reads it.
	 */
	private String gameRate;
	private String min_money_number;
	private String gameId;
	private String gameName;
	private String gameIcon;
	private String account;
	private String email;
	/**
	 * Null until setPaymentModes is called, so readers check before iterating; the getter returns
	 * this same list, not a copy.
	 */
	private List<PaymentModeBean> paymentModes;

	public String getGameRate() {
		return gameRate;
	}

	public void setGameRate(String gameRate) {
		this.gameRate = gameRate;
	}

	public String getMin_money_number() {
		return min_money_number;
	}

	public void setMin_money_number(String min_money_number) {
		this.min_money_number = min_money_number;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getGameIcon() {
		return gameIcon;
	}

	public void setGameIcon(String gameIcon) {
		this.gameIcon = gameIcon;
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

	public List<PaymentModeBean> getPaymentModes() {
		return paymentModes;
	}

	public void setPaymentModes(List<PaymentModeBean> paymentModes) {
		this.paymentModes = paymentModes;
	}
}
