/*
 * Pays for a game purchase with Aidou in the background and reports the outcome. doInBackground
 * first gets the DES key for mFromer, from preferences or, if none is cached, from the server. It
 * then builds a serial number and a validation code from that key and calls the pay URL.
 * onPostExecute always toasts the text set in mResultMsg. Only a "true" result also notifies the
 * global EgameFee listener and closes the hosting payment activity.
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
import com.branovex.webfee.common.HttpConnect;
import com.branovex.webfee.common.L;
import com.branovex.webfee.common.Urls;
import com.branovex.webfee.ui.EgameSdkWebFeeActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class GetAidouPayTask extends AsyncTask<String, String, String> {
	private ProgressDialog mPDialog;
	private Context mContext;
	private String mResultMsg = "";
	private int mGameId;
	private int mGameUserId;
	private int mFeeMoney;
	private int mUserId;
	private String mFromer;

	public GetAidouPayTask(Context mcontext, int userId, int gameId,
			int gameUserId, int feeMoney, String fromer) {
		mContext = mcontext;
		mUserId = userId;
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
			// 读密钥
			String desKey = PreferenceUtil.getEncryptKey(mContext, mFromer);

			// 取密钥
			if (TextUtils.isEmpty(desKey)) {
				// An empty cached key triggers a server fetch, and the key from a resultcode "0"
				// reply is saved per fromer so later payments skip this request. A missing desKey
				// field is saved as an empty string.
				String httpString = HttpConnect.getHttpString(Urls
						.getEncryptKey(mFromer));
				JSONObject json = new JSONObject(httpString);
				JSONObject result = json.getJSONObject("result");
				if (result.optString("resultcode").equals("0")) {

					// 保存密钥
					desKey = json.optString("desKey", "");
					PreferenceUtil.saveEncryptKey(mContext, mFromer, desKey);
				} else {
					mResultMsg = result.optString("resultmsg");
					return "false";
				}
			}

			// 爱豆支付
			String serialno = getserialno();
			// The code is derived from the same serial number that is sent with the payment, so
			// both must come from this single getserialno call.
			String aidouValidatecode = getAidouValidatecode(serialno, mUserId,
					mGameId, mFromer, desKey);
			L.d(
					"wz",
					"流水号=" + serialno + " 验证码="
							+ aidouValidatecode);
			String httpString = HttpConnect.getHttpString(Urls
					.getNetAidouPayUrl(serialno, mUserId, mGameId, mGameUserId,
							mFeeMoney, mFeeMoney, mFromer, aidouValidatecode));
			JSONObject json = new JSONObject(httpString);
			JSONObject result = json.getJSONObject("result");
			if (result.optString("resultcode").equals("0")) {
				mResultMsg = "支付成功！";
				return "true";
			} else {
				mResultMsg = "支付失败！";
				return "false";
			}

		} catch (Exception e) {
			// Any failure, including unparsable JSON or a missing "result" object, ends as "false"
			// with the network-error text.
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
		Toast.makeText(mContext, mResultMsg, Toast.LENGTH_SHORT).show();
		if ("true".equals(result)) {
			// The listener is static and may be unset, so it is checked before it is told the game
			// user id, the amount and the AIDOU channel.
			if (EgameFee.getEgameFeeResultListener() != null) {
				EgameFee.getEgameFeeResultListener().egameFeeSucceed(
						mGameUserId, mFeeMoney, EgameFeeChannel.AIDOU);
			}
			if (mContext instanceof EgameSdkWebFeeActivity) {
				((EgameSdkWebFeeActivity) mContext).finish();
			}
		}
	}

	/**
	 * Builds a 19-character serial: a 17-digit timestamp down to milliseconds, then a two-digit
	 * random number. The loop repeats until Math.random() * 100 truncates to 10 or more, so the
	 * number is always from 10 to 99.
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
		L.d("DEBUG", "serialno" + serialno);
		return serialno;
	}

	/**
	 * Concatenates serial number, user id, game id and fromer, DES-encrypts that with desKey,
	 * turns CRLF into LF, and returns the MD5 of the result. If either step throws, null is
	 * returned.
	 */
	public String getAidouValidatecode(String serialno, int USERID, int gameId,
			String fromer, String desKey) {
		L.d("DEBUG", "serialno=" + serialno + " | USERID="
				+ USERID + " | gameId=" + gameId + " | fromer=" + fromer);
		String validatecode = null;
		String souce = serialno + USERID + gameId + fromer;
		try {
			String desCode = SecretUtilTools.encryptForDES(souce, desKey);
			desCode = desCode.replaceAll("\r\n", "\n");
			validatecode = SecretUtilTools.encryptForMD5(desCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		L.d("DEBUG", "验证码:" + validatecode
				+ " souce:" + souce);
		return validatecode;
	}
}
