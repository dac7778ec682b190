package com.bratalix.plamreading.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bratalix.plamreading.MainApplication;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.custom_views.GetInstallPermissionDialog;
import com.bratalix.plamreading.publics.StaticKey;

import java.io.File;

/**
 * App and device information, the status bar, and the hand-offs to other apps (market, QQ,
 * package installer).
 */
public class AppUtils {
    /**
     * This code comes back to the activity's result handler. It must not clash with that
     * activity's other request codes.
     */
    public static final int INSTALL_PACKAGES_REQUEST_CODE = 10086;

    public static PackageInfo getAppInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is looked up, so this is not expected. It surfaces as an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return getAppInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return getAppInfo(context).versionName;
    }

    public static String getAppName() {
        return MainApplication.getContext().getString(R.string.app_name);
    }

    /**
     * The device id sent with every request (the system's ANDROID_ID).
     */
    public static String getIMEI() {
        // From Android 8, ANDROID_ID differs per app signing key and per user. It also changes
        // after a factory reset.
        return Settings.Secure.getString(MainApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The device the push service knows; here the same device id.
     */
    public static String getUmengDeviceInfo(Context context) {
        // context is not used.
        return getIMEI();
    }

    public static void copyToClipBoard(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) MainApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The app name is only the clip's label. Only text is pasted.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(getAppName(), text));
        ToastUtils.showToast("已复制到剪贴板");
    }

    public static void Vibrate(Activity activity, long milliseconds) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // This needs the VIBRATE permission in the manifest.
        vibrator.vibrate(milliseconds);
    }

    /**
     * Lays the content out under a transparent status bar; the screen then pads its own status view.
     */
    public static void fullScreen(Activity activity) {
        Window window = activity.getWindow();
        // FLAG_TRANSLUCENT_STATUS must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or
        // setStatusBarColor has no visible effect. setStatusBarColor exists only from Android 5.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // ORs into the existing flags so that other settings, such as the light status bar,
        // survive.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void notFullScreen(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Clears only the two layout flags that fullScreen set. The status bar colour stays
        // transparent.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
    }

    /**
     * dark: dark status bar icons (for light backgrounds); otherwise light icons.
     */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is honoured only from Android 6 and is ignored
            // below.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * MIUI honours the standard light-status-bar flag since Android 6, so this is the same switch.
     */
    public static void setMiuiStatusBarDarkMode(Activity activity, boolean darkMode) {
        setStatusBarMode(activity, darkMode);
    }

    public static void setStatusBarHeight(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The view must already have layout params, from a parent or from inflation, or this
        // throws.
        layoutParams.height = StatusBarCompat.getStatusBarHeight(view.getContext());
        view.setLayoutParams(layoutParams);
    }

    /**
     * Opens this app's page in the installed app market.
     */
    public static void goodPf(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("未安装应用市场");
        }
    }

    /**
     * Opens a QQ chat with the given number.
     */
    public static void startQQ(Activity activity, String qq) {
        // qq goes into the URI as is, so it is expected to be digits.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("请先安装QQ");
        }
    }

    /**
     * Installs the downloaded update, first asking for the install permission when it is missing
     * (the answer comes back to the activity under INSTALL_PACKAGES_REQUEST_CODE).
     */
    public static void installAPK(Activity activity) {
        // canRequestPackageInstalls exists only from Android 8. The version check must come first,
        // so that the && never calls it on older systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
            new GetInstallPermissionDialog().show(activity.getFragmentManager(), "install_permission");
        } else {
            installAPKAction(activity);
        }
    }

    /**
     * Hands the apk saved under APK_PAth to the package installer.
     */
    public static void installAPKAction(Activity activity) {
        // This is the path stored by the download step, and it must be set before this runs.
        String path = SharedPreferencesUtil.getLocalInstance().getString(StaticKey.SharedPreferencesPKey.APK_PAth);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
