/*
 * Drives the SDK's pay flow end to end as a game would. Each test boots a fresh SDK with this
 * class as its callback sink, signs a player in, calls pay and then taps through the recharge
 * page's ways. Every callback is recorded in got as a "name status message" line, and last and
 * await read the latest line for a callback name while moving the main looper's clock on. pick
 * switches to another way and waits for its new order form, and submit clicks past the
 * double-click guard. Whether a later result query reports paid depends on Orders.markPaid on the
 * server side.
 */
package com.velvevo.sdkkit.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Popups.popup;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solvimex.sdkkit.bridge.callback.HJRSDKKitPlateformCallBack;
import com.solvimex.sdkkit.core.HJRSDKKitPlateformCore;
import com.solvimex.sdkkit.entity.ParamsContainer;
import com.unionpay.UPPayAssistEx;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.velvevo.sdkkit.application.data.OrderBean;
import com.velvevo.sdkkit.application.factory.BeanFactory;
import com.velvevo.sdkkit.application.factory.CacheKey;
import com.velvevo.sdkkit.entry.view.CustomEditText;
import com.velvevo.sdkkit.entry.view.SmartWebView;
import com.velvevo.sdkkit.rechange.fragment.TitlesFragment;
import com.velvevo.sdkkit.util.C;
import com.velvevo.sdkkit.util.ResourceUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.server.Orders;
import stub.server.StubServer;
import support.Await;
import support.Player;
import support.SdkProcess;
import support.ShadowRegistrantReceiver;

