package com.velvevo.sdkkit.application.data;

/**
 * The info part of a server reply: state 0 is success, message the server's error text.
 */
public class Result {

	private int state;
	private String message;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
