/*
 * Payment channels reported to `EgameFeeResultListener`, each with a numeric id (1 to 7) and a
 * display name.
 */
package com.branovex.webfee;

/**
 * 渠道
 * 
 */
public enum EgameFeeChannel {
  SMS(1, "短代"), // 短代
  CHINA_MOBILE_CARD(2, "中国移动充值卡"), // 中国移动充值卡
  CHINA_TELECOM_CARD(3, "中国电信充值卡"), // 中国电信充值卡
  CHINA_UNICOM_CARD(4, "中国联通充值卡"), // 中国联通充值卡
  ALIPAY(5, "支付宝"), // 支付宝
  HANDPAY(6, "掌中付"), // 掌中付
  AIDOU(7, "爱豆");// 爱豆

  private int mId;
  private String mName;

  /**
   * Ids are fixed per constant here; `getId` and `getName` only return them.
   */
  private EgameFeeChannel(int id, String name) {
    mId = id;
    mName = name;
  }

  public int getId() {
    return mId;
  }

  public String getName() {
    return mName;
  }
}
