package com.velvevo.sdkkit.bridge;

import android.content.Context;

import com.velvevo.sdkkit.bridge.impl.ICommonFunction;

public interface GamePlatform extends ICommonFunction{

	/**
	 * 初始化
	 * 
	 */
	void init(Context context);

	/**
	 *游戏登录
	 *@param context
	 *@param listener 
	 */
	void openLoginWindow(Context context, IOnLoginListener listener);
	
	/**
	 * 游戏登录
	 * @param context 游戏Activity
	 * @param isAutoLogin 是否自动登录
	 * @param listener 登录回调.获取登录结果
	 */
	void openLoginWindow(Context context,boolean isAutoLogin, IOnLoginListener listener);
	
	/**
	 * 游戏竖屏登录
	 * @param context 游戏Activity
	 * @param isAutoLogin 是否自动登录
	 * @param listener 登录回调.获取登录结果
	 */
	void openLoginPortWindow(Context context,boolean isAutoLogin, IOnLoginListener listener);
	
	
	/**
	 * 游戏充值
	 * @param context 游戏Activity
	 * @param listener 充值回调.获取充值结果
	 */
	void recharge(Context context, IOnRechargeListener listener,String... productId );

	/** 游戏充值: 游戏用户id, 透传参数 */
	void recharge(Context ctx, String gameUserId, String gameExtend);
	
	/**
	 * 方法描述：充值的方法完整版<br>
	 * @param c 上下文
	 * @param t 充值金额
	 * @param desc 充值描述
	 * @param pid 产品描述
	 * @param external_uid 透传参数
	 * @param product_type 充值类型 0:自由充值，1:固定充值
	 */
	void recharge(Context c,String t,String desc,String pid,String external_uid,int product_type);
	
	/**
	 * 方法描述：测试充值的方法完整版<br>
	 * @param c 上下文
	 * @param t 充值金额
	 * @param desc 充值描述
	 * @param pid 产品描述
	 * @param external_uid 透传参数
	 * @param isTest 测试充值
	 * @param product_type 充值类型 0:自由充值，1:固定充值
	 */
	void recharge(Context c,String t,String desc,String pid,String external_uid,boolean isTest,int product_type);
	
	/**
	 * 用户进去游戏添加服务器，接入游戏开发方server_id
	 *
	 * @param server_id
	 */
	void updateServer(String server_id,IOnEnterGameListener listener);
	
	
	/**
	 * 重新统一登录入口
	 * @param context
	 * @param isAutoLogin
	 * @param musicListener
	 * @param exitListener
	 */
	void openLoginWindow(Context context,boolean isAutoLogin, IOnGameMusicListener musicListener, IOnGameExitListener exitListener);
	
	/**
	 * 关闭窗口接口
	 */
	void closeAllWindows();
	
	/**
	 * 方法描述：保存应用真正退到前台的时间<br>
	 */
	
	void saveFrontTime();
	
	/**
	 * 方法描述：保存应用真正退到后台的时间<br>
	 */
	void saveBackTime();
	
	/**
	 * 通过前后台时间，判断程序是在前台，还是在后台
	 */
	boolean isAppOnForeground(Context context);

	
}
