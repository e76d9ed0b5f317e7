package com.branovex.webfee.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.branovex.utils.EgameDeviceUtils;
import com.branovex.utils.PreferenceUtil;
import com.branovex.webfee.beans.UserInfo;

/**
 * 接口地址类
 */
public class Urls {

	public static String URL = "http://203.0.113.13:8084";

	public static String BASE_URL = URL + "/sns-clientV4/";

	/**
	 * 设置服务器地址（EgameFee.init读取manifest的meta-data webFeeUrl）
	 */
	public static void setUrl(String url) {
		URL = url;
		BASE_URL = URL + "/sns-clientV4/";
	}

	/**
	 * 根据短信返回内容查询支付结果
	 *
	 * @param gameUserId
	 *            游戏用户id
	 * @param requestDay
	 *            短信申请日期
	 * @param serialno
	 *            订单号
	 * @param smscontent
	 *            短信返回内容
	 * @return 结果url
	 */
	public static String getresultOfSMS(String gameUserId, String requestDay,
                                        String serialno, String smscontent) {
		String url = BASE_URL + "BSDK/action/resultOfSMS.json?gameUserId="
				+ gameUserId + "&requestDay=" + requestDay + "&serialno="
				+ serialno + "&smscontent=" + smscontent;
		Log.d("URLS", "getresultOfSMS:" + url);
		return url;
	}

	/**
	 * 密码找回url
	 * 
	 * @param context
	 * @param phone 手机号
	 * @return 找回密码接口url
	 */
	public static String getFindPasswordUrl(Context context, String phone) {
		String url = BASE_URL + "four/user/retrievePassword.json?phone="
				+ phone + "&" + getLogParams(context);
		L.d("URLS", "getFindPasswordUrl:" + url);
		return url;
	}

	/**
	 * 用户注册
	 * 
	 * @param phone 手机号
	 * @param gender 性别
	 * @param validateCode 用户填写的短信验证码，由服务器核对
	 * @param context
	 * @return 用户注册url
	 */
	public static String getUserRegisterUrl(String phone, String gender,
			String validateCode, Context context) {
		String url = BASE_URL + "four/user/userRegister.json?mobilePhone="
				+ phone + "&gender=" + gender + "&validateCode=" + validateCode
				+ "&" + getLogParams(context);
		L.d("URLS", "getUserRegisterUrl:" + url);
		return url;
	}

	/**
	 * 根据IMSI获取手机号
	 * 
	 * @param context
	 * @param imsi
	 * @return 获取手机号码
	 */
	public static String getMobilePhone(Context context, String imsi) {
		String url = BASE_URL + "four/basic/getMobilePhone.json?imsi=" + imsi
				+ "&" + getLogParams(context);
		L.d("URLS", "getMobilePhone:" + url);
		return url;
	}

	/**
	 * 用户登录
	 * 
	 * @param context
	 * @param account
	 *            ：游戏用户名
	 * @param cipher
	 *            :用户密码
	 * @param imsi
	 * @return 登录接口url
	 */
	public static String getLoginUrl(Context context, String account,
			String cipher, String imsi) {
		String url = BASE_URL + "four/user/userLogin.json?account=" + account
				+ "&cipher=" + cipher + "&imsi=" + imsi + "&"
				+ getLogParams(context);
		L.d("URLS", "getLoginUrl:" + url);
		return url;
	}

	/**
	 * 获取短信校验码
	 * @param context
	 * @param phone 手机号
	 * @return 获取校验码url
	 */
	public static String getValidateCodeUrl(Context context, String phone) {
		String url = BASE_URL + "four/action/getValidateCode.json?phone="
				+ phone + "&" + getLogParams(context);
		L.d("URLS", "getValidateCodeUrl:" + url);
		return url;
	}

	/**
	 * 日志参数
	 *
	 * @return 日志参数地址
	 */
	public static String getLogParams(Context context) {
		// 版本号
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getApplicationInfo().packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Imsi
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = EgameDeviceUtils.getImsi();
		// Meid
		String meid = telManager.getDeviceId();
		// 用户信息
		UserInfo userInfo = PreferenceUtil.getUserInfo(context);
		String userid = "0";
		String phoneNum = "00000000000";
		if (userInfo != null) {
			userid = userInfo.getUserID() + "";
			phoneNum = userInfo.getPhoneNumber();
		}
		// 渠道号
		String channel = "";
		String subchannel = "";
		// UA
		String ua = PreferenceUtil.getUa(context);
		// 来源
		String fromer = "10030302";
		return "LOGUSERID=" + userid + "&LOGUA=" + ua + "&CHANNEL=" + channel
				+ "&SUBCHANNEL=" + subchannel + "&LOGIMSI=" + imsi
				+ "&LOGMEID=" + meid + "&PHONENUM=" + phoneNum + "&FROMER=" + fromer
				+ "&LOGVERSION=" + versionCode;
	}

