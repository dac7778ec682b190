/*
 * Makes a view open a user's profile when clicked. newInstance stores the user id on the view as a
 * tag keyed by the view's own id and registers the listener. onClick reads that tag back and
 * either opens PersonalInfoActivity with it as u_id or, when no user is logged in, shows a toast
 * and opens LoginActivity.
 */
package com.bratalix.plamreading.publics;

import android.content.Context;
import android.view.View;

import com.bratalix.plamreading.activity.personal.PersonalInfoActivity;
import com.bratalix.plamreading.activity.system.LoginActivity;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;

/**
 *  点击跳转到用户的个人资料
 */

public class SkipToUserInfoListener implements View.OnClickListener {
    private Context mContext;

    public SkipToUserInfoListener(Context mContext) {
        this.mContext = mContext;
    }

    public static void newInstance(Context mContext,View view,String uid){
        new SkipToUserInfoListener(mContext).init(view,uid);
    }

    private void init(View view,String uid) {
        // View.setTag(int, Object) needs a key that is an application resource id, so a view with
        // no id set makes this call throw. onClick reads the tag with the same key.
        view.setTag(view.getId(),uid);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs before the login check, so both branches go through
        // ViewsUtils.setViewNotDoubleClick.
        ViewsUtils.setViewNotDoubleClick(v);
        if (Constants.isLogin()){
            // MapUtils is cleared before u_id is put in, and the same MapUtils.getMap() is then
            // passed as the parameters of the skip.
            MapUtils.clean();
            MapUtils.getMap().put("u_id",v.getTag(v.getId()));
            SkipActivityUtil.DoSkipToActivityByClass(mContext, PersonalInfoActivity.class,MapUtils.getMap());
        }else{
            ToastUtils.showToast("登录后才能查看");
            // Runs before LoginActivity is opened.
            PublicApiUtils.IsOnBackPressed();
            SkipActivityUtil.DoSkipToActivityByClass(mContext, LoginActivity.class);
        }
    }
}
