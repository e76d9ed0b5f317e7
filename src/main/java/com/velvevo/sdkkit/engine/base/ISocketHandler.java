/*
 * Takes a response object to process; implementations may throw any exception.
 */
package com.velvevo.sdkkit.engine.base;

public interface ISocketHandler {
	void resolveObject(Object response) throws Exception;
}
