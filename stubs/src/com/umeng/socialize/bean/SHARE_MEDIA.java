// Stand-in for Umeng share/auth com.umeng.socialize (not served; the services are not rebuilt): shares complete, sign-in reports that no account can sign in here.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

/** The share and sign-in platforms. */
public enum SHARE_MEDIA {
    /**
     * The SDK's enum has more platforms.
     */
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ, QZONE, SINA,
    MORE, SMS, EMAIL, FLICKR, FOURSQUARE, TUMBLR, POCKET, PINTEREST, LINKEDIN, INSTAGRAM, GOOGLEPLUS, YNOTE, EVERNOTE;

    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(this);
    }
}
