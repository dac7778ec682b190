package com.bratalix.plamreading.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hex digests for the request signatures, and the decoding of downloaded chapter text.
 */
public class MD5 {

    /**
     * 32-character hex MD5 of the UTF-8 bytes; type 1 gives lower case, any other value upper case.
     */
    public static String get32bitsMD5(String text, int type) {
        String hex = md5(text);
        // toUpperCase uses the default locale, but hex digits a-f map the same in every locale.
        return type == 1 ? hex : hex.toUpperCase();
    }

    /**
     * Lower-case 32-character hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            // The digest depends on the encoding, and UTF-8 makes it the same on every device.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so each byte gives exactly two characters, 32 in all.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Chapter text from the download endpoint is Base64 of its UTF-8 bytes.
     */
    public static String DecipheringArtical(String text) {
        // Base64.decode throws IllegalArgumentException on malformed input, and it is not caught
        // here.
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
