/*
 * Listens for the result of a share made through the Umeng social SDK and shows a toast for
 * success, failure or cancel. On success it also reports the share to the server through
 * PublicApiUtils.httpShareForCounpon, but only when a user is logged in. The report sends one code
 * per platform, and the Activity passed to the constructor is handed on to that call.
 */
package com.bratalix.plamreading.publics;

import android.app.Activity;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.ToastUtils;

public class CustomShareListener implements UMShareListener {
    /**
     * Held only so it can be passed to PublicApiUtils.httpShareForCounpon after a successful
     * share.
     */
    private Activity mActivity;

    public CustomShareListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        //分享开始

    }

    /**
     *
     * @param share_media 平台名称
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        LogUtils.e("CustomShareListener onResult");

        // The platform is matched by its enum name, so only WEIXIN_FAVORITE gets the favourite
        // toast and every other platform gets the share toast.
        if(share_media.name().equals("WEIXIN_FAVORITE")){
            ToastUtils.showToast("收藏成功啦");
        }else{
            ToastUtils.showToast("分享成功");
        }
        // Each block compares toSnsPlatform().mPlatform with one enum constant, so at most one
        // block fires. The codes are WEIXIN_CIRCLE 1, WEIXIN 2, QQ 3, SINA 4 and QZONE 5. A
        // platform outside these five, WEIXIN_FAVORITE included, sends no request.
        if(Constants.isLogin()) {
            if (SHARE_MEDIA.WEIXIN_CIRCLE == share_media.toSnsPlatform().mPlatform) {
                //朋友圈
                PublicApiUtils.httpShareForCounpon(mActivity, "1");
            }
            if (SHARE_MEDIA.QZONE == share_media.toSnsPlatform().mPlatform) {
                //QQ空间
                PublicApiUtils.httpShareForCounpon(mActivity, "5");
            }
            if (SHARE_MEDIA.QQ == share_media.toSnsPlatform().mPlatform) {
                // qq好友
                PublicApiUtils.httpShareForCounpon(mActivity, "3");
            }
            if (SHARE_MEDIA.WEIXIN == share_media.toSnsPlatform().mPlatform) {
                // 微信好友
                PublicApiUtils.httpShareForCounpon(mActivity, "2");
            }
            if (SHARE_MEDIA.SINA == share_media.toSnsPlatform().mPlatform) {
                // 新浪微博
                PublicApiUtils.httpShareForCounpon(mActivity, "4");
            }
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // The Throwable is not read, so the cause of the error is neither shown nor logged.
        ToastUtils.showToast("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtils.showToast("分享取消了");
    }
}
