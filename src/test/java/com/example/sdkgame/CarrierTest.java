/*
 * Plays the example's carrier game through GWPlatform's popup windows, found and driven by view id
 * through support.Popups. Each test runs under channel mobile.cmcc unless it sets its own. The
 * channel is reset to mobile.self after each test, and the device's remembered account is dropped
 * after the class, so later test classes start as usual. Results are read from the game's log, the
 * UserBean cached in BeanFactory and the "config" preferences, the file SPHelper writes.
 * loginWindow() and switchAccount() chain the taps from the main window to the login window.
 */
package com.example.sdkgame;

import static com.example.sdkgame.SignInTest.account;
import static com.example.sdkgame.SignInTest.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Popups.enter;
import static support.Popups.popup;
import static support.Popups.shown;
import static support.Popups.tap;
import static support.SdkProcess.channel;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;

import com.velvevo.sdkkit.application.data.GameServerBean;
import com.velvevo.sdkkit.application.data.UserBean;
import com.velvevo.sdkkit.application.factory.BeanFactory;
import com.velvevo.sdkkit.application.factory.CacheKey;
import com.velvevo.sdkkit.util.C;
import com.velvevo.sdkkit.util.SharedPreferencesHelper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.Accounts;
import stub.server.StubServer;
import support.Await;

/** The example's carrier game (online = mobile.cmcc, or mobile.cmct) through GWPlatform's carrier windows. */
@RunWith(RobolectricTestRunner.class)
public class CarrierTest {
    /**
     * Kept so startGame can tear down the previous activity.
     */
    private ActivityController<CarrierGameActivity> controller;
    private CarrierGameActivity game;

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
    public void start() {
        // The channel is set before the activity starts, so the game starts under it.
        channel("mobile.cmcc");
        startGame();
    }

    @After
    public void self() {
        channel("mobile.self");
    }

