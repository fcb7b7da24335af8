package com.zenbevo.qmlzt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.anythink.rewardvideo.api.ATRewardVideoAd;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.RewardServer;

/**
 * Starts the reward server and MainActivity as the program does; the game's side is played
 * through the engine stand-in, the viewer's through the TopOn stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    RewardServer _server;
    MainActivity _activity;
    EgretNativeAndroid _game;

    @Before
    public void start() throws IOException {
        _server = new RewardServer();
        AdConstants.REWARD_SERVER_URL = _server.getUrl();
        ATRewardVideoAd.sNoAnswer = false;
        _activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        _game = _activity._nativeAndroid;
    }

    @After
    public void stop() {
        _server.stop();
    }

    /** The game calls a registered function with {"adId": adId, "extra": extra}. */
    void call(String name, String adId, String extra) {
        _game.callNative(name, "{\"adId\":\"" + adId + "\",\"extra\":\"" + extra + "\"}");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The infos of the messages that the game got under this name, in order. */
    List<JSONObject> received(String action) throws JSONException {
        List<JSONObject> infos = new ArrayList<>();
        for (String[] message : _game.messages) {
            if (message[0].equals(action)) {
                infos.add(new JSONObject(message[1]));
            }
        }
        return infos;
    }

    /** The names of the messages that the game got, in order. */
    List<String> names() {
        List<String> names = new ArrayList<>();
        for (String[] message : _game.messages) {
            names.add(message[0]);
        }
        return names;
    }

    /** Lets the reward server's answers come back to the main looper: until done, or for 5 s. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 5_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Loads the main ad, shows it, lets the viewer watch for the given time and close it. */
    void watch(String adId, String extra, long millis) {
        call("initRewardAd", adId, extra);
        idle();
        call("showRewardAd", adId, extra);
        idleFor(millis);
        ATRewardVideoAd.getShowingAd().close();
    }
}
