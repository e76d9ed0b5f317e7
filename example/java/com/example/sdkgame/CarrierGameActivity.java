package com.example.sdkgame;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.velvevo.sdkkit.application.data.LoginResult;
import com.velvevo.sdkkit.bridge.GWPlatformCarrier;
import com.velvevo.sdkkit.bridge.IOnGameExitListener;
import com.velvevo.sdkkit.bridge.IOnGameMusicListener;
import com.velvevo.sdkkit.bridge.impl.GWPlatform;

/**
 * The example game on a carrier channel (meta-data online = mobile.cmcc, mobile.cmct or
 * mobile.cmccmm): it drives GWPlatform itself, opens the SDK's main window once its own window is
 * up, and shows what its music and exit listeners and the SDK's login broadcast give it.
 */
public class CarrierGameActivity extends Activity implements IOnGameMusicListener, IOnGameExitListener {
    private TextView output;
    private final BroadcastReceiver login = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LoginResult r = (LoginResult) intent.getSerializableExtra("LoginResult");
            show("login " + r.getResult() + " user=" + r.getUserId() + " serverId=" + r.getServerId() + " serverNo="
                    + r.getServerNo() + " url=" + r.getServerUrl() + " session=" + r.getSessionId());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        output = new TextView(this);
        setContentView(output);
        IntentFilter filter = new IntentFilter("net.velvevo.gameplatform.broadcast.login");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(login, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(login, filter);
        }
        GWPlatform.getInstance().init(this);
        getWindow().getDecorView().post(() -> GWPlatform.getInstance().openLoginWindow(this, true, this, this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(login);
    }

    @Override
    public void open() {
        show("music on");
    }

    @Override
    public void close() {
        show("music off");
    }

    /** The player left the game from the SDK's options: its windows close with the game. */
    @Override
    public void gameExit() {
        show("gameExit");
        GWPlatformCarrier.getInstance().closeOptionBgWin();
        finish();
    }

    void show(String line) {
        output.append(line + "\n");
        System.out.println("[carrier game] " + line);
    }

    public String shown() {
        return output.getText().toString();
    }
}
