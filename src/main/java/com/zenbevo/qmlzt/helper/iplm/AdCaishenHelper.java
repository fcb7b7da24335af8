/*
 * Loads the caishen video and reports the result to the game as type 6; it has no show of its own.
 * When the rewarded helper holds this same ad object, one load serves both. In that case initAd
 * skips its own load while the rewarded side is loading. When this side's load ends, it also marks
 * and notifies a rewarded side still at status 1, using that side's extra and type 1.
 */
package com.zenbevo.qmlzt.helper.iplm;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.zenbevo.qmlzt.AdManager;
import com.zenbevo.qmlzt.helper.AdHelperParent;
import com.zenbevo.qmlzt.uikit.LogUtil;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * 财神视频广告辅助类。只负责加载，播放走激励视频（showRewardAd）。
 * 激励视频用同一代码位时两边共用这里的广告对象，谁的加载结束就替在等的另一边设置状态并通知。
 */
public class AdCaishenHelper extends AdHelperParent {
    private ATRewardVideoAd _mRewardVideoAd;
    /**
     * Load state, as in AdRewardHelper: 1 while loading or waiting on the reward side, 2 when
     * loaded, 3 after a failure.
     */
    private int _LoadStatus = 0;

    /**
     * Must be set before a load ends or a second initAd runs, since isRewardLoading reads the
     * rewarded helper through it.
     */
    AdManager _manager;

    public void setManager(AdManager manager) {
        this._manager = manager;
    }

    public AdCaishenHelper(Activity activity, EgretNativeAndroid egretNativeAndroid) {
        super(activity, egretNativeAndroid);
        // 6 is the type the game sees on every result this helper sends for itself.
        _AdType = 6;
    }

    public int getLoadStatus() {
        return _LoadStatus;
    }

    public void setLoadStatus(int status) {
        _LoadStatus = status;
    }

    @Override
    public void initAd(String id) {
        super.initAd(id);
        // The status goes to 1 even when the load is skipped below, so a rewarded-side load that
        // ends can see this side waiting and set 2 or 3 for it.
        _LoadStatus = 1;
        // The ad object is created once, for the first id. Later calls reuse it even with a
        // different id, and only _adId changes.
        if (_mRewardVideoAd == null) {
            LogUtil.I("财神视频初始化广告位:" + _adId);
            _mRewardVideoAd = new ATRewardVideoAd(_activity, id);
        } else if (isRewardLoading()) {
            // The reward side's load ends in its listener, which marks and notifies this side.
            LogUtil.I("财神视频代码位和激励视频一样，激励视频在加载中，财神视频不加载");
            return;
        }
        LogUtil.I("财神视频开始预加载:" + _adId);
        // The reward side attaches its own listener to the shared object, so this one is set again.
        _mRewardVideoAd.setAdListener(_caishenListener);
        _mRewardVideoAd.load();
    }

    /** The rewarded-video helper holds this same ad object and is at status 1. */
    private boolean isRewardLoading() {
        // Compares object identity, so it is true only when the rewarded helper holds this exact
        // ad object, not merely the same placement id.
        return _manager.getAdRewardHelper().get_mRewardVideoAd() == _mRewardVideoAd
                && _manager.getAdRewardHelper().getLoadStatus() == 1;
    }

    private ATRewardVideoListener _caishenListener = new ATRewardVideoListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            LogUtil.I("财神视频加载成功");
            _LoadStatus = 2;
            // For example, with adId b_caishen_video and extra c1 the game gets onAdLoaded with
            // {"type":6,"msg":"{\"platform\":\"topon\",\"adId\":\"b_caishen_video\"}","extra":"c1"}.
            _nativeAndroid.callExternalInterface(AdAction.onAdLoaded, getInfo(addLoadAdInfo("topon", _adId), _extra));
            // Checked after this side's own report, so the game gets type 6 first and then type 1,
            // each with its own side's extra.
            if (isRewardLoading()) {
                LogUtil.I("财神视频加载成功，激励视频也跟着加载成功");
                // Leaving status 1 also makes isRewardLoading false, so a later caishen initAd
                // loads again instead of waiting.
                _manager.getAdRewardHelper().setLoadStatus(2);
                _nativeAndroid.callExternalInterface(
                        AdAction.onAdLoaded,
                        getInfo_addType(addLoadAdInfo("topon", _adId), _manager.getAdRewardHelper().getExtra(), 1));
            }
        }

        @Override
        public void onRewardedVideoAdFailed(AdError error) {
            LogUtil.E("财神视频加载失败:" + error.getFullErrorInfo());
            _LoadStatus = 3;
            _nativeAndroid.callExternalInterface(AdAction.onAdLoadFail, getInfo(error.getFullErrorInfo(), _extra));
            // The waiting rewarded side shared this failed load, so it fails too: status 3 and an
            // onAdLoadFail of type 1 carrying its own extra.
            if (isRewardLoading()) {
                LogUtil.E("财神视频加载失败，激励视频也跟着加载失败");
                _manager.getAdRewardHelper().setLoadStatus(3);
                _nativeAndroid.callExternalInterface(
                        AdAction.onAdLoadFail,
                        getInfo_addType(error.getFullErrorInfo(), _manager.getAdRewardHelper().getExtra(), 1));
            }
        }

        // Shows go through the rewarded-video helper, which attaches its own listener first.
        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo adInfo) {
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
        }

        @Override
        public void onReward(ATAdInfo adInfo) {
        }
    };

    /**
     * Null until the first initAd; the object returned is the one both helpers may share.
     */
    public ATRewardVideoAd get_mRewardVideoAd() {
        return _mRewardVideoAd;
    }
}
