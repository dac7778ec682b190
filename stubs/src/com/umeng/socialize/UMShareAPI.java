// Stand-in for Umeng share/auth com.umeng.socialize (not served; the services are not rebuilt): shares complete, sign-in reports that no account can sign in here.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Sign-in through the platforms: there is no platform app or account here, so it fails. */
public class UMShareAPI {
    private static UMShareAPI sInstance;

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /**
     * The config is ignored here; the SDK applies it to later sign-ins.
     */
    public void setShareConfig(UMShareConfig shareConfig) {
    }

    /** Reports on the main thread that no account of this platform can sign in on this machine. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, 0,
                        new Throwable("no " + platform.name() + " account can sign in on this machine"));
            }
        });
    }

    /** Results of the platform apps' screens: there are none here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
