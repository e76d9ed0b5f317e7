/*
 * Fetches a user's Aidou balance in the background and passes it to a GetAidouView callback.
 * onPreExecute shows a progress dialog. doInBackground requests the balance URL for mUserId and
 * parses the JSON reply. onPostExecute dismisses the dialog, then either invokes the callback or
 * toasts mResultMsg.
 */
package com.branovex.webfee.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.branovex.utils.DialogUtil;
import com.branovex.webfee.common.HttpConnect;
import com.branovex.webfee.common.Urls;

import org.json.JSONObject;

public class GetAidouBalanceTask extends AsyncTask<String, String, String> {
	private Context mContext;
	private ProgressDialog mPDialog;
	private String mUserId;
	private int mAidouBalance;
	private String mResultMsg = "";
	private GetAidouView mGetAidouView;

	public GetAidouBalanceTask(Context mcontext, GetAidouView gv, String userId) {
		mContext = mcontext;
		mGetAidouView = gv;
		mUserId = userId;
	}

	public interface GetAidouView {
		public void getAidouView(int aidouBalance);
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
			String httpString = HttpConnect.getHttpString(Urls
					.getAiDouBalance(mUserId));
			JSONObject json = new JSONObject(httpString);
			JSONObject result = json.getJSONObject("result");
			if (result.optString("resultcode").equals("0")) {
				// The balance is read from the top-level object, not from "result", and a missing
				// key yields 0 through optInt.
				mAidouBalance = json.optInt("aidouBalance");
				return "true";
			} else {
				mResultMsg = result.optString("resultmsg");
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
		// doInBackground returns only "true" or "false", so result is never null here, and the
		// callback fires only on "true".
		if (result.equals("true")){
			mGetAidouView.getAidouView(mAidouBalance);
		} else{
			Toast.makeText(mContext, mResultMsg, Toast.LENGTH_SHORT).show();
		}
	}
}
