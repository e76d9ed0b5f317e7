/*
 * A login result that can be serialized. CarrierGameActivity reads it back from the login
 * broadcast's "LoginResult" extra with getSerializableExtra and prints result, user, server id,
 * number, URL and session.
 */
package com.velvevo.sdkkit.application.data;

import java.io.Serializable;

/**
 * What a login tells the game; result 0 is success, 1 failure.
 */
public class LoginResult implements Serializable {

	/**
	 * A fixed serialVersionUID lets a serialized copy be read back as long as the class's fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0, and per the class comment 0 means success, so an object whose result was
	 * never set reads as a successful login.
	 */
	private int result;
	private String userId;
	private String serverId;
	private String serverNo;
	private String serverName;
	private String serverUrl;
	private String sessionId;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerNo() {
		return serverNo;
	}

	public void setServerNo(String serverNo) {
		this.serverNo = serverNo;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
