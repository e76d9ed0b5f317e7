/*
 * Drives the game's SDK in a Robolectric process against a stub server, covering the user center's
 * screens, the game's logout and exit, and the calls that only show a notice. Each test starts
 * from a restarted SDK process, a freshly built game activity that has finished init, and a
 * signed-in player whose account is kept for later checks. The helpers find views and popups by
 * resource name, read their texts and wait for toasts or dialogs to close. Orders are posted
 * straight through the IO queue so the recharge history has rows to group by month, filter and
 * page.
 */
package com.example.sdkgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Popups.enter;
import static support.Popups.popup;
import static support.Popups.shown;
import static support.Popups.tap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvimex.sdkkit.bridge.impl.HJRSDKKitCoreImpl;
import com.solvimex.sdkkit.entity.ParamsContainer;
import com.velvevo.sdkkit.application.data.DataManager;
import com.velvevo.sdkkit.application.data.OrderBean;
import com.velvevo.sdkkit.application.data.UserBean;
import com.velvevo.sdkkit.application.factory.BeanFactory;
import com.velvevo.sdkkit.application.factory.CacheKey;
import com.velvevo.sdkkit.engine.base.Task;
import com.velvevo.sdkkit.engine.io.IOManager;
import com.velvevo.sdkkit.entry.ActivityManager;
import com.velvevo.sdkkit.entry.MainActivityGroup;
import com.velvevo.sdkkit.entry.RechargeHelpActivity;
import com.velvevo.sdkkit.entry.RechargeHistoryActivity;
import com.velvevo.sdkkit.entry.ThirdLoginActivity;
import com.velvevo.sdkkit.entry.UserCenterActivity;
import com.velvevo.sdkkit.recharge.history.adapter.MyRechargeHistoryAdapter;
import com.velvevo.sdkkit.util.C;
import com.velvevo.sdkkit.util.RequestParamUtil;
import com.velvevo.sdkkit.util.ResourceUtil;
import com.velvevo.sdkkit.util.SPHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.Accounts;
import stub.server.Orders;
import stub.server.StubServer;
import support.Await;
import support.Player;
import support.SdkProcess;

