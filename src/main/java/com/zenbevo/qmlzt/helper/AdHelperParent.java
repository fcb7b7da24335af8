/*
 * Holds what both ad helpers share: the placement id, the game's extra, the ad type number and the
 * engine bridge used to message the game. getInfo and getInfo_addType build the JSON sent to the
 * game, and addLoadAdInfo builds its msg for a load. postServer sends a report to the reward
 * server on a background thread and hands the answer back on the main thread. AdCaishenHelper sets
 * _AdType to 6 and extends initAd.
 */
package com.zenbevo.qmlzt.helper;

import android.app.Activity;

import com.zenbevo.qmlzt.AdConstants;
import com.zenbevo.qmlzt.uikit.LogUtil;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * 广告辅助类的父类：广告位、透传参数、发给游戏的消息和奖励服务器请求
 */
public class AdHelperParent {
    protected Activity _activity;
    protected EgretNativeAndroid _nativeAndroid;
    /**
     * Empty until initAd stores the game's adId.
     */
    protected String _adId = "";
    /** Passed through from the game's message and sent back with every result. */
    protected String _extra = "";
    /** 1 = rewarded video, 6 = caishen video. */
    protected int _AdType;

    public AdHelperParent(Activity activity, EgretNativeAndroid nativeAndroid) {
        _activity = activity;
        _nativeAndroid = nativeAndroid;
    }

    public void initAd(String id) {
        _adId = id;
    }

    public void showAd(String id) {
        LogUtil.I("游戏请求播放广告:" + id);
    }

    public String getExtra() {
        return _extra;
    }

    public void setExtra(String extra) {
        _extra = extra;
    }

    public String getInfo(String msg, String extra) {
        // Uses this helper's own type; getInfo_addType lets the caishen helper send a message
        // marked type 1 on behalf of the rewarded side.
        return getInfo_addType(msg, extra, _AdType);
    }

    /** The message to the game: {"type": type, "msg": msg, "extra": extra}. */
    public String getInfo_addType(String msg, String extra, int type) {
        try {
            return new JSONObject().put("type", type).put("msg", msg).put("extra", extra).toString();
        } catch (JSONException e) {
            // put with these String keys and int or String values has nothing to reject, so the
            // checked exception is only rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds the msg of a load result, for example {"platform":"topon","adId":"b_main"}.
     */
    public String addLoadAdInfo(String platform, String adId) {
        try {
            return new JSONObject().put("platform", platform).put("adId", adId).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Posts {"type": type, "extra": extra} to the reward server off the main thread. The answer's
     * state reaches the listener on the main thread; any error gives onFailed.
     */
    public void postServer(String type, String extra, AdPostListener listener) {
        // The request runs on its own thread because Android does not allow network I/O on the
        // main thread.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(AdConstants.REWARD_SERVER_URL).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                String body = new JSONObject().put("type", type).put("extra", extra).toString();
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                try (InputStream in = connection.getInputStream()) {
                    // The \A delimiter makes next() return the whole body. A body without an int
                    // state throws JSONException, which lands in the catch and calls onFailed.
                    int state = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getInt("state");
                    LogUtil.I("奖励服务器应答:" + type + " state=" + state);
                    // Callbacks are sent back to the main thread, where the helpers' state and the
                    // engine bridge are used.
                    _activity.runOnUiThread(() -> listener.onComplete(state));
                }
            } catch (Exception e) {
                LogUtil.E("奖励服务器请求失败:" + type + " " + e);
                // An HTTP error status makes getInputStream throw, so that case also ends here.
                _activity.runOnUiThread(listener::onFailed);
            }
        }).start();
    }
}
