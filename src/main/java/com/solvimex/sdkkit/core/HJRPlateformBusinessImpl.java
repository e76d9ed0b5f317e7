/*
 * Routes each business call (init, login, pay, account switching, user and kit centers, order
 * info, float window, exit, context) to an IHJRSDKKitCore obtained from
 * HJRSDKKitCoreImpl.newInstance() when this object is built. The ParamsContainer or other argument
 * is passed on as given. The callback given to the constructor is kept and handed to the core only
 * inside init, so init is the call that links the core's results back to the game.
 */
package com.solvimex.sdkkit.core;

import android.app.Activity;

import com.solvimex.sdkkit.bridge.IHJRSDKKitCore;
import com.solvimex.sdkkit.bridge.callback.HJRSDKKitPlateformCallBack;
import com.solvimex.sdkkit.bridge.impl.HJRSDKKitCoreImpl;
import com.solvimex.sdkkit.entity.ParamsContainer;

/**
 * All the platform's api implement interface
 */
public class HJRPlateformBusinessImpl implements IHJRGWPlateformBusiness
{

    /**
     * Obtained when this object is constructed; every method below forwards to this one reference.
     */
    private IHJRSDKKitCore sdkInstance = HJRSDKKitCoreImpl.newInstance();
    private HJRSDKKitPlateformCallBack platformCallBack;

    /**
     * A null callBack is only reported by printing a stack trace; the object is still built and
     * stores null as its callback.
     */
    protected HJRPlateformBusinessImpl(HJRSDKKitPlateformCallBack callBack)
    {
        try
        {
            if (callBack == null)
            {
                throw new Exception("The callBack cann't be null");
            }

        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
        platformCallBack = callBack;
    }

    /**
     * Init a platform sdk need:<br>
     * android.app.activity<br>
     * and the parameters in sExtras
     */
    @Override
    public void init(Activity activity, ParamsContainer sExtras) {
        // This is the only method that passes platformCallBack to the core; none of the other
        // calls carry a callback.
        sdkInstance.init(activity, sExtras,platformCallBack);

    }

    @Override
    public void login(ParamsContainer sExtras) {
        sdkInstance.login(sExtras);

    }

    @Override
    public void kitCenter(ParamsContainer sExtras,Object object) {
        sdkInstance.kitCenter(sExtras,object);

    }

    @Override
    public void switchAccount(ParamsContainer sExtras) {
        sdkInstance.switchAccount(sExtras);
    }

    @Override
    public void pay(ParamsContainer sExtras) {
        sdkInstance.pay(sExtras);

    }

    @Override
    public void userCenter(ParamsContainer sExtras) {
        sdkInstance.userCenter(sExtras);
    }

    @Override
    public void logout(ParamsContainer sExtras) {
        sdkInstance.logout(sExtras);

    }

    @Override
    public void getOrderInfo(ParamsContainer sExtras) {
        sdkInstance.getOrderInfo(sExtras);

    }

    @Override
    public void floatWindow(boolean isShow) {
        sdkInstance.floatWindow(isShow);

    }

    @Override
    public void exitGame() {
        sdkInstance.exitGame();

    }

    @Override
    public void setContext(Activity activity) {
        sdkInstance.setContext(activity);

    }

}
