/*
 * Reads the application's display metrics on every call, so results follow the current
 * configuration.
 */
package com.bratalix.plamreading.utils;

import android.util.DisplayMetrics;

import com.bratalix.plamreading.MainApplication;

/**
 * Screen size and dp to px on the application's display metrics.
 */
public class DpiUtils {

    private static DisplayMetrics getMetrics() {
        return MainApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int dipTopx(float dip) {
        // Adding 0.5 before the cast rounds to nearest: 3dp at density 1.5 is 4.5, giving 5 where
        // plain truncation gives 4.
        return (int) (dip * getMetrics().density + 0.5f);
    }

    public static int getWidth() {
        return getMetrics().widthPixels;
    }

    public static int getHeight() {
        return getMetrics().heightPixels;
    }
}
