package com.branovex.alipay;

/**
 * 支付宝商户信息，由服务器下发（GetAlipayTask）
 */
public class PartnerConfig {

	/** 合作商户ID */
	public static String PARTNER = "";
	/** 收款支付宝账号 */
	public static String SELLER = "";
	/** 商户私钥，PKCS8格式，Base64 */
	public static String RSA_PRIVATE = "";
	/** 支付宝公钥 */
	public static String RSA_ALIPAY_PUBLIC = "";
}
