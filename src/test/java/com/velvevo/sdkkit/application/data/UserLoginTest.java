/*
 * Checks that IOManager and DataManager work together against a running stub server: each test
 * starts the server and points the SDK's config at it. A registration, then a login, must update
 * one shared user bean in place, with a new session and a sorted server list. A start-game reply
 * must parse as success and set the game id.
 */
package com.velvevo.sdkkit.application.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.velvevo.sdkkit.application.factory.BeanFactory;
import com.velvevo.sdkkit.application.factory.CacheKey;
import com.velvevo.sdkkit.engine.base.Task;
import com.velvevo.sdkkit.engine.io.IOManager;
import com.velvevo.sdkkit.util.C;
import com.velvevo.sdkkit.util.MD5Code;
import com.velvevo.sdkkit.util.RequestParamUtil;
import com.velvevo.sdkkit.util.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;
import support.Await;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

	/** Posts the params to url through IOManager and returns the reply text. */
	private static String call(String url, HashMap<String, Object> params) {
		AtomicReference<Task> done = new AtomicReference<Task>();
		Task task = new Task(null, url, null, "login", (initiator, t, op) -> done.set(t));
		// getInstance is called here with no context.
		task.setPostData(RequestParamUtil.getInstance().getRequestParams(params).getBytes());
		IOManager.getInstance().addTask(task);
		Await.until(() -> done.get() != null);
		// A failed task fails the test before its data is read.
		assertFalse(task.isFailed());
		return new String((byte[]) task.getData());
	}

	@Test
	public void loginReplyBecomesTheSharedUserBean() throws Exception {
		StubServer.start();
		C.initConfig("http://127.0.0.1:" + StubServer.PORT + "/api");
		// nanoTime makes the mail new on each run, so registration never meets an existing account
		// on the shared server.
		String mail = "login" + System.nanoTime() + "@example.com";
		HashMap<String, Object> reg = new HashMap<String, Object>();
		reg.put("mail", mail);
		reg.put("password", MD5Code.encode("secret1"));
		reg.put("mark", 0);
		DataManager.getInstance().jsonParse(call(C.USER_REG_URL, reg), DataManager.TYPE_USER_LOGIN);
		UserBean user = BeanFactory.get(CacheKey.Bean.USER, UserBean.class);
		String uid = user.getUid();
		String regSession = user.getSession();

		String ts = String.valueOf(TimeUtil.getTiemStamp());
		HashMap<String, Object> login = new HashMap<String, Object>();
		login.put("username", mail);
		// The login password is MD5(MD5(MD5(password)) + timestamp), the same timestamp sent
		// beside it.
		login.put("password", MD5Code.encode(MD5Code.encode(MD5Code.encode("secret1")) + ts));
		login.put("timestamp", ts);
		String reply = call(C.USER_LOGIN_URL, login);
		// State 0 is the success state of a validated reply.
		assertEquals(0, DataManager.getInstance().validateResult(reply).getState());
		List<GameServerBean> servers = (List<GameServerBean>) DataManager.getInstance().jsonParse(reply, DataManager.TYPE_USER_LOGIN);

		// Login must refill the bean registration created, not replace it.
		assertSame(user, BeanFactory.get(CacheKey.Bean.USER, UserBean.class));
		assertEquals(uid, user.getUid());
		assertEquals(mail, user.getAccount());
		assertEquals(32, user.getSession().length());
		// Login issues a new 32-character session, different from the one given at registration.
		assertNotEquals(regSession, user.getSession());
		assertEquals(servers, user.getServers());
		// recommended, new, then under maintenance
		assertEquals("3 2 1", servers.get(0).getServer_id() + " " + servers.get(1).getServer_id() + " " + servers.get(2).getServer_id());
	}

	/** A reply parsed into a bean or a field, not returned, still parses as a success. */
	@Test
	public void startGameReplyParsesAsSuccess() throws Exception {
		StubServer.start();
		C.initConfig("http://127.0.0.1:" + StubServer.PORT + "/api");
		// This reply type parses to Boolean.TRUE and sets the game id as it parses.
		assertEquals(Boolean.TRUE, DataManager.getInstance().jsonParse(call(C.GAME_START_URL, new HashMap<String, Object>()), DataManager.TYPE_START_GAME));
		assertTrue(DataManager.getInstance().getGameId().length() > 0);
	}
}
