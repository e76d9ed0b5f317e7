package com.velvevo.sdkkit.application.data;

/**
 * The outcome of a recharge, handed to IOnRechargeListener.
 */
public class RechargeResult {
}
