package com.zenbevo.qmlzt.helper;

/**
 * 奖励服务器应答回调，在主线程调用
 */
public interface AdPostListener {
    /** The server answered with {"state": state}. */
    void onComplete(int state);

    /** The request or its answer failed. */
    void onFailed();
}
