package com.zenbevo.qmlzt;

/**
 * 广告常量
 */
public class AdConstants {
    /** The caishen video's placement. A rewarded video on it shares the caishen helper's ad object. */
    public static final String caishenOnPlacementID = "b_caishen_video";
    /** Sent with every HbbxApi report. */
    public static final String HB_ID = "qmlzt";
    /** The game's reward server. Points at this machine; the system property qmlzt.rewardUrl overrides it. */
    public static String REWARD_SERVER_URL = System.getProperty("qmlzt.rewardUrl", "http://127.0.0.1:8080/reward");
}
