package com.velvevo.sdkkit.engine.io.core;

import com.velvevo.sdkkit.engine.io.IOTask;

/**
 * 任务处理接口
 *
 */
public interface IOProtocolHandler {
    /**
     * 处理通信请求
     *
     * @param task 请求任务
     */
    public IOResponse handleRequest(IOTask task);

    /**
     * 处理通信响应
     *
     * @param response 响应结果
     * @return 错误代码
     */
    public int handleResponse(IOResponse response);
}
