/*
 * Wraps android.util.Log under the fixed tag "LogUtil"; any object, null included, becomes text
 * through String.valueOf.
 */
package com.bratalix.plamreading.utils;

import android.util.Log;

/**
 * Second debug log, kept under its own tag.
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
