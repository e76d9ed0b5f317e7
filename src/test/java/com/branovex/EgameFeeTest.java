/*
 * Drives the example game's cashier end to end under Robolectric. Each test calls GameActivity.buy
 * or buyBySms, builds EgameSdkWebFeeActivity from the intent that call starts, taps the cashier's
 * views by resource name and checks the toasts and the lines the game's cashier listener logged.
 * setUp starts the test server, grants phone and SMS permissions, sets a SIM and loads the
 * cashier's settings through game.cashier(). drain() then waits for the background tasks and the
 * main looper. The server's Cashier class turns pay ways on and off, marks orders paid and records
 * the carrier's result for an SMS.
 */
package com.branovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.RemoteException;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.branovex.webfee.EgameFee;
import com.branovex.webfee.ui.EgameSdkWebFeeActivity;
import com.example.sdkgame.GameActivity;
import com.mrseven.payment.PayApiIFC;
import com.mrseven.payment.PayApiService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import stub.server.Cashier;
import stub.server.StubServer;
import support.Await;

/** The cashier's jobs, from the example game's EgameFee calls through the cashier screen to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EgameFeeTest {
    /**
     * 4660 is 0x1234, which is why the SMS test expects the user id field "0001234".
     */
    private static final int USER = 4660;
    private Application app;
    private GameActivity game;
    /**
     * Set by open(). It always holds the most recently built cashier screen.
     */
    private EgameSdkWebFeeActivity cashier;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
        // The SIM every test starts with. A test that needs another SIM calls sim(), then
        // game.cashier() and drain() again.
        sim("46003", "460030912345678");
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        game.cashier();
        drain();
        // Puts a second between setUp and a test's first purchase, as tests do between purchases.
        later();
    }

    /** What the game's cashier listener got, one entry a call. */
    private List<String> got() {
        List<String> got = new ArrayList<>();
        String prefix = "cashier: ";
        // game.shown() is the game's whole log, one call per line. Only lines with the prefix are
        // kept, with the prefix stripped, so a test compares lists such as "[failed, cancelled]".
        for (String line : game.shown().split("\n")) {
            if (line.startsWith(prefix)) {
                got.add(line.substring(prefix.length()));
            }
        }
        return got;
    }

    private void sim(String operator, String imsi) {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimOperator(operator);
        shadowOf(tm).setSubscriberId(imsi);
    }

    /** pay() and payBySms() ignore calls within a second of their last one. */
    private static void later() throws InterruptedException {
        Thread.sleep(1000);
    }

    /** Waits until the cashier's tasks have run and their results are handed on. */
    private static void drain() {
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in the order they were queued. This marker
        // therefore runs only after every task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        Await.until(done::get);
        // Idling runs what those tasks posted back to the main thread, such as onPostExecute,
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(int fee) {
        game.buy(USER, fee);
        // Consumes the intent that buy started. It is null when the purchase was refused, so a
        // refused buy makes building the activity fail.
        Intent intent = shadowOf(app).getNextStartedActivity();
        cashier = Robolectric.buildActivity(EgameSdkWebFeeActivity.class, intent).setup().get();
    }

    private View view(String id) {
        // Views are found by their resource name, as ResourceUtil does.
        return cashier.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    private void click(String id) {
        view(id).performClick();
        // Runs the handlers the click posted, so the screen has changed before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm(int button) {
        // Acts on the dialog shown most recently. In the SMS confirm dialog, BUTTON_NEGATIVE goes
        // on to send and BUTTON_POSITIVE cancels. In the Handpay dialog, BUTTON_POSITIVE goes on.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the SMS, lets the carrier report it with resultKey and delivers the "sent" result. */
    private String smsSent(String resultKey) throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        Await.until(() -> sms.getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        // Clearing the record lets the next call wait for a new SMS, not find this one again.
        sms.clearLastSentTextMessageParams();
        // The carrier's result is recorded before the sent intent fires, so it is already there
        // when the cashier reacts to the "sent" result.
        Cashier.smsCharged(sent.getText(), resultKey);
        sent.getSentIntent().send(app, Activity.RESULT_OK, null);
        return sent.getDestinationAddress() + ":" + sent.getText();
    }

    @Test
    public void payRefusesOutOfRangeAndOpensWithTheWaysServerAndSimAllow() throws Exception {
        // User id 0 is refused before any screen opens.
        game.buy(0, 10);
        assertEquals("gameUserId超出范围", ShadowToast.getTextOfLatestToast());
        later();
        // 10001 is one past the 1 to 10000 range that the toast gives.
        game.buy(USER, 10001);
        assertEquals("充值金额超出范围(1-10000)", ShadowToast.getTextOfLatestToast());
        // Neither refused call started an activity or reached the listener.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(got().isEmpty());

        later();
        // With the setUp SIM and a fee of 10, every way but aidou is offered.
        open(10);
        for (String id : new String[] {"egamewebfee_telfare", "egamewebfee_card_cm", "egamewebfee_card_ct",
                "egamewebfee_card_cu", "egamewebfee_alipay", "egamewebfee_handpay"}) {
            assertEquals(id, View.VISIBLE, view(id).getVisibility());
        }
        assertEquals(View.GONE, view("egamewebfee_aidou").getVisibility());

        // a China Mobile SIM, a fee past the telecom cards' range and Alipay switched off on the server
        Cashier.setPayWayShown(EgameFee.getGameId(), "alipay", false);
        sim("46000", "460001234567890");
        game.cashier();
        drain();
        // Alipay is turned back on before the cashier opens, yet it stays hidden below. The screen
        // therefore follows the settings loaded by game.cashier(), not the server's current ones.
        Cashier.setPayWayShown(EgameFee.getGameId(), "alipay", true);
        later();
        open(200);
        assertEquals(View.GONE, view("egamewebfee_telfare").getVisibility());
        assertEquals(View.GONE, view("egamewebfee_card_ct").getVisibility());
        assertEquals(View.GONE, view("egamewebfee_alipay").getVisibility());
        assertEquals(View.VISIBLE, view("egamewebfee_card_cm").getVisibility());
        assertEquals(View.VISIBLE, view("egamewebfee_handpay").getVisibility());
    }

    @Test
    public void smsFromTheCashierIsSentAsBuiltAndPaidWhenTheServerSaysSo() throws Exception {
        open(10);
        click("egamewebfee_telfare");
        // Negative is the button that goes on to send the SMS.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        // Result key "00" makes the carrier report the charge as paid.
        String sms = smsSent("00");
        // amount, pay type, cpCode, serviceCode, channel, user id (7 hex digits), serial (5 hex digits)
        assertTrue(sms, sms.matches("10659811010:1011C1001S200112032100900101MC099182000000000000"
                + "0001234[0-9A-F]{5}"));
        Await.until(() -> !got().isEmpty());
        assertEquals("[user 4660 paid 10 yuan by SMS]", got().toString());
        // A successful payment closes the cashier.
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void payBySmsFailsWhenTheCarrierRefusesAndCancels() throws Exception {
        // buyBySms shows the confirm dialog directly, without the cashier screen.
        game.buyBySms(USER, 5);
        confirm(DialogInterface.BUTTON_NEGATIVE);
        // Result key "07" is the carrier's refusal. The destination and the text carry the amount
        // zero-padded, so 5 gives "...005" and "05", as 10 gave "...010" and "10".
        assertTrue(smsSent("07").startsWith("10659811005:05"));
        Await.until(() -> !got().isEmpty());
        assertEquals("[failed]", got().toString());
        assertEquals("您今日使用短代充值超出限额", ShadowToast.getTextOfLatestToast());

        later();
        game.buyBySms(USER, 5);
        // Positive cancels the SMS purchase.
        confirm(DialogInterface.BUTTON_POSITIVE);
        later();
        // A fee of 3 is no SMS amount, so it is refused with a toast and reported as a cancel.
        game.buyBySms(USER, 3);
        assertEquals("不支持此金额的短代计费方式", ShadowToast.getTextOfLatestToast());
        assertEquals("[failed, cancelled, cancelled]", got().toString());
    }

    @Test
    public void cardFormRefusesEmptyFieldsAndPaysWhenTheServerSaysSo() {
        open(30);
        click("egamewebfee_card_cu");
        // On this form the 20 denomination is hidden and 30 is offered.
        assertEquals(View.GONE, view("card_twenty").getVisibility());
        assertEquals(View.VISIBLE, view("card_thirty").getVisibility());
        // The form checks the denomination first, then the card number, then the password, one
        // toast per tap.
        click("card_confim");
        assertEquals("请选择充值卡面额", ShadowToast.getTextOfLatestToast());
        click("card_fifty");
        click("card_confim");
        assertEquals("请输入充值卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) view("card_number")).setText("1234567890123456");
        click("card_confim");
        assertEquals("请输入充值卡密码", ShadowToast.getTextOfLatestToast());
        ((EditText) view("card_pwd")).setText("654321");
        // The last order from before this tap, so the wait below ends only when the card payment
        // has created a new order.
        String before = Cashier.lastOrder();
        click("card_confim");
        Await.until(() -> Cashier.lastOrder() != null && !Cashier.lastOrder().equals(before));
        // The order is paid only when the server marks it.
        Cashier.markPaid(Cashier.lastOrder());
        Await.until(() -> !got().isEmpty());
        assertEquals("[user 4660 paid 30 yuan by CHINA_UNICOM_CARD]", got().toString());
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void alipayIsUnpaidUnlessTheUserPays() {
        open(10);
        click("egamewebfee_alipay");
        // The library's PayTask reports the first payment as not made, so nothing reaches the
        // listener.
        Await.until(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(got().isEmpty());
        // Makes the next payment go through.
        PayTask.payNextOrder();
        click("egamewebfee_alipay");
        Await.until(() -> !got().isEmpty());
        assertEquals("[user 4660 paid 10 yuan by ALIPAY]", got().toString());
        assertTrue(cashier.isFinishing());
    }

    /** The Handpay plugin app is installed, its payment service answering through service. */
    private void installHandpay(PayApiIFC.Stub service) {
        // Registers the plugin's service and an intent filter for the interface descriptor.
        // Binding to that descriptor inside the plugin's package then hands back the given binder.
        ComponentName plugin = new ComponentName(PayApiService.PACKAGE, PayApiService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(plugin);
        shadowOf(app.getPackageManager()).addIntentFilterForService(plugin, new IntentFilter(PayApiIFC.DESCRIPTOR));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(PayApiIFC.DESCRIPTOR).setPackage(PayApiService.PACKAGE), plugin, service);
    }

    @Test
    public void handpayIsUnpaidUnlessTheUserPays() {
        installHandpay(new PayApiService());
        open(10);
        click("egamewebfee_handpay");
        // The Handpay flow runs a background task before its confirm dialog appears.
        drain();
        confirm(DialogInterface.BUTTON_POSITIVE);
        Await.until(() -> "充值失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(got().isEmpty());
        PayApiService.payNextOrder();
        click("egamewebfee_handpay");
        drain();
        confirm(DialogInterface.BUTTON_POSITIVE);
        Await.until(() -> !got().isEmpty());
        assertEquals("[user 4660 paid 10 yuan by HANDPAY]", got().toString());
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void handpayEndsItsWaitAndReleasesThePluginWhenThePluginFails() {
        installHandpay(new PayApiIFC.Stub() {
            @Override
            public String issuePay(String orderUrl) throws RemoteException {
                // Every payment request fails as a remote call would.
                throw new RemoteException("plugin stopped");
            }
        });
        open(10);
        click("egamewebfee_handpay");
        drain();
        confirm(DialogInterface.BUTTON_POSITIVE);
        // The progress dialog shown while the plugin is called.
        Dialog progress = ShadowDialog.getLatestDialog();
        Await.until(() -> !progress.isShowing());
        // After the failure, exactly one service connection has been unbound.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertTrue(got().isEmpty());
    }

    @Test
    public void aidouPanelOffersSmsBillingOnlyWhereTheListDoes() {
        // a China Telecom SIM and a fee that is no SMS amount; the balance falls short of the fee
        open(30);
        assertEquals(View.GONE, view("egamewebfee_telfare").getVisibility());
        // A balance of 5 against a fee of 30.
        cashier.getAidouView(5);
        assertEquals(View.GONE, view("egamewebfee_aidou_telfare").getVisibility());
        assertEquals(View.VISIBLE, view("egamewebfee_aidou_cu").getVisibility());
    }

    @Test
    public void cancelCloseAndBackReachCancel() throws Exception {
        open(10);
        click("egamewebfee_card_cm");
        // The first back leaves the card form, and nothing is reported yet.
        click("egamewebfee_top_back"); // back from the card form returns to the list
        assertTrue(got().isEmpty());
        click("egamewebfee_top_back");
        assertTrue(cashier.isFinishing());
        for (String id : new String[] {"egamewebfee_cancel", "egamewebfee_top_close"}) {
            later();
            open(10);
            click(id);
            assertTrue(cashier.isFinishing());
        }
        later();
        open(10);
        cashier.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Top back, cancel, close and the hardware back key each report one cancel.
        assertEquals("[cancelled, cancelled, cancelled, cancelled]", got().toString());
    }
}
