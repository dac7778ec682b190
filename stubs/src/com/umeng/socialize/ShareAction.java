// Stand-in for Umeng share/auth com.umeng.socialize (not served; the services are not rebuilt): shares complete, sign-in reports that no account can sign in here.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * A share of a web page or an image to one platform. share() and open() complete at once: the
 * listener gets onStart then onResult on the main thread.
 */
public class ShareAction {
    private SHARE_MEDIA mPlatform;
    private SHARE_MEDIA[] mDisplayList;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = platforms;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    /** The media goes nowhere: no platform is reached from here. */
    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /** The share board: the first platform of the display list is taken. */
    public void open() {
        if (mPlatform == null && mDisplayList != null && mDisplayList.length > 0) {
            mPlatform = mDisplayList[0];
        }
        share();
    }

    public void share() {
        final SHARE_MEDIA platform = mPlatform;
        final UMShareListener listener = mListener;
        if (listener == null) {
            return;
        }
        // This always reports success, unlike the SDK, whose share waits for the platform app's
        // answer.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onResult(platform);
            }
        });
    }
}
