/*
 * Turns each game call into work for one of two ad helpers: the message is parsed as JSON, its
 * extra is stored on the chosen helper, and then its adId starts a load or a show. The
 * rewarded-video helper and the caishen helper are built together, and each is handed this
 * manager. Through it the caishen helper reads the rewarded side's ad object, status and extra
 * when both use one placement. initRewardAd, initDefaultAd and showRewardAd go to the rewarded
 * helper; initCaishenAd goes to the caishen helper.
 */
package com.zenbevo.qmlzt;

import android.app.Activity;

import com.zenbevo.qmlzt.helper.iplm.AdCaishenHelper;
import com.zenbevo.qmlzt.helper.iplm.AdRewardHelper;
import com.zenbevo.qmlzt.uikit.LogUtil;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告管理：持有两个广告辅助类，把游戏的调用 {"adId": ..., "extra": ...} 交给它们
 */
public class AdManager {
    private final AdRewardHelper _adRewardHelper;
    private final AdCaishenHelper _adCaishenHelper;

    public AdManager(Activity activity, EgretNativeAndroid nativeAndroid) {
        _adRewardHelper = new AdRewardHelper(activity, nativeAndroid);
        _adCaishenHelper = new AdCaishenHelper(activity, nativeAndroid);
        // Both helpers get the manager before any game call arrives, because the caishen helper's
        // load callbacks look up the rewarded helper through it.
        _adRewardHelper.setManager(this);
        _adCaishenHelper.setManager(this);
    }

    public AdRewardHelper getAdRewardHelper() {
        return _adRewardHelper;
    }

    public AdCaishenHelper getAdCaishenHelper() {
        return _adCaishenHelper;
    }

    public void initRewardAd(String message) {
        JSONObject json = toJson(message);
        // The extra is stored before the load or show starts so that results for this call are
        // sent back with it. A missing key gives an empty string through optString.
        _adRewardHelper.setExtra(json.optString("extra"));
        _adRewardHelper.initAd(json.optString("adId"));
    }

    public void initDefaultAd(String message) {
        JSONObject json = toJson(message);
        _adRewardHelper.setExtra(json.optString("extra"));
        _adRewardHelper.initDefaultAd(json.optString("adId"));
    }

    public void showRewardAd(String message) {
        JSONObject json = toJson(message);
        _adRewardHelper.setExtra(json.optString("extra"));
        _adRewardHelper.showAd(json.optString("adId"));
    }

    public void initCaishenAd(String message) {
        JSONObject json = toJson(message);
        _adCaishenHelper.setExtra(json.optString("extra"));
        _adCaishenHelper.initAd(json.optString("adId"));
    }

    /** A message that is not JSON reads as an empty object. */
    static JSONObject toJson(String message) {
        try {
            return new JSONObject(message);
        } catch (JSONException e) {
            LogUtil.E("游戏消息解析失败:" + message);
            return new JSONObject();
        }
    }
}
