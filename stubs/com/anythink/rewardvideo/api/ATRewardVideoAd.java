// Stand-in for the TopOn ad SDK's rewarded video: an ad network on this machine. load() answers on
// the main looper, filled, or failed when the placement id is empty. show() starts play on a ready
// ad; the viewer's acts (click, playEnd, playFail, close) are calls made on getShowingAd().
package com.anythink.rewardvideo.api;

import android.content.Context;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    /** Set only by tests: while true, load() never answers, so that a load can time out. */
    public static boolean sNoAnswer = false;
    private static ATRewardVideoAd sShowing;
    private static int sShows = 0;

    private final String _placementId;
    private ATRewardVideoListener _listener;
    private boolean _ready = false;
    private ATAdInfo _showInfo;

    public ATRewardVideoAd(Context context, String placementId) {
        _placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        _listener = listener;
    }

    public void load() {
        if (sNoAnswer) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (_placementId.isEmpty()) {
                _listener.onRewardedVideoAdFailed(new AdError("2002", "placement id is empty"));
            } else {
                _ready = true;
                _listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return _ready;
    }

    public void show(Activity activity) {
        if (!_ready) {
            return;
        }
        _ready = false;
        sShowing = this;
        _showInfo = new ATAdInfo(_placementId, "show" + (++sShows));
        _listener.onRewardedVideoAdPlayStart(_showInfo);
    }

    /** The ad that is playing, or null. */
    public static ATRewardVideoAd getShowingAd() {
        return sShowing;
    }

    public void click() {
        _listener.onRewardedVideoAdPlayClicked(_showInfo);
    }

    /** The viewer watched to the end: the network grants its reward and ends play. */
    public void playEnd() {
        _listener.onReward(_showInfo);
        _listener.onRewardedVideoAdPlayEnd(_showInfo);
    }

    public void playFail() {
        _listener.onRewardedVideoAdPlayFailed(new AdError("4001", "play failed"), _showInfo);
    }

    public void close() {
        sShowing = null;
        _listener.onRewardedVideoAdClosed(_showInfo);
    }
}
