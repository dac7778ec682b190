// Stand-in for Umeng share/auth com.umeng.socialize (not served; the services are not rebuilt): shares complete, sign-in reports that no account can sign in here.
package com.umeng.socialize;

/** Settings of UMShareAPI. */
public class UMShareConfig {
    /**
     * Ignored here, unlike the SDK.
     */
    public void isNeedAuthOnGetUserInfo(boolean needAuth) {
    }
}
