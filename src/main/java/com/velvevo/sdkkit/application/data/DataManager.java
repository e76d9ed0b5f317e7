/*
 * Decrypts and parses the server's JSON replies. validateResult reads only the status block.
 * jsonParse picks a branch by an integer type code: some branches return a built object, and
 * others fill shared beans from BeanFactory, static fields in C or GWGlobalData, or fields of this
 * object. One lazily created instance holds the login state, the id of the last started game and
 * the two account lists filled by the check-login reply. When jsonParse fails, it queues a POST
 * task to IOManager carrying the exception text and a timestamp in seconds.
 */
package com.velvevo.sdkkit.application.data;

import android.util.Base64;

import com.velvevo.sdkkit.GWGlobalData;
import com.velvevo.sdkkit.application.factory.BeanFactory;
import com.velvevo.sdkkit.application.factory.CacheKey;
import com.velvevo.sdkkit.engine.base.Task;
import com.velvevo.sdkkit.engine.io.IOManager;
import com.velvevo.sdkkit.util.C;
import com.velvevo.sdkkit.util.L;
import com.velvevo.sdkkit.util.RequestParamUtil;
import com.velvevo.sdkkit.util.StringUtil;
import com.velvevo.sdkkit.util.TLog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.prisafen.gameplatform.util.AESUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataManager {

	/**
	 * Log tag, used only by the error message in getInstance.
	 */
	private static final String TAG = "DataManager";
	// Key used to decrypt server responses
	private static final String AES_KEY = "YOUR_AES_KEY";
	/**
	 * Written only by the TYPE_START_GAME branch of jsonParse, so it stays null until such a reply
	 * has been parsed.
	 */
	private String gameId = null;

	public String getGameId() {
		return gameId;
	}

	/**
	 * Set only from outside through setUid; the parse branches write uid into the shared UserBean,
	 * not here.
	 */
	private String uid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getLoginSign() {
		return loginSign;
	}

	public void setLoginSign(int loginSign) {
		this.loginSign = loginSign;
	}

	/**
	 * The TYPE_UNLOGIN, TYPE_LOGINING and TYPE_LOGINED constants below name its states, but
	 * setLoginSign accepts any int without checking it.
	 */
	private int loginSign;
	public static final int TYPE_UNLOGIN = 0;
	public static final int TYPE_LOGINING = 1;
	public static final int TYPE_LOGINED = 2;

	/**
	 * Type codes passed to jsonParse to choose how a reply is read. Each constant here has its own
	 * case, and any other value falls through to the final return of Boolean false.
	 */
	public static final int TYPE_USER_REGISTER = 100;
	public static final int TYPE_USER_LOGIN = 101;
	public static final int TYPE_THIRD_LOGIN = 816;

	public static final int TYPE_SYS_IP = 817;

	public static final int TYPE_GAME_BANNER = 300;
	public static final int TYPE_SERVICE_TEL = 400;

	public static final int TYPE_ORDER_PAYMENT = 820;
	public static final int TYPE_ORDER_FROM = 821;

	public static final int TYPE_ORDER_NEXT = 822;

	public static final int TYPE_ORDER_THIRD = 823;

	public static final int TYPE_ORDER_RESULT = 824;

	public static final int TYPE_RECHARGE_HISTORY = 825;

	public static final int TYPE_CMCC_LIST = 826;

	public static final int TYPE_GET_TMP_USER = 827;

	public static final int TYPE_TMP_USER_LOGIN = 828;

	public static final int TYPE_WLAN_AUTOLOGIN = 829;

	public static final int TYPE_GET_GAME_INFO = 830;

	public static final int TYPE_CT_LIST = 831;

	public static final int TYPE_CT_ORDER = 832;

	public static final int TYPE_START_GAME = 833;

	public static final int TYPE_CMCC_ORDER = 834;

	public static final int TYPE_GAME_DETAIL = 835;

	public static final int TYPE_LIST_CMCCMM = 836;

	public static final int TYPE_CHECK_LOGIN = 837;

	public static final int TYPE_ORDER_THIRD_UP = 838;

	// 创建一个单例对象
	private static DataManager mSingleton = null;

	/**
	 * Private, so instances come only from init, which getInstance calls.
	 */
	private DataManager() {
	}

	/**
	 * Builds the instance only on the first call. Later calls return true and keep the existing
	 * object, so the uid, gameId and account lists it holds survive repeated init calls. The
	 * method is static synchronized, so two threads calling it at the same time still create one
	 * instance.
	 */
	public static synchronized boolean init() {
		boolean state = true;
		if (mSingleton != null)
			return state;
		try {
			mSingleton = new DataManager();
		} catch (Exception e) {
			state = false;
		}
		return state;
	}

	/**
	 * Leaves the instance in place, so getInstance after exit still returns the same object with
	 * all its state.
	 */
	public static void exit() {
		if (mSingleton == null) {
			return;
		}
	}

	/**
	 * Creates the instance lazily through init. Both methods lock the class object and the lock is
	 * re-entrant, so calling init from here cannot deadlock. If init reports failure, the error is
	 * logged when L.ERROR is on and null is returned.
	 */
	public static final synchronized DataManager getInstance() {
		if (mSingleton == null) {
			if (!init())
				if (L.ERROR)
					L.e(TAG, "Failed to init itself");
		}
		return mSingleton;
	}

	/**
	 * 验证回参数据的格式是否正确 如果正确，那么解析之后默认判断是否有错 并将错误信息封装到Result实例返回
	 *
	 * @param jsondata
	 *            待验证的Json数据
	 * @return 返回Result实例，如果解析出现异常，那么返回值为null
	 */
	public Result validateResult(String jsondata) {
		// The whole reply is decrypted first, with the ciphertext string's length passed in, and
		// the plaintext replaces jsondata, so the log line below shows the decrypted text.
		jsondata = AESUtil.s_Decryption(jsondata, jsondata.length(), AES_KEY);
		TLog.w("validateResult params = " + jsondata);
		// Filled only if all three reads succeed: "info" must be an object, and "result" must hold
		// an integer value, as a number or as text such as "0". A value like "1.0", or a missing
		// "errorinfo", throws and yields null instead of a partly filled Result.
		Result result = new Result();
		JSONObject json = null;
		try {
			json = new JSONObject(jsondata);
			JSONObject infoJson = json.getJSONObject("info");
			int state = Integer.parseInt(infoJson.getString("result"));
			result.setState(state);
			String msg = infoJson.getString("errorinfo");
			result.setMessage(msg);
		} catch (Exception e) {
			TLog.e("validateResult Exception ");
			return null;
		}
		return result;
	}

	/**
	 * Replaced as a whole by the TYPE_CHECK_LOGIN branch when the reply carries the matching
	 * array. The getter creates an empty list on demand, so it never returns null.
	 */
	private List<AccountBean> loginGameMailList;

	public List<AccountBean> getLoginGameMailList() {
		if (loginGameMailList == null) {
			loginGameMailList = new ArrayList<AccountBean>();
		}

		return loginGameMailList;
	}

	public void setLoginGameMailList(List<AccountBean> loginGameMailList) {
		this.loginGameMailList = loginGameMailList;
	}

	/**
	 * Same pattern as loginGameMailList, filled from "loginMacMailList" in the check-login reply.
	 */
	private List<AccountBean> loginMacMailList;

	public List<AccountBean> getLoginMacMailList() {
		if (loginMacMailList == null) {
			loginMacMailList = new ArrayList<AccountBean>();
		}

		return loginMacMailList;
	}

	public void setLoginMacMailList(List<AccountBean> loginMacMailList) {
		this.loginMacMailList = loginMacMailList;
	}

	/**
	 * 根据选择的data数据类型解析返回的json数据
	 */
	public Object jsonParse(String jsondata, int type) {
		// Decrypted the same way as in validateResult before any JSON is read.
		jsondata = AESUtil.s_Decryption(jsondata, jsondata.length(), AES_KEY);
		boolean state = false;
		JSONObject json = null;
		JSONObject dataJson = null;
		JSONArray dataJsonArray = null;

		try {
			json = new JSONObject(jsondata);
			// "data" may be an object or an array: optJSONObject gives null for an array, and the
			// array is then read instead. If "data" is absent, both stay null. Branches that read
			// dataJson without a null check then throw, and the catch block turns that into a
			// return of false.
			if (json.has("data")) {
				dataJson = json.optJSONObject("data");
				if (dataJson == null)
					dataJsonArray = json.getJSONArray("data");
			}

			switch (type) {

			// Only the uid is stored, in the shared USER bean. getString makes a missing uid
			// throw, so the call returns false.
			case TYPE_USER_REGISTER:
				UserBean userBean = BeanFactory.get(CacheKey.Bean.USER,
						UserBean.class);
				userBean.setUid(dataJson.getString("uid"));
				state = true;
				break;

			// 账号登录后解析返回的数据
			case TYPE_USER_LOGIN:
				// The returned server list is ordered by parseUserLogin, which also fills the
				// shared USER bean as a side effect.
				return parseUserLogin(dataJson);

			// Here "data" is an array, so dataJson is null and the array is read from json again.
			// Only element 0 is used. "aid" is optional, while each other field is read with
			// getString and must be present.
			case TYPE_GAME_BANNER:
				JSONArray newsArray = json.getJSONArray("data");
				JSONObject jsonObject = (JSONObject) newsArray.get(0);
				BannerBean banner = BeanFactory.get(
						CacheKey.Bean.BANNER, BannerBean.class);
				banner.setId(jsonObject.getInt("id"));
				banner.setPic(jsonObject.getString("hpic"));
				// setPic and setHpic both receive the "hpic" value, so the two properties always
				// match after this parse.
				banner.setHpic(jsonObject.getString("hpic"));
				banner.setVpic(jsonObject.getString("vpic"));
				banner.setLink(jsonObject.getString("link"));
				banner.setChain(jsonObject.getString("chain"));
				if (jsonObject.has("aid")) {
					banner.setAid(jsonObject.getString("aid"));
				}
				state = true;
				break;

			case TYPE_SERVICE_TEL:
				// optString yields "" for a missing key, so the returned map always holds all
				// three keys.
				String passservicetel = dataJson.optString("passservicetel");
				String payservicetel = dataJson.optString("payservicetel");
				String serviceqq = dataJson.optString("serviceqq");
				Map<String, String> service = new HashMap<String, String>();
				service.put("passservicetel", passservicetel);
				service.put("payservicetel", payservicetel);
				service.put("serviceqq", serviceqq);
				return service;

			case TYPE_SYS_IP:
				// A missing or array-shaped "data" gives an empty string here rather than false.
				if (dataJson != null)
					return dataJson.getString("ip");
				else
					return "";

			// Returns a flat list of every channel of every mode. The nested modes are kept in the
			// shared PAYMENT bean. Example: list [A{sub:[c0,c1]}, B{sub:[c2]}] returns [c0, c1,
			// c2], with mode and channel indices (0,0), (0,1) and (1,0).
			case TYPE_ORDER_PAYMENT:
				if (dataJson != null) {
					List<PayChannelBean> payChannels = new ArrayList<PayChannelBean>();
					PaymentBean payment = BeanFactory.get(
							CacheKey.Bean.PAYMENT, PaymentBean.class);
					payment.setGameRate(StringUtil.decodeByBase64(dataJson.optString("rate")));
					payment.setMin_money_number(dataJson.optString("allow"));
					payment.setGameId(dataJson.optString("gameid"));
					payment.setGameName(StringUtil.decodeByBase64(dataJson.optString("gamename")));
					payment.setGameIcon(dataJson.optString("logopic"));
					payment.setAccount(StringUtil.decodeByBase64(dataJson.optString("account")));
					payment.setEmail(dataJson.optString("email"));
					List<PaymentModeBean> pms = new ArrayList<PaymentModeBean>();
					// Without a "list" array the result is an empty list, and the bean's
					// paymentModes are left as they were.
					JSONArray jsonArray = dataJson.optJSONArray("list");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray
									.get(i);
							PaymentModeBean pw = new PaymentModeBean();
							pw.setId(jsonObject2.optString("id"));
							pw.setIcon(jsonObject2.optString("icon"));
							pw.setDesc(StringUtil.decodeByBase64(jsonObject2.optString("desc")));
							pw.setName(StringUtil.decodeByBase64(jsonObject2.optString("name")));
							pw.setCode(jsonObject2.optString("code"));
							List<PayChannelBean> pcs = new ArrayList<PayChannelBean>();
							JSONArray jsons1 = jsonObject2.optJSONArray("sub");
							if (jsons1 != null) {
								for (int j = 0; j < jsons1.length(); j++) {
									JSONObject object = (JSONObject) jsons1
											.get(j);
									PayChannelBean pc = new PayChannelBean();
									pc.setId(object.optString("id"));
									pc.setIcon(object.optString("icon"));
									pc.setDesc(StringUtil.decodeByBase64(object
											.optString("desc")));
									pc.setName(StringUtil.decodeByBase64(object
											.optString("name")));
									pc.setCode(object.optString("code"));
									// "jump" is trimmed before the compare, so " 1 " counts as a
									// third-party channel. A missing key gives "" and therefore
									// false.
									pc.setThird(object.optString("jump").trim()
											.equals("1"));
									pc.setOff_swith_icon(object
											.optString("off_swith_icon"));
									pc.setOn_swith_icon(object
											.optString("on_swith_icon"));
									// The indices are positions in the reply's arrays, so a
									// channel picked from the flat list can be traced back to its
									// mode.
									pc.setPayModeIndex(i);
									pc.setPayChanelIndex(j);
									pc.setPayModeCode(pw.getCode());

									List<RechargeAmountBean> ras = new ArrayList<RechargeAmountBean>();
									JSONArray jsonArray1 = object
											.optJSONArray("amount");
									if (jsonArray1 != null) {
										for (int k = 0; k < jsonArray1.length(); k++) {
											JSONObject jsonObj = (JSONObject) jsonArray1
													.get(k);
											RechargeAmountBean ra = new RechargeAmountBean();
											ra.setId(jsonObj.optString("id"));
											ra.setAmount(jsonObj
													.optString("amount"));
											ras.add(ra);
										}
										// Amounts are set only when an "amount" array is present;
										// otherwise the channel keeps whatever the bean held by
										// default.
										pc.setAmounts(ras);
									}
									pcs.add(pc);
								}
								payChannels.addAll(pcs);
								// A mode whose "sub" array is missing gets no channels set and
								// adds nothing to the flat list.
								pw.setChannels(pcs);
							}
							pms.add(pw);
						}
						payment.setPaymentModes(pms);
						
						return payChannels;
					}
					
					return payChannels;
				} else {
					return null;
				}

			case TYPE_ORDER_FROM:
				// Unlike most branches, this one builds a new bean on each call instead of filling
				// a shared one. It is returned empty when "data" is not an object.
				OrderFromBean orderFrom = new OrderFromBean();
				if (dataJson != null) {
					orderFrom.setLogopic(dataJson.optString("logopic"));
					orderFrom.setGameid(dataJson.optString("gameid"));
					orderFrom.setGamename(dataJson.optString("gamename"));
					orderFrom.setAccount(dataJson.optString("account"));
					orderFrom.setEmail(dataJson.optString("email"));
					orderFrom.setUnit(dataJson.optString("unit"));
					orderFrom.setStatus(dataJson.optString("status"));
					orderFrom.setCaptchaurl(dataJson.optString("captchaurl"));
					orderFrom.setPayid(dataJson.optString("payid"));
					orderFrom.setPayname(dataJson.optString("payname"));
					orderFrom.setChannelid(dataJson.optString("channelid"));
					orderFrom.setMold(dataJson.optString("mold"));
					List<GameServerBean> rss = new ArrayList<GameServerBean>();
					JSONArray jsonArray = dataJson.optJSONArray("serverlist");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							GameServerBean gs = new GameServerBean();
							JSONObject obj = jsonArray.getJSONObject(i);
							gs.setServer_id(obj.optString("server_id"));
							gs.setServer_no(obj.optString("server_no"));
							gs.setServer_name(StringUtil.decodeByBase64(obj.optString("server_name")));
							gs.setServer_url(obj.optString("server_url"));
							gs.setServer_enabled(obj.optString("server_enabled"));
							gs.setServer_net(obj.optString("server_net"));
							gs.setIs_new(obj.optString("is_new"));
							gs.setIs_command(obj.optString("is_command"));
							gs.setIs_full(obj.optString("is_full"));
							gs.setIs_show(obj.optString("is_show"));
							gs.setIs_weihu(obj.optString("is_weihu"));
							gs.setIs_open(obj.optString("is_open"));
							gs.setOpen_time(obj.optString("open_time"));

							// A server is dropped only when server_enabled or is_show is exactly
							// "0". A missing field reads as "" and the server is kept. is_open is
							// not checked in this branch.
							if (!"0".equals(gs.getServer_enabled()) && !"0".equals(gs.getIs_show()))
								rss.add(gs);
						}
						orderFrom.setServers(rss);
					}

					List<RechargeAmountBean> ras = new ArrayList<RechargeAmountBean>();
					JSONArray jsonArray1 = dataJson.optJSONArray("amountlist");
					if (jsonArray1 != null) {
						for (int i = 0; i < jsonArray1.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray1
									.get(i);
							RechargeAmountBean ra = new RechargeAmountBean();
							ra.setId(jsonObject2.optString("id"));
							ra.setAmount(jsonObject2.optString("amount"));
							ras.add(ra);
						}
						orderFrom.setAmounts(ras);
					}

					List<CountryBean> cty = new ArrayList<CountryBean>();
					JSONArray jsonArray2 = dataJson.optJSONArray("countrylist");
					if (jsonArray2 != null) {
						for (int i = 0; i < jsonArray2.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray2
									.get(i);
							CountryBean ct = new CountryBean();
							ct.setCode(jsonObject2.optString("code"));
							ct.setName(StringUtil.decodeByBase64(jsonObject2.optString("name")));
							cty.add(ct);
						}
						orderFrom.setCountrys(cty);
					}
				}
				return orderFrom;

			// Fills the shared ORDER bean and returns true. Without a data object it skips
			// straight to returning false.
			case TYPE_ORDER_NEXT:
				if (dataJson != null) {
					OrderBean orderBean = BeanFactory.get(
							CacheKey.Bean.ORDER, OrderBean.class);
					orderBean.setLogopic(dataJson.optString("logopic"));
					orderBean.setGameid(dataJson.optString("gameid"));
					orderBean.setGamename(StringUtil.decodeByBase64(dataJson.optString("gamename")));
					orderBean.setAccount(StringUtil.decodeByBase64(dataJson.optString("account")));
					orderBean.setEmail(dataJson.optString("email"));
					orderBean.setPayname(StringUtil.decodeByBase64(dataJson.optString("payname")));
					orderBean.setServername(StringUtil.decodeByBase64(dataJson.optString("servername")));
					orderBean.setOrder_number(dataJson.optString("order_number"));
					orderBean.setAmount(dataJson.optString("amount"));
					orderBean.setUnit(StringUtil.decodeByBase64(dataJson.optString("unit")));
					orderBean.setMail(dataJson.optString("mail"));
					orderBean.setCreate_time(dataJson.optString("create_time"));
					state = true;
				}
				break;

			case TYPE_ORDER_THIRD:
				// Logs the decrypted reply at debug level before the three fields are copied out.
				TLog.d(2, "TYPE_ORDER_THIRD params = " + jsondata);
				Map<String, String> map = new HashMap<String, String>();
				map.put("url", dataJson.optString("url"));
				map.put("client", dataJson.optString("client"));
				map.put("trans", dataJson.optString("trans"));
				return map;

			case TYPE_ORDER_RESULT:
				Map<String, String> orderResultMap = new HashMap<String, String>();
				orderResultMap.put("success", dataJson.optString("success"));
				TLog.d(2, "TYPE_ORDER_RESULT success =  "
						+ dataJson.optString("success"));
				orderResultMap.put("status", dataJson.optString("status"));
				orderResultMap.put("amount", dataJson.optString("amount"));
				// errMsg is normalized so the map holds "" rather than null when the decoded text
				// is missing or empty.
				String errMsg = StringUtil.decodeByBase64(dataJson.optString("errMsg"));
				if (errMsg == null || "".equals(errMsg)) {
					orderResultMap.put("errMsg", "");
				} else {
					orderResultMap.put("errMsg", errMsg);
				}
				// The reply key is "ordernumber", but it is stored under "order_number".
				orderResultMap.put("order_number", dataJson.optString("ordernumber"));
				orderResultMap.put("msg", StringUtil.decodeByBase64(dataJson.optString("msg")));
				return orderResultMap;

			// Expects "data" to be an array. An object or a missing "data" returns null rather
			// than an empty list. Every field is read with getString, so one missing key makes the
			// whole parse return false.
			case TYPE_THIRD_LOGIN:
				ArrayList<ThirdOpenBean> tb = new ArrayList<ThirdOpenBean>();
				if (dataJsonArray != null) {
					for (int i = 0; i < dataJsonArray.length(); i++) {
						JSONObject jsonObject1 = dataJsonArray.getJSONObject(i);
						ThirdOpenBean tob = new ThirdOpenBean();
						tob.setId(jsonObject1.getString("id"));
						// The one-argument URLDecoder.decode uses the platform's default charset.
						tob.setName(URLDecoder.decode(jsonObject1
								.getString("name")));
						tob.setDesc(URLDecoder.decode(jsonObject1
								.getString("desc")));
						tob.setLink(jsonObject1.getString("link"));
						tob.setImg(jsonObject1.getString("img"));
						tb.add(tob);
					}
					return tb;
				}
				return null;

			case TYPE_RECHARGE_HISTORY:
				List<RechargeHistory> histories = new ArrayList<RechargeHistory>();
				// A missing "list" makes jsonArray null, so length() throws and the call returns
				// false. Likewise, a single entry lacking any of the ten getString fields fails
				// the whole history.
				JSONArray jsonArray = dataJson.optJSONArray("list");
				int cnt = jsonArray.length();

				RechargeHistory history = null;
				for (int i = 0; i < cnt; i++) {
					JSONObject jobj = (JSONObject) jsonArray.get(i);
					history = new RechargeHistory();
					history.setAmount(jobj.getString("amount"));
					history.setOrderid(jobj.getString("order_number"));
					history.setTime(jobj.getString("create_time"));
					history.setState(jobj.getString("status"));
					history.setGameName(jobj.getString("gamename"));
					history.setPayid(jobj.getString("payid"));
					history.setChannelid(jobj.getString("channelid"));
					history.setMonthTotalAmount(jobj
							.getString("monthTotalAmount"));
					history.setPaymentname(jobj.getString("paymentname"));
					history.setIcon(jobj.getString("icon"));

					histories.add(history);
				}
				return histories;

			case TYPE_CMCC_LIST:
				List<GameItemsBean> items = new ArrayList<GameItemsBean>();
				// Fills the shared INSTRUCTIONSCMCC bean and also returns the item list. Both
				// return paths give the same list, which is empty when "items" is absent.
				InstructionsCMCC cmcc = BeanFactory.get(
						CacheKey.Bean.INSTRUCTIONSCMCC, InstructionsCMCC.class);
				cmcc.setCPID(dataJson.optString("cpId"));
				cmcc.setCPServiceID(dataJson.optString("cpServiceId"));
				cmcc.setIsp(StringUtil.decodeByBase64(dataJson.optString("isp")));
				cmcc.setGameName(StringUtil.decodeByBase64(dataJson.optString("gameName")));
				JSONArray jsonArr = dataJson.optJSONArray("items");
				if (jsonArr != null) {
					for (int i = 0; i < jsonArr.length(); i++) {
						GameItemsBean gi = new GameItemsBean();
						JSONObject obj = jsonArr.getJSONObject(i);
						gi.setName(StringUtil.decodeByBase64(obj.optString("name")));
						gi.setDesc(StringUtil.decodeByBase64(obj.optString("desc")));
						gi.setPrice(obj.optString("price"));
						gi.setConsumeCode(obj.optString("consumeCode"));
						items.add(gi);
					}
					return items;
				}
				return items;
			case TYPE_GET_TMP_USER:
				// Parsed exactly like an account login reply.
				return parseUserLogin(dataJson);
			case TYPE_TMP_USER_LOGIN:
				// Returns null without reading the reply, which callers can tell apart from the
				// Boolean false of a failed parse.
				return null;

			case TYPE_WLAN_AUTOLOGIN:
				// Mirrors parseUserLogin with two differences: account_mark is not stored, and the
				// account always comes from the Base64-decoded "mail" field whatever the mark is.
				UserBean user = BeanFactory.get(CacheKey.Bean.USER, UserBean.class);
				user.setSession(dataJson.optString("session"));
				user.setUid(dataJson.optString("uid"));
				user.setNickname(StringUtil.decodeByBase64(dataJson.optString("nickname")));
				user.setAccount(StringUtil.decodeByBase64(dataJson.optString("mail")));

				List<GameServerBean> lastserver = new ArrayList<GameServerBean>();
				JSONObject lastServerJson = dataJson.optJSONObject("lastserver");
				if (lastServerJson != null) {
					GameServerBean gs = new GameServerBean();
					gs.setServer_id(lastServerJson.optString("server_id"));
					gs.setServer_no(lastServerJson.optString("server_no"));
					gs.setServer_name(StringUtil.decodeByBase64(lastServerJson.optString("server_name")));
					gs.setServer_url(lastServerJson.optString("server_url"));
					gs.setServer_enabled(lastServerJson.optString("server_enabled"));
					gs.setServer_net(lastServerJson.optString("server_net"));
					gs.setIs_new(lastServerJson.optString("is_new"));
					gs.setIs_command(lastServerJson.optString("is_command"));
					gs.setIs_full(lastServerJson.optString("is_full"));
					gs.setIs_show(lastServerJson.optString("is_show"));
					gs.setIs_weihu(lastServerJson.optString("is_weihu"));
					gs.setIs_open(lastServerJson.optString("is_open"));
					gs.setOpen_time(lastServerJson.optString("open_time"));

					// The last server is kept only if it is enabled, shown and open, so lastserver
					// holds either zero entries or one.
					if (!"0".equals(gs.getServer_enabled())
							&& !"0".equals(gs.getIs_show()) && !"0".equals(gs.getIs_open())) {
						lastserver.add(gs);
					}
				}
				user.setLastserver(lastserver);
				user.setRoleaccount(dataJson.optString("roleaccount"));
				if (dataJson.has("status"))
					user.setStatus(dataJson.optString("status"));

				List<GameServerBean> servers = new ArrayList<GameServerBean>();
				List<GameServerBean> recommendServers = new ArrayList<GameServerBean>();
				List<GameServerBean> newsServers = new ArrayList<GameServerBean>();
				List<GameServerBean> maintainServers = new ArrayList<GameServerBean>();
				List<GameServerBean> otherServers = new ArrayList<GameServerBean>();

				JSONArray serversjson = dataJson.optJSONArray("serverlist");
				if (serversjson != null) {
					for (int i = 0; i < serversjson.length(); i++) {
						GameServerBean gs = new GameServerBean();
						JSONObject obj = serversjson.optJSONObject(i);
						gs.setServer_id(obj.optString("server_id"));
						gs.setServer_no(obj.optString("server_no"));
						gs.setServer_name(StringUtil.decodeByBase64(obj.optString("server_name")));
						gs.setServer_url(obj.optString("server_url"));
						gs.setServer_enabled(obj.optString("server_enabled"));
						gs.setServer_net(obj.optString("server_net"));
						gs.setIs_new(obj.optString("is_new"));
						gs.setIs_command(obj.optString("is_command"));
						gs.setIs_full(obj.optString("is_full"));
						gs.setIs_show(obj.optString("is_show"));
						gs.setIs_weihu(obj.optString("is_weihu"));
						gs.setIs_open(obj.optString("is_open"));
						gs.setOpen_time(obj.optString("open_time"));

						// The same bucket ordering as in parseUserLogin: recommended first, then
						// new, then maintenance, then the rest.
						if (!"0".equals(gs.getServer_enabled())
								&& !"0".equals(gs.getIs_show())
								&& !"0".equals(gs.getIs_open())) {
							if ("1".equals(gs.getIs_command())) {
								recommendServers.add(gs);
							} else if ("1".equals(gs.getIs_new())) {
								newsServers.add(gs);
							} else if ("1".equals(gs.getIs_weihu())) {
								maintainServers.add(gs);
							} else {
								otherServers.add(gs);
							}
						}
					}
					servers.addAll(recommendServers);
					servers.addAll(newsServers);
					servers.addAll(maintainServers);
					servers.addAll(otherServers);
					// The user's server list is replaced only when "serverlist" is present;
					// otherwise the previous list on the shared bean stays.
					user.setServers(servers);
					return servers;
				}
				return servers;

			case TYPE_GET_GAME_INFO:
				// The decoded HTML fragments are wrapped in a minimal page with zero body margin
				// and stored in static C fields. Each reply overwrites both fields.
				C.GAME_HELP_CONTENT = "<html><head><style type=\"text/css\"><!--body {margin: 0px;}--></style></head><body>"
						+ StringUtil.decodeByBase64(dataJson.optString("operationhelp"))
						+ "</body></html>";
				C.GAME_ABOUT_CONTENT = "<html><head><style type=\"text/css\"><!--body {margin: 0px;}--></style></head><body>"
						+ StringUtil.decodeByBase64(dataJson.optString("aboutgame"))
						+ "</body></html>";
				state = true;
				break;

			// A missing "ctmmoney" object makes the next line throw, which returns false.
			case TYPE_CT_LIST:
				Map<String, List<CTMAmount>> ctList = new HashMap<String, List<CTMAmount>>();
				List<CTMAmount> autolist = new ArrayList<CTMAmount>();
				List<CTMAmount> msglist = new ArrayList<CTMAmount>();
				JSONObject ctmMoneyJson = dataJson.optJSONObject("ctmmoney");
				JSONArray ctmsms = ctmMoneyJson.optJSONArray("ctmsms");
				JSONArray ctmwap = ctmMoneyJson.optJSONArray("ctmwap");
				if (ctmsms != null) {
					for (int i = 0; i < ctmsms.length(); i++) {
						CTMAmount ctmAmount = new CTMAmount();
						JSONObject obj = ctmsms.getJSONObject(i);
						ctmAmount.setId(obj.getString("id"));
						ctmAmount.setAmount(obj.getString("amount"));
						// The first amount of each list is pre-checked, so a non-empty list always
						// starts with a default choice.
						if (i == 0) {
							ctmAmount.setCheck(true);
						}
						msglist.add(ctmAmount);
					}
				}
				if (ctmwap != null) {
					for (int i = 0; i < ctmwap.length(); i++) {
						CTMAmount ctmAmount = new CTMAmount();
						JSONObject obj = ctmwap.getJSONObject(i);
						ctmAmount.setId(obj.getString("id"));
						ctmAmount.setAmount(obj.getString("amount"));
						if (i == 0) {
							ctmAmount.setCheck(true);
						}
						autolist.add(ctmAmount);
					}
				}
				// Note the key swap: the wap amounts go under "auto" and the sms amounts under
				// "msg".
				ctList.put("auto", autolist);
				ctList.put("msg", msglist);
				return ctList;

			case TYPE_CT_ORDER:
				return dataJson.optString("orderNo");

			case TYPE_START_GAME:
				TLog.w(2, "TYPE_START_GAME");
				// optString stores "" when the reply has no gameid, so after a parsed start reply
				// gameId is never null.
				gameId = dataJson.optString("gameid");
				state = true;
				break;

			case TYPE_CMCC_ORDER:
				String orderNo = dataJson.optString("orderNo");
				// optString already returns "" for a missing key, so orderNo reaches the bean as
				// "" in that case.
				if (orderNo == null) {
					orderNo = "";
				}
				InstructionsCMCC ins_cmcc = BeanFactory
						.get(CacheKey.Bean.INSTRUCTIONSCMCC, InstructionsCMCC.class);
				ins_cmcc.setCPParam(orderNo);
				state = true;
				break;

			case TYPE_GAME_DETAIL:
				Map<String, String> gameDetail = new HashMap<String, String>();
				// Both fields are required; a missing one makes the call return false.
				String logoUrl = dataJson.getString("logopic");
				String gameName = StringUtil.decodeByBase64(dataJson.getString("name"));
				gameDetail.put("logopic", logoUrl);
				gameDetail.put("name", gameName);
				return gameDetail;

			case TYPE_LIST_CMCCMM:
				// The two static values are written before the items are read. If a later item
				// fails, they keep the new values even though the call returns false.
				GWGlobalData.CmccMM_appId = dataJson.getString("appId");
				GWGlobalData.CmccMM_appKey = dataJson.getString("appKey");
				List<CmccMMProp> props = new ArrayList<CmccMMProp>();
				JSONArray array = dataJson.getJSONArray("items");
				CmccMMProp prop = null;
				for (int i = 0, size = array.length(); i < size; i++) {
					prop = new CmccMMProp();
					JSONObject jsonObject2 = array.getJSONObject(i);

					prop.setName(StringUtil.decodeByBase64(jsonObject2.getString("name")));
					prop.setDescription(StringUtil.decodeByBase64(jsonObject2.getString("desc")));
					prop.setPrice(jsonObject2.getString("price"));
					prop.setConsumeCode(jsonObject2.getString("consumeCode"));
					props.add(prop);
				}
				return props;

			case TYPE_CHECK_LOGIN:
				// Returns the tmpUserStatus string as the result. The two instance lists are
				// replaced only when their arrays are present, and otherwise they keep their
				// earlier contents.
				String tmpUserStatus = dataJson.getString("tmpUserStatus");
				JSONArray gameMailListJson = dataJson.optJSONArray("loginGameMailList");
				if (gameMailListJson != null) {
					loginGameMailList = new ArrayList<AccountBean>();
					for (int i = 0; i < gameMailListJson.length(); i++) {
						JSONObject jo = gameMailListJson.getJSONObject(i);
						String mark = jo.optString("account_mark");
						String account = "";
						AccountBean accountBean = new AccountBean();
						account = StringUtil.decodeByBase64(jo.optString("nickname"));
						accountBean.setNickName(account);
						// "1", "2" and "5" take the Base64-decoded mail, mobile or username. "0",
						// "3" and "4" give an empty account. Any other mark leaves the account
						// unset, and the mark itself is still stored as the type.
						if (mark.equals("0")) {
							accountBean.setAccount("");
						} else if (mark.equals("1")) {
							account = StringUtil.decodeByBase64(jo.optString("mail"));
							accountBean.setAccount(account);
						} else if (mark.equals("2")) {
							account = StringUtil.decodeByBase64(jo.optString("mobile"));
							accountBean.setAccount(account);
						} else if (mark.equals("5")) {
							account = StringUtil.decodeByBase64(jo.optString("username"));
							accountBean.setAccount(account);
						} else if (mark.equals("3")) {
							accountBean.setAccount("");
						} else if (mark.equals("4")) {
							accountBean.setAccount("");
						}

						accountBean.setType(mark);
						accountBean.setUid(jo.optString("uid"));
						loginGameMailList.add(accountBean);
					}
					// Each list ends with an extra entry of type "-1", which marks the "other
					// account" choice and carries no uid.
					AccountBean accountBean = new AccountBean();
					accountBean.setAccount("其他账号");
					accountBean.setType("-1");
					loginGameMailList.add(accountBean);
				}
				JSONArray macMailListJson = dataJson.optJSONArray("loginMacMailList");
				if (macMailListJson != null) {
					loginMacMailList = new ArrayList<AccountBean>();
					for (int i = 0; i < macMailListJson.length(); i++) {
						JSONObject jo = macMailListJson.getJSONObject(i);
						AccountBean ab = new AccountBean();
						ab.setAccount(StringUtil.decodeByBase64(jo.optString("mail")));
						loginMacMailList.add(ab);
					}
					AccountBean accountBean = new AccountBean();
					accountBean.setAccount("其他账号");
					accountBean.setType("-1");
					loginMacMailList.add(accountBean);
				}
				return tmpUserStatus;
			case TYPE_ORDER_THIRD_UP:
				// Logs the decrypted reply, then returns "tn" and "mode", with "" for any that is
				// missing.
				TLog.d(2, "TYPE_ORDER_THIRD_UP params = " + jsondata);
				Map<String, String> map_up = new HashMap<String, String>();
				map_up.put("tn", dataJson.optString("tn"));
				map_up.put("mode", dataJson.optString("mode"));
				return map_up;

			}

		} catch (Exception e) {
			// Any exception in a branch, including reading a null dataJson, ends here and gives
			// false.
			state = false;
			long times = System.currentTimeMillis();
			// Drops the last three digits of the millisecond clock, giving whole seconds: for
			// example, 12345678 ms becomes "12345".
			String time = String.valueOf(times).substring(0, String.valueOf(times).length() - 3);

			// The report has the form "[message#seconds]". A null exception message shows as
			// "null".
			String re = "[" + e.getMessage() + "#" + time + "]";
			sendExpTask(re);
		}

		// Cases that end in break return Boolean true once parsed, leaving their output in a
		// BeanFactory bean, a static field or gameId; a failure, an order reply without data and a
		// type matching no case return false.
		return state;
	}

	/**
	 * Fills the shared USER bean from a login-style reply and returns its visible servers in
	 * display order. The result is empty when "serverlist" is absent.
	 */
	private List<GameServerBean> parseUserLogin(JSONObject dataJson) {
		UserBean user = BeanFactory.get(CacheKey.Bean.USER, UserBean.class);
		user.setSession(dataJson.optString("session"));
		user.setUid(dataJson.optString("uid"));
		user.setNickname(StringUtil.decodeByBase64(dataJson.optString("nickname")));
		user.setMark(dataJson.optString("account_mark"));
		// Mark "1" copies mail and "2" copies mobile as they arrive, while "5" Base64-decodes the
		// username. Every other mark gives an empty account. optString never yields null, so the
		// equals calls are always on a string.
		if (user.getMark().equals("1")) {
			user.setAccount(dataJson.optString("mail"));
		} else if (user.getMark().equals("2")) {
			user.setAccount(dataJson.optString("mobile"));
		} else if (user.getMark().equals("5")) {
			user.setAccount(StringUtil.decodeByBase64(dataJson.optString("username")));
		} else if (user.getMark().equals("3")) {
			user.setAccount("");
		} else if (user.getMark().equals("4")) {
			user.setAccount("");
		} else {
			user.setAccount("");
		}

		List<GameServerBean> lastserver = new ArrayList<GameServerBean>();
		JSONObject lastServerJson = dataJson.optJSONObject("lastserver");
		if (lastServerJson != null) {
			GameServerBean gs = new GameServerBean();
			gs.setServer_id(lastServerJson.optString("server_id"));
			gs.setServer_no(lastServerJson.optString("server_no"));
			gs.setServer_name(StringUtil.decodeByBase64(lastServerJson.optString("server_name")));
			gs.setServer_url(lastServerJson.optString("server_url"));
			gs.setServer_enabled(lastServerJson.optString("server_enabled"));
			gs.setServer_net(lastServerJson.optString("server_net"));
			gs.setIs_new(lastServerJson.optString("is_new"));
			gs.setIs_command(lastServerJson.optString("is_command"));
			gs.setIs_full(lastServerJson.optString("is_full"));
			gs.setIs_show(lastServerJson.optString("is_show"));
			gs.setIs_weihu(lastServerJson.optString("is_weihu"));
			gs.setIs_open(lastServerJson.optString("is_open"));
			gs.setOpen_time(lastServerJson.optString("open_time"));

			// lastserver ends up with at most one entry: the reply's last server, and only if it
			// is enabled, shown and open.
			if (!"0".equals(gs.getServer_enabled()) && !"0".equals(gs.getIs_show())
					&& !"0".equals(gs.getIs_open())) {
				lastserver.add(gs);
			}
		}
		user.setLastserver(lastserver);
		user.setRoleaccount(dataJson.optString("roleaccount"));
		if (dataJson.has("status"))
			user.setStatus(dataJson.optString("status"));

		List<GameServerBean> servers = new ArrayList<GameServerBean>();
		List<GameServerBean> recommendServers = new ArrayList<GameServerBean>();
		List<GameServerBean> newsServers = new ArrayList<GameServerBean>();
		List<GameServerBean> maintainServers = new ArrayList<GameServerBean>();
		List<GameServerBean> otherServers = new ArrayList<GameServerBean>();

		JSONArray serversjson = dataJson.optJSONArray("serverlist");
		if (serversjson != null) {
			for (int i = 0; i < serversjson.length(); i++) {
				GameServerBean gs = new GameServerBean();
				JSONObject obj = serversjson.optJSONObject(i);
				gs.setServer_id(obj.optString("server_id"));
				gs.setServer_no(obj.optString("server_no"));
				gs.setServer_name(StringUtil.decodeByBase64(obj.optString("server_name")));
				gs.setServer_url(obj.optString("server_url"));
				gs.setServer_enabled(obj.optString("server_enabled"));
				gs.setServer_net(obj.optString("server_net"));
				gs.setIs_new(obj.optString("is_new"));
				gs.setIs_command(obj.optString("is_command"));
				gs.setIs_full(obj.optString("is_full"));
				gs.setIs_show(obj.optString("is_show"));
				gs.setIs_weihu(obj.optString("is_weihu"));
				gs.setIs_open(obj.optString("is_open"));
				gs.setOpen_time(obj.optString("open_time"));

				// Hidden, disabled or closed servers are skipped. The rest go into exactly one
				// bucket, checked in the order command, new, maintenance. Example: A(is_command=1,
				// is_new=1), B(is_new=1), C(is_weihu=1) and D() give [A, B, C, D].
				if (!"0".equals(gs.getServer_enabled()) && !"0".equals(gs.getIs_show())
						&& !"0".equals(gs.getIs_open())) {
					if ("1".equals(gs.getIs_command())) {
						recommendServers.add(gs);
					} else if ("1".equals(gs.getIs_new())) {
						newsServers.add(gs);
					} else if ("1".equals(gs.getIs_weihu())) {
						maintainServers.add(gs);
					} else {
						otherServers.add(gs);
					}
				}
			}
			servers.addAll(recommendServers);
			servers.addAll(newsServers);
			servers.addAll(maintainServers);
			servers.addAll(otherServers);
			// The shared bean's server list is replaced only when the reply has a server list.
			user.setServers(servers);
			return servers;
		}
		return servers;
	}

	/**
	 * Queues the report as a POST to C.ABNORMAL_URL in IOManager and returns at once; no response
	 * or failure is checked here.
	 */
	private void sendExpTask(String content) {
		final Task task = new Task(null, C.ABNORMAL_URL, null, null, null);
		task.setPostData(getSendExpParams(content).getBytes());
		IOManager.getInstance().addTask(task);
	}

	private String getSendExpParams(String content) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The content is Base64-encoded with DEFAULT flags, which on Android adds line breaks.
		// RequestParamUtil then formats the map into the request body string.
		map.put("content", new String(Base64.encode(content.getBytes(), Base64.DEFAULT)));
		return RequestParamUtil.getInstance().getRequestParams(map);
	}
}
