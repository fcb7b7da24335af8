/*
 * Runs one timeout on the main looper: startCount schedules the listener's onTimeOut after
 * TIME_OUT ms, and stopCount cancels it. The listener must be set before the delay runs out.
 */
package com.zenbevo.qmlzt;

import android.app.Activity;
import android.os.Handler;

import com.zenbevo.qmlzt.helper.AdTimerListener;

/**
 * 广告加载计时器：startCount 后 TIME_OUT 毫秒内没有 stopCount 就回调超时
 */
public class TimeHelper {
    /**
     * In milliseconds, so a load with no answer fails 15 seconds after its last startCount.
     */
    static final long TIME_OUT = 15000;
    private final Handler _handler;
    private AdTimerListener _listener;
    private final Runnable _timeOut = new Runnable() {
        @Override
        public void run() {
            _listener.onTimeOut();
        }
    };

    public TimeHelper(Activity activity) {
        _handler = new Handler(activity.getMainLooper());
    }

    public void setAdTimerListener(AdTimerListener listener) {
        _listener = listener;
    }

    /** Starts the count again from zero. */
    public void startCount() {
        _handler.removeCallbacks(_timeOut);
        _handler.postDelayed(_timeOut, TIME_OUT);
    }

    public void stopCount() {
        _handler.removeCallbacks(_timeOut);
    }
}
