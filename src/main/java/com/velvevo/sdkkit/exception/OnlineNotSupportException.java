/*
 * Unchecked exception carrying an optional message and cause; each of its four constructors passes
 * its arguments straight to RuntimeException.
 */
package com.velvevo.sdkkit.exception;

public class OnlineNotSupportException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public OnlineNotSupportException(){
		super();
	}

	public OnlineNotSupportException(String detailMessage){
		super(detailMessage);
	}

	public OnlineNotSupportException(Throwable throwable){
		super(throwable);
	}

	public OnlineNotSupportException(String detailMessage, Throwable throwable){
		super(detailMessage, throwable);
	}
}