/** The user center's jobs, the game's logout and exit, and the calls this package doesn't carry. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * Kept so a test can pause and resume the game activity, which brings back the sign-in screen
     * after a logout.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity game;
    /**
     * Account name of the player signed in by start(), used to check the user center's labels and
     * to sign in again.
     */
    private String account;

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, so every test shares one stub server and whatever accounts and
        // orders earlier tests left on it.
        StubServer.start();
    }

    @Before
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SdkProcess.restart();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        // Init answers asynchronously, so the test waits for the game to show "initCallBack 1"
        // before signing in.
        Await.until(() -> game.shown().contains("initCallBack 1"));
        Player.signIn(game);
        // Read only after signIn, so the shared USER bean already holds this player's account.
        account = BeanFactory.get(CacheKey.Bean.USER, UserBean.class).getAccount();
    }

    /** The game opens the user center: the SDK's group shows it. */
    private UserCenterActivity open() {
        game.sdk.Business.userCenter(new ParamsContainer());
        // openGroup returns whatever the group shows on top; the cast expects the user center to
        // be that page.
        return (UserCenterActivity) Player.openGroup(game);
    }

    private static View view(Activity screen, String id) {
        // Resolves the id by name in the activity's own package; a name with no such resource
        // gives id 0, and the lookup then finds no view.
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    private static String text(View parent, String id) {
        // Goes through ResourceUtil rather than getIdentifier and expects the view to be a
        // TextView.
        return ((TextView) parent.findViewById(ResourceUtil.getId(parent.getContext(), id))).getText().toString();
    }

    private static String text(Activity page, String id) {
        return text(page.getWindow().getDecorView(), id);
    }

    private static void awaitToast(String text) {
        // String.valueOf turns a missing toast into "null", so polling before any toast simply
        // keeps waiting instead of throwing.
        Await.until(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void showsTheAccountAndChangesThePassword() throws Exception {
        UserCenterActivity center = open();
        assertEquals(account, text(center, "gw_tv_account"));
        assertEquals(account, text(center, "gw_tv_nickname"));
        // Opens the password popup; the first submit has both fields empty and must ask for the
        // current password.
        view(center, "textView4").performClick();
        tap("gw_bt_submit");
        awaitToast("请输入当前密码");
        enter("gw_et_pwd_current", "wrong1");
        enter("gw_et_pwd_new", "secret2");
        tap("gw_bt_submit");
        // The new password stays entered, so only the current password is corrected before the
        // next submit.
        awaitToast("原密码错误");
        enter("gw_et_pwd_current", "secret1");
        tap("gw_bt_submit");
        awaitToast("密码修改成功");
        // A successful change closes the popup, so its submit button disappears.
        Await.until(() -> popup("gw_bt_submit") == null);

        game.sdk.Business.logout(new ParamsContainer());
        // With the stub server forgetting the device, login goes through the account form, where
        // the new password must work.
        Accounts.forgetDevice();
        game.sdk.Business.login(new ParamsContainer());
        tap("gw_bt_login");
        enter("gw_self_et_account_login", account);
        enter("gw_self_et_password_login", "secret2");
        tap("gw_bt_login");
        signedIn(1);
    }

    /** A platform order of the player, made as the recharge page makes one: its order number. */
    private String order(String payid, String channelid, int amount) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("payid", payid);
        params.put("channelid", channelid);
        params.put("amount", amount);
        params.put("cardno", "1234567890");
        params.put("cardkey", "abc12345");
        AtomicReference<Task> done = new AtomicReference<Task>();
        // The listener only hands the finished task to done; the poll below waits on it.
        Task task = new Task(null, C.SEND_ORDER_URL, null, "order_next", (initiator, t, op) -> done.set(t));
        task.setPostData(RequestParamUtil.getInstance(game).getRequestParams(params).getBytes());
        IOManager.getInstance().addTask(task);
        Await.until(() -> done.get() != null);
        // The reply is parsed with type 822, and the order number is then read from the ORDER
        // bean.
        DataManager.getInstance().jsonParse(new String((byte[]) done.get().getData()), 822);
        return BeanFactory.get(CacheKey.Bean.ORDER, OrderBean.class).getOrder_number();
    }

    /** Opens the recharge history from the user center, once its first rows are in. */
    private RechargeHistoryActivity openHistory() {
        view(open(), "textView5").performClick();
        // Waits for three things: the history on top, its list or blank view shown (months not
        // "?"), and its loading dialog closed.
        Await.until(() -> MainActivityGroup.group.getCurrentActivity() instanceof RechargeHistoryActivity
                && !months((RechargeHistoryActivity) MainActivityGroup.group.getCurrentActivity()).equals("?")
                && !ShadowDialog.getLatestDialog().isShowing());
        return (RechargeHistoryActivity) MainActivityGroup.group.getCurrentActivity();
    }

    /** Picks the history's filter: 0 all, 1 done, 2 not done. */
    private static void pick(RechargeHistoryActivity history, int filter) {
        // The filter popup's list positions equal the filter numbers, so the item clicked at
        // position filter selects it.
        view(history, "imageView1").performClick();
        ((ListView) popup("accountlistview")).performItemClick(null, filter, filter);
        Await.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The months shown, each as "yyyy-MM total: rows". */
    private static String months(RechargeHistoryActivity page) {
        // Returns "empty" when the blank view shows instead of the list, and "?" while neither the
        // list nor the blank view is ready yet.
        ListView list = (ListView) view(page, "listView1");
        if (list.getVisibility() != View.VISIBLE || list.getAdapter() == null)
            return view(page, "listView_blank").getVisibility() == View.VISIBLE ? "empty" : "?";
        // The list wraps the month adapter in a HeaderViewListAdapter, so the month rows are read
        // from the wrapped adapter.
        MyRechargeHistoryAdapter months = (MyRechargeHistoryAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < months.getCount(); i++) {
            View row = months.getView(i, null, list);
            // Each month reads as its label, its total label and the row count of that month's own
            // adapter, e.g. "yyyy-MM 30.00:5".
            b.append(i > 0 ? "; " : "").append(text(row, "history_month")).append(" ").append(text(row, "history_month_total"))
                    .append(":").append(months.monthAdapters.get(i).getCount());
        }
        return b.toString();
    }

    /** Scrolls to the end of the list: the next rows load. */
    private static void more(RechargeHistoryActivity page) {
        ListView list = (ListView) view(page, "listView1");
        // Clicks the view at the last position of the list's full adapter; the page answers that
        // click by loading the next rows.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        Await.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void historyGroupsByMonthFiltersAndPages() throws Exception {
        // Opened before any order exists, so the history first shows its blank view.
        RechargeHistoryActivity page = openHistory();
        assertEquals("empty", months(page));
        page.onBackPressed();

        // One order of 10, five of 6 and one of 30; only the 10 and the 30 are marked paid.
        String first = order("5", "501", 10);
        for (int i = 0; i < 5; i++)
            order("10", "1001", 6);
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // The creation time is set in seconds, moving the first order into last month.
        Orders.setCreated(first, lastMonth.getTimeInMillis() / 1000);
        Orders.markPaid(first);
        Orders.markPaid(order("3", "301", 30));
        page = openHistory();
        String now = new SimpleDateFormat("yyyy-MM").format(new Date());
        String before = new SimpleDateFormat("yyyy-MM").format(lastMonth.getTime());
        // The first load brings five rows, all in the current month, whose total already reads
        // 30.00.
        assertEquals(now + " 30.00:5", months(page));
        more(page);
        // The next load adds the sixth current-month row and last month's order of 10.
        assertEquals(now + " 30.00:6; " + before + " 10.00:1", months(page));
        more(page);
        // A third load finds no more rows and shows the end-of-history toast instead.
        awaitToast("没有更多充值记录");
        // 1 picked, then 2 before 1's first rows are in: each filter gets its own rows
        RechargeHistoryActivity history = page;
        // Filter 1 is chosen without waiting, then filter 2 at once; the page must end up with
        // filter 2's rows, not a late reply for filter 1.
        view(history, "imageView1").performClick();
        ((ListView) popup("accountlistview")).performItemClick(null, 1, 1);
        pick(history, 2);
        Await.until(() -> months(history).equals(now + " 30.00:5"));
        pick(page, 1);
        // Done means the paid orders: the 30 this month and the 10 last month.
        assertEquals(now + " 30.00:1; " + before + " 10.00:1", months(page));
        pick(page, 2);
        // Not done leaves the five unpaid orders of 6.
        assertEquals(now + " 30.00:5", months(page));
        // The header label follows the chosen filter.
        assertEquals("未完成账单", text(page, "textView1"));
        // a filter loaded to its end, then another: that one's own rows
        ShadowToast.reset();
        more(page);
        awaitToast("没有更多充值记录");
        pick(page, 0);
        // Going back to all after another filter reached its end shows all seven rows again, last
        // month's included.
        assertEquals(now + " 30.00:6; " + before + " 10.00:1", months(page));
        assertEquals("全部账单", text(page, "textView1"));
    }

    /** The history's request fails (the server has no such page): the next tap opens the history. */
    @Test
    public void historyOpensAfterAFailedRequest() {
        UserCenterActivity center = open();
        // The history's request uses this static address; pointing it at a path the stub server
        // does not serve makes the request fail, and finally puts it back for later tests.
        String url = C.HOME_GAME_DETAIL_URL;
        C.HOME_GAME_DETAIL_URL = url + "_gone";
        try {
            view(center, "textView5").performClick();
            awaitToast("网络连接失败，请检查网络");
        } finally {
            C.HOME_GAME_DETAIL_URL = url;
        }
        // After the failure, a second tap must still open the history.
        view(center, "textView5").performClick();
        Await.until(() -> MainActivityGroup.group.getCurrentActivity() instanceof RechargeHistoryActivity);
    }

    @Test
    public void indexBringsTheGroupToTheFront() {
        open();
        ActivityManager.getInstance().showIndex();
        // showIndex must start the group from the game; the started intent's component shows which
        // class it names.
        assertEquals(MainActivityGroup.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    /** The group started with a page: "third" shows the third-party sign-in; one it has no screen for closes on back. */
    @Test
    public void groupPagesAndBack() {
        // The "page" extra picks the group's first screen.
        Intent third = new Intent(game, MainActivityGroup.class).putExtra("page", "third");
        Robolectric.buildActivity(MainActivityGroup.class, third).setup();
        assertTrue(MainActivityGroup.group.getCurrentActivity() instanceof ThirdLoginActivity);
        Intent home = new Intent(game, MainActivityGroup.class).putExtra("page", "home");
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class, home).setup().get();
        // With "home" as the page, back finishes the whole group.
        group.onBackPressed();
        assertTrue(group.isFinishing());
    }

    /** Waits, the clock running, until the game got its n-th loginCallBack 1. */
    private void signedIn(int n) {
        Await.until(() -> {
            // Each poll moves the clock 200 ms, so delayed steps of the sign-in can run.
            Await.advance(200);
            // Splitting with limit -1 keeps the trailing empty piece, so the length is one more
            // than the number of matches; length above n means at least n callbacks.
            return game.shown().split("loginCallBack 1", -1).length > n;
        });
    }

    @Test
    public void switchAccountOpensTheAccountList() throws Exception {
        game.sdk.Business.login(new ParamsContainer());
        signedIn(1);
        // Switching account closes the group and shows the account list, whose password field and
        // back button are checked next.
        view(open(), "gw_btn_changeAccount").performClick();
        assertTrue(MainActivityGroup.group.isFinishing());
        shown("gw_self_et_password_accountlist");
        assertTrue(popup("gw_bt_back") != null);
        enter("gw_self_et_password_accountlist", "secret1");
        tap("bt_login_rl");
        signedIn(2);
        // On failure the game's shown text is the assertion message.
        assertTrue(game.shown(), game.shown().contains("logoutCallBack 1 注销当前用户成功"));
    }

    @Test
    public void autoSignInSwitch() {
        UserCenterActivity center = open();
        // The switch's state is read from the stored "autologin" value, "1" meaning on.
        boolean on = "1".equals(SPHelper.getValue(game, "autologin"));
        for (int i = 0; i < 2; i++) {
            view(center, "textView7").performClick();
            on = !on;
            // Each click flips the state; off is stored as an empty string, not "0".
            assertEquals(on ? "1" : "", SPHelper.getValue(game, "autologin"));
            // The icon is checked through the drawable's resource id, which must match btn_on or
            // btn_off for the new state.
            int icon = shadowOf(((ImageView) view(center, "gw_iv_autologin")).getDrawable()).getCreatedFromResId();
            assertEquals(ResourceUtil.getDrawableId(game, on ? "btn_on" : "btn_off"), icon);
        }
    }

    @Test
    public void helpShowsTheServiceQQ() {
        view(open(), "textView6").performClick();
        Activity help = MainActivityGroup.group.getCurrentActivity();
        assertTrue(help instanceof RechargeHelpActivity);
        ListFragment titles = (ListFragment) help.getFragmentManager().findFragmentById(ResourceUtil.getId(help, "titles"));
        // The help page's title list must hold nine entries.
        assertEquals(9, titles.getListAdapter().getCount());
        assertEquals("1、充值中遇到问题,请联系客服QQ:80001001.", text(help, "textView2"));
        Await.advance(600);
        view(help, "gw_bt_back").performClick();
        assertTrue(MainActivityGroup.group.getCurrentActivity() instanceof UserCenterActivity);
    }

    @Test
    public void logoutFromTheUserCenterAndFromTheGame() throws Exception {
        // Signing out from the user center must call the game's logout callback, clear the stored
        // session and close the group.
        view(open(), "gw_rl_exitlogin").performClick();
        Await.until(() -> game.shown().contains("logoutCallBack 1 注销当前用户成功"));
        assertEquals("", SPHelper.getValue(game, "session"));
        assertTrue(MainActivityGroup.group.isFinishing());
        // Pausing and resuming the game brings back the sign-in screen.
        controller.pause().resume();
        shown("bt_login_rl");

        Player.signIn(game);
        ParamsContainer noExtInfo = new ParamsContainer();
        // A logout whose extInfo is null must still succeed.
        noExtInfo.putString("extInfo", null);
        game.sdk.Business.logout(noExtInfo);
        // Counts the logout callbacks: one from the user center and one from this game-side
        // logout.
        assertEquals(2, game.shown().split("logoutCallBack 1").length - 1);
        assertEquals("", SPHelper.getValue(game, "session"));
    }

    private void exit(int button, String got) {
        // Shows the exit dialog; the chosen button decides which callback line the game must print
        // last.
        game.sdk.Business.exitGame();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Each shown line ends in a newline, so endsWith checks that the latest line is the
        // expected callback.
        Await.until(() -> game.shown().endsWith(got + "\n"));
    }

    @Test
    public void exitGameAsksFirst() {
        exit(DialogInterface.BUTTON_NEGATIVE, "exitGameCallBack -1 取消退出游戏");
        exit(DialogInterface.BUTTON_POSITIVE, "exitGameCallBack 1 退出游戏");
    }

    private static void notInThisPackage(Runnable call, String method) {
        call.run();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog names the missing method; dismissing it before the next call keeps the next
        // call's dialog the latest one.
        assertEquals("抱歉亲，SDKKit母包中还没有 " + method + " 方法", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void callsThisPackageDoesNotCarry() {
        notInThisPackage(() -> game.sdk.Business.kitCenter(new ParamsContainer(), null), "平台中心");
        notInThisPackage(() -> game.sdk.Business.switchAccount(new ParamsContainer()), "切换账号");
        notInThisPackage(() -> game.sdk.Business.floatWindow(true), "显示浮标");
        // The data call reports the same notice as a toast, not a dialog.
        HJRSDKKitCoreImpl.newInstance().postDatas(new ParamsContainer());
        assertEquals("抱歉亲，SDKKit母包中还没有 SDK采集数据 方法", ShadowToast.getTextOfLatestToast());
    }
}
