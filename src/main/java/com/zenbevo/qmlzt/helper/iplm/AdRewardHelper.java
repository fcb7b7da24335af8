/*
 * Manages rewarded-video ads through the AnyThink SDK and relays every load, play, click, reward
 * and close event to the Egret side through callExternalInterface. Two ads are kept: a main ad
 * whose object may be borrowed from the caishen helper when both use the same placement, and a
 * default ad used as a fallback in showAd. Each ad has a TimeHelper whose timeout reports a load
 * failure unless a load callback has already arrived. Status flags are shared between initAd, the
 * listeners and the timers, so a load must be started before its timer, and the timer is stopped
 * when a callback arrives.
 */
package com.zenbevo.qmlzt.helper.iplm;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.zenbevo.qmlzt.AdConstants;
import com.zenbevo.qmlzt.AdManager;
import com.zenbevo.qmlzt.MainActivity;
import com.zenbevo.qmlzt.TimeHelper;
import com.zenbevo.qmlzt.helper.AdHelperParent;
import com.zenbevo.qmlzt.helper.AdPostListener;
import com.zenbevo.qmlzt.helper.AdTimerListener;
import com.zenbevo.qmlzt.uikit.LogUtil;
import com.qq.e.ads.dfa.GDTAppDialogClickListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.zjx.game.bx.sdk.api.HbbxApi;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * 激励视频广告辅助类
 */
public class AdRewardHelper extends AdHelperParent {
    /**
     * Placement id of the default ad; it is stored by initDefaultAd and used in its logs, load
     * reports and close reports.
     */
    private String _default_id;
    private ATRewardVideoAd _mRewardVideoAd;
    /**
     * Fallback ad, created once by initDefaultAd and reused; showAd plays it only when the main ad
     * is not ready.
     */
    private ATRewardVideoAd _defaultVideoAd;
    /**
     * Becomes true when the main load finishes, fails or times out; the main timeout checks it so
     * that a failure is reported at most once per load.
     */
    private boolean _isLoad = false;
    /**
     * Same guard as _isLoad but for the default ad's timer; it is cleared each time a default load
     * starts.
     */
    private boolean _isDefault = false;
    /**
     * True after the default ad loads and false after it fails; initAd reloads the default ad only
     * while this is false.
     */
    private boolean _isDefaultLoad = false;
    /**
     * Main-ad load state as set in this class: 0 after close, 1 while loading, 2 when loaded and 3
     * when failed or timed out. The caishen helper's matching getter is read with the same values.
     */
    private int _LoadStatus = 0;

    /**
     * Main-ad load timer; _timeHelper2 plays the same role for the default ad.
     */
    TimeHelper _timeHelper;
    TimeHelper _timeHelper2;
    /**
     * Counts main-ad closes that reach the server step; at 5 the install dialog is shown and the
     * count returns to 0.
     */
    private int times = 0;
    /**
     * Play-start and close timestamps in milliseconds; their difference decides whether a reward
     * is requested.
     */
    private long watchStartTime = 0;
    private long watchEndTime = 0;
    private long watchStartTime_default = 0;
    private long watchEndTime_default = 0;
    /**
     * Set when the ad is clicked and cleared at play start, so the close report tells whether this
     * showing was clicked.
     */
    private boolean _clicked = false;
    private boolean _default_clicked = false;

    /**
     * Source of the caishen helper; it must be set before initAd or a load callback touches the
     * shared placement, because those paths call _manager without a null check.
     */
    AdManager _manager;

    public void setManager(AdManager manager) {
        this._manager = manager;
    }

    /**
     * False until the first initAd call; after that, later initAd calls may reload the default ad.
     */
    public boolean isInit = false;

    public AdRewardHelper(Activity activity, EgretNativeAndroid egretNativeAndroid) {
        super(activity, egretNativeAndroid);
        // Type code sent with this helper's events; caishen notifications use 6 instead.
        _AdType = 1;
    }

    public int getLoadStatus() {
        return _LoadStatus;
    }

    public void setLoadStatus(int status) {
        _LoadStatus = status;
    }

