/*
 * Forwards each statistics event (login, pay, upgrade, role creation, button click, server role
 * info) to the matching tj* method of an IHJRSDKKitCore obtained when this object is built,
 * passing the ParamsContainer through unchanged. It keeps no other state, and its protected
 * constructor is called from HJRSDKKitPlateformCore.
 */
package com.solvimex.sdkkit.core;

import com.solvimex.sdkkit.bridge.IHJRSDKKitCore;
import com.solvimex.sdkkit.bridge.impl.HJRSDKKitCoreImpl;
import com.solvimex.sdkkit.entity.ParamsContainer;

/**
 * All the method of the plateform's Collections api<br>
 * The statistical method
 */
public class HJRPlateformCollectionsImpl implements IHJRPlateformCollections {

    private IHJRSDKKitCore sdkInstance = HJRSDKKitCoreImpl.newInstance();

    protected HJRPlateformCollectionsImpl(){

    }

    @Override
    public void onLogin(ParamsContainer sExtras) {
        sdkInstance.tjLoginGWSDKKIT(sExtras);
    }

    @Override
    public void onPay(ParamsContainer sExtras) {
        sdkInstance.tjPayGWSDKKIT(sExtras);

    }

    @Override
    public void onUpgrade(ParamsContainer sExtras) {
        sdkInstance.tjUpgradeGWSDKKIT(sExtras);

    }

    @Override
    public void onCreateRole(ParamsContainer sExtras) {
        sdkInstance.tjCreateRoleGWSDKKIT(sExtras);

    }

    @Override
    public void onButtonClick(ParamsContainer sExtras) {
        sdkInstance.tjBtnClickGWSDKKIT(sExtras);

    }

    @Override
    public void onServerRoleInfo(ParamsContainer sExtras) {
        sdkInstance.tjServerRoleInfoSDKKIT(sExtras);

    }

}
