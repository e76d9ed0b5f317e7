package com.example.sdkgame;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.GridView;

import com.branovex.webfee.ui.EgameSdkWebFeeActivity;
import com.mrseven.payment.PayApiIFC;
import com.mrseven.payment.PayApiService;
import com.solvimex.sdkkit.bridge.impl.HJRSDKKitCoreImpl;
import com.solvimex.sdkkit.entity.ParamsContainer;
import com.velvevo.sdkkit.entry.MainActivityGroup;
import com.velvevo.sdkkit.entry.RechargeActivity;
import com.velvevo.sdkkit.GWGlobalData;
import com.velvevo.sdkkit.bridge.impl.GWPlatform;
import com.velvevo.sdkkit.entry.RechargeHistoryActivity;
import com.velvevo.sdkkit.entry.UserCenterActivity;
import com.velvevo.sdkkit.entry.view.CustomEditText;
import com.velvevo.sdkkit.recharge.history.adapter.MyRechargeHistoryAdapter;
import com.velvevo.sdkkit.sdknative.GWPlateformBusinessImplWrapper;
import com.velvevo.sdkkit.sdknative.GWPlatformCollectionsImplWrapper;
import com.velvevo.sdkkit.standard.core.SDKKitCore;
import com.velvevo.sdkkit.util.ResourceUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import stub.server.Accounts;
import stub.server.Statistic;
import stub.server.StubServer;
import support.Await;
import support.Player;
import support.SdkProcess;
import support.ShadowRegistrantReceiver;

