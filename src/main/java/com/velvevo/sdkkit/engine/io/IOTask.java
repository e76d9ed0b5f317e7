package com.velvevo.sdkkit.engine.io;

/**
 * A request as an IOProtocolHandler sees it.
 */
public class IOTask {
}
