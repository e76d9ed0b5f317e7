/*
 * Creates a payment order for a game user in the background and hands the returned pay URL to
 * PlamPayWebFee. onPreExecute shows a progress dialog. doInBackground loads the per-channel DES
 * key, fetching and caching it when absent, then signs a fresh serial number with it and requests
 * the order. onPostExecute dismisses the dialog and either starts the payment or toasts
 * mResultMsg. The string "true" or "false" is the only signal passed from the background step to
 * the UI step, while payUrl, randomCode and mResultMsg carry the details.
 */
package com.branovex.webfee.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.branovex.handpay.PlamPayWebFee;
import com.branovex.utils.DialogUtil;
import com.branovex.utils.PreferenceUtil;
import com.branovex.utils.SecretUtilTools;
import com.branovex.webfee.common.HttpConnect;
import com.branovex.webfee.common.L;
import com.branovex.webfee.common.Urls;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class GetPlamPayTask extends AsyncTask<String, String, String> {

	private Context mContext;
	private ProgressDialog mPDialog;
	/**
	 * DES key for mFromer; it is filled in doInBackground and read by getValidateCode, so signing
	 * must come after the key step.
	 */
	private String mDesKey = "";
	private String mResultMsg = "";
	private int mGameId;
	private int mGameUserId;
	private int mFeeMoney;
	private String mFromer;
	/**
	 * Both are written in doInBackground and read in onPostExecute; randomCode is sent with the
	 * order and passed again to PlamPay, so the two values match.
	 */
	private String payUrl;
	private String randomCode;

	public GetPlamPayTask(Context mcontext, int gameId, int gameUserId, int feeMoney, String fromer) {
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
			// Guarded so a failure to build or show the dialog does not stop the task; mPDialog
			// then stays null, and the dismiss in onPostExecute is guarded too.
			mPDialog = DialogUtil.getProgressDialog(mContext);
			mPDialog.show();
		} catch (Exception e) {
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String result;
		try {
			// 密钥
			L.d("wz", "密钥1：" + (TextUtils.isEmpty(mDesKey) ? "" : "******"));
			mDesKey = PreferenceUtil.getEncryptKey(mContext, mFromer);
			L.d("wz", "密钥2：" + (TextUtils.isEmpty(mDesKey) ? "" : "******"));
			if (TextUtils.isEmpty(mDesKey)) {
				// Reached only when no key is stored for the channel; desKey is read from the
				// top-level object, not from "result", and saved so later tasks skip this request.
				result = HttpConnect.getHttpString(Urls.getEncryptKey(mFromer));
				JSONObject obj = new JSONObject(result);
				JSONObject objResult = obj.getJSONObject("result");
				if (objResult.optString("resultcode").equals("0")) {
					mDesKey = obj.optString("desKey", "");
					PreferenceUtil.saveEncryptKey(mContext, mFromer, mDesKey);
				} else {
					mResultMsg = objResult.optString("resultmsg");
					return "false";
				}
			}

			// 初始化参数
			randomCode = getRandomCode();
			String serialno = getserialno();
			String validatecode = getValidateCode(serialno, mGameUserId + "", mFromer);
			// mFeeMoney is passed for two parameters of the order URL.
			result = HttpConnect.getHttpString(Urls.getXmobo(serialno, mGameId, mGameUserId, mFeeMoney, mFeeMoney, randomCode,
					mFromer, validatecode));
			JSONObject obj = new JSONObject(result);
			JSONObject objResult = obj.getJSONObject("result");
			if (objResult.optString("resultcode").equals("0")) {
				payUrl = obj.optString("payUrl", "");
				return "true";
			} else {
				mResultMsg = objResult.optString("resultmsg", "");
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
		try {
			L.d("====", "000000000");
			mPDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (result.equals("true")) {
			PlamPayWebFee.setOrderUrl(payUrl);
			PlamPayWebFee.PlamPay(mContext, mGameUserId, mFeeMoney, randomCode);
		} else {
			Toast.makeText(mContext, mResultMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 生成四位随机码
	 * 
	 * @return String randomCode
	 */
	public String getRandomCode() {
		// Math.random() is in [0,1), so the value runs from 1000 to 9999 and always has four
		// digits.
		return (int) (Math.random() * 9000 + 1000) + "";
	}

	/**
	 * 生成请求序列号
	 * 
	 * @return String serialno
	 */
	public String getserialno() {
		int random = 0;
		// Loops until the value is 10 to 99, so the suffix always has exactly two digits.
		while (random < 10) {
			random = (int) (Math.random() * 100);
		}
		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date date = new Date();
		String dformat = dateformat1.format(date);
		// The 17-digit timestamp plus the two-digit suffix gives a 19-character serial number.
		String serialno = dformat + random;
		L.d("DEBUG", "serialno" + serialno);
		return serialno;
	}

	/**
	 * 生成验证码，加密后的支付信息
	 * 
	 * @param serialno
	 *            序列号
	 * @param gameuserid
	 *            游戏用户id
	 * @param fromer
	 *            渠道
	 * @return String validateCode
	 */
	public String getValidateCode(String serialno, String gameuserid, String fromer) {
		String validateCode = "";
		String validateSrcInfo = serialno + gameuserid + fromer;
		try {
			// DES-encrypts serialno + gameuserid + fromer with mDesKey, then MD5s the result; on
			// any exception the empty string is returned.
			String encryptDesResult = SecretUtilTools.encryptForDES(validateSrcInfo, mDesKey);
			validateCode = SecretUtilTools.encryptForMD5(encryptDesResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return validateCode;
	}

}
