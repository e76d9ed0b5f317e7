package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/**
 * Host fix for Robolectric: there an Activity shares the application's context, and a receiver
 * that it registers is handed the sender's context in onReceive. As on a device, such a receiver
 * gets the Activity that registered it, which the run names in registrant (Robolectric can't
 * tell it).
 */
@Implements(BroadcastReceiver.class)
public class ShadowRegistrantReceiver extends ShadowBroadcastReceiver {
    /** The Activity that registers receivers, or null. */
    public static Activity registrant;

    @RealObject
    private BroadcastReceiver realReceiver;

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver == realReceiver && registrant != null && w.context == registrant.getBaseContext()) {
                context = registrant;
            }
        }
        super.onReceive(context, intent, abort);
    }
}
