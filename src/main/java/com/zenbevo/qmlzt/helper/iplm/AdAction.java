/*
 * Names under which the helpers send results to the game through callExternalInterface, each
 * paired with a JSON info that holds type, msg and extra.
 */
package com.zenbevo.qmlzt.helper.iplm;

/**
 * 发给游戏的消息名
 */
public class AdAction {
    public static final String onAdLoaded = "onAdLoaded";
    public static final String onAdLoadFail = "onAdLoadFail";
    public static final String onVideoPlay = "onVideoPlay";
    public static final String onVideoEnd = "onVideoEnd";
    public static final String onVideoFailed = "onVideoFailed";
    public static final String onAdClicked = "onAdClicked";
    public static final String onAdClose = "onAdClose";
    public static final String onReward = "onReward";
}
