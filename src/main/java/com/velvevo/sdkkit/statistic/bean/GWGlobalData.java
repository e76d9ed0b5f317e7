/*
 * Holds settings in public static fields that any code can read or overwrite directly, with no
 * locking; the two CmccMM strings start null until assigned.
 */
package com.velvevo.sdkkit.statistic.bean;

/**
 * 全局数据存储类
 *
 */
public class GWGlobalData {

    // 动态更新标示
    public static String sOnline = "";

    // 是否是第一次进入游戏，默认true
    public static boolean danaoNew = true;

    /**
     * 父类activity横竖屏标识
     **/
    public static boolean isOrientationLand = false;

    /**
     * 是否显示服务器
     */
    public static boolean isShowServer = false;

    /**
     * 移动mm appid，appkey
     */
    public static String CmccMM_appId;
    public static String CmccMM_appKey;

}
