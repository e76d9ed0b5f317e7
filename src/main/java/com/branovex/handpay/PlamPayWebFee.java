/*
 * Runs a payment through an external pay service reached over a bound service interface. PlamPay
 * stores the caller's context, user id and amount in static fields, checks that the pay app is
 * installed, and shows the verification code in a dialog when the order URL is non-empty.
 * Confirming the dialog shows a progress dialog, then binds to and starts the service. When the
 * connection arrives, a worker thread calls issuePay with the order URL and posts to a Handler,
 * which unbinds, stops the service, dismisses the progress dialog and reports the result.
 * setOrderUrl must run before PlamPay, which reads the URL back from the static field.
 */
package com.branovex.handpay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.branovex.webfee.EgameFee;
import com.branovex.webfee.EgameFeeChannel;
import com.branovex.webfee.common.L;
import com.branovex.webfee.ui.EgameSdkWebFeeActivity;
import com.mrseven.payment.MobileSecurePayHelper;
import com.mrseven.payment.PayApiIFC;

import java.util.List;

public class PlamPayWebFee {

	/**
	 * Static state shared by PlamPay and the connection callbacks; each PlamPay call overwrites
	 * the previous call's values.
	 */
	static Context mContext;
	static int mGameUserId;
	static int mFeeMoney;

	static ProgressDialog progressDialog;

	/**
	 * Assigned in onServiceConnected and read by the worker thread that calls issuePay.
	 */
	static PayApiIFC mService = null;
	static Integer lock = 0;
	/**
	 * Raw result of issuePay: the handler treats "0" as success and "1" as failure, and null or
	 * any other value shows nothing.
	 */
	static String m_result;
	static String orderUrl;

	public static void PlamPay(Context context, int gameUserId, int feeMoney,
			String randomCode) {

		mContext = context;
		mGameUserId = gameUserId;
		mFeeMoney = feeMoney;

		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(mContext);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();// 检测是否安装了手机支付
		// Only reads back the static field set through setOrderUrl; PlamPay does not build the URL
		// itself.
		orderUrl = getOrderUrl();

		L.d("orderUrl", orderUrl + "");

		// Without the pay app the method returns quietly, with no dialog or toast.
		if (!isMobile_spExist) {
			return;
		}
		// After the early return, only the order URL decides the branch; a null or empty URL shows
		// the "order number empty" toast.
		if (isMobile_spExist & !TextUtils.isEmpty(orderUrl)) {
			new AlertDialog.Builder(mContext)
					.setMessage("请在掌中付的输入框中填写此验证码：" + randomCode)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							progressDialog = ProgressDialog.show(mContext,
									"Loading...", "Please wait...", true, false);

							// Cleared so the handler cannot report a previous payment's result.
							m_result = null;
							// Binding delivers onServiceConnected, which starts the payment; both
							// calls use the intent built by getPayIntent.
							mContext.bindService(getPayIntent(),
									mPayApiConnection, Context.BIND_AUTO_CREATE);

							mContext.startService(getPayIntent());
						}
					}).show();
		} else {
			Toast.makeText(mContext, "订单号为空", Toast.LENGTH_SHORT).show();
		}

	}

	public static ServiceConnection mPayApiConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Publishes the interface and wakes any thread waiting on lock.
			synchronized (lock) {
				mService = PayApiIFC.Stub.asInterface(service);
				lock.notify();
			}

			// mService was assigned just above, so this wait runs only when asInterface returned
			// null.
			synchronized (lock) {
				if (mService == null) {
					try {
						lock.wait();
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}
			}
			// The remote call runs off the callback thread; the handler message is still sent when
			// issuePay throws RemoteException, so the progress dialog is dismissed in that case
			// too.
			new Thread() {
				@Override
				public void run() {
					m_result = null;
					try {
						m_result = mService.issuePay(orderUrl);
						L.d("m_result1", m_result);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);
				}
			}.start();

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		// Cleans up before reading the result, so the service is released whatever the outcome.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				mContext.unbindService(mPayApiConnection);
				mContext.stopService(getPayIntent());

				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}

				L.d("m_result2", m_result);

				// On success the registered fee listener gets the stored user id and amount with
				// the HANDPAY channel, and the context is finished if it is the web-fee activity.
				if ("0".equals(m_result)) {
					Toast.makeText(mContext, "充值成功！", Toast.LENGTH_SHORT).show();

					if (EgameFee.getEgameFeeResultListener() != null) {
						EgameFee.getEgameFeeResultListener().egameFeeSucceed(
								mGameUserId, mFeeMoney,
								EgameFeeChannel.HANDPAY);
					}

					if (mContext instanceof EgameSdkWebFeeActivity) {
						((EgameSdkWebFeeActivity) (mContext)).finish();
					}
				} else if ("1".equals(m_result)) {
					// 交易失败
					Toast.makeText(mContext, "充值失败！", Toast.LENGTH_SHORT).show();
				}

			}
		};
	};

	/**
	 * 掌中付服务的Intent，指定到提供该服务的应用（Android 5.0起服务的Intent必须是显式的）
	 */
	private static Intent getPayIntent() {
		Intent intent = new Intent("com.mrseven.payment.PayApiIFC");
		// The first matching service's package makes the intent explicit; with no match the intent
		// is returned carrying only the action.
		List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(intent, 0);
		if (!services.isEmpty()) {
			intent.setPackage(services.get(0).serviceInfo.packageName);
		}
		return intent;
	}

	public static String getOrderUrl() {
		return orderUrl;
	}

	/**
	 * Must be called before PlamPay, because PlamPay reads the URL back through getOrderUrl.
	 */
	public static void setOrderUrl(String orderUrl) {
		PlamPayWebFee.orderUrl = orderUrl;
	}

}
