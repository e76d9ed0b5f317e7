package com.example.sdkgame;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branovex.webfee.ui.EgameSdkWebFeeActivity;
import com.mrseven.payment.PayApiIFC;
import com.mrseven.payment.PayApiService;
import com.velvevo.sdkkit.entry.RechargeActivity;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import stub.server.StubServer;
import support.Await;
import support.Player;
import support.ShadowRegistrantReceiver;

/**
 * Starts the example game under Robolectric against the stand-in server, plays it as a player
 * would, and prints what the game gets back (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {
    private GameActivity game;

    @Test
    public void play() throws Exception {
        StubServer.start();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Await.until(() -> game.shown().contains("initCallBack"));
        pay(game);
        cashier(game);
        System.out.println("[example] the game showed:\n" + game.shown());
    }

    /**
     * Pay: the player buys 6 yuan of gems on the recharge page by UnionPay and leaves its plugin
     * without paying; then the game asks for the order.
     */
    private static void pay(GameActivity game) throws Exception {
        // where the platform's init or the sign-in didn't pass, the player is set up as they leave one
        if (!game.shown().contains("initCallBack 1")) {
            Player.startStatistics(game);
        }
        if (!game.shown().contains("loginCallBack 1")) {
            Player.signIn(game);
        }
        ShadowRegistrantReceiver.registrant = game;
        game.pay(6, "game-order-1");
        RechargeActivity page = Player.openRecharge(game);
        page.findViewById(page.getResources().getIdentifier("rechage_sumbit_iv", "id", page.getPackageName())).performClick();
        Player.runUntil(() -> game.shown().contains("payCallBack"));
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        TextView title = result.findViewById(page.getResources().getIdentifier("tv_third_result", "id", page.getPackageName()));
        System.out.println("[example] the recharge page says: " + title.getText());
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        game.orderInfo("game-order-1");
        Await.until(() -> game.shown().contains("getOrderResultCallBack"));
        // the later steps look for dialogs of their own
        ShadowAlertDialog.reset();
    }

    /**
     * The cashier: the player tries each way against the stand-ins, where nothing gets paid, on a
     * phone with a China Telecom SIM and the Handpay plugin.
     */
    private static void cashier(GameActivity game) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimOperator("46003");
        shadowOf(tm).setSubscriberId("460030912345678");
        ComponentName plugin = new ComponentName(PayApiService.PACKAGE, PayApiService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(plugin);
        shadowOf(app.getPackageManager()).addIntentFilterForService(plugin, new IntentFilter(PayApiIFC.DESCRIPTOR));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(PayApiIFC.DESCRIPTOR).setPackage(PayApiService.PACKAGE), plugin, new PayApiService());

        game.cashier();
        waitFor(() -> app.getSharedPreferences("payWayListState", 0).contains("handpayState"), 10);
        game.buy(0, 10);
        toast("buy for user 0");
        Thread.sleep(1000);
        game.buy(4660, 10);
        Activity screen = Robolectric.buildActivity(EgameSdkWebFeeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        StringBuilder ways = new StringBuilder();
        for (String way : new String[] {"telfare", "card_cm", "card_ct", "card_cu", "alipay", "handpay", "aidou"}) {
            ways.append(view(screen, "egamewebfee_" + way).getVisibility() == View.VISIBLE ? " " + way : "");
        }
        System.out.println("[example] the cashier offers:" + ways);

        click(screen, "egamewebfee_card_cm");
        click(screen, "card_ten");
        ((EditText) view(screen, "card_number")).setText("1234567890123456");
        ((EditText) view(screen, "card_pwd")).setText("654321");
        ShadowToast.reset();
        click(screen, "card_confim");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 40);
        toast("China Mobile card");
        click(screen, "egamewebfee_top_back");

        ShadowToast.reset();
        click(screen, "egamewebfee_alipay");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10);
        toast("Alipay");

        ShadowToast.reset();
        click(screen, "egamewebfee_handpay");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10);
        toast("Handpay");

        ShadowToast.reset();
        click(screen, "egamewebfee_telfare");
        sendSms(app);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 40);
        toast("SMS from the cashier");
        click(screen, "egamewebfee_top_close");

        Thread.sleep(1000);
        game.buyBySms(4660, 5);
        sendSms(app);
        waitFor(() -> game.shown().contains("failed"), 40);
        game.endCashier();
    }

    /** Confirms the charge; the phone sends the SMS and reports it sent. */
    private static void sendSms(Application app) throws Exception {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        waitFor(() -> sms.getLastSentTextMessageParams() != null, 10);
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        sms.clearLastSentTextMessageParams();
        System.out.println("[example] SMS to " + sent.getDestinationAddress() + ": " + sent.getText());
        sent.getSentIntent().send(app, Activity.RESULT_OK, null);
    }

    private static View view(Activity screen, String id) {
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    private static void click(Activity screen, String id) {
        view(screen, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void toast(String what) {
        System.out.println("[example] " + what + ": toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
    }

    /** Runs the main looper until the condition holds or the seconds are up. */
    private static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
