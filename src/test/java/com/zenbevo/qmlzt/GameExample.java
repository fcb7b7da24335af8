package com.zenbevo.qmlzt;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.zenbevo.qmlzt.helper.iplm.AdAction;

import org.junit.Test;

/**
 * The start, run with `mvn -B test -Dtest=GameExample`: the reward server and MainActivity are
 * started by GameTestBase; this plays the game and the viewer and prints what the game received.
 */
public class GameExample extends GameTestBase {
    @Test
    public void play() throws Exception {
        _game.callNative("setUserInfo", "{\"openId\":\"player1\",\"createTime\":\"1765843200\"}");
        call("initDefaultAd", "b_default", "level3");
        call("initRewardAd", "b_main", "level3");
        idle();
        call("showRewardAd", "b_main", "level3");
        idleFor(12000);
        ATRewardVideoAd.getShowingAd().playEnd();
        ATRewardVideoAd.getShowingAd().close();
        waitUntil(() -> names().contains(AdAction.onReward));
        for (String[] message : _game.messages) {
            System.out.println("game got " + message[0] + " " + message[1]);
        }
    }
}
