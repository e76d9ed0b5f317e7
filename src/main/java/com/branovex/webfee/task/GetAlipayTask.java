/*
 * Prepares an Alipay payment. doInBackground gets the DES key for mFromer from preferences or the
 * server, signs a fresh serial number with it, and asks the server for the Alipay order data. On
 * success, the partner credentials go into static PartnerConfig fields, and the callback URL and
 * transaction id go into this task. onPostExecute then passes them to AliPayWebFee.startAliPay;
 * otherwise it toasts the server or network message.
 */
package com.branovex.webfee.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.branovex.alipay.AliPayWebFee;
import com.branovex.alipay.PartnerConfig;
import com.branovex.utils.DialogUtil;
import com.branovex.utils.PreferenceUtil;
import com.branovex.utils.SecretUtilTools;
import com.branovex.webfee.common.HttpConnect;
import com.branovex.webfee.common.L;
import com.branovex.webfee.common.Urls;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class GetAlipayTask extends AsyncTask<String, String, String> {

	private ProgressDialog mPDialog;
	private Context mContext;
	private String mCallbackUrl;
	/**
	 * Shared between doInBackground and getValidateCode, so it must be set before getValidateCode
	 * runs, which the order inside doInBackground ensures.
	 */
	private String mDesKey = "";
	private String mFromer;
	private String mTransactionId;
	private String mResultMsg = "";
	private int mGameId;
	private int mGameUserId;
	private int mFeeMoney;

	public GetAlipayTask(Context mcontext, int gameId, int gameUserId,
			int feeMoney, String fromer) {
		mContext = mcontext;
		mGameId = gameId;
		mGameUserId = gameUserId;
		mFeeMoney = feeMoney;
		mFromer = fromer;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			mPDialog = DialogUtil.getProgressDialog(mContext);
			mPDialog.show();
		} catch (Exception e) {
			
		}
	}

	@Override
	protected String doInBackground(String... arg0) {
		try {
			L.d("wz", "密钥1：" + TextUtils.isEmpty(mDesKey));
			mDesKey = PreferenceUtil.getEncryptKey(mContext, mFromer);
			L.d("wz", "密钥2：" + TextUtils.isEmpty(mDesKey));
			// When no key is cached, the key from a resultcode "0" reply is saved per fromer for
			// later tasks. A failing reply stops the task here with its resultmsg.
			if (TextUtils.isEmpty(mDesKey)) {
				String httpString = HttpConnect.getHttpString(Urls
						.getEncryptKey(mFromer));
				JSONObject json = new JSONObject(httpString);
				JSONObject result = json.getJSONObject("result");
				if (result.optString("resultcode").equals("0")) {
					mDesKey = json.optString("desKey", "");
					PreferenceUtil.saveEncryptKey(mContext, mFromer, mDesKey);
				} else {
					mResultMsg = result.optString("resultmsg");
					return "false";
				}
			}
			String serialno = getserialno();
			String validateCode = getValidateCode(serialno, mGameUserId + "",
					mFromer);
			L.d(
					"wz",
					"流水号=" + serialno + " 验证码=" + validateCode);
			String httpString = HttpConnect.getHttpString(Urls
					.getAlipayRequest(serialno, mGameId, mGameUserId, mFeeMoney,
							mFeeMoney, mFromer, validateCode));
			JSONObject json = new JSONObject(httpString);
			JSONObject result = json.getJSONObject("result");
			if (result.optString("resultcode").equals("0")) {
				// These static fields are process-wide, so any later reader sees the values from
				// the most recent successful request. Missing keys become empty strings.
				PartnerConfig.RSA_ALIPAY_PUBLIC = json.optString(
						"rsaAlipayPublic", "");
				PartnerConfig.RSA_PRIVATE = json.optString("rsaPrivate", "");
				PartnerConfig.PARTNER = json.optString("partner", "");
				PartnerConfig.SELLER = json.optString("seller", "");
				mCallbackUrl = json.optString("callbackUrl", "");
				mTransactionId = json.optString("transactionId", "");
				L.d("serialno", serialno);
				L.d("transactionId1", mTransactionId);
				return "true";
			} else {
				mResultMsg = result.optString("resultmsg", "");
				return "false";
			}

		} catch (Exception e) {
			e.printStackTrace();
			mResultMsg = "网络异常，请检查网络";
			return "false";
		}

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (mPDialog != null) {
			mPDialog.dismiss();
		}
		// result is always "true" or "false", because every path of doInBackground returns one of
		// them.
		if (result.equals("true")) {
			AliPayWebFee.startAliPay(mContext, mCallbackUrl, mGameUserId,
					mFeeMoney, mTransactionId);
		} else {
			Toast.makeText(mContext, mResultMsg, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Same scheme as in the Aidou task: a 17-digit millisecond timestamp plus a random number from
	 * 10 to 99, giving 19 characters.
	 */
	public String getserialno() {
		int random = 0;
		while (random < 10) {
			random = (int) (Math.random() * 100);
		}

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmssSSS");
		Date date = new Date();
		String strKey = simpleDateFormat.format(date);
		String serialno = strKey + random;

		return serialno;
	}

	/**
	 * DES-encrypts serial + gameUserId + fromer with mDesKey and returns the MD5 of the
	 * ciphertext. Unlike the Aidou code, no CRLF replacement is applied, and an exception yields
	 * the empty string.
	 */
	public String getValidateCode(String serialno, String gameUserId,
			String fromer) {
		String validateInfo = serialno + gameUserId + fromer;
		String validateCode = "";
		try {
			String desCode = SecretUtilTools.encryptForDES(validateInfo,
					mDesKey);
			validateCode = SecretUtilTools.encryptForMD5(desCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return validateCode;
	}
}
