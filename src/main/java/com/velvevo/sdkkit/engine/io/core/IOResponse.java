package com.velvevo.sdkkit.engine.io.core;

/**
 * A response as the protocol handlers see it.
 */
public class IOResponse {
}
