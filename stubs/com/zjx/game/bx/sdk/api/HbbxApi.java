// Stand-in for the HbbxApi ad-report SDK: logs each report under the tag "HbbxApi", with its values.
package com.zjx.game.bx.sdk.api;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;

import java.util.Arrays;

public class HbbxApi {
    private static final HbbxApi sInstance = new HbbxApi();

    public static HbbxApi getInstance() {
        return sInstance;
    }

    public void onAdLoadEvent(String hbId, String openId, String adType, String adId, String networkPlacementId,
                              ATAdInfo adInfo, String showId, String networkType, String ecpm, String createTime) {
        report("onAdLoadEvent", hbId, openId, adType, adId, networkPlacementId, showId, networkType, ecpm, createTime);
    }

    public void onAdShowEvent(String hbId, String openId, String adType, String adId, String networkPlacementId,
                              ATAdInfo adInfo, String showId, String networkType, String ecpm, String createTime) {
        report("onAdShowEvent", hbId, openId, adType, adId, networkPlacementId, showId, networkType, ecpm, createTime);
    }

    public void onAdCloseEvent(String hbId, String openId, String adType, String adId, String networkPlacementId,
                               ATAdInfo adInfo, String networkType, String ecpm, String createTime, boolean clicked) {
        report("onAdCloseEvent", hbId, openId, adType, adId, networkPlacementId, networkType, ecpm, createTime, clicked);
    }

    private void report(String event, Object... values) {
        Log.i("HbbxApi", event + " " + Arrays.toString(values));
    }
}
