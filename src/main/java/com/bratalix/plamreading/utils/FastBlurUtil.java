package com.bratalix.plamreading.utils;

import android.graphics.Bitmap;

/**
 * Box blur of a bitmap (a horizontal then a vertical pass over a window of 2 * radius + 1).
 */
public class FastBlurUtil {

    /**
     * canReuseInBitmap: blur in the given bitmap when it is mutable; otherwise a copy is blurred.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 leaves the pixels unchanged. A copy is still returned when one was
        // made.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two buffers of w * h ints: a 1000x1000 bitmap needs about 8 MB.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // Rows go into temp first, then columns go back into pixels. The second call swaps length
        // with lines and the two strides.
        blurPass(pixels, temp, w, h, radius, 1, w);
        blurPass(temp, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel of every line with its neighbours along the line. step is the distance
     * between neighbours, lineStep the distance between lines.
     */
    private static void blurPass(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges, and count keeps the mean right. Example:
                // radius 2 at i = 0 averages 3 pixels. Each pixel reads up to 2 * radius + 1
                // values per pass.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[start + k * step];
                    // >>> keeps alpha from being sign-extended.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                out[start + i * step] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
