/*
 * Writes info and error lines to the Android log under the single tag qmlzt.
 */
package com.zenbevo.qmlzt.uikit;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
    private static final String TAG = "qmlzt";

    public static void I(String msg) {
        Log.i(TAG, msg);
    }

    public static void E(String msg) {
        Log.e(TAG, msg);
    }
}
