/*
 * Keeps one shared instance holding the latest application context and session. getRequestParams
 * starts an ordered map with gamekey, source, C.CHANNEL and, when set, the session, then adds the
 * caller's entries, which override any of these on the same key, and joins the pairs with '&'.
 * getWlan needs a context already passed to getInstance(Context).
 */
package com.velvevo.sdkkit.util;

import android.content.Context;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Builds request bodies: the caller's parameters plus gamekey, source, channel and the session,
 * form-urlencoded in UTF-8.
 */
public class RequestParamUtil {

	public static String gamekey = "";
	public static String source = "";

	private static RequestParamUtil instance;
	private Context context;
	private String session = "";

	private RequestParamUtil() {
	}

	public static synchronized RequestParamUtil getInstance(Context context) {
		if (instance == null)
			instance = new RequestParamUtil();
		// A later non-null context replaces the stored one, while getInstance() with no argument
		// keeps the last stored; taking the application context avoids holding on to an Activity.
		if (context != null)
			instance.context = context.getApplicationContext();
		return instance;
	}

	public static RequestParamUtil getInstance() {
		return getInstance(null);
	}

	public void setSession(String session) {
		// Null is stored as "", so getRequestParams can test the length without a null check.
		this.session = session == null ? "" : session;
	}

	/** params may be null. */
	public String getRequestParams(HashMap<String, Object> params) {
		Map<String, Object> all = new LinkedHashMap<String, Object>();
		all.put("gamekey", gamekey);
		all.put("source", source);
		all.put("channel", C.CHANNEL);
		// An empty session is left out of the body rather than sent as an empty value.
		if (session.length() > 0)
			all.put("session", session);
		// putAll keeps a key's first position but replaces its value, e.g. a caller's "channel"
		// overrides C.CHANNEL in the same slot.
		if (params != null)
			all.putAll(params);
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, Object> e : all.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				// Null values are sent as empty strings; for example amount 100 becomes
				// "amount=100" and the value "a b" encodes to "a+b".
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * This device's key for the temporary user: its ANDROID_ID, or else a random id kept in the
	 * "config" preferences.
	 */
	public String getWlan() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (StringUtil.isvalidateString(id))
			return id;
		id = SPHelper.getValue(context, "wlan");
		// The UUID saved here is reused on later calls, so the key stays the same as long as the
		// preferences survive.
		if (!StringUtil.isvalidateString(id)) {
			id = UUID.randomUUID().toString();
			SPHelper.putValue(context, "wlan", id);
		}
		return id;
	}
}
