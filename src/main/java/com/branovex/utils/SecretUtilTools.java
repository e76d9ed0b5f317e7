/*
 * Helpers for the request check code: DES encryption with the result in Base64, and MD5 as
 * lowercase hex. Per the class comment, the MD5 is taken over the DES output.
 */
package com.branovex.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 加密工具类：请求的validatecode = MD5(DES(明文, 密钥))
 */
public class SecretUtilTools {

	/**
	 * DES/ECB/PKCS5Padding加密，密钥取UTF-8字节的前8位，结果为Base64（不换行）
	 */
	public static String encryptForDES(String plain, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec uses the first 8 bytes of the key and throws InvalidKeyException when the key
		// has fewer than 8 bytes.
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/**
	 * MD5，32位小写十六进制
	 */
	public static String encryptForMD5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// Masking with 0xff stops negative bytes from sign-extending, so byte -1 prints as
				// "ff"; the 16 digest bytes always give 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
