/*
 * Every level writes under the same tag "LogUtil", so filtering by that tag shows all lines from
 * FinalHttp and the other callers.
 */
package com.drasarel.xutils.util;

import android.util.Log;

/**
 * Log lines under one tag.
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
