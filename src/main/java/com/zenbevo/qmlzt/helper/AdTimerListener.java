/*
 * Called on the main looper when a TimeHelper count runs out before stopCount.
 */
package com.zenbevo.qmlzt.helper;

/**
 * 广告加载超时回调
 */
public interface AdTimerListener {
    void onTimeOut();
}
