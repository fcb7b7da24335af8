/*
 * Covers the rewarded helper from the game's side: preload with a fallback and a timeout, and a
 * show that chooses the main ad or the fallback. It also covers the message sent for each viewer
 * act, the reward rule tied to watch time and the reward server, a dialog after every fifth
 * counted close, and the reports logged under HbbxApi. Each test makes game calls, steps the main
 * looper's clock with idle or idleFor, plays viewer acts on the showing ad, and reads back
 * messages, server posts and log lines.
 */
package com.zenbevo.qmlzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.zenbevo.qmlzt.helper.iplm.AdAction;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

import gameserver.RewardServer;

public class RewardVideoTest extends GameTestBase {
    /**
     * Reads placementId out of msg, which for a play message holds the ad info's JSON.
     */
    private String placementOf(JSONObject info) throws Exception {
        return new JSONObject(info.getString("msg")).getString("placementId");
    }

    @Test
    public void preloadReportsLoadOrFailureAndReloadsSamePlacement() throws Exception {
        // An empty adId makes the load fail, and its error text arrives as msg.
        call("initRewardAd", "", "e0");
        idle();
        assertTrue(received(AdAction.onAdLoadFail).get(0).getString("msg").contains("placement id is empty"));

        call("initRewardAd", "b_main", "e1");
        idle();
        ATRewardVideoAd ad = _activity._adManager.getAdRewardHelper().get_mRewardVideoAd();
        // A second init with the same placement reuses the ad object and reports again with the
        // newer extra, e2.
        call("initRewardAd", "b_main", "e2");
        idle();
        assertSame(ad, _activity._adManager.getAdRewardHelper().get_mRewardVideoAd());
        assertEquals(2, received(AdAction.onAdLoaded).size());
        assertEquals("e2", received(AdAction.onAdLoaded).get(1).getString("extra"));
    }

    @Test
    public void loadTimeoutFailsOnceAndNotAfterSuccess() throws Exception {
        ATRewardVideoAd.sNoAnswer = true;
        call("initRewardAd", "b_main", "e1");
        // Three timeouts' worth of time pass, yet only one failure arrives, so a timeout is
        // reported once per init.
        idleFor(TimeHelper.TIME_OUT * 3);
        assertEquals(1, received(AdAction.onAdLoadFail).size());

        ATRewardVideoAd.sNoAnswer = false;
        // After a success the timer is stopped, so letting time run gives no late failure.
        call("initRewardAd", "b_main", "e1");
        idleFor(TimeHelper.TIME_OUT * 3);
        assertEquals(1, received(AdAction.onAdLoaded).size());
        assertEquals(1, received(AdAction.onAdLoadFail).size());
    }

    @Test
    public void fallbackHasItsOwnTimerAndReloadsUntilLoaded() throws Exception {
        ATRewardVideoAd.sNoAnswer = true;
        call("initDefaultAd", "b_default", "e1");
        // Both inits time out within the same 15 seconds with one failure each, which shows the
        // fallback has a separate timer.
        call("initRewardAd", "b_main", "e1");
        idleFor(TimeHelper.TIME_OUT);
        assertEquals(2, received(AdAction.onAdLoadFail).size());

        ATRewardVideoAd.sNoAnswer = false;
        call("initRewardAd", "b_main", "e1");
        idle();
        // Across these two b_main inits the fallback loads exactly once and not again after it is
        // loaded, giving three loads: two b_main and one b_default.
        call("initRewardAd", "b_main", "e1");
        idleFor(TimeHelper.TIME_OUT * 3);
        int defaultLoads = 0;
        for (JSONObject info : received(AdAction.onAdLoaded)) {
            defaultLoads += info.getString("msg").contains("b_default") ? 1 : 0;
        }
        assertEquals(1, defaultLoads);
        assertEquals(3, received(AdAction.onAdLoaded).size());
        assertEquals(2, received(AdAction.onAdLoadFail).size());
    }

    @Test
    public void showPlaysMainElseFallbackElseFails() throws Exception {
        // With nothing loaded, the show fails at once with onVideoFailed.
        call("showRewardAd", "b_main", "e1");
        assertEquals(1, received(AdAction.onVideoFailed).size());

        call("initDefaultAd", "b_default", "e1");
        idle();
        // Only the fallback is ready, so the show plays b_default.
        call("showRewardAd", "b_main", "e1");
        assertEquals("b_default", placementOf(received(AdAction.onVideoPlay).get(0)));
        ATRewardVideoAd.getShowingAd().close();
        idle();

        call("initRewardAd", "b_main", "e1");
        idle();
        // With the main ad freshly loaded, the show plays b_main.
        call("showRewardAd", "b_main", "e1");
        assertEquals("b_main", placementOf(received(AdAction.onVideoPlay).get(1)));
    }

