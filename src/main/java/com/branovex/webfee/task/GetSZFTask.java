/*
 * Pays with a mobile, unicom or telecom phone card and polls for the outcome. doInBackground loads
 * or fetches the per-channel DES key and signs serial number + card number + channel. It then
 * submits the card order to get a transaction id and queries that id until the server reports
 * success or ten tries pass. onPostExecute always toasts the last message. On "true" it also
 * reports the payment to EgameFee's listener with the matching channel, and it finishes
 * EgameSdkWebFeeActivity when that is the context.
 */
package com.branovex.webfee.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.branovex.utils.DialogUtil;
import com.branovex.utils.PreferenceUtil;
import com.branovex.utils.SecretUtilTools;
import com.branovex.webfee.EgameFee;
import com.branovex.webfee.EgameFeeChannel;
import com.branovex.webfee.EgameFeeViewStatus;
import com.branovex.webfee.common.HttpConnect;
import com.branovex.webfee.common.L;
import com.branovex.webfee.common.Urls;
import com.branovex.webfee.ui.EgameSdkWebFeeActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class GetSZFTask extends AsyncTask<String, String, String> {

	private Context mContext;
	private ProgressDialog mPDialog;
	/**
	 * Filled from preferences or from the key request before getSZFvalidatecode is called with it.
	 */
	private String mDesKey = "";
	private String mResultMsg = "";
	private int mGameId;
	private int mGameUserId;
	private int mFeeMoney;
	private String mFromer;
	private String mCardNo;
	private String mCipher;
	private String mDenomination;
	/**
	 * Selects both the numeric card code sent to the server and the EgameFeeChannel reported on
	 * success.
	 */
	private EgameFeeViewStatus mCardType;

	public GetSZFTask(Context mcontext, EgameFeeViewStatus cardType, int gameId, int gameUserId, int feeMoney,
			String fromer, String cardNo, String cipher, String denomination) {
		mContext = mcontext;
		mCardType = cardType;
		mGameId = gameId;
		mGameUserId = gameUserId;
		mFeeMoney = feeMoney;
		mFromer = fromer;
		mCardNo = cardNo;
		mCipher = cipher;
		mDenomination = denomination;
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
	protected String doInBackground(String... params) {
		String result;
		try {
			// 密钥
			L.d("wz", "密钥1：" + (TextUtils.isEmpty(mDesKey) ? "" : "******"));
			mDesKey = PreferenceUtil.getEncryptKey(mContext, mFromer);
			L.d("wz", "密钥2：" + (TextUtils.isEmpty(mDesKey) ? "" : "******"));
			if (TextUtils.isEmpty(mDesKey)) {
				L.d("wz", "没有加密密钥，请求网络");
				// Runs only when no key is stored for the channel; desKey comes from the top-level
				// object and is cached so later tasks skip this request.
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
			L.d("wz", "加密密钥:" + (TextUtils.isEmpty(mDesKey) ? "" : "******"));

			// 初始化参数
			int card = -1;
			// Maps the card type to 0 for mobile, 1 for unicom and 2 for telecom; any other status
			// leaves -1, which is still sent.
			if (mCardType == EgameFeeViewStatus.CARD_CHINA_MOBILE) {
				card = 0;
			} else if (mCardType == EgameFeeViewStatus.CARD_CHINA_UNICOM) {
				card = 1;
			} else if (mCardType == EgameFeeViewStatus.CARD_CHINA_TELECOM) {
				card = 2;
			}
			L.d("wz", "神州付请求:" + card);
			String serialno = getserialno();
			String validatecode = getSZFvalidatecode(serialno, mCardNo, mFromer, mDesKey);
			// The fee is passed for two parameters, and mCardNo and mCipher are sent as given.
			result = HttpConnect.getHttpString(Urls.getRequestForSZFUrl(serialno, card, mCardNo, mCipher, mDenomination,
					mGameId, mGameUserId, mFeeMoney, mFeeMoney, mFromer, validatecode));
			JSONObject obj = new JSONObject(result);
			JSONObject objResult = obj.getJSONObject("result");
			String transactionId = "";
			if (objResult.optString("resultcode").equals("0")) {
				// The id is needed for polling; a non-zero resultcode ends the task before any
				// query is made.
				transactionId = obj.optString("transactionId", "");
				L.d("transactionId", transactionId);
			} else {
				mResultMsg = objResult.optString("resultmsg", "");
				return "false";
			}

			// 请求结果
			for (int i = 0; i < 10; i++) {
				L.d("神州付查询结果循环：", i + "");
				result = HttpConnect.getHttpString(Urls.getResultOfSZFUrl(transactionId));
				obj = new JSONObject(result);
				objResult = obj.getJSONObject("result");
				// A missing resultcode defaults to 1, so it counts as still pending rather than as
				// success.
				int resultcode = objResult.optInt("resultcode", 1);
				if (resultcode == 0) {
					mResultMsg = objResult.optString("resultmsg", "");
					return "true";
				} else {
					// Keeps the latest pending message so that, if all ten queries miss, the toast
					// shows the server's last reply.
					mResultMsg = objResult.optString("resultmsg", "");
					Thread.sleep(3 * 1000);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			mResultMsg = "网络异常，请检查网络";
		}
		return "false";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			mPDialog.dismiss();
		} catch (Exception e) {
		}

		// Shown on both outcomes, so on success the user sees the server's resultmsg.
		Toast.makeText(mContext, mResultMsg, Toast.LENGTH_SHORT).show();
		if (result.equals("true")) {
			// 支付成功
			if (EgameFee.getEgameFeeResultListener() != null) {
				// Mobile is the default, so any card type other than unicom or telecom is reported
				// as a mobile card payment.
				EgameFeeChannel feeChannel = EgameFeeChannel.CHINA_MOBILE_CARD;
				if (mCardType == EgameFeeViewStatus.CARD_CHINA_UNICOM) {
					feeChannel = EgameFeeChannel.CHINA_UNICOM_CARD;
				} else if (mCardType == EgameFeeViewStatus.CARD_CHINA_TELECOM) {
					feeChannel = EgameFeeChannel.CHINA_TELECOM_CARD;
				}
				EgameFee.getEgameFeeResultListener().egameFeeSucceed(mGameUserId, mFeeMoney, feeChannel);
			}
			// Closes the screen only when the task was started from that activity; other contexts
			// stay open.
			if (mContext instanceof EgameSdkWebFeeActivity) {
				((EgameSdkWebFeeActivity) mContext).finish();
			}
		}
	}

	/**
	 * 生成请求序列号
	 * 
	 * @return String serialno
	 */
	public String getserialno() {
		int random = 0;
		while (random < 10) {
			random = (int) (Math.random() * 100);
		}
		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date date = new Date();
		String dformat = dateformat1.format(date);
		String serialno = dformat + random;
		L.d("DEBUG", "serialno" + serialno);
		return serialno;
	}

	/**
	 * 神州付生成验证码，加密后的支付信息
	 * 
	 * @param serialno
	 *            序列号
	 * @param cardNo
	 *            卡号
	 * @param fromer
	 *            渠道
	 * @param desKey
	 *            加密密钥
	 * @return String validateCode
	 */
	public String getSZFvalidatecode(String serialno, String cardNo, String fromer, String desKey) {
		L.d("DEBUG", "serialno=" + serialno + " | fromer=" + fromer + " | desKey="
				+ (TextUtils.isEmpty(desKey) ? "" : "******"));
		String validateSrcInfo = null;
		String validateCode = null;
		validateSrcInfo = serialno + cardNo + fromer;
		try {
			// Same signing scheme as the order flow, but over serialno + cardNo + fromer with the
			// given key; returns null, not an empty string, if encryption or hashing throws.
			String encryptDesResult = SecretUtilTools.encryptForDES(validateSrcInfo, desKey);
			// Turns CRLF line breaks in the DES output into LF before hashing, so the digest is
			// computed over LF-only text.
			encryptDesResult = encryptDesResult.replaceAll("\r\n", "\n");
			validateCode = SecretUtilTools.encryptForMD5(encryptDesResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		L.d("DEBUG", "验证码:" + validateCode + "密钥:" + (TextUtils.isEmpty(desKey) ? "" : "******") + " souce:"
				+ validateSrcInfo);
		return validateCode;
	}

}
