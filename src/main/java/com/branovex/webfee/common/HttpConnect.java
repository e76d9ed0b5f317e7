/*
 * Performs a GET with 15-second connect and read timeouts and returns the body decoded as UTF-8.
 * Any status other than 200 gives null, network errors propagate as exceptions, and the finally
 * block disconnects in every case.
 */
package com.branovex.webfee.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 网络请求类
 */
public class HttpConnect {

	/**
	 * GET请求，参数已在url里
	 * 
	 * @param url 完整地址
	 * @return 返回内容，请求失败时为null
	 */
	public static String getHttpString(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new java.net.URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				L.d("HttpConnect", "code:" + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