    @Test
    public void playSendsEachActToTheGameAndPostsType1() throws Exception {
        call("initRewardAd", "b_main", "e1");
        idle();
        call("showRewardAd", "b_main", "e1");
        ATRewardVideoAd ad = ATRewardVideoAd.getShowingAd();
        ad.click();
        // playEnd also fires the SDK's onReward, yet no onReward message appears below, so the
        // game's reward does not come from that callback.
        ad.playEnd();
        ad.playFail();
        ad.close();
        assertEquals(List.of(AdAction.onAdLoaded, AdAction.onVideoPlay, AdAction.onAdClicked, AdAction.onVideoEnd,
                AdAction.onVideoFailed, AdAction.onAdClose), names());
        // The type 1 post runs on a background thread, so the test polls until the server records
        // it.
        waitUntil(() -> !_server.postTypes.isEmpty());
        assertEquals(List.of("1"), _server.postTypes);
    }

    @Test
    public void rewardAfterTenSecondsWhenServerSaysYes() throws Exception {
        // 10000 ms is enough: the reward comes after a type 2 post is answered yes, and it carries
        // the show's extra.
        watch("b_main", "e1", 10000);
        waitUntil(() -> names().contains(AdAction.onReward));
        assertEquals("e1", received(AdAction.onReward).get(0).getString("extra"));
        assertTrue(_server.postTypes.contains("2"));
        assertEquals(1, received(AdAction.onAdClose).size());
    }

    @Test
    public void noRewardUnderTenSecondsOrWithoutServerYes() throws Exception {
        watch("b_main", "e1", 9999);
        watch("b_main", "", 11000);
        RewardServer stopped = new RewardServer();
        stopped.stop();
        AdConstants.REWARD_SERVER_URL = stopped.getUrl();
        watch("b_main", "e1", 11000);
        // Nothing can end the wait early here, so it runs the full 5 s and gives any late answer
        // time to arrive before the check that none came.
        waitUntil(() -> names().contains(AdAction.onReward));
        assertFalse(names().contains(AdAction.onReward));
        // Exactly one type 2 post reaches the running server across these three shows, and still
        // no reward follows.
        assertEquals(1, Collections.frequency(_server.postTypes, "2"));
        assertEquals(3, received(AdAction.onAdClose).size());
    }

    @Test
    public void everyFifthCountedCloseShowsTheDialog() {
        // A 5000 ms watch is not counted. After it, each fifth counted watch adds one GDTAdSdk log
        // line, so i / 5 gives 0 for i = 1 to 4, 1 for i = 5 to 9, and 2 at i = 10.
        watch("b_main", "e1", 5000);
        for (int i = 1; i <= 10; i++) {
            watch("b_main", "e1", 11000);
            assertEquals(i / 5, ShadowLog.getLogsForTag("GDTAdSdk").size());
        }
    }

    @Test
    public void reportsLoadShowAndCloseToHbbx() {
        // The user info set first appears in every report below.
        _game.callNative("setUserInfo", "{\"openId\":\"u9\",\"createTime\":\"1700000009\"}");
        call("initRewardAd", "b_main", "e1");
        idle();
        call("showRewardAd", "b_main", "e1");
        ATRewardVideoAd.getShowingAd().click();
        idleFor(11000);
        ATRewardVideoAd.getShowingAd().close();
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("HbbxApi");
        // Three reports, for load, show and close, each starting with HB_ID qmlzt, openId u9 and
        // type 1.
        assertEquals(3, reports.size());
        assertEquals("onAdLoadEvent [qmlzt, u9, 1, b_main, , , , , 1700000009]", reports.get(0).msg);
        assertTrue(reports.get(1).msg.startsWith("onAdShowEvent [qmlzt, u9, 1, b_main, b_main,"));
        assertTrue(reports.get(2).msg.startsWith("onAdCloseEvent [qmlzt, u9, 1, b_main, b_main,"));
        // The close report ends with createTime followed by true, after a click and an 11 s watch.
        assertTrue(reports.get(2).msg.endsWith(", 1700000009, true]"));
    }
}
