/*
 * Stand-in for the Handpay (掌中付) plugin's helper: finds whether an installed app offers the
 * plugin's payment service (action "com.mrseven.payment.PayApiIFC"); if none does, it asks
 * the user to install the plugin.
 */
package com.mrseven.payment;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class MobileSecurePayHelper {
    private final Context context;

    public MobileSecurePayHelper(Context context) {
        this.context = context;
    }

    public boolean detectMobile_sp() {
        if (!context.getPackageManager().queryIntentServices(new Intent(PayApiIFC.DESCRIPTOR), 0).isEmpty()) {
            return true;
        }
        Toast.makeText(context, "请先安装掌中付", Toast.LENGTH_LONG).show();
        return false;
    }
}