    /** Starts the game again, as the player does after closing it. */
    void startGame() {
        if (controller != null) {
            // Destroys the previous activity first, as closing the game would.
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(CarrierGameActivity.class).setup();
        game = controller.get();
        // The main window must be up before a test taps.
        shown("main_login");
    }

    static UserBean user() {
        // The signed-in user as the SDK caches it.
        return BeanFactory.get(CacheKey.Bean.USER, UserBean.class);
    }

    static String stored(String key) {
        // Mode 0 is Context.MODE_PRIVATE, the file SPHelper uses. A missing key reads as "".
        return SharedPreferencesHelper.getValue(RuntimeEnvironment.getApplication(), "config", 0, key);
    }

    /** From the main window to the login window: the device's guest signs in, skips the mail and switches account. */
    static void loginWindow() throws Exception {
        tap("main_login");
        // The guest that the device signs in as is offered its mail first, and this skips it.
        tap("skip");
        switchAccount();
    }

    /** The server window's switch account: mobile.cmcc and mobile.cmccmm ask first. */
    static void switchAccount() throws Exception {
        tap("swich_account_bt");
        // No login window means a confirm dialog asked first. Its positive button goes on to the
        // login window.
        if (popup("login") == null) {
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shown("login");
    }

    @Test
    public void theOptionsReachTheGamesListenersAndShowItsPage() throws Exception {
        tap("main_option");
        tap("bt_game_setting");
        // Two taps turn the music off and then on again, which the game logs as two lines.
        tap("music_sign");
        tap("music_sign");
        assertTrue(game.shown().endsWith("music off\nmusic on\n"));
        tap("bt_game_setting");
        tap("bt_game_help");
        assertTrue(shadowOf((WebView) shown("help_webview")).getLastLoadDataWithBaseURL().data.contains("点击开始游戏"));
        tap("bt_game_help");
        tap("bt_game_about");
        assertTrue(shadowOf((WebView) shown("about_webview")).getLastLoadDataWithBaseURL().data.contains("游戏 demo-gamekey"));
        tap("bt_game_about");
        tap("bt_game_more");
        // "More" opens a page on that host in another activity.
        assertEquals("game.wo.com.cn", shadowOf(game).getNextStartedActivity().getData().getHost());
        tap("bt_game_back");
        tap("main_option");
        tap("bt_game_exit");
        // Exit reaches the game's listener and closes the activity.
        assertTrue(game.shown().endsWith("gameExit\n") && game.isFinishing());
    }

    @Test
    public void signsInWithAccountAndPasswordThenByItselfNextTime() throws Exception {
        // The account exists on the server but not on this device.
        String name = account("secret1", false);
        loginWindow();
        enter("account", name);
        enter("password", "secret1");
        tap("login");
        shown("start_game_bt");
        assertEquals(name, user().getNickname());
        // A password sign-in stores the account as "email".
        assertEquals(name, stored("email"));
        startGame();
        // Clearing the nickname means only the next automatic sign-in can fill it again.
        user().setNickname(null);
        tap("main_login");
        shown("start_game_bt");
        assertEquals(name, user().getNickname());
        // The automatic sign-in used the stored account, so no login window appeared.
        assertNull(popup("login"));

        // the password was changed elsewhere: the login window opens, and what is typed there is kept
        SharedPreferencesHelper.putValue(RuntimeEnvironment.getApplication(), "config", 0, "password", "secret9");
        startGame();
        tap("main_login");
        enter("account", name);
        enter("password", "secret1");
        tap("login");
        shown("start_game_bt");
        // The password typed in the window replaces the wrong one in storage.
        assertEquals("secret1", stored("password"));
    }

    @Test
    public void registersThenFindsThePasswordInThreeSteps() throws Exception {
        // nanoTime modulo 10^9 makes a name of at most nine digits that is new on each run.
        String name = "c" + System.nanoTime() % 1000000000 + "@example.com";
        loginWindow();
        tap("regist");
        enter("regist_account", name);
        enter("regist_password", "secret1");
        tap("long_regist");
        shown("start_game_bt");
        assertEquals(name, user().getNickname());
        assertEquals(name, user().getAccount());

        switchAccount();
        tap("forget_password");
        enter("user_email", name);
        tap("confirm");
        awaitToast("验证码已发送");
        // The code goes into the same user_email field, which the second step reuses.
        enter("user_email", Accounts.recoveryCode(name));
        tap("confirm");
        enter("user_password", "secret2");
        enter("user_password2", "secret2");
        tap("confirm");
        enter("account", name);
        enter("password", "secret2");
        tap("login");
        shown("start_game_bt");
        assertEquals(name, user().getNickname());
    }

    @Test
    public void quickPlayIsTheDevicesGuestWhichMaySkipOrCompleteItsMail() throws Exception {
        loginWindow();
        tap("rapid");
        String name = "g" + System.nanoTime() % 1000000000 + "@example.com";
        enter("improve_account", name);
        enter("improve_password", "secret3");
        // Completing the guest's mail makes it the stored account.
        tap("complete");
        shown("start_game_bt");
        assertEquals(name, user().getAccount());
        assertEquals(name, stored("email"));
    }

    @Test
    public void startGameSendsTheChosenServerUserAndSession() throws Exception {
        String name = account("secret1", false);
        loginWindow();
        enter("account", name);
        enter("password", "secret1");
        tap("login");
        GridView servers = (GridView) shown("gv_serverlist");
        // The list shows six servers a page, and right_bt pages on.
        assertEquals(6, servers.getAdapter().getCount());
        tap("right_bt");
        assertEquals("七区 听雨", ((GameServerBean) servers.getAdapter().getItem(0)).getServer_name());
        tap("left_bt");
        // Item 3 on the first page is the server with id 11 and number 4.
        servers.performItemClick(null, 3, 0);
        tap("start_game_bt");
        Await.until(() -> game.shown().contains("login 0"));
        // The game gets the stored session and the chosen server's id, number and URL on the test
        // server's port.
        assertTrue(game.shown(), game.shown().endsWith("login 0 user=" + user().getRoleaccount() + " serverId=11 serverNo=4 url=http://127.0.0.1:"
                + StubServer.PORT + "/game/11 session=" + stored("session") + "\n"));
        assertEquals("11", Accounts.lastServer(name));

        startGame();
        tap("main_login");
        // The next start offers the last server, and its button picks it again after item 0 was
        // chosen.
        assertEquals("四区 青石", ((Button) shown("last_login_bt")).getText().toString());
        servers = (GridView) shown("gv_serverlist");
        servers.performItemClick(null, 0, 0);
        tap("last_login_bt");
        tap("start_game_bt");
        Await.until(() -> game.shown().contains("login 0"));
        assertTrue(game.shown(), game.shown().contains("serverId=11 serverNo=4"));
    }

    /** The manifest's channel given as digits, which Android keeps as a number. */
    @Test
    public void startsWithAChannelOfDigits() {
        Application app = RuntimeEnvironment.getApplication();
        // The package's manifest metadata, changed in place for this one start.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        String had = meta.getString("channel");
        // Stored as an int, as Android does for a value of digits only. C.CHANNEL must still read
        // it as the text "1001".
        meta.putInt("channel", 1001);
        try {
            startGame();
            assertEquals("1001", C.CHANNEL);
        } finally {
            // Restored even on failure, so later starts read the usual channel.
            meta.putString("channel", had);
        }
    }

    @Test
    public void switchAccountOnCmctGoesStraightToTheLoginWindow() throws Exception {
        channel("mobile.cmct");
        startGame();
        tap("main_login");
        tap("skip");
        // On mobile.cmct, switching account shows no confirm dialog.
        tap("swich_account_bt");
        tap("rapid");
        shown("start_game_bt");
        // A quick play from here signs in straight away, with no mail window.
        assertNull(popup("skip"));
    }
}
