/*
 * Follows each way of signing in, from the example game's login call to its loginCallBack. Before
 * each test, external storage is mounted and the device's remembered account is dropped.
 * startGame() restarts the SDK's process state and waits for a successful init. account() creates
 * users by posting straight to the test server, and the sign-in flows are then driven through
 * popup views by id. signedIn() waits for each new loginCallBack line and checks it against the
 * cached UserBean and the token the server's Statistic gives for that user. callbacks links the
 * two, counting the lines already checked.
 */
package com.example.sdkgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Popups.enter;
import static support.Popups.popup;
import static support.Popups.shown;
import static support.Popups.tap;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvimex.sdkkit.entity.ParamsContainer;
import com.solvimex.sdkkit.entity.tools.SDKPropertyReader;
import com.velvevo.sdkkit.application.data.UserBean;
import com.velvevo.sdkkit.application.factory.BeanFactory;
import com.velvevo.sdkkit.application.factory.CacheKey;
import com.velvevo.sdkkit.bridge.GWPlatformSelf;
import com.velvevo.sdkkit.bridge.Callback;
import com.velvevo.sdkkit.bridge.PopupWindowManager;
import com.velvevo.sdkkit.bridge.db.AccountService;
import com.velvevo.sdkkit.entry.ThirdLoginActivity;
import com.velvevo.sdkkit.entry.view.CustomEditText;
import com.velvevo.sdkkit.util.MD5Code;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.Accounts;
import stub.server.Statistic;
import stub.server.StubServer;
import support.Await;
import support.SdkProcess;

