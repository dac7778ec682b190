package com.bratalix.plamreading.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bratalix.plamreading.MainApplication;

/**
 * The soft keyboard and the system crop screen.
 */
public class SystemUtils {

    /**
     * Shows the keyboard for the view that has the focus.
     */
    public static void showSoftInput() {
        // This toggles, so the call hides the keyboard when it is already shown. It uses the
        // application context and needs no view.
        InputMethodManager imm = (InputMethodManager) MainApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies its window token, so any view attached to that window will do.
        // Flags 0 hide the keyboard however it was shown.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Opens the crop screen on a picked picture; the square result comes back as the "data" bitmap
     * under request code 8803.
     */
    public static void resizeImage(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 1:1 aspect with a 200 x 200 px output. "return-data" asks for the bitmap in the result
        // intent instead of a file.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        // The caller's onActivityResult must check for this same request code.
        activity.startActivityForResult(intent, 8803);
    }
}
