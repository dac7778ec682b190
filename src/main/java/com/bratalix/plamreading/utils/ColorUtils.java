package com.bratalix.plamreading.utils;

import android.graphics.Color;

/**
 * Colour helpers.
 */
public class ColorUtils {

    /**
     * The opposite (inverted) colour, opaque, so text in it stands out on the given colour.
     */
    public static int getFanColor(int color) {
        // Alpha is dropped, so the result is always opaque. Example: 0x336699 gives 0xCC9966.
        return Color.rgb(255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
    }
}
