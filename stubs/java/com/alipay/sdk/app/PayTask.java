/*
 * Stand-in for the Alipay client (com.alipay.sdk:alipaysdk-android, PayTask), which needs the
 * Alipay app or Alipay's own web cashier and so can't run here. A billing service: an order
 * comes back unpaid ("6001", the user left) unless a test's own call to payNextOrder() says
 * the user pays ("9000"); an order without a signature is refused ("4000").
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean payNext;

    /** Test hook: the user pays the next order. */
    public static void payNextOrder() {
        payNext = true;
    }

    public PayTask(Activity activity) {
    }

    /** Blocks like the real client; returns resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        String status;
        if (orderInfo == null || !orderInfo.contains("&sign=\"")) {
            status = "4000";
        } else {
            status = payNext ? "9000" : "6001";
            payNext = false;
        }
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? orderInfo : "");
        result.put("memo", "9000".equals(status) ? "" : "unpaid");
        return result;
    }
}
