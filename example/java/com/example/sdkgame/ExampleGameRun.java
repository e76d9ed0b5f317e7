package com.example.sdkgame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;
import support.Await;

/**
 * Starts the example game under Robolectric against the stand-in server, plays it as a player
 * would, and prints what the game gets back (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {
    private GameActivity game;

    @Test
    public void play() throws Exception {
        StubServer.start();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Await.until(() -> game.shown().contains("initCallBack"));
        System.out.println("[example] the game showed:\n" + game.shown());
    }
}