	/**
	 * 话费支付申请
	 *
	 * @param serialno 订单号
	 * @param gameId 游戏ID
	 * @param gameUserId 游戏用户ID
	 * @param money 价格
	 * @param gameGold 游戏币数量
	 * @return 话费支付申请
	 */
	public static String getXmobo(String serialno, int gameId, int gameUserId, int money,
			int gameGold, String randomCode, String fromer, String validatecode) {
		String url = BASE_URL + "BSDK/newPay/xmobo.json?serialno=" + serialno
				+ "&money=" + money + "&gameId=" + gameId + "&gameGold="
				+ gameGold + "&gameUserId=" + gameUserId + "&randomCode="
				+ randomCode + "&fromer=" + fromer + "&validatecode=" + validatecode;
		Log.d("URLS", "getXmobo:" + url);

		return url;
	}

	/**
	 * alipay
	 *
	 * @param serialno
	 *            订单号
	 * @param gameId
	 *            游戏ID
	 * @param gameUserId 游戏用户ID
	 * @param money
	 *            价格
	 * @param gameGold
	 *            游戏币数量
	 * @return alipay
	 */
	public static String getAlipayRequest(String serialno, int gameId, int gameUserId ,
			int money, int gameGold, String fromer, String validatecode) {
		String url = BASE_URL + "BSDK/newPay/alipayRequest.json?serialno="
				+ serialno + "&money=" + money
				+ "&gameId=" + gameId + "&gameGold=" + gameGold + "&gameUserId="
				+ gameUserId + "&fromer=" + fromer + "&validatecode=" + validatecode;
		Log.d("URLS", "getAlipayRequest:" + url);

		return url;
	}

	/**
	 * 获取加密密钥url
	 * @return url
	 */
	public static String getEncryptKey( String fromer) {
		String url = BASE_URL + "BSDK/action/getEncryptKey.json?fromer=" + fromer;
		Log.d("URLS", "getEncryptKey:" + url);
		return url;
	}

	/**
	 * 获取神州付
	 *
	 * @param serialno
	 *            订单id
	 * @param cardTypeNo
	 *            卡类型
	 * @param cardno
	 *            卡号
	 * @param cipher
	 *            密码
	 * @param denomination
	 *            面额
	 * @param gameId
	 *            游戏ID
	 * @param gameUserId
	 *            游戏用户ID
	 * @return 获取神州付
	 */
	public static String getRequestForSZFUrl(String serialno, int cardTypeNo,
			String cardno, String cipher, String denomination, int gameId,
			int gameUserId, int money, int gameGold, String fromer, String validatecode) {
		String url = BASE_URL + "BSDK/pay/requestForSZF.json?gameGold=" + gameGold + "&serialno="
				+ serialno + "&cardType=" + cardTypeNo + "&cardno=" + cardno
				+ "&cipher=" + cipher + "&denomination=" + denomination
				+ "&money=" + money + "&gameId=" + gameId
				+ "&gameUserId=" + gameUserId + "&fromer=" + fromer + "&validatecode=" + validatecode;
		// 不记录卡密
		Log.d("URLS", "getRequestForSZFUrl:serialno=" + serialno);
		return url;
	}

	/**
	 * 获取神州付结果
	 *
	 * @param transactionId
	 *            神州付返回的ID
	 * @return 获取神州付结果url
	 */
	public static String getResultOfSZFUrl(String transactionId) {
		String url = BASE_URL + "BSDK/pay/resultOfSZF.json?transactionId=" + transactionId;
		Log.d("URLS", "getResultOfSZFUrl:" + url);
		return url;
	}

	/**
	 * 爱豆支付url
	 *
	 * @param serialno
	 *            订单ID
	 * @param USERID
	 *            用户ID
	 * @param gameId
	 *            游戏id
	 * @param gameUserId
	 *            游戏用户ID
	 * @param money
	 *            商品价格
	 * @param gameGold
	 *            游戏币数量
	 * @return url
	 */
	public static String getNetAidouPayUrl(String serialno, int USERID,
			int gameId, int gameUserId ,int money, int gameGold, String fromer, String validatecode) {
		String url = BASE_URL + "BSDK/pay/netAidouPay.json?serialno="
				+ serialno + "&USERID=" + USERID + "&money=" + money
				+ "&gameId=" + gameId + "&gameGold=" + gameGold + "&gameUserId=" + gameUserId
				+ "&fromer=" + fromer + "&validatecode=" + validatecode;
		Log.d("URLS", "getNetAidouPayUrl:" + url);
		return url;
	}

	/**
	 * 获取爱豆余额
	 *
	 * @param USERID
	 *            用户ID
	 * @return url
	 */
	public static String getAiDouBalance(String USERID) {
		String url = BASE_URL + "BSDK/action/getAiDouBalance.json?USERID="
				+ USERID;
		Log.d("URLS", "getAiDouBalance:" + url);
		return url;
	}

	/**
	 * 获取支付方式列表
	 *
	 */
	public static String getPayWayList(int gameId) {
		String url = BASE_URL + "BSDK/action/payWayList.json?gameId="
				+ gameId + "&LOGIMSI=" + EgameDeviceUtils.getImsi();

		Log.d("URLS", "getPayWayList:" + url);
		return url;
	}
}
