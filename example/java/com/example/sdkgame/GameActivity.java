package com.example.sdkgame;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branovex.webfee.EgameFee;
import com.branovex.webfee.EgameFeeChannel;
import com.branovex.webfee.EgameFeeResultListener;

/**
 * The example game: one screen that calls the SDK as a game does and shows what the SDK
 * gives back.
 */
public class GameActivity extends Activity {
    private TextView output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        output = new TextView(this);
        root.addView(output);
        setContentView(root);
        show("game started");
    }

    /** Shows one line of what the game got back, and prints it. */
    void show(String line) {
        output.append(line + "\n");
        System.out.println("[game] " + line);
    }

    String shown() {
        return output.getText().toString();
    }

    // The cashier (com.branovex EgameFee): the game starts it once, buys through it and shows
    // what its listener receives.

    void cashier() {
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
    void buy(int gameUserId, int money) {
        EgameFee.pay(gameUserId, money);
    }

    /** Buys by SMS alone, without the cashier screen. */
    void buyBySms(int gameUserId, int money) {
        EgameFee.payBySms(gameUserId, money, false);
    }

    void endCashier() {
        EgameFee.destroy();
    }
}
