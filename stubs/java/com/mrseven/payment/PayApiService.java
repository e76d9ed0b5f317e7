/*
 * Stand-in for the Handpay (掌中付) plugin app's payment service: its binder. A billing service:
 * every order comes back "1" (not paid) unless a test's own call to payNextOrder() says the
 * user pays ("0"). Where the plugin is "installed" (a test or the example run registers this
 * binder for the action), MobileSecurePayHelper finds it.
 */
package com.mrseven.payment;

public class PayApiService extends PayApiIFC.Stub {
    public static final String PACKAGE = "com.mrseven.payment";
    private static volatile boolean payNext;

    /** Test hook: the user pays the next order. */
    public static void payNextOrder() {
        payNext = true;
    }

    @Override
    public String issuePay(String orderUrl) {
        if (orderUrl == null || orderUrl.isEmpty()) {
            return "1";
        }
        boolean paid = payNext;
        payNext = false;
        return paid ? "0" : "1";
    }
}
