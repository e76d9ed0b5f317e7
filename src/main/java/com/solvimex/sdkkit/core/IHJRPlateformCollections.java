package com.solvimex.sdkkit.core;

import com.solvimex.sdkkit.entity.ParamsContainer;

/**
 * Define all api of the sdkkit statistics.<br>
 * Here are all of the statistics api called.<br>
 * 定义所有渠道商可能需要用可能需要统计的接口方法<br>
 * 这里定义的接口调用都统计。<br>
 *
 */
public interface IHJRPlateformCollections
{
    /**
     * 渠道登录统计
     */
    void onLogin(ParamsContainer sExtras);

    /**
     * 渠道支付统计
     */
    void onPay(ParamsContainer sExtras);

    /**
     * 渠道升级统计
     */
    void onUpgrade(ParamsContainer sExtras);

    /**
     * 渠道创建角色
     */
    void onCreateRole(ParamsContainer sExtras);

    /**
     * 按钮点击统计
     */
    void onButtonClick(ParamsContainer sExtras);

    /**
     * 服务器角色日志统计
     */
    void onServerRoleInfo(ParamsContainer sExtras);
}
