package com.solvimex.sdkkit.core;

import android.content.res.Configuration;
import android.os.Bundle;

/**
 * All the platfrom of a plateform's LifeCycle.<br>
 * The platform of a plateform need call those method of a game's activity's method。<br>
 * 定义所有渠道商在游戏内被调用的方法接口<br>
 * 这里定义的是游戏Activity相关生命周期调用的方法。<br>
 * 调用这些方法，可以安全渠道相关方法
 */

public interface IHJRPlateformLifeCycle
{
    /**
     * Each method mirrors the game activity's method of the same name.
     */
    void onResume();

    void onStop();

    void onPause();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

}
