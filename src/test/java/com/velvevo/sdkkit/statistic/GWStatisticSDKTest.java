/*
 * Checks GWStatisticSDK's recharge-order calls against the server. callBack wraps a main-looper
 * Handler that copies each Message into got, and next waits for one more message, asserts its what
 * and arg1, and parses obj as JSON. The test inits with cp "matrix", creates an order, queries its
 * status before and after Orders.markPaid, and then queries an unknown id.
 */
package com.velvevo.sdkkit.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solvimex.sdkkit.entity.tools.SharedPreferencesHelper;
import com.velvevo.sdkkit.bridge.impl.InitListener;
import com.velvevo.sdkkit.standard.core.EventHandlerCallBack;
import com.velvevo.sdkkit.util.RequestParamUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.Orders;
import stub.server.StubServer;
import support.Await;

@RunWith(RobolectricTestRunner.class)
public class GWStatisticSDKTest {
	private final List<Message> got = new CopyOnWriteArrayList<Message>();
	private final EventHandlerCallBack callBack = new EventHandlerCallBack(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The Message is copied because the looper recycles the original once handleMessage
			// returns.
			got.add(Message.obtain(msg));
		}
	});

	/** Waits for the next reply; checks what and the result code, returns the JSON. */
	private JSONObject next(int what, int code) throws Exception {
		// The index is taken before waiting, so the message checked is the first one after those
		// already received.
		int n = got.size();
		Await.until(() -> got.size() > n);
		Message msg = got.get(n);
		assertEquals(what, msg.what);
		assertEquals(code, msg.arg1);
		return new JSONObject(msg.obj.toString());
	}

	@Test
	public void rechargeOrderStaysUnpaidUntilMarkedPaid() throws Exception {
		StubServer.start();
		// The static gamekey is set before init so that requests carry it from the first call.
		RequestParamUtil.gamekey = "demo-gamekey";
		Application app = RuntimeEnvironment.getApplication();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("gameType", "1");
		params.put("cp", "matrix");
		params.put("sdk_version", "1.3.1");
		final List<String> init = new CopyOnWriteArrayList<String>();
		GWStatisticSDK.getInstance().init(app, params, new InitListener() {
			public void onSuccess() {
				init.add("ok");
			}

			public void onFailed() {
				init.add("failed");
			}
		});
		Await.until(() -> !init.isEmpty());
		assertEquals("[ok]", init.toString());
		assertEquals("matrix", SharedPreferencesHelper.getCurrentCp(app));

		GWStatisticSDK sdk = GWStatisticSDK.getInstance();
		String appOrderId = "app" + System.nanoTime();
		sdk.doPostRechargeOrder(appOrderId, 600, "2", "gem60", "1", "ext", "http://127.0.0.1/notify", callBack);
		// A reply with what 1 and code 0 answers the order creation, and its data carries the
		// server's order_number.
		String orderNumber = next(1, 0).getJSONObject("data").getString("order_number");

		sdk.doRechargeOrderStatus(appOrderId, callBack);
		// Status "0" is the paid state asserted below, so before markPaid the status must be
		// something else.
		assertNotEquals("0", next(2, 0).getJSONObject("data").getString("status"));

		Orders.markPaid(orderNumber);
		sdk.doRechargeOrderStatus(appOrderId, callBack);
		JSONObject paid = next(2, 0).getJSONObject("data");
		assertEquals("0", paid.getString("status"));
		assertEquals("支付成功", paid.getString("desc"));

		sdk.doRechargeOrderStatus("no-such-order", callBack);
		// An unknown order id is answered with code 1 and an errorinfo text in info.
		assertEquals("订单不存在", next(2, 1).getJSONObject("info").getString("errorinfo"));
	}
}
