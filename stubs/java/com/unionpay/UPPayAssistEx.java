/*
 * Stand-in for the UnionPay payment plugin's entry class, a billing service that can't be had:
 * only the members RechargeActivity calls, and isPaid, the service's record that the stand-in
 * server asks as a merchant's server asks UnionPay. It takes no payment. startPay reports "cancel"
 * back to the calling activity's onActivityResult (extra "pay_result"), unless a test's own call
 * to setNextResult asks for another result for the next startPay; "success" records the tn paid.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class UPPayAssistEx {
    private static volatile String nextResult = "cancel";
    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();

    private UPPayAssistEx() {
    }

    /** For tests: the pay_result ("success", "fail" or "cancel") that the next startPay reports. */
    public static void setNextResult(String payResult) {
        nextResult = payResult;
    }

    /** Returns 0 (started); the result reaches the activity's onActivityResult on the main thread. */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        final Intent data = new Intent().putExtra("pay_result", nextResult);
        nextResult = "cancel";
        if ("success".equals(data.getStringExtra("pay_result"))) {
            PAID.add(tn);
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, 10, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        return 0;
    }

    /** Whether startPay has paid the tn. */
    public static boolean isPaid(String tn) {
        return PAID.contains(tn);
    }

    /** Nothing to install here. */
    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
