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
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.branovex.webfee.ui.EgameSdkWebFeeActivity;
import com.mrseven.payment.PayApiIFC;
import com.mrseven.payment.PayApiService;
import com.solvimex.sdkkit.entity.ParamsContainer;
import com.velvevo.sdkkit.entry.view.CustomEditText;
import com.velvevo.sdkkit.util.ResourceUtil;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import stub.server.Statistic;
import stub.server.StubServer;
import support.Await;

/**
 * Starts the example game under Robolectric against the stand-in server, plays it as a player
 * would, and prints what the game gets back (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {
    private GameActivity game;

    /** The server runs before the game's Application starts its log session. */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void play() throws Exception {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Await.until(() -> game.shown().contains("initCallBack"));
        signIn();
        cashier(game);
        System.out.println("[example] the game showed:\n" + game.shown());
    }

    /**
     * Sign-in: the player registers a new account in the SDK's popups and is signed in; then signs
     * out and back in with it from the list of accounts this device remembers.
     */
    private void signIn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String name = "player" + System.currentTimeMillis() % 100000 + "@example.com";
        game.sdk.Business.login(new ParamsContainer());
        tap("gw_bt_reg");
        enter("gw_self_et_account_regist", name);
        enter("gw_self_et_password_regist", "secret1");
        tap("gw_bt_regist");
        waitFor(() -> game.shown().contains("loginCallBack"), 20);
        game.sdk.Business.logout(new ParamsContainer());
        game.sdk.Business.login(new ParamsContainer());
        tap("bt_login_rl");
        toast("signing in from the account list without the password");
        enter("gw_self_et_password_accountlist", "secret1");
        tap("bt_login_rl");
        waitFor(() -> game.shown().split("loginCallBack").length > 2, 20);
        System.out.println("[example] the SDK's log session " + Statistic.lastSn() + ": " + Statistic.genres(Statistic.lastSn()));
    }

    /** The shown view with the id in the latest SDK window (popup) that has one, or null. */
    static View popup(String id) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(ResourceUtil.getId(roots.get(i).getContext(), id));
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** Taps the popup's view once it shows, as a player does: not twice within half a second. */
    static void tap(String id) throws InterruptedException {
        shown(id);
        Thread.sleep(500);
        popup(id).performClick();
        Await.advance(600);
    }

    static void enter(String id, String text) {
        ((CustomEditText) shown(id)).getInput().setText(text);
    }

    /** Waits, with the clock running, until the popup's view shows. */
    static View shown(String id) {
        Await.until(() -> {
            Await.advance(100);
            return popup(id) != null;
        });
        return popup(id);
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
