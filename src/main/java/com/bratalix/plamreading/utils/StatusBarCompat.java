package com.bratalix.plamreading.utils;

import android.content.Context;

/**
 * The height of the system status bar, for screens that draw under it.
 */
public class StatusBarCompat {

    public static int getStatusBarHeight(Context context) {
        // The height is looked up by name among the platform's own dimensions, and is 0 when the
        // platform has none.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
