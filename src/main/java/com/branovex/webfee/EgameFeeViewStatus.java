package com.branovex.webfee;

/**
 * UI显示状态
 * 
 */
public enum EgameFeeViewStatus {

  /** 显示充值方式 */
  CHARGE_TYPE,
  /** 显示中国移动充值卡 */
  CARD_CHINA_MOBILE,
  /** 显示中国电信充值卡 */
  CARD_CHINA_TELECOM,
  /** 显示中国联通充值卡 */
  CARD_CHINA_UNICOM,
  /**
   * This is the Aidou charge view; EgameFeeCode lists no Aidou amounts.
   */
  AIDOU_CHARGE;
}
