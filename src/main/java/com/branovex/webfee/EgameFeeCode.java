/*
 * Fixed yuan amounts, plus static tables and switches that decide which amounts each payment
 * channel accepts. SMS and Aidou checks look values up in arrays. Card checks test price ranges
 * gated by `CARDPAY`, and Alipay and Handpay checks depend only on their switches.
 */
package com.branovex.webfee;

/**
 * 计费枚举类型<br>
 *
 * 短代：1元、2元、5元、10元、15元、20元<br>
 * 充值卡：中国移动（10元、20元、30元、50元、100元、300元、500元），中国联通（20元、30元、50元、100元、300元、500元），中国电信（20元、30元、50元、100元）<br>
 */
public enum EgameFeeCode {

  /**
   * The first argument is the display name and the second is the amount in yuan.
   */
  ONE_YUAN("1元", 1),
  TWO_YUAN("2元", 2),

  FIVE_YUAN("5元", 5),
  TEN_YUAN("10元", 10),

  FIFTEEN_YUAN("15元", 15),
  TWENTY_YUAN("20元", 20),

  THIRTY_YUAN("30元", 30),
  FOURTY_YUAN("40元", 40),

  FIFTY_YUAN("50元", 50),
  SIXTY_YUAN("60元", 60),

  SEVENTY_YUAN("70元", 70),
  EIGHTY_YUAN("80元", 80),

  NINETY_YUAN("90元", 90),
  HUNDRED_YUAN("100元", 100),

  HUNDRED_FIFTY_YUAN("150元", 150),
  TWO_HUNDRED_YUAN("200元", 200),

  TWO_HUNDRED_FIFTY_YUAN("250元", 250),
  THREE_HUNDRED_YUAN("300元", 300),

  THREE_HUNDRED_FIFTY_YUAN("350元", 350),
  FOUR_HUNDRED_YUAN("400元", 400),

  FOUR_HUNDRED_FIFTY_YUAN("450元", 450),
  FIVE_HUNDRED_YUAN("500元", 500);

  /** 标记名称 */
  private String name;

  /** 金额数值，单位为人民币的元 */
  private int mPrice;

  /** 支持短代计费的计费代码 */
  private static EgameFeeCode[] mSmsFeeCodes = {ONE_YUAN, TWO_YUAN, FIVE_YUAN, TEN_YUAN, FIFTEEN_YUAN, TWENTY_YUAN};

  /** 支持中国移动充值卡计费的计费代码 */
  private static EgameFeeCode[] mChinaMobileCards = {
      TEN_YUAN,
      TWENTY_YUAN,
      THIRTY_YUAN,
      FIFTY_YUAN,
      HUNDRED_YUAN,
      THREE_HUNDRED_YUAN,
      FIVE_HUNDRED_YUAN};

  /** 支持中国电信充值卡计费的计费代码 */
  private static EgameFeeCode[] mChinaTelecomCards = {TWENTY_YUAN, THIRTY_YUAN, FIFTY_YUAN, HUNDRED_YUAN};

  /** 支持中国联通充值卡计费的计费代码 */
  private static EgameFeeCode[] mChinaUnicomCards = {
      TWENTY_YUAN,
      THIRTY_YUAN,
      FIFTY_YUAN,
      HUNDRED_YUAN,
      THREE_HUNDRED_YUAN,
      FIVE_HUNDRED_YUAN};

  /** 支持支付宝计费 */
  public static boolean ALIPAY = true;
  /** 支持充值卡计费 */
  public static boolean CARDPAY = true;
  /** 支持掌中付计费 */
  public static boolean HANDPAY = true;

  public static boolean isSmsFeeCode(EgameFeeCode feeCode) {
    for (EgameFeeCode code : mSmsFeeCodes) {
      if (code == feeCode) return true;
    }
    return false;
  }

  /**
   * Compares by price, so `isSmsFeeMoney(10)` is true and `isSmsFeeMoney(30)` is false.
   */
  public static boolean isSmsFeeMoney(int m) {
    for (EgameFeeCode code : mSmsFeeCodes) {
      if (code.getPrice() == m) return true;
    }
    return false;
  }

  /**
   * Returns the internal array itself, so changing its elements changes what `isSmsFeeCode` and
   * `isSmsFeeMoney` accept; the other getters behave the same way.
   */
  public static EgameFeeCode[] getSmsFeeCodes() {
    return mSmsFeeCodes;
  }

  /**
   * Checks the range 1 to 500 rather than membership in `mChinaMobileCards`, so 7 passes whenever
   * `CARDPAY` is true even though no 7-yuan card is listed.
   */
  public static boolean isChinaMobileCardFeeMoney(int m) {
    if (true == CARDPAY && m >= ONE_YUAN.getPrice() && m <= FIVE_HUNDRED_YUAN.getPrice()) {
      return true;
    }
    return false;
  }

  public static EgameFeeCode[] getChinaMobileCards() {
    return mChinaMobileCards;
  }

  /**
   * Same range check as the mobile card, but capped at 100, so 150 is rejected.
   */
  public static boolean isChinaTelecomCardFeeMoney(int m) {
    if (true == CARDPAY && m >= ONE_YUAN.getPrice() && m <= HUNDRED_YUAN.getPrice()) {
      return true;
    }
    return false;
  }

  public static EgameFeeCode[] getChinaTelecomCards() {
    return mChinaTelecomCards;
  }

  public static boolean isChinaUnicomCardFeeMoney(int m) {
    if (true == CARDPAY && m >= ONE_YUAN.getPrice() && m <= FIVE_HUNDRED_YUAN.getPrice()) {
      return true;
    }
    return false;
  }

  public static EgameFeeCode[] getChinaUnicomCards() {
    return mChinaUnicomCards;
  }

  /**
   * The amount is ignored; the result only reflects the `ALIPAY` switch.
   */
  public static boolean isAlipayFeeMoney(int f) {
    if (true == ALIPAY) {
      return true;
    }
    return false;
  }

  public static boolean isHandPayFeeMoney(int f) {
    if (true == HANDPAY) {
      return true;
    }
    return false;
  }

  /**
   * Returns false for every amount, while `isAidouFeeCode` searches the empty `mAidouFeeCodes`
   * array and so also returns false.
   */
  public static boolean isAidouFeeMoney(int m) {
    return false;
  }

  public static boolean isAidouFeeCode(EgameFeeCode feeCode) {
    for (EgameFeeCode code : mAidouFeeCodes) {
      if (code == feeCode) return true;
    }
    return false;
  }

  private static EgameFeeCode[] mAidouFeeCodes = {};

  public static EgameFeeCode[] getAidouFeeCodes() {
    return mAidouFeeCodes;
  }

  private EgameFeeCode(String name, int price) {
    this.name = name;
    this.mPrice = price;
  }

  public String getName() {
    return name;
  }

  public int getPrice() {
    return mPrice;
  }

}
