/*
 * Drives both helpers on caishenOnPlacementID through the game's calls and reads the onAdLoaded
 * and onAdLoadFail messages as type:extra pairs. idle runs the queued load answers. Leaving idle
 * out between two calls makes both inits happen before either load ends, which is how the waiting
 * cases are set up.
 */
package com.zenbevo.qmlzt;

import static com.zenbevo.qmlzt.AdConstants.caishenOnPlacementID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.zenbevo.qmlzt.helper.iplm.AdAction;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Both helpers on the shared caishen placement. */
public class CaishenTest extends GameTestBase {
    /** The game's messages under this name as "type:extra". */
    private List<String> results(String action) throws Exception {
        List<String> results = new ArrayList<>();
        for (JSONObject info : received(action)) {
            results.add(info.getInt("type") + ":" + info.getString("extra"));
        }
        return results;
    }

    @Test
    public void caishenFillsFirstThenRewardReusesItAndShowsIt() throws Exception {
        call("initCaishenAd", caishenOnPlacementID, "c1");
        idle();
        call("initRewardAd", caishenOnPlacementID, "r1");
        idle();
        // The re-sent result keeps the caishen side's extra.
        assertEquals(List.of("6:c1", "1:c1"), results(AdAction.onAdLoaded));

        // The rewarded side is now at 2, not loading, so the caishen side loads on its own and
        // only a type 6 result is added.
        call("initCaishenAd", caishenOnPlacementID, "c2");
        idle();
        assertEquals(List.of("6:c1", "1:c1", "6:c2"), results(AdAction.onAdLoaded));

        // The rewarded show plays the object the caishen helper created, which shows the two sides
        // share it.
        call("showRewardAd", caishenOnPlacementID, "r1");
        assertSame(_activity._adManager.getAdCaishenHelper().get_mRewardVideoAd(), ATRewardVideoAd.getShowingAd());
        assertEquals(List.of("1:r1"), results(AdAction.onVideoPlay));
    }

    @Test
    public void rewardWaitsForTheCaishenLoad() throws Exception {
        call("initCaishenAd", caishenOnPlacementID, "c1");
        // With no idle between the inits, the caishen load is still pending when the rewarded side
        // starts. The caishen listener then reports the rewarded side with its own extra, r1.
        call("initRewardAd", caishenOnPlacementID, "r1");
        idle();
        assertEquals(List.of("6:c1", "1:r1"), results(AdAction.onAdLoaded));
    }

    @Test
    public void caishenWaitsForTheRewardLoad() throws Exception {
        call("initCaishenAd", caishenOnPlacementID, "c1");
        idle();
        call("initRewardAd", caishenOnPlacementID, "r1");
        idle();
        // Here the rewarded load r2 starts first, so the caishen init right after it skips its own
        // load and is told 6:c2 when the rewarded load ends.
        call("initRewardAd", caishenOnPlacementID, "r2");
        call("initCaishenAd", caishenOnPlacementID, "c2");
        idle();
        assertEquals(List.of("6:c1", "1:c1", "1:r2", "6:c2"), results(AdAction.onAdLoaded));
    }

    @Test
    public void rewardTimeoutFailsTheWaitingCaishen() throws Exception {
        call("initCaishenAd", caishenOnPlacementID, "c1");
        idle();
        call("initRewardAd", caishenOnPlacementID, "r1");
        idle();
        // With loads left unanswered, the only end is the rewarded side's timeout, and it fails
        // both r2 and the waiting c2.
        ATRewardVideoAd.sNoAnswer = true;
        call("initRewardAd", caishenOnPlacementID, "r2");
        call("initCaishenAd", caishenOnPlacementID, "c2");
        idleFor(TimeHelper.TIME_OUT);
        assertEquals(List.of("1:r2", "6:c2"), results(AdAction.onAdLoadFail));
    }
}
