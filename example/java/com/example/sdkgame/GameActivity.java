/*
 * A single vertical screen of buttons that drives the SDK core the way a game would. onCreate
 * builds the buttons, creates the core with this activity as its callback and calls Business.init,
 * and each Android lifecycle method below forwards to sdk.LifeCycle after the framework's own
 * call. Every SDK result arrives through one of the CallBack methods, each of which writes one
 * line through show, so a test can poll shown() for a word such as "initCallBack". reportPlayer
 * feeds the SDK's Collections statistics. cashier, buy and buyBySms drive the separate EgameFee
 * cashier, whose results reach the screen only through the listener that cashier registers.
 */
package com.example.sdkgame;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branovex.webfee.EgameFee;
import com.branovex.webfee.EgameFeeChannel;
import com.branovex.webfee.EgameFeeResultListener;
import com.solvimex.sdkkit.bridge.callback.HJRSDKKitPlateformCallBack;
import com.solvimex.sdkkit.core.HJRSDKKitPlateformCore;
import com.solvimex.sdkkit.entity.ParamsContainer;
import com.velvevo.sdk.standard.beans.SDKKitResponse;

/**
 * The example game: one screen that calls the SDK as a game does and shows what the SDK
 * gives back through its callback.
 */
public class GameActivity extends Activity implements HJRSDKKitPlateformCallBack {
    /**
     * Assigned in onCreate; the button lambdas and every lifecycle forward dereference it, so they
     * depend on onCreate having run first.
     */
    HJRSDKKitPlateformCore sdk;
    private TextView output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The lambdas read the sdk field when clicked, not when built, so they can be created here
        // before sdk is assigned further down.
        addButton(root, "登录", () -> sdk.Business.login(new ParamsContainer()));
        // Every press sends the same 6-yuan purchase under the same order id "game-order-1".
        addButton(root, "支付", () -> pay(6, "game-order-1"));
        addButton(root, "用户中心", () -> sdk.Business.userCenter(new ParamsContainer()));
        addButton(root, "注销", () -> sdk.Business.logout(new ParamsContainer()));
        addButton(root, "退出游戏", () -> sdk.Business.exitGame());
        // output must exist before the first show call, since show appends to it.
        output = new TextView(this);
        root.addView(output);
        setContentView(root);
        show("game started");
        // Passing this activity as the callback is what routes the SDK's results into the CallBack
        // methods below; init is then called on the returned core, and its outcome later shows up
        // as an initCallBack line.
        sdk = HJRSDKKitPlateformCore.initGWPlateform(this);
        sdk.Business.init(this, new ParamsContainer());
    }

    private void addButton(LinearLayout root, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        // The click listener only runs the action it was given, so every button goes through the
        // same path.
        button.setOnClickListener(v -> action.run());
        root.addView(button);
    }

    /** Buys an item: amount in yuan and the game's own order id. */
    void pay(int amount, String appOrderId) {
        // Only amount goes in as an int; every other value is a string, including the product
        // count and server id.
        ParamsContainer p = new ParamsContainer();
        p.putInt("amount", amount);
        p.putString("appOrderId", appOrderId);
        p.putString("appUserId", "player-1");
        p.putString("serviceid", "1");
        p.putString("servicename", "一区");
        p.putString("productid", "gem-60");
        p.putString("product_num", "1");
        p.putString("extInfo", "example");
        sdk.Business.pay(p);
    }

    /** Asks for the state of one of the game's orders. */
    void orderInfo(String appOrderId) {
        ParamsContainer p = new ParamsContainer();
        // The answer arrives asynchronously through getOrderResultCallBack, not as a return value.
        p.putString("appOrderId", appOrderId);
        sdk.Business.getOrderInfo(p);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each forward runs after super, so the framework's state change is done before the SDK
        // hears of it.
        sdk.LifeCycle.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.LifeCycle.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.LifeCycle.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.LifeCycle.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.LifeCycle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sdk.LifeCycle.onSaveInstanceState(outState);
    }

    /** Shows one line of what the game got back, and prints it. */
    void show(String line) {
        output.append(line + "\n");
        System.out.println("[game] " + line);
    }

    public String shown() {
        return output.getText().toString();
    }

    private static String body(SDKKitResponse response) {
        // A null response or a null body gives "", so the callbacks can append this
        // unconditionally; otherwise each of the four fields prints as is, "null" included.
        if (response == null || response.getBody() == null) {
            return "";
        }
        return " user=" + response.getBody().getLoginUserId() + " token=" + response.getBody().getLoginAuthToken()
                + " server=" + response.getBody().getLoginServerId() + " order=" + response.getBody().getPayKitOrderId();
    }

    @Override
    public void initCallBack(int retStatus, String retMessage) {
        show("initCallBack " + retStatus + " " + retMessage);
    }

    @Override
    public void loginCallBack(SDKKitResponse response, int retStatus, String retMessage) {
        show("loginCallBack " + retStatus + " " + retMessage + body(response));
    }

    @Override
    public void logoutCallBack(SDKKitResponse response, int retStatus, String retMessage) {
        show("logoutCallBack " + retStatus + " " + retMessage);
    }

    @Override
    public void payCallBack(SDKKitResponse response, int retStatus, String retMessage) {
        show("payCallBack " + retStatus + " " + retMessage + body(response));
    }

    @Override
    public void getOrderResultCallBack(SDKKitResponse response, int retStatus, String retMessage) {
        show("getOrderResultCallBack " + retStatus + " " + retMessage);
    }

    @Override
    public void exitGameCallBack(int retStatus, String retMessage) {
        show("exitGameCallBack " + retStatus + " " + retMessage);
    }

    // Statistics: the game tells the SDK what the player did in it (the SDK's Collections).

    /** The player entered a game server, created a role, levelled up, paid and opened the shop. */
    public void reportPlayer(String userMark) {
        // The same userMark, server number "2" and role "role-1" run through the reports so they
        // describe one player.
        sdk.Collections.onLogin(params("usermark", userMark, "usertype", "1", "serverno", "2", "role_server_name", "二区 星河"));
        sdk.Collections.onCreateRole(params("usermark", userMark, "rolemark", "role-1", "serverno", "2", "role_name", "晨风"));
        sdk.Collections.onUpgrade(params("usermark", userMark, "serverno", "2", "grade", "12", "role_id", "role-1",
                "role_name", "晨风", "role_server_name", "二区 星河"));
        // amount is passed as the int 6 and role_level below as the int 12, while the other values
        // are strings; params keeps whatever type it is given.
        sdk.Collections.onPay(params("amount", 6, "serverno", "2", "usermark", userMark, "rolemark", "role-1",
                "ordernumber", "game-order-1", "grade", "12", "productdesc", "60元宝", "role_name", "晨风",
                "role_server_name", "二区 星河"));
        sdk.Collections.onButtonClick(params("name", "商城", "usermark", userMark));
        sdk.Collections.onServerRoleInfo(params("role_id", "role-1", "role_level", 12, "role_name", "晨风",
                "role_party_name", "青云", "role_vip_level", "1"));
    }

    private static ParamsContainer params(Object... keysAndValues) {
        ParamsContainer p = new ParamsContainer();
        // Reads the arguments as key, value pairs, e.g. ("usermark", "u1", "serverno", "2") gives
        // two entries; an odd count throws ArrayIndexOutOfBoundsException on the last key, and a
        // non-String key throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            p.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return p;
    }

    // The cashier (com.branovex EgameFee): the game starts it once, buys through it and shows
    // what its listener receives.

    public void cashier() {
        // Registers the listener once; each of its three methods writes one line, so a purchase
        // ends in succeeded, cancelled or failed on the screen.
        EgameFee.init(this, new EgameFeeResultListener() {
            @Override
            public void egameFeeSucceed(int gameUserId, int feeMoney, EgameFeeChannel channel) {
                show("cashier: user " + gameUserId + " paid " + feeMoney + " yuan by " + channel);
            }

            @Override
            public void egameFeeCancel() {
                show("cashier: cancelled");
            }

            @Override
            public void egameFeeFailed() {
                show("cashier: failed");
            }
        });
    }

    /** Buys through the cashier screen. */
    public void buy(int gameUserId, int money) {
        EgameFee.pay(gameUserId, money);
    }

    /** Buys by SMS alone, without the cashier screen. */
    public void buyBySms(int gameUserId, int money) {
        EgameFee.payBySms(gameUserId, money, false);
    }
}
