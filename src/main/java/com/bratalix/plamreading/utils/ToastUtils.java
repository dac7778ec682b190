/*
 * Shows short toasts on the application context. One static Toast is shared, so only the newest
 * message is on screen and rapid calls do not queue up.
 */
package com.bratalix.plamreading.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.bratalix.plamreading.MainApplication;

/**
 * Short toasts on the application context; a new text replaces the one still showing.
 */
public class ToastUtils {
    /**
     * Holds the last toast made. It is only read and written from show, which must run on the main
     * thread, as Toast requires.
     */
    private static Toast mToast;

    public static void showToast(String text) {
        show(text, Gravity.BOTTOM);
    }

    public static void showCenterToast(String text) {
        show(text, Gravity.CENTER);
    }

    private static void show(String text, int gravity) {
        if (mToast != null) {
            // Cancelling first is what stops a backlog of toasts playing one after another.
            mToast.cancel();
        }
        mToast = Toast.makeText(MainApplication.getContext(), text, Toast.LENGTH_SHORT);
        // Any gravity other than CENTER keeps the system's default placement, which sits at the
        // bottom.
        if (gravity == Gravity.CENTER) {
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        mToast.show();
    }
}
