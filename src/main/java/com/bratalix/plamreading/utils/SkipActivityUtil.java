/*
 * Starts activities; every public method funnels through getIntent, which builds the Intent.
 * Extras are never passed one by one: an optional map is copied and attached as a single
 * serializable extra. The result-returning variants need an Activity, since only an Activity can
 * receive onActivityResult.
 */
package com.bratalix.plamreading.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bratalix.plamreading.activity.system.PayActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts screens. Extras travel as a HashMap under "map", which BaseActivity reads back into mMap.
 */
public class SkipActivityUtil {

    public static void DoSkipToActivityByClass(Context context, Class<?> clazz) {
        // A null map means the started screen gets no "map" extra at all.
        DoSkipToActivityByClass(context, clazz, null);
    }

    public static void DoSkipToActivityByClass(Context context, Class<?> clazz, Map<String, ?> map) {
        context.startActivity(getIntent(context, clazz, map));
    }

    public static void DoSkipToActivityByClassWithResult(Activity activity, Class<?> clazz, int requestCode) {
        // The result comes back to this activity's onActivityResult with the same requestCode.
        activity.startActivityForResult(getIntent(activity, clazz, null), requestCode);
    }

    public static void DoSkipToActivityByClassWithResult(Activity activity, Class<?> clazz, Map<String, ?> map, int requestCode) {
        activity.startActivityForResult(getIntent(activity, clazz, map), requestCode);
    }

    public static void skipToPayActivity(Context context) {
        // Needs no extras, so it goes through the map-less overload.
        DoSkipToActivityByClass(context, PayActivity.class);
    }

    public static void skipToPayActivityResult(Activity activity, Map<String, ?> map, int requestCode) {
        activity.startActivityForResult(getIntent(activity, PayActivity.class, map), requestCode);
    }

    private static Intent getIntent(Context context, Class<?> clazz, Map<String, ?> map) {
        Intent intent = new Intent(context, clazz);
        // Android requires NEW_TASK when the caller is not an Activity, such as the application
        // context. Without it, startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (map != null) {
            // A copy, so that clearing the caller's map (MapUtils, mMap) leaves the extras intact.
            intent.putExtra("map", new HashMap<>(map));
        }
        return intent;
    }
}
