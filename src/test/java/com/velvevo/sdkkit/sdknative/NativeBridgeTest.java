/*
 * Drives the SDK through the static wrappers GWPlateformBusinessImplWrapper and
 * GWPlatformCollectionsImplWrapper, as native game code would, and reads the text that
 * NativeGameActivity.received returns for the native callbacks. Each test restarts the SDK state,
 * drains received, and starts NativeGameActivity, whose setup must produce the init callback
 * first. nativeGot polls received until it returns something non-empty, so each assertion reads
 * the next text that arrives. Login arrives through the platform's login broadcast, and the pay
 * and collection calls are checked against what Statistic recorded on the server.
 */
package com.velvevo.sdkkit.sdknative;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.example.sdkgame.NativeGameActivity;
import com.velvevo.sdkkit.application.data.LoginResult;
import com.velvevo.sdkkit.standard.core.SDKKitCore;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.Orders;
import stub.server.Statistic;
import stub.server.StubServer;
import support.Await;
import support.SdkProcess;

/**
 * A C++ game's calls through the static wrappers, and what its native callbacks (the stand-in
 * libgamenative) get back.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeBridgeTest {
	private NativeGameActivity game;

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Before
	public void startGame() throws Exception {
		SdkProcess.restart();
		// The return value is discarded so that text left over from before this test is not read
		// as this game's init.
		NativeGameActivity.received();
		game = Robolectric.buildActivity(NativeGameActivity.class).setup().get();
		assertEquals("initCallBackJni 1 初始化成功", nativeGot());
	}

	@After
	public void endGame() throws Exception {
		SdkProcess.restart();
	}

	/** The next call that the native side got, waiting for it. */
	private static String nativeGot() {
		String[] got = new String[1];
		// The one-element array lets the lambda keep the polled value; polling stops at the first
		// non-empty string, which is trimmed before it is returned.
		Await.until(() -> !(got[0] = NativeGameActivity.received()).isEmpty());
		return got[0].trim();
	}

	private static void answerExitDialog(int button) {
		Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		// Reset so that the next answerExitDialog waits for a new dialog and does not click the
		// old one again.
		ShadowAlertDialog.reset();
	}

	@Test
	public void resultsReachTheNativeCallbacks() {
		GWPlateformBusinessImplWrapper.login();
		// setPackage keeps the login broadcast inside the game's own package.
		Intent signedIn = new Intent("net.velvevo.gameplatform.broadcast.login").setPackage(game.getPackageName());
		LoginResult result = new LoginResult();
		result.setUserId("10086");
		result.setServerId("2");
		result.setSessionId("platform-session");
		game.sendBroadcast(signedIn.putExtra("LoginResult", result));
		String got = nativeGot();
		// The expected token is the one that Statistic issued for user 10086.
		assertEquals("loginCallBackJni 1 登录成功 10086 " + Statistic.token("10086") + " matrix", got);

		GWPlateformBusinessImplWrapper.logout();
		assertEquals("logoutCallBackJni 1 注销当前用户成功", nativeGot());
		GWPlateformBusinessImplWrapper.exitGame();
		// The negative button cancels the exit with status -1; the second exit is confirmed with
		// the positive button and reports 1.
		answerExitDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("exitGameCallBackJni -1 取消退出游戏", nativeGot());
		GWPlateformBusinessImplWrapper.exitGame();
		answerExitDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("exitGameCallBackJni 1 退出游戏", nativeGot());
	}

	@Test
	public void payCarriesTheGamesValuesAndOrderInfoComesBack() {
		String appOrderId = "native" + System.nanoTime();
		// Fifteen values in the wrapper's order; only amount, productId, productNum, serverId,
		// extInfo and notifyUri are checked in the order request that the server recorded.
		GWPlateformBusinessImplWrapper.pay(6, "gem-60", "60宝石", "1", appOrderId, "2", "二区", "12", "r1", "12", "晨风",
				"player-9", "玩家九", "100", "from-native");
		Await.until(() -> Statistic.orderRequest(appOrderId) != null);
		Map<String, String> order = Statistic.orderRequest(appOrderId);
		for (String[] kv : new String[][] {{"amount", "6"}, {"productId", "gem-60"}, {"productNum", "1"}, {"serverId", "2"},
				{"extInfo", "from-native"}, {"notifyUri", "http://127.0.0.1:18080/notify"}})
			assertEquals(kv[0], kv[1], order.get(kv[0]));
		Await.until(() -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals("recharge", shadowOf(game).getNextStartedActivity().getStringExtra("page"));

		GWPlateformBusinessImplWrapper.getOrderInfo(appOrderId);
		assertEquals("getOrderResultCallBackJni -1 订单未支付", nativeGot());
		// newOrderId holds the server's number for this order; marking it paid turns the second
		// query's answer from unpaid to paid.
		Orders.markPaid(SDKKitCore.getInstance().newOrderId);
		GWPlateformBusinessImplWrapper.getOrderInfo(appOrderId);
		assertEquals("getOrderResultCallBackJni 1 支付成功", nativeGot());
	}

	@Test
	public void collectionsWrapperReportsTheGamesValues() {
		String user = "n" + System.nanoTime();
		GWPlatformCollectionsImplWrapper.onPay(6, "2", user, "r1", "o1", "12", "60宝石", "晨风", "二区");
		GWPlatformCollectionsImplWrapper.onButtonClick("商城", user);
		// Both the pay event and the click event must carry the usermark user + "@matrix", matrix
		// being the cp.
		Await.until(() -> Statistic.events("pay").stream().anyMatch(e -> e.get("usermark").equals(user + "@matrix")
				&& e.get("amount").equals("6") && e.get("ordernumber").equals("o1") && e.get("grade").equals("12"))
				&& Statistic.events("click").stream().anyMatch(e -> e.get("usermark").equals(user + "@matrix")));
	}
}