    /**
     * Starts or restarts the main ad load for id. The default ad may be reloaded as well.
     */
    @Override
    public void initAd(String id) {
        // The timer is created once and reused by every later load.
        if (_timeHelper == null) {
            _timeHelper = new TimeHelper(_activity);
            _timeHelper.setAdTimerListener(new AdTimerListener() {
                @Override
                public void onTimeOut() {
                    // A timeout that comes after a load callback does nothing, because each
                    // callback sets _isLoad to true.
                    if (!_isLoad) {
                        _isLoad = true;
                        LogUtil.E("激励视频超时");
                        _LoadStatus = 3;
                        _nativeAndroid.callExternalInterface(AdAction.onAdLoadFail, getInfo(null, _extra));
                        // With a shared placement the caishen helper waits on the same load, so a
                        // pending caishen load (status 1) is failed with type 6 too.
                        if (_adId.equals(AdConstants.caishenOnPlacementID)) {
                            if (_manager.getAdCaishenHelper().getLoadStatus() == 1) {
                                LogUtil.E("激励视频加载失败，财神广告也跟着加载失败");
                                _manager.getAdCaishenHelper().setLoadStatus(3);
                                _nativeAndroid.callExternalInterface(AdAction.onAdLoadFail, getInfo_addType("", _manager.getAdCaishenHelper().getExtra(), 6));
                            }
                        }
                    }
                }
            });
        }

        // From the second call on, a default ad that is not currently loaded is loaded again and
        // its timer is restarted.
        if (this.isInit && _defaultVideoAd != null) {
            if (!_isDefaultLoad) {
                LogUtil.I("默认视频开始预加载2:" + _default_id);
                _defaultVideoAd.load();
                _timeHelper2.startCount();
                _isDefault = false;
            }
        } else {
            // On the first call there is no reload. The default ad is left to initDefaultAd.
            this.isInit = true;
        }


        // Same id as before with an existing object: the object is reloaded and nothing new is
        // created.
        if (_adId.equals(id)) {
            if (_mRewardVideoAd != null) {
                LogUtil.I("激励视频开始预加载2:" + _adId);
                _LoadStatus = 1;
                // If the caishen helper is already loading the shared object, no second load is
                // started. Status stays 1 and the main timer is not started.
                if (_adId.equals(AdConstants.caishenOnPlacementID)) {
                    if (_manager.getAdCaishenHelper().getLoadStatus() == 1) {
                        LogUtil.I("激励视频代码位和财神一样，财神在加载中，激励视频不加载");
                        return;
                    }
                }
                // The listener is set again before loading, because a shared object may have been
                // given another listener.
                _mRewardVideoAd.setAdListener(_rewardListener);
                _mRewardVideoAd.load();
                _isLoad = false;
                _timeHelper.startCount();
                return;
            }
        }

        // _adId is checked again after the base class has handled the new id.
        super.initAd(id);

        if (_adId.equals(AdConstants.caishenOnPlacementID)) {
            //和财神视频同一代码位，不重复加载，直接通知加载和加载失败就行了
            LogUtil.I("激励视频广告位与财神视频一样，不加载");
            // With a shared placement, the caishen helper's object is used. Nothing is loaded
            // here; the current caishen result is repeated to the Egret side as this helper's own
            // event.
            _mRewardVideoAd = _manager.getAdCaishenHelper().get_mRewardVideoAd();
            _LoadStatus = 1;
            // Already ready: this counts as a load success, so status 2 and onAdLoaded with this
            // helper's type.
            if (_mRewardVideoAd != null && _mRewardVideoAd.isAdReady()) {
                LogUtil.I("激励视频还没通知财神视频就加载成功");
                /** 广告加载成功 */
                LogUtil.I("重新通知激励视频加载成功");
                _LoadStatus = 2;
                _nativeAndroid.callExternalInterface(
                        AdAction.onAdLoaded,
                        getInfo_addType(addLoadAdInfo("topon", _adId), _manager.getAdCaishenHelper().getExtra(), _AdType)
                );
            } else if (_manager.getAdCaishenHelper().getLoadStatus() == 3) {
                LogUtil.I("激励视频还没通知财神视频就加载失败");
                /** 广告加载失败 */
                LogUtil.I("重新通知激励视频加载失败");
                // Caishen already failed (status 3): this load fails too. Otherwise status stays 1
                // until a listener callback or timeout settles it.
                _LoadStatus = 3;
                _nativeAndroid.callExternalInterface(
                        AdAction.onAdLoadFail,
                        getInfo_addType("", _manager.getAdCaishenHelper().getExtra(), _AdType)
                );
            } else {
                LogUtil.I("等待财神视频加载完成");
            }
        } else {
            //有单独的代码位，那么就初始化
            LogUtil.I("激励视频初始化广告位:" + _adId);
            // Separate placement: a new object is created on each new id, then loaded with the
            // timer running.
            _mRewardVideoAd = new ATRewardVideoAd(_activity, id);
            LogUtil.I("激励视频开始预加载1:" + _adId);
            _mRewardVideoAd.setAdListener(_rewardListener);
            _mRewardVideoAd.load();
            _LoadStatus = 1;
            _isLoad = false;
            _timeHelper.startCount();

        }
    }


