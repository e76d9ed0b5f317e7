/*
 * Builds an Alipay order string from PartnerConfig and the caller's amount and transaction id,
 * signs its UTF-8 bytes with SHA1withRSA and appends the URL-encoded signature to make payInfo.
 * PayTask.payV2 then runs on a new thread, and its resultStatus is posted back to the main looper.
 * There onPayResult shows a toast and, on success, tells EgameFee's listener and closes the web
 * fee activity. The context passed in has to be an Activity, since it is cast for PayTask.
 */
package com.branovex.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.branovex.webfee.EgameFee;
import com.branovex.webfee.EgameFeeChannel;
import com.branovex.webfee.common.L;
import com.branovex.webfee.ui.EgameSdkWebFeeActivity;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;

/**
 * 支付宝支付：用PartnerConfig里的商户信息生成订单，用商户私钥签名，交给支付宝客户端支付
 */
public class AliPayWebFee {

	/** 支付宝返回的支付成功状态 */
	private static final String PAY_OK = "9000";
	/** 用户中途取消 */
	private static final String PAY_CANCEL = "6001";

	public static void startAliPay(final Context context, String callbackUrl, final int gameUserId,
			final int feeMoney, String transactionId) {
		String orderInfo = getOrderInfo(callbackUrl, feeMoney, transactionId);
		final String payInfo;
		// If signing throws, the payment stops here with a toast: no thread starts and no listener
		// is called.
		try {
			payInfo = orderInfo + "&sign=\"" + URLEncoder.encode(sign(orderInfo, PartnerConfig.RSA_PRIVATE), "UTF-8")
					+ "\"&sign_type=\"RSA\"";
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "订单签名失败", Toast.LENGTH_SHORT).show();
			return;
		}
		L.d("alipay", "orderInfo:" + orderInfo);

		// A Handler on the main looper keeps the toasts, the listener call and finish() on the UI
		// thread, even though payV2 returns on the worker thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		// 支付宝客户端的调用会阻塞，不能在UI线程里执行
		new Thread() {
			@Override
			public void run() {
				// A context that is not an Activity makes this cast throw ClassCastException
				// inside the worker thread, so no result is ever posted.
				final Map<String, String> result = new PayTask((Activity) context).payV2(payInfo, true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPayResult(context, gameUserId, feeMoney, result.get("resultStatus"));
					}
				});
			}
		}.start();
	}

	private static void onPayResult(Context context, int gameUserId, int feeMoney, String resultStatus) {
		L.d("alipay", "resultStatus:" + resultStatus);
		// The status is compared as a string: "9000" counts as success, "6001" only shows a cancel
		// toast, and anything else, null included, counts as failure; the listener hears only
		// about success.
		if (PAY_OK.equals(resultStatus)) {
			Toast.makeText(context, "支付成功！", Toast.LENGTH_SHORT).show();
			if (EgameFee.getEgameFeeResultListener() != null) {
				EgameFee.getEgameFeeResultListener().egameFeeSucceed(gameUserId, feeMoney, EgameFeeChannel.ALIPAY);
			}
			if (context instanceof EgameSdkWebFeeActivity) {
				((EgameSdkWebFeeActivity) context).finish();
			}
		} else if (PAY_CANCEL.equals(resultStatus)) {
			Toast.makeText(context, "支付已取消", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "支付失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 订单信息
	 */
	private static String getOrderInfo(String callbackUrl, int feeMoney, String transactionId) {
		// feeMoney appears twice, e.g. 6 gives body="充值6元" and total_fee="6"; the values are
		// placed inside quotes without escaping.
		return "partner=\"" + PartnerConfig.PARTNER + "\"&seller_id=\"" + PartnerConfig.SELLER
				+ "\"&out_trade_no=\"" + transactionId + "\"&subject=\"游戏充值\"&body=\"充值" + feeMoney
				+ "元\"&total_fee=\"" + feeMoney + "\"&notify_url=\"" + callbackUrl
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
	}

	/**
	 * RSA签名（SHA1withRSA），私钥为PKCS8格式的Base64
	 */
	private static String sign(String content, String privateKey) throws Exception {
		// The key string is Base64 of a PKCS8 private key; a value that does not decode or parse
		// makes this throw, and startAliPay turns that into its signing-failure toast.
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
		Signature signature = Signature.getInstance("SHA1WithRSA");
		signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(keySpec));
		signature.update(content.getBytes("UTF-8"));
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}
}
