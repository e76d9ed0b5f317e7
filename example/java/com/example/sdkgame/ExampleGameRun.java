package com.example.sdkgame;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;
import support.Await;
import support.Popups;
import support.SdkProcess;

/**
 * The start (README): the example's three games, one after another, under Robolectric against the
 * stand-in server, as a phone starts them; each prints what it first gets back. The tests drive
 * each job from these games.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {
    /** The server is up before the game's process starts: its Application asks for a log session. */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void start() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Await.until(() -> game.shown().contains("initCallBack"));

        SdkProcess.restart();
        SdkProcess.channel("mobile.cmcc");
        Robolectric.buildActivity(CarrierGameActivity.class).setup();
        Popups.shown("main_login");
        System.out.println("[carrier game] the SDK's main window is up");

        SdkProcess.restart();
        SdkProcess.channel("mobile.self");
        Robolectric.buildActivity(NativeGameActivity.class).setup();
        StringBuilder got = new StringBuilder();
        Await.until(() -> got.append(NativeGameActivity.received()).indexOf("initCallBackJni") >= 0);
    }
}
