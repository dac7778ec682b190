// Stand-in for Umeng share/auth com.umeng.socialize (not served; the services are not rebuilt): shares complete, sign-in reports that no account can sign in here.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** An image to share: from an url, a drawable resource or a bitmap. */
public class UMImage {
    public CompressStyle compressStyle;

    /**
     * The image is dropped here; nothing is loaded.
     */
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int drawableRes) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }

    /** How a big image is made small enough to send. */
    public enum CompressStyle {
        SCALE
    }
}
