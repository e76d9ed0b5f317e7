/*
 * Stand-in for the Handpay (掌中付) plugin's AIDL interface: the plugin app's payment service,
 * bound with the action "com.mrseven.payment.PayApiIFC". issuePay answers "0" paid, "1" not.
 * The binder is handed over in this process, so there is no proxy for another process.
 */
package com.mrseven.payment;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface PayApiIFC extends IInterface {
    String DESCRIPTOR = "com.mrseven.payment.PayApiIFC";

    String issuePay(String orderUrl) throws RemoteException;

    abstract class Stub extends Binder implements PayApiIFC {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PayApiIFC asInterface(IBinder binder) {
            return binder == null ? null : (PayApiIFC) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
