/*
 * Refreshes which payment options are shown for a game. doInBackground fetches the pay-way list
 * and saves the isShow flags of three entries into preferences. onPostExecute then copies the
 * saved flags into static EgameFeeCode fields whatever the outcome, so a failed request leaves
 * whatever was saved before in effect.
 */
package com.branovex.webfee.task;

import android.content.Context;
import android.os.AsyncTask;

import com.branovex.utils.PreferenceUtil;
import com.branovex.webfee.EgameFeeCode;
import com.branovex.webfee.common.HttpConnect;
import com.branovex.webfee.common.L;
import com.branovex.webfee.common.Urls;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPayListInfoTask extends AsyncTask<String, String, String> {

	private int gameId;
	private Context mContext;

	public GetPayListInfoTask(int gameId, Context mContext) {
		this.gameId = gameId;
		this.mContext = mContext;
	}

	@Override
	protected String doInBackground(String... arg0) {
		try {
			String httpString = HttpConnect
					.getHttpString(Urls.getPayWayList(gameId));
			JSONObject json = new JSONObject(httpString);
			JSONObject result = json.getJSONObject("result");
			if (result.optString("resultcode").equals("0")) {
				JSONArray payArrary = json.getJSONArray("payWayList");
				// Entries are picked by position: index 1 for card, 4 for Alipay and 5 for
				// handpay. isShow counts as shown when non-zero, and a missing value reads as 0,
				// which means hidden. A list with fewer than six entries throws partway through,
				// so flags saved before the failing index are kept and the rest are not updated.
				JSONObject card = payArrary.getJSONObject(1);
				PreferenceUtil.savePayWayListState(mContext, PreferenceUtil.CARDSSTATE, card
						.optInt("isShow") != 0);
				JSONObject alipay = payArrary.getJSONObject(4);
				PreferenceUtil.savePayWayListState(mContext, PreferenceUtil.ALIPAYSTATE,
						alipay.optInt("isShow") != 0);
				JSONObject handpay = payArrary.getJSONObject(5);
				PreferenceUtil.savePayWayListState(mContext, PreferenceUtil.HANDPAYSTATE,
						handpay.optInt("isShow") != 0);
				return "true";
			} else {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		EgameFeeCode.CARDPAY = PreferenceUtil
				.getPayWayListState(mContext, PreferenceUtil.CARDSSTATE);
		EgameFeeCode.ALIPAY=PreferenceUtil
				.getPayWayListState(mContext, PreferenceUtil.ALIPAYSTATE);
		EgameFeeCode.HANDPAY=PreferenceUtil
		.getPayWayListState(mContext, PreferenceUtil.HANDPAYSTATE);
		L.d("wz", "卡，支付宝，掌中付显示情况：" + EgameFeeCode.CARDPAY
				+ " " + EgameFeeCode.ALIPAY+" "+EgameFeeCode.HANDPAY);
	}

}