    /**
     * Listener for the main ad. It updates status and flags, forwards events to Egret and, for a
     * shared placement, settles a pending caishen load.
     */
    private ATRewardVideoListener _rewardListener = new ATRewardVideoListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            LogUtil.I("激励视频加载成功");
            // Stopping the timer and setting _isLoad keeps a late timeout from reporting failure
            // after a success.
            _isLoad = true;
            _LoadStatus = 2;
            _timeHelper.stopCount();
            /** 广告加载成功 */
            _nativeAndroid.callExternalInterface(
                    AdAction.onAdLoaded,
                    getInfo(addLoadAdInfo("topon", _adId), _extra)
            );

            // A caishen load still at status 1 on the shared placement is marked loaded and told
            // with type 6.
            if (_adId.equals(AdConstants.caishenOnPlacementID)) {
                if (_manager.getAdCaishenHelper().getLoadStatus() == 1) {
                    LogUtil.E("激励视频加载成功，财神广告也跟着加载成功");
                    _manager.getAdCaishenHelper().setLoadStatus(2);
                    _nativeAndroid.callExternalInterface(
                            AdAction.onAdLoaded,
                            getInfo_addType(addLoadAdInfo("topon", _adId), _manager.getAdCaishenHelper().getExtra(), 6));
                }
            }

