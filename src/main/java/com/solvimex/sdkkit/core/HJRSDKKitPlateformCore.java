/*
 * Holds one process-wide set of three facades (business, lifecycle and statistics), created
 * together on the first initGWPlateform call. The callback from that first call goes to the
 * business and lifecycle facades and is also cached so getPlatformCallBack can return it later.
 */
package com.solvimex.sdkkit.core;

import com.solvimex.sdkkit.bridge.callback.HJRSDKKitPlateformCallBack;

/**
 * The SDK SEC API<br>
 * All the method of the plateform SDK.<br>
 */
public class HJRSDKKitPlateformCore
{

    /*
     * 聚合平台SDK使用的API
     *
     */
    public IHJRGWPlateformBusiness Business;
    public IHJRPlateformLifeCycle LifeCycle;
    public IHJRPlateformCollections Collections;
    private static HJRSDKKitPlateformCore plateformCore;
    private static HJRSDKKitPlateformCallBack cachedPlatformCallBack;


    private HJRSDKKitPlateformCore()
    {
    }

    private HJRSDKKitPlateformCore(HJRSDKKitPlateformCallBack callBack)
    {
        Business = new HJRPlateformBusinessImpl(callBack);
        LifeCycle = new HJRPlateformLifeCycleImpl(callBack);
        Collections = new HJRPlateformCollectionsImpl();
    }

    /**
     * 初始化渠道平台<br>
     * 只在第一次调用时创建实例，之后返回同一个实例
     */
    public static HJRSDKKitPlateformCore initGWPlateform(HJRSDKKitPlateformCallBack callBack)
    {
        // Later calls return the existing instance and ignore their callBack argument, so the
        // first callback stays in effect for the facades and for getPlatformCallBack.
        if (plateformCore != null)
        {
            return plateformCore;
        }
        else
        {
            cachedPlatformCallBack = callBack;

            plateformCore = new HJRSDKKitPlateformCore(callBack);
            return plateformCore;
        }

    }


    /**
     * Returns null until initGWPlateform has been called once.
     */
    public static HJRSDKKitPlateformCallBack getPlatformCallBack()
    {
        return cachedPlatformCallBack;
    }
}
