package com.velvevo.sdkkit.engine.io.core;

import com.velvevo.sdkkit.engine.base.Task;

/**
 * 任务处理接口
 *
 */
public interface IOPrototolHandler {
    /**
     * 处理通信请求
     *
     * @param task 请求任务
     */
    public IOResponse handleRequest(Task task);

    /**
     * 处理通信响应
     *
     * @param response 响应结果
     * @return 是否成功
     */
    public boolean handleResponse(IOResponse response);
}