/** Each way of signing in, from the example game's login call to its loginCallBack. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private ActivityController<GameActivity> controller;
    private GameActivity game;
    /**
     * How many loginCallBack lines signedIn has already checked. It is reset with each new game.
     */
    private int callbacks;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** Later tests start with a device that remembers no account. */
    @AfterClass
    public static void forget() {
        Accounts.forgetDevice();
    }

    @Before
    public void start() throws Exception {
        // The usual state. The database test unmounts storage for itself.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Accounts.forgetDevice();
        startGame();
    }

    /** Starts the game as a new process does (the SDK keeps the first game's callback for good). */
    void startGame() throws Exception {
        // Without a restart, the SDK would keep reporting to the first game's callback.
        SdkProcess.restart();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        callbacks = 0;
        Await.until(() -> game.shown().contains("initCallBack 1 初始化成功"));
    }

    /** A new account on the server; remembered: as if this device had signed in to the game with it. */
    static String account(String password, boolean remembered) throws Exception {
        String name = "u" + System.nanoTime() % 1000000000 + "@example.com";
        // Registers directly on the test server, outside the SDK.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + "/api/user_reg").openConnection();
        c.setDoOutput(true);
        // The password goes as MD5Code.encode(password). Adding the gamekey ties the account to
        // this game.
        c.getOutputStream().write(("mail=" + name + "&mark=0&password=" + MD5Code.encode(password)
                + (remembered ? "&gamekey=demo-gamekey" : "")).getBytes("UTF-8"));
        // Reading the response sends the request and waits until the server has handled it.
        c.getInputStream().close();
        return name;
    }

    /** Waits for the game's next loginCallBack: 1, the user id and the statistic token; returns the user. */
    UserBean signedIn(String account) {
        Await.until(() -> {
            // Each poll first advances Await's clock by 200 ms.
            Await.advance(200);
            // With limit -1, split gives one piece more than the number of matches. With callbacks
            // 0, a single line gives 2 pieces, and 2 > 1 ends the wait.
            return game.shown().split("loginCallBack", -1).length > callbacks + 1;
        });
        callbacks++;
        // Only the newest loginCallBack line is checked.
        String line = game.shown().substring(game.shown().lastIndexOf("loginCallBack"));
        UserBean user = BeanFactory.get(CacheKey.Bean.USER, UserBean.class);
        assertTrue(line, line.startsWith("loginCallBack 1 登录成功 user=" + user.getRoleaccount() + " token="
                + Statistic.token(user.getRoleaccount()) + " "));
        // Guests and third-party users are signed in with an empty account.
        assertEquals(account, user.getAccount());
        return user;
    }

    void passwordSignIn(String name, String password) throws Exception {
        game.sdk.Business.login(new ParamsContainer());
        // gw_bt_login is tapped once to reach the fields and again after they are filled.
        tap("gw_bt_login");
        enter("gw_self_et_account_login", name);
        enter("gw_self_et_password_login", password);
        tap("gw_bt_login");
    }

    static void awaitToast(String text) {
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // failing.
        Await.until(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void initWithoutNetworkFails() throws Exception {
        // With no active network, the SDK's init must report failure.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Restarts so init runs again under the offline network.
        SdkProcess.restart();
        GameActivity offline = Robolectric.buildActivity(GameActivity.class).setup().get();
        Await.until(() -> offline.shown().contains("initCallBack"));
        assertTrue(offline.shown(), offline.shown().contains("initCallBack -1 SDK初始化失败"));
    }

    @Test
    public void registerChecksTheNameThenSignsIn() throws Exception {
        String taken = account("secret1", false);
        game.sdk.Business.login(new ParamsContainer());
        tap("gw_bt_reg");
        enter("gw_self_et_account_regist", taken);
        EditText input = ((CustomEditText) popup("gw_self_et_account_regist")).getInput();
        // Losing focus on the name field makes the SDK check whether the name is taken.
        input.getOnFocusChangeListener().onFocusChange(input, false);
        awaitToast("该账号已被注册");
        String name = "new" + System.nanoTime() % 100000000 + "@example.com";
        enter("gw_self_et_account_regist", name);
        enter("gw_self_et_password_regist", "secret1");
        tap("gw_bt_regist");
        signedIn(name);
    }

    @Test
    public void wrongPasswordShowsTheErrorThenTheRightOneSignsIn() throws Exception {
        String name = account("secret1", false);
        passwordSignIn(name, "wrong1");
        awaitToast("账号或密码错误");
        // A failed password reaches the toast only, not the game's callback.
        assertFalse(game.shown().contains("loginCallBack"));
        enter("gw_self_et_password_login", "secret1");
        tap("gw_bt_login");
        signedIn(name);
    }

    @Test
    public void quickSignInAsGuest() throws Exception {
        game.sdk.Business.login(new ParamsContainer());
        tap("gw_bt_no_regist_quick_login");
        // The guest's nickname is a fixed prefix followed by its uid.
        assertEquals("游客" + signedIn("").getUid(), BeanFactory.get(CacheKey.Bean.USER, UserBean.class).getNickname());
        // the Application's log session records the game's calls
        Await.until(() -> Statistic.genres(Statistic.lastSn()).contains("loginGWSDKKIT"));
    }

    /** The password is kept for the account in the app's own database, with or without external storage. */
    @Test
    public void signInKeepsThePasswordInTheAppsOwnDatabase() throws Exception {
        // External storage is unmounted, so the password must still be kept in the app's own
        // database.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        String name = account("secret1", false);
        passwordSignIn(name, "secret1");
        String uid = signedIn(name).getUid();
        assertTrue(game.getDatabasePath("accls.db").exists());
        // The stored password is found by the uid that signed in.
        assertEquals("secret1", new AccountService(game).findPswByUid(uid));
    }

    /** The window that completes an account's mail and password, in landscape as this game is. */
    @Test
    public void improveAccountWindowShows() {
        PopupWindowManager.getInstance().showPopupWindow(Callback.POPUPWIDONW_BIND);
        shown("gw_bind");
    }

    @Test
    public void nextStartSignsTheRememberedAccountInAgain() throws Exception {
        String name = account("secret1", false);
        passwordSignIn(name, "secret1");
        String uid = signedIn(name).getUid();
        // the first time the game goes to the background, the SDK ends the process
        controller.pause().stop().destroy();
        startGame();
        game.sdk.Business.login(new ParamsContainer());
        // The login window shows the remembered account before signing it in.
        assertEquals(name, ((TextView) shown("textView3")).getText().toString());
        // The same uid proves the same account signed in again.
        assertEquals(uid, signedIn(name).getUid());
    }

    /** Picks the account in the account list's drop-down and signs in with the password. */
    void pick(String name, String password) throws Exception {
        // Opens the list only after the account data refresh has finished.
        Await.until(() -> !GWPlatformSelf.getInstance().isOnlyRefreshAccountData);
        tap("lv_account_list_rl");
        ListView list = PopupWindowManager.getInstance().mSpinerPopWindow.mListView;
        int pos = 0;
        // Walks the adapter to the row that holds the wanted name.
        while (!name.equals(list.getAdapter().getItem(pos))) {
            pos++;
        }
        list.performItemClick(null, pos, 0);
        enter("gw_self_et_password_accountlist", password);
        tap("bt_login_rl");
    }

    @Test
    public void switchFromTheAutoSignInToAnotherAccount() throws Exception {
        // Two accounts remembered on this device. The one created last is the one signed in
        // automatically.
        String other = account("secret2", true);
        account("secret1", true);
        game.sdk.Business.login(new ParamsContainer());
        tap("gw_bt_switch");
        // the player takes a few seconds over the list
        Await.advance(3000);
        pick(other, "secret2");
        signedIn(other);
    }

    @Test
    public void accountListDeletesARecordAndSignsInAnother() throws Exception {
        String kept = account("secret1", true);
        String dropped = account("secret2", true);
        // Logging out first makes login show the account list instead of signing in.
        game.sdk.Business.logout(new ParamsContainer());
        game.sdk.Business.login(new ParamsContainer());
        // The newest remembered account is shown first.
        assertEquals(dropped, ((TextView) shown("lv_account_list")).getText().toString());
        Await.until(() -> !GWPlatformSelf.getInstance().isOnlyRefreshAccountData);
        tap("lv_account_list_rl");
        Thread.sleep(500);
        ListView list = PopupWindowManager.getInstance().mSpinerPopWindow.mListView;
        // Taps the delete button in the first row, built as the list would build it.
        list.getAdapter().getView(0, null, list).findViewById(game.getResources().getIdentifier("del_account", "id", game.getPackageName())).performClick();
        // Waits until the delete has reached the SDK's list, with kept first in it.
        Await.until(() -> PopupWindowManager.getInstance().curAccountList.size() == 2);
        assertEquals(kept, PopupWindowManager.getInstance().curAccountList.get(0).getAccount());
        pick(kept, "secret1");
        signedIn(kept);
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole response body as UTF-8.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void thirdPartySignIn() throws Exception {
        game.sdk.Business.login(new ParamsContainer());
        tap("gw_third_1_login_button");
        Intent intent = shadowOf(game).getNextStartedActivity();
        ThirdLoginActivity page = Robolectric.buildActivity(ThirdLoginActivity.class, intent).setup().get();
        // the player signs in on the third party's page, which ends on a URL with sfrom/platform/content
        String url = intent.getStringExtra("url");
        assertTrue(url.contains("tencent") && get(url).contains("third_auth"));
        String done = get(url.replace("third_page", "third_auth") + "&user=alice");
        // The value after "url=" up to the closing quote, in the page the server returns after
        // sign-in.
        String back = done.substring(done.indexOf("url=") + 4, done.indexOf('"', done.indexOf("url=")));
        // Hands that URL to the page's WebViewClient as if the WebView had finished loading it.
        shadowOf(page.gw_tlwebview).getWebViewClient().onPageFinished(page.gw_tlwebview, back);
        // The third-party sign-in is marked "4", and its nickname comes from the server.
        assertEquals("4", signedIn("").getMark());
        assertEquals("alice", BeanFactory.get(CacheKey.Bean.USER, UserBean.class).getNickname());
        // The page closes after the sign-in.
        assertTrue(page.isFinishing());
    }

    @Test
    public void findThePasswordInThreeStepsThenSignIn() throws Exception {
        String name = account("secret1", false);
        game.sdk.Business.login(new ParamsContainer());
        tap("gw_bt_find_pwd");
        enter("gw_findPWD_account_email", name);
        tap("gw_findPWD_getCode");
        awaitToast("验证码已发送");
        // Picks a code that differs from the real one: "111111" when the real code is "000000",
        // else "000000".
        enter("gw_findPWD_code", "000000".equals(Accounts.recoveryCode(name)) ? "111111" : "000000");
        tap("gw_submit");
        awaitToast("验证码错误");
        enter("gw_findPWD_code", Accounts.recoveryCode(name));
        tap("gw_submit");
        awaitToast("验证成功，请设置新密码");
        // The third step takes the new password in the same email field.
        enter("gw_findPWD_account_email", "secret2");
        tap("gw_submit");
        signedIn(name);
        // The server drops the code once it has been used.
        assertNull(Accounts.recoveryCode(name));
    }

    @Test
    public void chooseAGameServerWhenTheGameAsks() throws Exception {
        // Sets the SDK's loaded property through reflection so the server choice appears after
        // sign-in. The finally block puts it back for later tests.
        Field f = SDKPropertyReader.class.getDeclaredField("properties");
        f.setAccessible(true);
        Properties properties = (Properties) f.get(SDKPropertyReader.getInstance(game));
        properties.setProperty("login_show_server", "1");
        try {
            String name = account("secret1", false);
            passwordSignIn(name, "secret1");
            // no last server yet: its line says so and a tap on it does nothing
            tap("serviceinfo");
            assertEquals("无最近登录区服", ((TextView) shown("serviceinfo")).getText().toString());
            tap("change_tv");
            ListView servers = (ListView) shown("gv_serverlist");
            // a row that showed the new server, scrolled onto the one under maintenance, shows it as a fresh row does
            int id = game.getResources().getIdentifier("serviceinfo_name", "id", game.getPackageName());
            // Row 1's view is passed back as the recycled view for row 2, as scrolling would.
            View reused = servers.getAdapter().getView(2, servers.getAdapter().getView(1, null, servers), servers);
            View fresh = servers.getAdapter().getView(2, null, servers);
            // A recycled row must not keep row 1's text colour.
            assertEquals(((TextView) fresh.findViewById(id)).getCurrentTextColor(), ((TextView) reused.findViewById(id)).getCurrentTextColor());
            // recommended, new, then the one under maintenance, which can't be picked
            servers.performItemClick(null, 2, 0);
            // Picking the server under maintenance neither signs in nor saves a last server.
            Await.advance(600);
            assertNull(Accounts.lastServer(name));
            servers.performItemClick(null, 1, 0);
            signedIn(name);
            // The game receives server 2 and no order.
            assertTrue(game.shown().trim().endsWith("server=2 order=null"));
            // the next sign-in offers the last server
            game.sdk.Business.login(new ParamsContainer());
            // The next sign-in offers server 2 on this line, and tapping it signs in with that
            // server.
            assertEquals("2区    二区 星河", ((TextView) shown("serviceinfo")).getText().toString());
            tap("serviceinfo");
            signedIn(name);
            assertTrue(game.shown().trim().endsWith("server=2 order=null"));
        } finally {
            properties.setProperty("login_show_server", "0");
        }
    }
}
