/*
 * Messages are turned to text first, so null logs as "null" instead of failing; the overloads
 * taking a tag log under the caller's tag.
 */
package com.bratalix.plamreading.utils;

import android.util.Log;

/**
 * Debug log with a fixed tag; any object is logged through String.valueOf.
 */
public class LogUtils {
    /**
     * Tag of every overload without a tag argument, so these lines can be filtered by it.
     */
    private static final String TAG = "PlamReading";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
