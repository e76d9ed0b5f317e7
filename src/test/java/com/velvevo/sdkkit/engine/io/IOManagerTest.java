/*
 * Sends form-encoded POSTs through IOManager and checks that each task's handler is called with
 * the IO initiator and the task itself. post builds a Task tagged "tag", encodes the params with
 * RequestParamUtil into its post body and queues it. The handler records finished tasks in done,
 * and the tests poll that list through Await.until because requests finish on other threads. One
 * test registers a fresh account and checks that the reply parses to state 0; the other checks
 * that a missing path and a refused port both end as failed.
 */
package com.velvevo.sdkkit.engine.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvevo.sdkkit.application.data.DataManager;
import com.velvevo.sdkkit.engine.base.IEvent;
import com.velvevo.sdkkit.engine.base.Task;
import com.velvevo.sdkkit.util.C;
import com.velvevo.sdkkit.util.RequestParamUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;
import support.Await;

@RunWith(RobolectricTestRunner.class)
public class IOManagerTest {
	/**
	 * A copy-on-write list, because handlers add to it from request threads while the test thread
	 * reads it.
	 */
	private final List<Task> done = new CopyOnWriteArrayList<Task>();

	private Task post(String url, HashMap<String, Object> params) {
		Task task = new Task(null, url, null, "tag", (initiator, t, op) -> {
			assertEquals(IEvent.IO, initiator);
			done.add(t);
		});
		task.setPostData(RequestParamUtil.getInstance().getRequestParams(params).getBytes());
		IOManager.getInstance().addTask(task);
		return task;
	}

	@Test
	public void postReachesServerAndHandlerGetsReply() throws Exception {
		StubServer.start();
		C.initConfig("http://127.0.0.1:" + StubServer.PORT + "/api");
		HashMap<String, Object> params = new HashMap<String, Object>();
		// nanoTime keeps each run's mail address distinct from earlier registrations on the same
		// server.
		params.put("mail", "io" + System.nanoTime() + "@example.com");
		params.put("password", "e14fcd72fc01736928c70c08a0328de5");
		Task task = post(C.USER_REG_URL, params);
		Await.until(() -> done.contains(task));
		assertFalse(task.isFailed());
		assertEquals("tag", task.getParameter());
		assertEquals(0, DataManager.getInstance().validateResult(new String((byte[]) task.getData())).getState());
	}

	@Test
	public void failedRequestsReachHandlerAsFailed() throws Exception {
		StubServer.start();
		Task missing = post("http://127.0.0.1:" + StubServer.PORT + "/api/no_such_path", null);
		// Nothing listens on port 1 of the loopback address, so this request fails at connect time
		// rather than with an HTTP status.
		Task refused = post("http://127.0.0.1:1/api/user_login", null);
		Await.until(() -> done.size() == 2);
		assertTrue(missing.isFailed() && refused.isFailed());
		// Only the task for the missing path is checked for null data; the refused task is checked
		// only as failed.
		assertNull(missing.getData());
	}
}