/** The game pays through each way of the recharge page, against the stand-in server and billing. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest implements HJRSDKKitPlateformCallBack {
	/**
	 * Callback lines in arrival order. last scans the whole list, so the tests call got.clear()
	 * between rounds to stop a line from the first round satisfying the second round's await.
	 */
	private final List<String> got = new CopyOnWriteArrayList<String>();
	private HJRSDKKitPlateformCore sdk;
	private Activity game;
	private RechargeActivity page;

	@After
	public void endGame() throws Exception {
		SdkProcess.restart();
		ShadowRegistrantReceiver.registrant = null;
	}

	@Before
	public void startGame() throws Exception {
		StubServer.start();
		// one game per test: the core keeps the first callback it is given
		SdkProcess.restart();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// Set before init and cleared again in endGame, so the receiver shadow never keeps a
		// finished test's activity.
		ShadowRegistrantReceiver.registrant = game;
		sdk = HJRSDKKitPlateformCore.initGWPlateform(this);
		sdk.Business.init(game, new ParamsContainer());
		// Init reports through initCallBack asynchronously, so the player signs in only after that
		// line has arrived.
		Await.until(() -> last("initCallBack") != null);
		Player.signIn(game);
	}

	/** The game pays 6 yuan; the recharge page opens on its first way. */
	private void pay(String appOrderId) {
		ask(appOrderId);
		page = Player.openRecharge(game);
	}

	/** The game's pay call alone: 6 yuan. */
	private void ask(String appOrderId) {
		ParamsContainer p = new ParamsContainer();
		p.putInt("amount", 6);
		p.putString("appOrderId", appOrderId);
		p.putString("appUserId", "player-1");
		p.putString("serviceid", "1");
		p.putString("servicename", "一区");
		p.putString("productid", "gem-60");
		p.putString("product_num", "1");
		sdk.Business.pay(p);
	}

	/** Picks the way at the position of the channel list. */
	private void pick(int position) {
		// The channel list is the TitlesFragment found by its resource id, and a view from its
		// adapter is clicked directly.
		TitlesFragment titles = (TitlesFragment) page.getFragmentManager().findFragmentById(ResourceUtil.getId(page, "titles"));
		ListAdapter channels = titles.getListAdapter();
		// orderFrom is read by reflection before the click so that awaitForm can wait for a
		// different object, which shows that the new way's form replaced the old one.
		Object before = ReflectionHelpers.getField(page, "orderFrom");
		channels.getView(position, null, titles.getListView()).performClick();
		Player.awaitForm(page, before);
	}

	private View view(String id) {
		return page.findViewById(ResourceUtil.getId(page, id));
	}

	/** Taps submit, past the guard against fast double clicks. */
	private void submit() throws InterruptedException {
		// A real wall-clock sleep, not looper time, because the guard against double clicks is
		// passed by this delay.
		Thread.sleep(500);
		view("rechage_sumbit_iv").performClick();
	}

	/** Runs on, the clock with it, until the game gets the callback. */
	private String await(String callBack) {
		// runUntil moves the looper clock on 500 ms per poll, so result checks that the page
		// schedules for later come due within Await's 10 s wall-clock limit.
		Player.runUntil(() -> last(callBack) != null);
		return last(callBack);
	}

	private String last(String callBack) {
		// The loop keeps overwriting, so the last matching line wins; with no match the result is
		// null.
		String found = null;
		for (String line : got) {
			if (line.startsWith(callBack))
				found = line;
		}
		return found;
	}

	private String order() {
		// The SDK's current order number, taken from the ORDER bean cached in BeanFactory; tests
		// compare it before and after submit to see whether a new order was made.
		return BeanFactory.get(CacheKey.Bean.ORDER, OrderBean.class).getOrder_number();
	}

	@Test
	public void unionPay() throws Exception {
		// First round with no billing result set: the pay callback reports failure and the order
		// query reports the order unpaid.
		pay("up-1");
		submit();
		assertEquals("payCallBack -1 支付失败", await("payCallBack"));
		sdk.Business.getOrderInfo(orderInfo("up-1"));
		assertEquals("getOrderResultCallBack -1 订单未支付", await("getOrderResultCallBack"));
		// Confirms the alert that is showing after the failed round, before the second pay starts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		got.clear();
		pay("up-2");
		// Set before submit so that the billing call made on submit returns success.
		UPPayAssistEx.setNextResult("success");
		submit();
		assertEquals("payCallBack 1 支付成功！", await("payCallBack"));
		sdk.Business.getOrderInfo(orderInfo("up-2"));
		assertEquals("getOrderResultCallBack 1 支付成功", await("getOrderResultCallBack"));
	}

	/** The web way: the page is closed by its result URL (unpaid) or by hand (paid). */
	@Test
	public void webPage() throws Exception {
		pay("web-1");
		pick(1);
		submit();
		WebView web = webDialog();
		String pageUrl = shadowOf(web).getLastLoadedUrl();
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Start and finish are called by hand because the shadow WebView does not drive its
		// client.
		client.onPageStarted(web, pageUrl, null);
		client.onPageFinished(web, pageUrl);
		// The page is fetched over real HTTP, and its first href is taken as the link the player
		// would follow.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(fetch(pageUrl));
		assertTrue(link.find());
		// A true return means that the client handled the link itself; here that ends the web way
		// with the unpaid result.
		assertTrue(client.shouldOverrideUrlLoading(web, link.group(1)));
		assertEquals("payCallBack -1 支付失败", await("payCallBack"));
		page.onBackPressed();

		got.clear();
		pay("web-2");
		pick(1);
		GridView amounts = (GridView) view("choose_money_gv");
		amounts.performItemClick(null, 1, 1);
		submit();
		webDialog();
		assertEquals("50.00", BeanFactory.get(CacheKey.Bean.ORDER, OrderBean.class).getAmount());
		// The order is marked paid before the dialog is closed by hand, so the check that follows
		// the close finds it paid.
		Orders.markPaid(order());
		ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(page, "close")).performClick();
		assertEquals("payCallBack 1 支付成功！", await("payCallBack"));
	}

	/** The result page announced as its load starts, linked again, then a link without a query: one result query. */
	@Test
	public void webResultQueriedOnce() throws Exception {
		pay("web-3");
		pick(1);
		submit();
		WebView web = webDialog();
		String pageUrl = shadowOf(web).getLastLoadedUrl();
		WebViewClient client = shadowOf(web).getWebViewClient();
		String result = "http://api.mobile.sdkpay.example/recharge_res.php";
		// The result URL is announced as a load starts, then linked with this order's id, then the
		// page URL is linked with its query cut off; the three routes must produce one result
		// between them.
		client.onPageStarted(web, result, null);
		assertTrue(client.shouldOverrideUrlLoading(web, result + "?orderid=" + order()));
		assertTrue(client.shouldOverrideUrlLoading(web, pageUrl.split("\\?")[0]));
		await("payCallBack");
		// Twenty seconds of looper time let any delayed repeat query run before the count of
		// payCallBack lines is checked to be exactly 1.
		Await.advance(20000);
		assertEquals(1, got.stream().filter(line -> line.startsWith("payCallBack")).count());
	}

	/** The web view's progress, shown as a page starts, ends when the result page has loaded. */
	@Test
	public void smartWebViewResultPageEndsProgress() {
		// SmartWebView is built alone here, outside the pay flow, and mSpinner is read directly.
		SmartWebView web = new SmartWebView(game);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String result = "http://api.sdk.example/recharge_res.php?orderid=PO1";
		client.onPageStarted(web, result, null);
		client.onPageFinished(web, result);
		assertFalse(web.mSpinner.isShowing());
	}

	private WebView webDialog() {
		// Waits until the latest dialog is the page's CustomThirdDialog and is showing, then
		// returns the web view inside it by resource id.
		Await.until(() -> ShadowDialog.getLatestDialog() instanceof RechargeActivity.CustomThirdDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		return (WebView) ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(page, "gw_third_webview"));
	}

	private static String fetch(String url) throws Exception {
		// try-with-resources closes the stream even when reading throws.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A card way: the card number and password go with the order. */
	@Test
	public void card() throws Exception {
		pay("card-1");
		pick(2);
		typeCard("1234567890", "abc12345");
		submit();
		// The first card round reports failure; its alert is confirmed before the second round
		// starts.
		assertEquals("payCallBack -1 支付失败", await("payCallBack"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		got.clear();
		pay("card-2");
		pick(2);
		typeCard("1234567890", "abc12345");
		String before = order();
		submit();
		// A changed order number shows that submit created a new order; only after that can the
		// new number be marked paid.
		Await.until(() -> !order().equals(before));
		Orders.markPaid(order());
		assertEquals("payCallBack 1 支付成功！", await("payCallBack"));
	}

	/** The telecom card's amounts come highest first: the amount of the row tapped is charged. */
	@Test
	public void cardAmountAsTapped() throws Exception {
		pay("card-4");
		pick(4);
		view("select_money").performClick();
		((ListView) popup("accountlistview")).performItemClick(null, 1, 1);
		typeCard("1234567890", "abc12345");
		String before = order();
		submit();
		// Objects.equals is used so that a null order number on either side does not throw.
		Await.until(() -> !Objects.equals(order(), before));
		assertEquals("50.00", BeanFactory.get(CacheKey.Bean.ORDER, OrderBean.class).getAmount());
	}

	private void typeCard(String number, String password) {
		((CustomEditText) view("input_card_num_et")).getInput().setText(number);
		((CustomEditText) view("input_pwd_num_et")).getInput().setText(password);
	}

	/** Empty or non-alphanumeric card input is refused with its message, and no order is made. */
	@Test
	public void cardInputRefused() throws Exception {
		pay("card-3");
		pick(3);
		String before = order();
		// Each row holds a card number, a password and the string resource name of the toast
		// expected for it; the rows cover an empty number, an empty password, Chinese characters,
		// a hyphen, Chinese in the password and a number that is too short.
		String[][] refused = {
			{"", "abc12345", "gw_cardNum_empty_notice"},
			{"1234567890", "", "gw_cardPwd_empty_notice"},
			{"卡号12345678", "abc12345", "gw_cardNum_chinese_notice"},
			{"1234-567890", "abc12345", "gw_cardNum_chinese_notice"},
			{"1234567890", "密码abc12345", "gw_cardPwd_chinese_notice"},
			{"12345", "abc12345", "gw_cardNum_incorrect_notice"},
		};
		for (String[] r : refused) {
			typeCard(r[0], r[1]);
			submit();
			// The resource name is passed as the assertion message, so a failure names the row
			// that failed.
			assertEquals(r[2], page.getString(ResourceUtil.getStringId(page, r[2])), ShadowToast.getTextOfLatestToast());
		}
		// Ten seconds of looper time let any order request sent by a refused submit finish; the
		// order number must still be the one from before.
		Await.advance(10000);
		assertEquals(before, order());
	}

	/** A request that fails ends in the network-error message; a submit with no order form then ends its progress. */
	@Test
	public void failedRequestToldAsNetworkError() throws Exception {
		String url = C.ORDER_THIRD_URL;
		// Static URLs are pointed at a path that fails, and the finally blocks restore them so
		// later tests reach the real endpoints.
		C.ORDER_THIRD_URL = url + "_gone";
		try {
			pay("net-1");
			submit();
			Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			C.ORDER_THIRD_URL = url;
		}
		assertEquals(game.getString(ResourceUtil.getStringId(game, "network_error")), ShadowToast.getTextOfLatestToast());

		// Reset so that the second wait cannot be met by the first round's toast.
		ShadowToast.reset();
		url = C.ORDER_FROM_URL;
		C.ORDER_FROM_URL = url + "_gone";
		try {
			ask("net-2");
			// Opened with openGroup, not openRecharge, because with the order-form URL broken no
			// form ever arrives to wait for.
			page = (RechargeActivity) Player.openGroup(game);
			Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			C.ORDER_FROM_URL = url;
		}
		// Submit with no order form loaded: the toast must be cannot_get_paydatas, and the latest
		// dialog, the progress, must no longer be showing.
		submit();
		Await.advance(1000);
		assertEquals(page.getString(ResourceUtil.getStringId(page, "cannot_get_paydatas")), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * The order query needs only appOrderId.
	 */
	private static ParamsContainer orderInfo(String appOrderId) {
		ParamsContainer p = new ParamsContainer();
		p.putString("appOrderId", appOrderId);
		return p;
	}

	@Override
	public void initCallBack(int retStatus, String retMessage) {
		// Each callback records its name, status and message as one line, which last matches by
		// prefix.
		got.add("initCallBack " + retStatus + " " + retMessage);
	}

	@Override
	public void loginCallBack(SDKKitResponse response, int retStatus, String retMessage) {
		got.add("loginCallBack " + retStatus + " " + retMessage);
	}

	@Override
	public void logoutCallBack(SDKKitResponse response, int retStatus, String retMessage) {
		got.add("logoutCallBack " + retStatus + " " + retMessage);
	}

	@Override
	public void payCallBack(SDKKitResponse response, int retStatus, String retMessage) {
		got.add("payCallBack " + retStatus + " " + retMessage);
	}

	@Override
	public void getOrderResultCallBack(SDKKitResponse response, int retStatus, String retMessage) {
		got.add("getOrderResultCallBack " + retStatus + " " + retMessage);
	}

	@Override
	public void exitGameCallBack(int retStatus, String retMessage) {
		got.add("exitGameCallBack " + retStatus + " " + retMessage);
	}
}
