package com.branovex.webfee;

/**
 * 充值反馈监听器
 *
 */
public interface EgameFeeResultListener {

  /**
   * 若充值成功，返回成功充值信息<br>
   * 
   * @param gameUserId 用户唯一标识
   * @param feeMoney 充值金额
   * @param channel 用户选择的支付渠道
   */
  void egameFeeSucceed(int gameUserId, int feeMoney, EgameFeeChannel channel);

  /**
   * 取消充值
   */
  void egameFeeCancel();

  /**
   * 充值失败
   */
  void egameFeeFailed();
}
