package com.solvimex.sdkkit.core;

import android.app.Activity;

import com.solvimex.sdkkit.entity.ParamsContainer;

/**
 * Define all api of the sdkkit business.<br>
 * Here are all of the api method's end declaration.<br>
 * 定义所有渠道商可能需要用到的接口方法<br>
 * 这里定义的API是最终方法<br>
 */
public interface IHJRGWPlateformBusiness 
{
    /**
     * init takes the Activity and the parameters the platform SDK needs. setContext only swaps the
     * Activity.
     */
    public void init(Activity activity, ParamsContainer sExtras);
	public void login(ParamsContainer sExtras);
    /**
     * The second argument is an untyped object passed through to the core unchanged.
     */
    public void kitCenter(ParamsContainer sExtras,Object viewGroup);
    public void switchAccount(ParamsContainer sExtras);
    public void pay(ParamsContainer sExtras);
    public void userCenter(ParamsContainer sExtras);
    public void logout(ParamsContainer sExtras);
    public void getOrderInfo(ParamsContainer sExtras);
    public void floatWindow(boolean showFloatWindow);
    public void exitGame();
    public void setContext(Activity activity);
}
