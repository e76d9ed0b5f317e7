package com.velvevo.sdkkit.standard.core;

import android.os.Handler;

/**
 * 统计SDK请求的结果交给 handler：what 1 生成订单、2 订单状态、3 授权令牌；
 * arg1 为结果码（0 成功）；obj 为解密后的 JSON 或令牌
 */
public class EventHandlerCallBack {

    private final Handler handler;

    public EventHandlerCallBack(Handler handler) {
        this.handler = handler;
    }

    public void onResult(int what, int code, Object obj) {
        handler.obtainMessage(what, code, 0, obj).sendToTarget();
    }
}
