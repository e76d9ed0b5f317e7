/*
 * Holds a result's status code and error message. The status is 0 until it is set, and 0 is not
 * success.
 */
package com.velvevo.sdk.standard.beans;

/**
 * Status 1 is success; 0 and -1 are not.
 */
public class ResponseHead {

	private int status;
	private String errorMsg;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
