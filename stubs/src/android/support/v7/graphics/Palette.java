// Stand-in for android.support.v7.graphics.Palette (palette-v7 is not served): a small working replacement, written from the app's calls.
package android.support.v7.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Colours sampled from a bitmap: the pixels are grouped into coarse colour boxes (4 bits a
 * channel), the most common boxes become swatches (their average colour), and the vibrant swatch is
 * the most saturated one of middle lightness.
 */
public class Palette {
    private final Swatch mVibrantSwatch;

    private Palette(Swatch vibrantSwatch) {
        mVibrantSwatch = vibrantSwatch;
    }

    /**
     * Unlike the library, which quantizes by median cut and weighs population too, this picks the
     * most saturated of fixed 4-bit boxes.
     */
    public static Palette generate(Bitmap bitmap, int numColors) {
        // About 100x100 samples are enough whatever the bitmap's size.
        int step = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 100);
        Map<Integer, long[]> boxes = new HashMap<>();
        for (int y = 0; y < bitmap.getHeight(); y += step) {
            for (int x = 0; x < bitmap.getWidth(); x += step) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) < 128) {
                    continue;
                }
                int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
                int key = (r >> 4) << 8 | (g >> 4) << 4 | (b >> 4);
                long[] sum = boxes.get(key);
                if (sum == null) {
                    sum = new long[4];
                    boxes.put(key, sum);
                }
                sum[0] += r;
                sum[1] += g;
                sum[2] += b;
                sum[3]++;
            }
        }
        List<long[]> sorted = new ArrayList<>(boxes.values());
        Collections.sort(sorted, new Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                return Long.compare(b[3], a[3]);
            }
        });
        Swatch vibrant = null;
        float bestSaturation = 0.35f;
        for (long[] sum : sorted.subList(0, Math.min(numColors, sorted.size()))) {
            int rgb = Color.rgb((int) (sum[0] / sum[3]), (int) (sum[1] / sum[3]), (int) (sum[2] / sum[3]));
            float[] hsl = hsl(rgb);
            if (hsl[1] >= 0.3f && hsl[1] <= 0.7f && hsl[0] >= bestSaturation) {
                bestSaturation = hsl[0];
                vibrant = new Swatch(rgb);
            }
        }
        return new Palette(vibrant);
    }

    public Swatch getVibrantSwatch() {
        return mVibrantSwatch;
    }

    public int getVibrantColor(int defaultColor) {
        return mVibrantSwatch != null ? mVibrantSwatch.mRgb : defaultColor;
    }

    /** Saturation and lightness of a colour (HSL), each 0..1. */
    private static float[] hsl(int rgb) {
        float r = Color.red(rgb) / 255f, g = Color.green(rgb) / 255f, b = Color.blue(rgb) / 255f;
        float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        float l = (max + min) / 2;
        float s = max == min ? 0 : (max - min) / (1 - Math.abs(2 * l - 1));
        return new float[]{s, l};
    }

    /** One colour of the palette. */
    public static final class Swatch {
        private final int mRgb;

        Swatch(int rgb) {
            mRgb = rgb;
        }
    }
}