            //幻博上报
            HbbxApi.getInstance().onAdLoadEvent(AdConstants.HB_ID, MainActivity._openId, String.valueOf(_AdType), _adId, "", null, "", "", "", MainActivity._createTime);
        }

        @Override
        public void onRewardedVideoAdFailed(AdError error) {
            LogUtil.E("激励视频加载失败:" + error.getFullErrorInfo());
            // A failure also counts as finished, so the timer's timeout check is skipped.
            _isLoad = true;
            _LoadStatus = 3;
            _timeHelper.stopCount();
            /** 广告加载失败 */
            _nativeAndroid.callExternalInterface(
                    AdAction.onAdLoadFail,
                    getInfo(error.getFullErrorInfo(), _extra)
            );

            // The pending caishen load on the shared placement fails with the same error text.
            if (_adId.equals(AdConstants.caishenOnPlacementID)) {
                if (_manager.getAdCaishenHelper().getLoadStatus() == 1) {
                    LogUtil.E("激励视频加载失败，财神广告也跟着加载失败");
                    _manager.getAdCaishenHelper().setLoadStatus(3);
                    _nativeAndroid.callExternalInterface(AdAction.onAdLoadFail, getInfo_addType(error.getFullErrorInfo(), _manager.getAdCaishenHelper().getExtra(), 6));
                }
            }
        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
            // The click flag and start time are reset per showing; the close handler uses both.
            _clicked = false;
            LogUtil.I("激励视频播放开始:" + adInfo.toString());
            watchStartTime = System.currentTimeMillis();
            // Reports play start to the server with step "1"; the result is ignored.
            postServer("1", _extra, new AdPostListener() {
                @Override
                public void onComplete(int state) {

                }

                @Override
                public void onFailed() {

                }
            });
            _nativeAndroid.callExternalInterface(
                    AdAction.onVideoPlay,
                    getInfo(adInfo.toString(), _extra)
            );
            LogUtil.E("_extra ============= " + _extra);

            HbbxApi.getInstance().onAdShowEvent(AdConstants.HB_ID, MainActivity._openId, String.valueOf(_AdType), _adId, adInfo.getNetworkPlacementId(), adInfo, adInfo.getShowId(), adInfo.getAdNetworkType(), adInfo.getEcpm() + "",MainActivity._createTime);
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {
            LogUtil.I("激励视频播放结束:" + adInfo.toString());
            _nativeAndroid.callExternalInterface(
                    AdAction.onVideoEnd,
                    getInfo(adInfo.toString(), _extra)
            );
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo adInfo) {
            LogUtil.E("激励视频播放失败:" + error.getFullErrorInfo());
            _nativeAndroid.callExternalInterface(
                    AdAction.onVideoFailed,
                    getInfo(adInfo.toString(), _extra)
            );
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo adInfo) {

            // Status returns to 0 after close, so the caller must call initAd again before the
            // next show.
            _LoadStatus = 0;
            LogUtil.I("激励视频关闭:" + adInfo.toString());
            watchEndTime = System.currentTimeMillis();
            // A watch under 10 seconds only sends onAdClose. For example, start 1000 and close
            // 9000 gives 8000, below 10000, so no reward request, no dialog count and no close
            // report.
            if (watchEndTime - watchStartTime < 10000) {
                _nativeAndroid.callExternalInterface(
                        AdAction.onAdClose,
                        getInfo(adInfo.toString(), _extra)
                );
                return;
            }
            // Step "2" asks the server to confirm the reward; onReward is sent only when the
            // callback state is 1.
            postServer("2", _extra, new AdPostListener() {
                @Override
                public void onComplete(int state) {
                    if (state == 1) {
                        LogUtil.I("激励视频下发奖励:" + adInfo.toString());

                        _nativeAndroid.callExternalInterface(
                                AdAction.onReward,
                                getInfo(adInfo.toString(), _extra)
                        );
                    }
                }

                @Override
                public void onFailed() {

                }
            });


            // The counter advances only for closes that pass the 10-second check. On the fifth one
            // the install dialog is shown and the count restarts.
            times += 1;
            if (times == 5) {
                times = 0;
                GDTAdSdk.getGDTAdManger().showOpenOrInstallAppDialog(new GDTAppDialogClickListener() {
                    @Override
                    public void onButtonClick(int i) {

                    }
                });
            }

            /** 广告关闭 */
            _nativeAndroid.callExternalInterface(
                    AdAction.onAdClose,
                    getInfo(adInfo.toString(), _extra)
            );


            //幻博上报
            HbbxApi.getInstance().onAdCloseEvent(AdConstants.HB_ID, MainActivity._openId, String.valueOf(_AdType), _adId, adInfo.getNetworkPlacementId(), adInfo, adInfo.getAdNetworkType(), adInfo.getEcpm() + "", MainActivity._createTime, _clicked);
        }

        // The click flag is kept until the next play start and goes into the close report.
        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
            LogUtil.I("激励视频点击:" + adInfo.toString());
            _clicked = true;
            /** 广告点击 */
            _nativeAndroid.callExternalInterface(
                    AdAction.onAdClicked,
                    getInfo(adInfo.toString(), _extra)
            );
        }

        // The SDK's own reward callback is only logged. The reward event sent to Egret comes from
        // the server reply in the close handler.
        @Override
        public void onReward(ATAdInfo adInfo) {
            LogUtil.I("激励视频奖励回调:" + adInfo.toString());
        }
    };

    /**
     * Creates the default ad and its timer if needed, sets its listener and starts loading it.
     */
    public void initDefaultAd(String id) {
        if (_timeHelper2 == null) {
            _timeHelper2 = new TimeHelper(_activity);
            _timeHelper2.setAdTimerListener(new AdTimerListener() {
                @Override
                public void onTimeOut() {
                    // Reports a load failure only if no default-ad callback has come since the
                    // load began.
                    if (!_isDefault) {
                        _isDefault = true;
                        LogUtil.E("默认视频超时");
                        _nativeAndroid.callExternalInterface(AdAction.onAdLoadFail, getInfo(null, _extra));
                    }
                }
            });
        }
        _default_id = id;
        // The ad object is kept across calls, so a later call with another id changes _default_id
        // but not the placement being loaded.
        if (_defaultVideoAd == null) {
            _defaultVideoAd = new ATRewardVideoAd(_activity, id);
        }
        // The listener is replaced on every call; it uses _default_id and the shared _extra, and
        // the same server steps and 10-second rule as the main ad.
        _defaultVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                //幻博上报
                HbbxApi.getInstance().onAdLoadEvent(AdConstants.HB_ID, MainActivity._openId, String.valueOf(_AdType), _default_id, "", null, "", "", "", MainActivity._createTime);
                LogUtil.I("默认视频加载成功");
                // Both flags are set: _isDefaultLoad stops initAd from reloading, and _isDefault
                // stops the timeout report.
                _isDefaultLoad = true;
                _isDefault = true;
                _timeHelper2.stopCount();
                /** 广告加载成功 */
                _nativeAndroid.callExternalInterface(
                        AdAction.onAdLoaded,
                        getInfo(addLoadAdInfo("topon", _default_id), _extra)
                );
            }

            @Override
            public void onRewardedVideoAdFailed(AdError error) {
                LogUtil.I("默认视频加载失败");
                /** 广告加载失败 */
                _isDefaultLoad = false;
                // A failure clears _isDefaultLoad, so the next initAd reloads the default ad.
                _isDefault = true;
                _timeHelper2.stopCount();
                _nativeAndroid.callExternalInterface(
                        AdAction.onAdLoadFail,
                        getInfo(error.getFullErrorInfo(), _extra)
                );

            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
                LogUtil.I("默认视频播放开始:" + adInfo.toString());
                // Uses its own click flag and start time so the default close report does not mix
                // with the main ad's.
                _default_clicked = false;
                watchStartTime_default = System.currentTimeMillis();
                postServer("1", _extra, new AdPostListener() {
                    @Override
                    public void onComplete(int state) {

                    }

                    @Override
                    public void onFailed() {

                    }
                });
                _nativeAndroid.callExternalInterface(
                        AdAction.onVideoPlay,
                        getInfo(adInfo.toString(), _extra)
                );
                LogUtil.E("_extra ============= " + _extra);

                HbbxApi.getInstance().onAdShowEvent(AdConstants.HB_ID, MainActivity._openId, String.valueOf(_AdType), _default_id, adInfo.getNetworkPlacementId(), adInfo, adInfo.getShowId(), adInfo.getAdNetworkType(), adInfo.getEcpm() + "",MainActivity._createTime);
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {

                LogUtil.I("默认视频播放结束:" + adInfo.toString());
                _nativeAndroid.callExternalInterface(
                        AdAction.onVideoEnd,
                        getInfo(adInfo.toString(), _extra)
                );
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo adInfo) {
                LogUtil.E("默认视频播放失败:" + error.getFullErrorInfo());
                _nativeAndroid.callExternalInterface(
                        AdAction.onVideoFailed,
                        getInfo(adInfo.toString(), _extra)
                );
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                LogUtil.I("默认视频关闭:" + atAdInfo.toString());
                //激励视频关闭后，需要再次调用load()以缓存下一条广告。
                LogUtil.I("默认视频开始预加载1:" + _default_id);
                // The reload starts before the watch-time check, so the next default ad is cached
                // even after a short watch.
                _defaultVideoAd.load();
                _timeHelper2.startCount();
                // Clears the timeout guard for the load just started.
                _isDefault = false;
                watchEndTime_default = System.currentTimeMillis();
                // Same rule as the main ad: under 10000 ms only onAdClose is sent.
                if (watchEndTime_default - watchStartTime_default < 10000) {
                    _nativeAndroid.callExternalInterface(
                            AdAction.onAdClose,
                            getInfo(atAdInfo.toString(), _extra)
                    );
                    return;
                }
                // Asks the server to confirm the reward with step "2", and sends onReward only
                // when the state is 1.
                postServer("2", _extra, new AdPostListener() {
                    @Override
                    public void onComplete(int state) {
                        if (state == 1) {
                            LogUtil.I("默认视频下发奖励:" + atAdInfo.toString());
                            _nativeAndroid.callExternalInterface(
                                    AdAction.onReward,
                                    getInfo(atAdInfo.toString(), _extra)
                            );
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });

                // Reads the times counter, which the main close handler advances. It shows the
                // dialog and resets the counter only when it equals 5.
                if (times == 5) {
                    GDTAdSdk.getGDTAdManger().showOpenOrInstallAppDialog(new GDTAppDialogClickListener() {
                        @Override
                        public void onButtonClick(int i) {

                        }
                    });
                    times = 0;
                }

                /** 广告关闭 */
                _nativeAndroid.callExternalInterface(
                        AdAction.onAdClose,
                        getInfo(atAdInfo.toString(), _extra)
                );

                //幻博上报
                HbbxApi.getInstance().onAdCloseEvent(AdConstants.HB_ID, MainActivity._openId, String.valueOf(_AdType), _default_id, atAdInfo.getNetworkPlacementId(), atAdInfo, atAdInfo.getAdNetworkType(), atAdInfo.getEcpm() + "", MainActivity._createTime, _default_clicked);
            }

            // Sets the default-ad click flag, which goes into the default close report, and
            // forwards the click.
            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
                LogUtil.I("默认视频点击:" + adInfo.toString());
                _default_clicked = true;
                /** 广告点击 */
                _nativeAndroid.callExternalInterface(
                        AdAction.onAdClicked,
                        getInfo(adInfo.toString(), _extra)
                );
            }

            @Override
            public void onReward(ATAdInfo adInfo) {
                LogUtil.I("默认视频奖励回调:" + adInfo.toString());
            }
        });
        // The first load for this object; the guard is cleared before the timer starts.
        LogUtil.I("默认视频开始预加载1:" + _default_id);
        _isDefault = false;
        _defaultVideoAd.load();
        _timeHelper2.startCount();
    }

    /**
     * Plays the main ad if ready, else the default ad if ready; if neither is ready it sends
     * onVideoFailed with no ad info.
     */
    @Override
    public void showAd(String id) {
        super.showAd(id);
        if (_mRewardVideoAd != null && _mRewardVideoAd.isAdReady()) {
            // The shared object may carry the caishen listener, so this helper's listener is set
            // again so that play and close callbacks come here.
            if (_adId.equals(AdConstants.caishenOnPlacementID)) {
                _mRewardVideoAd.setAdListener(_rewardListener);
            }
            LogUtil.I("激励视频已经准备好，开始播放广告");
            _mRewardVideoAd.show(_activity);
        } else {
            LogUtil.I("激励视频还未准备好");
            if (_defaultVideoAd != null && _defaultVideoAd.isAdReady()) {
                LogUtil.I("默认视频已经准备好，开始播放广告");
                _defaultVideoAd.show(_activity);
            } else {
                // The failure goes out as a play failure, not a load failure, because a show was
                // requested.
                LogUtil.I("默认视频还未准备好");
                _nativeAndroid.callExternalInterface(
                        AdAction.onVideoFailed,
                        getInfo(null, _extra)
                );
            }
        }
    }

    /**
     * Gives out the main ad object, which may be one borrowed from the caishen helper.
     */
    public ATRewardVideoAd get_mRewardVideoAd() {
        return _mRewardVideoAd;
    }
}
