package com.bratalix.plamreading.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Turns a picture into the hex text the avatar upload sends as a form field.
 */
public class FileUtils {

    /**
     * JPEG bytes of the bitmap as lower-case hex, two characters a byte.
     */
    public static String BitmapToHexString(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparency is lost. The hex text is twice the byte
        // count.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        StringBuilder builder = new StringBuilder();
        for (byte b : stream.toByteArray()) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
