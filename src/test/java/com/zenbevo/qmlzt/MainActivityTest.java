/*
 * Starts MainActivity through the shared setup and checks three things: that the engine's root
 * view is the content, that initRewardAd and setUserInfo reach their handlers, and the shape of a
 * load result.
 */
package com.zenbevo.qmlzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import com.zenbevo.qmlzt.helper.iplm.AdAction;

import org.json.JSONObject;
import org.junit.Test;

public class MainActivityTest extends GameTestBase {
    @Test
    public void startShowsEngineAndRegistersGameCalls() throws Exception {
        assertEquals(34, _activity.getApplicationInfo().targetSdkVersion);
        ViewGroup content = _activity.findViewById(android.R.id.content);
        assertSame(_game.getRootFrameLayout(), content.getChildAt(0));

        call("initRewardAd", "b_main", "e1");
        idle();
        JSONObject info = received(AdAction.onAdLoaded).get(0);
        assertEquals(1, info.getInt("type"));
        assertEquals("e1", info.getString("extra"));
        // msg is itself a JSON string, built by addLoadAdInfo and nested inside the info.
        assertEquals("{\"platform\":\"topon\",\"adId\":\"b_main\"}", info.getString("msg"));

        _game.callNative("setUserInfo", "{\"openId\":\"u1\",\"createTime\":\"1700000001\"}");
        // These are static fields, so the values stay set until a later setUserInfo overwrites
        // them.
        assertEquals("u1", MainActivity._openId);
        assertEquals("1700000001", MainActivity._createTime);
    }
}
