/*
 * A holder for the ids, token and order id that an SDK result carries back to the game. Every
 * field starts null until its setter is called.
 */
package com.velvevo.sdk.standard.beans;

public class ResponseBody {

	private String loginServerId;
	private String loginAuthToken;
	private String loginUserId;
	private String extInfo;
	/**
	 * GameActivity's body() prints this field together with the user id, token and server id from
	 * this class.
	 */
	private String payKitOrderId;

	public String getLoginServerId() {
		return loginServerId;
	}

	public void setLoginServerId(String loginServerId) {
		this.loginServerId = loginServerId;
	}

	public String getLoginAuthToken() {
		return loginAuthToken;
	}

	public void setLoginAuthToken(String loginAuthToken) {
		this.loginAuthToken = loginAuthToken;
	}

	public String getLoginUserId() {
		return loginUserId;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	public String getPayKitOrderId() {
		return payKitOrderId;
	}

	public void setPayKitOrderId(String payKitOrderId) {
		this.payKitOrderId = payKitOrderId;
	}
}
