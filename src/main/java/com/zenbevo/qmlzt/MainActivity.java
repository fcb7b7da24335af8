/*
 * Sets up the game screen: it creates the engine bridge and the ad manager, registers five named
 * functions the game can call, and shows the engine's root view. Four of them pass the raw message
 * string to AdManager; setUserInfo stores the player's openId and createTime in static fields.
 */
package com.zenbevo.qmlzt;

import android.app.Activity;
import android.os.Bundle;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;

/**
 * 启动页：创建 Egret 引擎和广告管理，注册游戏的调用，显示引擎的根视图
 */
public class MainActivity extends Activity {
    /** Set by the game's setUserInfo and sent with every HbbxApi report. */
    public static String _openId = "";
    /**
     * Stays empty until setUserInfo arrives, and a message without the key leaves it empty through
     * optString.
     */
    public static String _createTime = "";

    EgretNativeAndroid _nativeAndroid;
    AdManager _adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _nativeAndroid = new EgretNativeAndroid(this);
        _adManager = new AdManager(this, _nativeAndroid);
        _nativeAndroid.setExternalInterface("initRewardAd", _adManager::initRewardAd);
        _nativeAndroid.setExternalInterface("initDefaultAd", _adManager::initDefaultAd);
        _nativeAndroid.setExternalInterface("showRewardAd", _adManager::showRewardAd);
        _nativeAndroid.setExternalInterface("initCaishenAd", _adManager::initCaishenAd);
        _nativeAndroid.setExternalInterface("setUserInfo", message -> {
            JSONObject json = AdManager.toJson(message);
            _openId = json.optString("openId");
            _createTime = json.optString("createTime");
        });
        setContentView(_nativeAndroid.getRootFrameLayout());
    }
}
