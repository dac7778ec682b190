package com.bratalix.plamreading.read.utils;

import android.provider.Settings;

import com.bratalix.plamreading.MainApplication;

/**
 * Screen settings of the system.
 */
public class ScreenUtils {

    /**
     * The system screen brightness, 0 to 255 (the middle when the system has none set).
     */
    public static int getScreenBrightness() {
        // The default of 127 is used only when the setting has no value.
        return Settings.System.getInt(MainApplication.getContext().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 127);
    }
}
