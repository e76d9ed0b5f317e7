/*
 * Charges a fee by SMS and confirms it with the server. The constructor encodes the user id,
 * creates a serial number, builds the fee code and registers a receiver for the sent action.
 * doInBackground sends the code, waits for EgameFee.SEND_SMS, then polls the SMS result URL.
 * onPostExecute unregisters the receiver, toasts daily or monthly limit results and passes the
 * result and message to the listener. The static flag is shared, so each task needs it to be false
 * when it starts.
 */
package com.branovex.webfee.task;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.branovex.sms.SmsFeeListener;
import com.branovex.sms.SmsUtils;
import com.branovex.webfee.EgameFee;
import com.branovex.webfee.SmsBroadcastReceiver;
import com.branovex.webfee.common.DecToHex;
import com.branovex.webfee.common.HttpConnect;
import com.branovex.webfee.common.Urls;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class SmsFeeTask extends AsyncTask<String, Integer, String> {

	private Context mContext;
	private ProgressDialog mProgressDialog;
	private String mResultMsg;
	private String mResultKey = "";
	private SmsFeeListener mListener;
	private String mGameUserIdHex;
	private String mSerialnoHex;
	private String mSmsFeeCode;
	private int mFeeMoney;
	private SmsBroadcastReceiver mSmsReceiver;
	private boolean mCanOtherPay = true;

	public SmsFeeTask(Context context, int gameUserId, int feeMoney, SmsFeeListener listener, boolean canOtherPay) {
		// Clears the shared flag so a confirmation left over from an earlier send is not taken for
		// this one.
		EgameFee.SEND_SMS = false;
		mContext = context;
		mListener = listener;
		mFeeMoney = feeMoney;
		mCanOtherPay = canOtherPay;
		// Seven zero slots and their length are handed to DecToHex for encoding the user id.
		String[] gameUserIdTemp = new String[] { "0", "0", "0", "0", "0", "0", "0" };
		mGameUserIdHex = DecToHex.getDecToHexString(gameUserIdTemp, gameUserIdTemp.length, gameUserId);
		mSerialnoHex = SmsUtils.createSerialnoHex();
		mSmsFeeCode = DecToHex.getFeeCode(mFeeMoney, EgameFee.getCpCode(), EgameFee.getServiceCode(), mGameUserIdHex, mSerialnoHex);
		mSmsReceiver = new SmsBroadcastReceiver();
		// Registered here and unregistered only in onPostExecute.
		mContext.registerReceiver(mSmsReceiver, new IntentFilter(SmsUtils.SENT));
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = ProgressDialog.show(mContext, null, "短信发送中，请稍候...", true);
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			SmsManager smsManager = SmsManager.getDefault();
			PendingIntent sentIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(SmsUtils.SENT), 0);
			// The destination is DEST_NUMBER followed by the first two characters of the fee code;
			// a code shorter than two characters throws here and is caught as a send failure.
			smsManager.sendTextMessage(SmsUtils.DEST_NUMBER + mSmsFeeCode.substring(0, 2), null, mSmsFeeCode, sentIntent, null);
		} catch (Exception e) {
			e.printStackTrace();
			mResultMsg = "短信发送失败";
			return SmsUtils.SMS_FEE_FAIL;
		}

		mResultMsg = "无法验证短信扣费成功";
		// 最多等待30秒短信发送回执
		for (int i = 0; i < 30; i++) {
			try {
				if (EgameFee.SEND_SMS) {
					break;
				}
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}

		if (EgameFee.SEND_SMS) {
			// No values are passed; the call only makes onProgressUpdate switch the dialog text.
			publishProgress();
			// Reset after use so the next task starts from false.
			EgameFee.SEND_SMS = false;
		} else {
			return SmsUtils.SMS_FEE_FAIL;
		}

		String result;
		String requestDay;
		for (int i = 0; i < 10; i++) {
			try {
				// The request day is recomputed on each attempt.
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
				Calendar calendar = Calendar.getInstance();
				requestDay = dateformat.format(calendar.getTime());
				result = HttpConnect
						.getHttpString(Urls.getresultOfSMS(mGameUserIdHex, requestDay, mSerialnoHex, mSmsFeeCode));
				JSONObject obj = new JSONObject(result);
				JSONObject objResult = obj.getJSONObject("result");

				int resultcode = objResult.optInt("resultcode", 1);
				mResultMsg = objResult.optString("resultmsg", "");
				if (resultcode == 0) {
					mResultKey = obj.optString("resultKey", "");
					// Only "00" counts as charged; other keys fail but stay in mResultKey for
					// onPostExecute.
					if (mResultKey.equals("00")) {
						return SmsUtils.SMS_FEE_OK;
					} else {
						return SmsUtils.SMS_FEE_FAIL;
					}
				} else {
					Thread.sleep(3 * 1000);
				}
			} catch (Exception e) {
				// Exceptions skip the three-second sleep, so a failed request is retried at once.
				e.printStackTrace();
			}
		}
		return SmsUtils.SMS_FEE_FAIL;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		mProgressDialog.setMessage("支付验证中，请稍候...");
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		} catch (Exception e) {
		}

		try {
			mContext.unregisterReceiver(mSmsReceiver);
		} catch (Exception e) {
		}

		if (mListener != null) {

			// Limit toasts appear only when a listener is set, and the wording depends on
			// mCanOtherPay; the key is then cleared before the listener is called.
			if (mResultKey.equals("07")) {// 日额度超出
				if (mCanOtherPay) {
					Toast.makeText(mContext, "您今日使用短代充值超出限额，请选择其他计费方式", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "您今日使用短代充值超出限额", Toast.LENGTH_SHORT).show();
				}
				mResultKey = "";
			} else if (mResultKey.equals("08")) {// 月额度超出
				if (mCanOtherPay) {
					Toast.makeText(mContext, "您当月使用短代充值超出限额，请选择其他计费方式", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "您当月使用短代充值超出限额 ", Toast.LENGTH_SHORT).show();
				}
				mResultKey = "";
			}

			mListener.smsResult(result, mResultMsg);
		}
	}

}
