/*
 * Runs the example GameActivity and checks what the SDK reports to the server: game events keyed
 * by user, template calls logged under the session from getsn, and online time between foreground
 * and background. Each test restarts the SDK state and waits for the game to show its init
 * callback before taking the core. event polls Statistic.events until a record of the given kind
 * has the given key value, and assertHas compares key and value pairs with the key as the message.
 * The move to the background is made by setting the process importance to cached in the
 * ActivityManager shadow while the activity stops.
 */
package com.velvevo.sdkkit.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.example.sdkgame.GameActivity;
import com.solvimex.sdkkit.core.HJRSDKKitPlateformCore;
import com.solvimex.sdkkit.entity.ParamsContainer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stub.server.Statistic;
import stub.server.StubServer;
import support.Await;
import support.SdkProcess;

/** The game's statistics, the SDK's own log and the online time, from the example game to the server. */
@RunWith(RobolectricTestRunner.class)
public class StatisticJobsTest {
	private ActivityController<GameActivity> game;
	private HJRSDKKitPlateformCore sdk;
	/**
	 * nanoTime makes the user distinct per test, so records left by other tests do not match.
	 */
	private final String user = "u" + System.nanoTime();

	@BeforeClass
	public static void server() throws Exception {
		// up before the game's Application asks for its log session
		StubServer.start();
	}

	@Before
	public void startGame() throws Exception {
		SdkProcess.restart();
		game = Robolectric.buildActivity(GameActivity.class).setup();
		Await.until(() -> game.get().shown().contains("initCallBack 1"));
		// Called after the game has already initialised the platform, to get the core with the
		// game as its callback.
		sdk = HJRSDKKitPlateformCore.initGWPlateform(game.get());
	}

	private static ParamsContainer params(Object... keysAndValues) {
		ParamsContainer p = new ParamsContainer();
		// Reads pairs of key and value; an array of odd length would throw when it reads the
		// missing last value.
		for (int i = 0; i < keysAndValues.length; i += 2)
			p.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return p;
	}

	/** The event of the kind that the server recorded for the name, once it arrives. */
	private static Map<String, String> event(String kind, String key, String value) {
		// A one-element array lets the lambda store its match; when several records match, the
		// last one in the list is kept.
		Map<String, String>[] found = new Map[1];
		Await.until(() -> {
			for (Map<String, String> e : Statistic.events(kind))
				if (value.equals(e.get(key)))
					found[0] = e;
			return found[0] != null;
		});
		return found[0];
	}

	private static void assertHas(Map<String, String> event, String... keysAndValues) {
		for (int i = 0; i < keysAndValues.length; i += 2)
			assertEquals(keysAndValues[i], keysAndValues[i + 1], event.get(keysAndValues[i]));
	}

	@Test
	public void eventsReachTheServerWithTheGamesKeys() {
		game.get().reportPlayer(user);
		sdk.Collections.onButtonClick(params("name", "设置" + user));

		String mark = user + "@matrix";
		Map<String, String> login = event("login", "usermark", mark);
		assertHas(login, "usertype", "1", "serverno", "2", "role_server_name", "二区 星河", "gamekey", "demo-gamekey");
		// The login must carry a non-empty stat_session.
		assertFalse(login.get("stat_session").isEmpty());
		assertHas(event("pay", "usermark", mark), "amount", "6", "serverno", "2", "rolemark", "role-1", "ordernumber",
				"game-order-1", "grade", "12", "productdesc", "60元宝", "role_name", "晨风", "role_server_name", "二区 星河",
				"payname", "支付宝");
		assertHas(event("upgrade", "usermark", mark), "serverno", "2", "grade", "12", "role_id", "role-1", "role_name", "晨风",
				"role_server_name", "二区 星河");
		assertHas(event("create_role", "usermark", mark), "rolemark", "role-1", "serverno", "2", "role_name", "晨风");
		assertHas(event("click", "usermark", mark), "name", "商城");
		// The click sent through sdk.Collections without a user reaches the server with no
		// usermark.
		assertEquals(null, event("click", "name", "设置" + user).get("usermark"));
	}

	@Test
	public void templateCallsAreLoggedUnderTheSessionOfGetsn() {
		// The sn is taken before the calls, so the genres are checked under the session in use
		// now.
		String sn = Statistic.lastSn();
		sdk.Collections.onServerRoleInfo(params("role_id", "r1", "role_level", 12, "role_name", "晨风", "role_party_name", "青云",
				"role_vip_level", "1"));
		sdk.LifeCycle.onPause();
		sdk.Business.getOrderInfo(params("appOrderId", "none"));
		List<String> logged = Arrays.asList("tjServerRoleInfo", "onPauseSDKKIT", "getOrderResultSDKKIT");
		Await.until(() -> Statistic.genres(sn).containsAll(logged));
		// The core's log must also show the role info call, with its argument count and
		// role_party_name in the message.
		assertTrue(ShadowLog.getLogsForTag("HJRSDKKitCore").stream().anyMatch(l -> l.msg.startsWith("tjServerRoleInfo(7)->")
				&& l.msg.contains("role_party_name=青云")));
	}

	@Test
	public void onlineTimeIsReportedAndDestroyUnregisters() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		goBackground(app);
		// Times are in whole seconds, and the reported front and back times must fall between
		// start and end.
		long start = System.currentTimeMillis() / 1000;
		game.restart().start().resume();
		// More than one second, so that back is strictly greater than front in whole seconds.
		Thread.sleep(1100);
		goBackground(app);
		long end = System.currentTimeMillis() / 1000;
		// The count is taken first; the report appears only after the game is back in the
		// foreground, and it is the entry at that index.
		int reports = Statistic.onlineTimes().size();
		game.restart().start().resume();
		Await.until(() -> Statistic.onlineTimes().size() > reports);
		String[] frontBack = Statistic.onlineTimes().get(reports).split("\\|");
		long front = Long.parseLong(frontBack[0]);
		long back = Long.parseLong(frontBack[1]);
		assertTrue(frontBack.length == 2 && start <= front && front < back && back <= end);

		game.pause().stop().destroy();
		// After destroy no receiver for the login broadcast may be left registered.
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("net.velvevo.gameplatform.broadcast.login")).isEmpty());
	}

	/** The player leaves the game: the system no longer counts its process as in the foreground. */
	private void goBackground(Application app) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
				Process.myPid(), null);
		// Set to cached before pause and stop so that the process counts as background while the
		// activity stops, then set back to foreground for the next resume.
		info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
		game.pause().stop();
		info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}
}
