package com.bratalix.plamreading.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows typed letters in capitals (the text itself keeps what was typed) when allCaps is set.
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {
    /**
     * LOWER and UPPER must keep the same length and order, because index i is replaced by index i.
     */
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private final boolean mAllCaps;

    public AllCapTransformationMethod(boolean allCaps) {
        mAllCaps = allCaps;
    }

    @Override
    protected char[] getOriginal() {
        // Empty arrays when off mean nothing is replaced. Only ASCII a-z are mapped, and other
        // letters show as typed.
        return mAllCaps ? LOWER : new char[0];
    }

    @Override
    protected char[] getReplacement() {
        return mAllCaps ? UPPER : new char[0];
    }
}