/**
 * Starts the example game under Robolectric against the stand-in server, plays it as a player
 * would, and prints what the game gets back (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {
    private GameActivity game;
    private ActivityController<GameActivity> controller;

    /** The server is up before the game's process starts: its Application asks for a log session. */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void play() throws Exception {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        Await.until(() -> game.shown().contains("initCallBack"));
        signIn();
        pay(game);
        userCenter();
        cashier(game);
        carrier();
        statistics();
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

    /** The SDK's channel as the host's manifest gives it (meta-data online); GWPlatform reads it at each init. */
    static void channel(String online) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("online", online);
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
     * Pay: the player buys 6 yuan of gems on the recharge page by UnionPay and leaves its plugin
     * without paying; then the game asks for the order.
     */
    private static void pay(GameActivity game) throws Exception {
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
     * The user center: the player looks at the account, the recharge history (the pay step's order,
     * not done) and the help, changes the password and logs out, then signs in again with the new
     * one. Then the game's exit (cancelled, confirmed: the SDK only tells the game) and the calls this
     * package doesn't carry.
     */
    private void userCenter() throws Exception {
        UserCenterActivity center = openUserCenter(game);
        System.out.println("[example] the user center shows the account " + text(center, "gw_tv_account") + ", nickname "
                + text(center, "gw_tv_nickname"));
        RechargeHistoryActivity history = openHistory(center);
        printHistory(history);
        pick(history, 2);
        printHistory(history);
        history.onBackPressed();
        center = (UserCenterActivity) MainActivityGroup.group.getCurrentActivity();
        view(center, "textView6").performClick();
        Activity help = MainActivityGroup.group.getCurrentActivity();
        System.out.println("[example] recharge help: " + text(help, "textView2"));
        help.onBackPressed();
        center = (UserCenterActivity) MainActivityGroup.group.getCurrentActivity();
        view(center, "textView4").performClick();
        enter("gw_et_pwd_current", "secret1");
        enter("gw_et_pwd_new", "secret2");
        ShadowToast.reset();
        tap("gw_bt_submit");
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        toast("change of the password");
        Await.until(() -> popup("gw_bt_submit") == null);
        view(center, "gw_rl_exitlogin").performClick();
        waitFor(() -> game.shown().contains("logoutCallBack"), 10);
        // the game is in front again once the user center has closed: the SDK shows its account list
        controller.pause().resume();
        enter("gw_self_et_password_accountlist", "secret2");
        tap("bt_login_rl");
        waitFor(() -> game.shown().split("loginCallBack").length > 3, 20);

        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            int got = game.shown().split("exitGameCallBack", -1).length;
            game.sdk.Business.exitGame();
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
            waitFor(() -> game.shown().split("exitGameCallBack", -1).length > got, 10);
        }
        System.out.println("[example] the game is still running after the confirmed exit: " + !game.isFinishing());
        Runnable[] calls = {() -> game.sdk.Business.kitCenter(new ParamsContainer(), null),
            () -> game.sdk.Business.switchAccount(new ParamsContainer()), () -> game.sdk.Business.floatWindow(true)};
        int before = game.shown().length();
        for (Runnable call : calls) {
            call.run();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("[example] dialog: " + shadowOf(dialog).getMessage());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        HJRSDKKitCoreImpl.newInstance().postDatas(new ParamsContainer());
        toast("postDatas");
        waitFor(() -> false, 1);
        System.out.println("[example] what the game got back from these four: \"" + game.shown().substring(before) + "\"");
        // the later steps look for dialogs and toasts of their own
        ShadowAlertDialog.reset();
        ShadowToast.reset();
    }

    /** Picks the history's filter: 0 all, 1 done, 2 not done. */
    static void pick(RechargeHistoryActivity history, int filter) {
        view(history, "imageView1").performClick();
        ((ListView) popup("accountlistview")).performItemClick(null, filter, filter);
        Await.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void printHistory(RechargeHistoryActivity history) {
        ListView list = (ListView) view(history, "listView1");
        MyRechargeHistoryAdapter months = (MyRechargeHistoryAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < months.getCount(); i++) {
            View month = months.getView(i, null, list);
            System.out.println("[example] recharge history, " + text(history, "textView1") + ", " + text(month, "history_month")
                    + " (paid " + text(month, "history_month_total") + "):");
            for (int j = 0; j < months.my_dhalist.get(i).getCount(); j++) {
                View row = months.my_dhalist.get(i).getView(j, null, list);
                System.out.println("[example]   " + text(row, "history_time") + " " + text(row, "history_orderid") + " "
                        + text(row, "history_amount") + " " + text(row, "history_channel") + " " + text(row, "history_state"));
            }
        }
    }

    /** The game opens the user center: the SDK's group shows it. */
    static UserCenterActivity openUserCenter(GameActivity game) {
        game.sdk.Business.userCenter(new ParamsContainer());
        Await.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        Robolectric.buildActivity(MainActivityGroup.class, shadowOf(game).getNextStartedActivity()).setup();
        return (UserCenterActivity) MainActivityGroup.group.getCurrentActivity();
    }

    /** Opens the recharge history from the user center, once its first rows are in. */
    static RechargeHistoryActivity openHistory(UserCenterActivity center) {
        view(center, "textView5").performClick();
        Await.until(() -> MainActivityGroup.group.getCurrentActivity() instanceof RechargeHistoryActivity
                && !ShadowDialog.getLatestDialog().isShowing());
        return (RechargeHistoryActivity) MainActivityGroup.group.getCurrentActivity();
    }

    static String text(Activity page, String id) {
        return text(page.getWindow().getDecorView(), id);
    }

    static String text(View parent, String id) {
        return ((TextView) parent.findViewById(ResourceUtil.getId(parent.getContext(), id))).getText().toString();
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

    /**
     * A game on a carrier channel, a process of its own on a phone: the host's manifest says online =
     * the -Donline value (mobile.cmcc unless given) while it runs. The player looks through the
     * options, plays as the device's guest and completes its mail, enters a server; starts the game
     * again (the account signs in by itself), switches account and registers, switches and plays as
     * a new guest, switches and finds the first account's password, signs in with it and enters its
     * last server; then leaves from the options. Both games share one process here, so the first game's
     * SDK hears the carrier game's login broadcasts and takes its session too.
     */
    private void carrier() throws Exception {
        GWPlatform selfGame = SdkProcess.platform(null);
        channel(System.getProperty("online", "mobile.cmcc"));
        ActivityController<CarrierGameActivity> run = Robolectric.buildActivity(CarrierGameActivity.class).setup();
        tap("main_option");
        tap("bt_game_setting");
        tap("music_sign");
        tap("bt_game_setting");
        tap("bt_game_help");
        System.out.println("[example] help: " + shadowOf((WebView) shown("help_webview")).getLastLoadDataWithBaseURL().data);
        tap("bt_game_help");
        tap("bt_game_more");
        System.out.println("[example] more: the SDK opened " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        tap("bt_game_back");
        String first = "carrier" + System.currentTimeMillis() % 100000 + "@example.com";
        tap("main_login");
        if (popup("start_game_bt") == null) {
            enter("improve_account", first);
            enter("improve_password", "secret1");
            tap("complete");
        }
        tap("right_bt");
        tap("left_bt");
        ((GridView) shown("gv_serverlist")).performItemClick(null, 3, 0);
        tap("start_game_bt");
        waitFor(() -> run.get().shown().contains("login 0"), 10);

        run.pause().stop().destroy();
        ActivityController<CarrierGameActivity> again = Robolectric.buildActivity(CarrierGameActivity.class).setup();
        tap("main_login");
        System.out.println("[example] signed in by itself; last server: " + ((Button) shown("last_login_bt")).getText());
        switchAccount();
        tap("regist");
        enter("regist_account", "2" + first);
        enter("regist_password", "secret2");
        tap("long_regist");
        switchAccount();
        tap("rapid");
        if (popup("start_game_bt") == null) {
            tap("skip");
        }
        switchAccount();
        tap("forget_password");
        enter("user_email", first);
        tap("confirm");
        toast("password: step 1");
        enter("user_email", Accounts.recoveryCode(first));
        tap("confirm");
        toast("password: step 2");
        enter("user_password", "secret3");
        enter("user_password2", "secret3");
        tap("confirm");
        toast("password: step 3");
        enter("account", first);
        enter("password", "secret3");
        tap("login");
        tap("last_login_bt");
        tap("start_game_bt");
        waitFor(() -> again.get().shown().split("login 0").length > 2, 10);
        again.pause().stop().destroy();
        ActivityController<CarrierGameActivity> last = Robolectric.buildActivity(CarrierGameActivity.class).setup();
        tap("main_option");
        tap("bt_game_exit");
        waitFor(() -> last.get().isFinishing(), 1);
        last.destroy();
        SdkProcess.platform(selfGame);
        channel("mobile.self");
        GWGlobalData.sOnline = "mobile.self";
    }

    /** The server window's switch account: mobile.cmcc and mobile.cmccmm ask first. */
    static void switchAccount() throws Exception {
        tap("swich_account_bt");
        if (popup("login") == null) {
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shown("login");
    }

    /**
     * Statistics and the lifecycle: the game reports what the player did, the player leaves the
     * game and comes back twice (the SDK keeps the online time) and closes it. Then a C++ game calls
     * the SDK through the native bridge; it runs last, as that game takes the SDK over.
     */
    private void statistics() throws Exception {
        String sn = Statistic.lastSn();
        game.reportPlayer("player-1");
        String[] kinds = {"login", "create_role", "upgrade", "pay", "click"};
        Await.until(() -> Arrays.stream(kinds).noneMatch(k -> Statistic.events(k).isEmpty())
                && Statistic.genres(sn).contains("tjServerRoleInfo"));
        for (String kind : kinds) {
            List<Map<String, String>> events = Statistic.events(kind);
            System.out.println("[example] the server got the " + kind + " event: " + events.get(events.size() - 1));
        }

        Application app = RuntimeEnvironment.getApplication();
        int reports = Statistic.onlineTimes().size();
        for (int round = 1; round <= 2; round++) {
            background(app);
            if (round == 1) {
                // GWPlatformSelf.saveBackTime, on the first background after install
                System.out.println("[example] the game went to the background; the SDK finished it: " + game.isFinishing()
                        + ", and killed its process: " + ShadowProcess.wasKilled(Process.myPid())
                        + " (on a phone the game ends here; under Robolectric it goes on)");
            }
            controller.restart().start().resume();
            Thread.sleep(1100);
        }
        Await.until(() -> Statistic.onlineTimes().size() > reports);
        System.out.println("[example] the server got the online time (front|back): " + Statistic.onlineTimes().get(reports));
        Intent login = new Intent("net.velvevo.gameplatform.broadcast.login");
        int receivers = shadowOf(app).getReceiversForIntent(login).size();
        controller.pause().stop().destroy();
        System.out.println("[example] the game closed; receivers of the SDK's login broadcast: " + receivers + " -> "
                + shadowOf(app).getReceiversForIntent(login).size());
        System.out.println("[example] logged under " + sn + ": " + Statistic.genres(sn));
        nativeGame(app);
    }

    /** A C++ game (a process of its own on a phone): what its C++ code calls through the wrappers. */
    private static void nativeGame(Application app) throws Exception {
        SdkProcess.restart();
        ActivityController<NativeGameActivity> cpp = Robolectric.buildActivity(NativeGameActivity.class).setup();
        nativeGot("initCallBackJni");
        GWPlatformCollectionsImplWrapper.onLogin("player-2", "1", "3", "三区 远山");
        GWPlatformCollectionsImplWrapper.onCreateRole("player-2", "role-2", "3", "远山客");
        GWPlatformCollectionsImplWrapper.onUpgrade("player-2", "3", "2", "role-2", "远山客", "三区 远山");
        GWPlatformCollectionsImplWrapper.onPay(30, "3", "player-2", "role-2", "cpp-order-1", "2", "300元宝", "远山客", "三区 远山");
        GWPlatformCollectionsImplWrapper.onButtonClick("签到", "player-2");
        GWPlatformCollectionsImplWrapper.onServerRoleInfo("role-2", 2, "远山客", "无", "0");
        Await.until(() -> Statistic.events("click").stream().anyMatch(e -> "player-2@matrix".equals(e.get("usermark"))));
        System.out.println("[example] the server got the C++ game's pay event: "
                + Statistic.events("pay").get(Statistic.events("pay").size() - 1));
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        GWPlateformBusinessImplWrapper.login();
        waitFor(() -> windows() > 0, 10);
        System.out.println("[example] the C++ game asked to log in; the SDK's windows up: " + windows());
        GWPlateformBusinessImplWrapper.pay(30, "gem-300", "300元宝", "1", "cpp-order-1", "3", "三区 远山", "2", "role-2", "2",
                "远山客", "player-2", "远山客", "0", "cpp");
        String page = opened(app);
        System.out.println("[example] the server got the C++ game's order " + SDKKitCore.getInstance().newOrderId + ": "
                + Statistic.orderRequest("cpp-order-1") + "; the SDK opened its " + page + " page");
        GWPlateformBusinessImplWrapper.userCenter();
        System.out.println("[example] the C++ game opened the SDK's " + opened(app) + " page");
        GWPlateformBusinessImplWrapper.getOrderInfo("cpp-order-1");
        nativeGot("getOrderResultCallBackJni");
        GWPlateformBusinessImplWrapper.logout();
        nativeGot("logoutCallBackJni");
        GWPlateformBusinessImplWrapper.exitGame();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        nativeGot("exitGameCallBackJni");
        cpp.pause().stop().destroy();
        System.out.println("[example] the C++ game closed; the SDK's windows up: " + windows());
    }

    /** The page of the SDK's screen that was started next. */
    private static String opened(Application app) throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10);
        return shadowOf(app).getNextStartedActivity().getStringExtra("page");
    }

    /** The popup windows on the screen. */
    private static long windows() {
        return Arrays.stream(WindowManagerGlobal.getInstance().getViewRootNames())
                .filter(name -> name.startsWith("PopupWindow")).count();
    }

    /** The player leaves the game: the system no longer counts its process as in the foreground. */
    private void background(Application app) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
                Process.myPid(), null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
        controller.pause().stop();
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /** Waits until the game's native side got the call (it prints each call as "[native] ..."). */
    private static void nativeGot(String call) {
        StringBuilder got = new StringBuilder();
        Await.until(() -> got.append(NativeGameActivity.received()).indexOf(call) >= 0);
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

    static View view(Activity screen, String id) {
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
