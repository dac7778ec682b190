/*
 * Share callback that shows a toast for success, failure or cancellation and grants no reward.
 */
package com.bratalix.plamreading.publics;

import android.app.Activity;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.bratalix.plamreading.utils.ToastUtils;

/**
 * 分享回调：只提示分享结果，不发放奖励
 */
public class CustomNotRewardShareListener implements UMShareListener {
    private Activity mActivity;

    public CustomNotRewardShareListener(Activity activity) {
        mActivity = activity;
    }

    /**
     * Nothing is shown when sharing starts; feedback comes only from the three outcome callbacks
     * below.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        ToastUtils.showToast("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        ToastUtils.showToast("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        ToastUtils.showToast("取消分享");
    }

}
