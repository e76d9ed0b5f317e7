package com.velvevo.sdk.standard.beans;

/**
 * A result handed to ISDKKitCallBack: the head (status, message) and the body (ids, token).
 */
public class SDKKitResponse {

	private ResponseHead head;
	private ResponseBody body;

	public ResponseHead getHead() {
		return head;
	}

	public void setHead(ResponseHead head) {
		this.head = head;
	}

	public ResponseBody getBody() {
		return body;
	}

	public void setBody(ResponseBody body) {
		this.body = body;
	}
}
