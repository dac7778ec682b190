/*
 * Shows the app's about screen, with the version and app name read from AppUtils. One click
 * handler routes four views to rating, the agreement screen, a share sheet or a QQ contact.
 * Sharing goes through the Umeng share SDK, whose result callbacks reach it only because
 * onActivityResult forwards them.
 */
package com.bratalix.plamreading.activity.system;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.CustomShareListener;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;

/**
 * @ClassName: AboutUsActivity
 * @Description: 关于我们
 */

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void setRootView() {
        initRootView(R.layout.activity_about_us);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        // All four clickable views share this activity as listener, so each must have a matching
        // case in onClick; a view id without a case does nothing, since the switch has no default.
        findViewById(R.id.pf).setOnClickListener(this);
        findViewById(R.id.tk).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.lx).setOnClickListener(this);
        ((TextView) findViewById(R.id.version)).setText(AppUtils.getVersionName(this));
        ((TextView) findViewById(R.id.app_name)).setText(AppUtils.getAppName());
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("关于我们");
    }

    @Override
    public void onClick(View view) {
        ViewsUtils.setViewNotDoubleClick(view);
        switch (view.getId()){
            //打开AppStore进行评论
            case R.id.pf:
                AppUtils.goodPf(this);
                break;
                //打开条款界面
            case R.id.tk:
                // mMap is a field reused across navigations, so it is cleared first; otherwise
                // entries put earlier would also reach AgreementActivity.
                mMap.clear();
                mMap.put("type",0);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(),AgreementActivity.class,mMap);
                break;
                //进行分享
            case R.id.share:
                UMImage image = new UMImage(AboutUsActivity.this, R.drawable.share_img);
                String url = "";
                // The share link embeds the logged-in user's id in the u parameter; logged-out
                // users get a fixed u value instead, and the rest of the query string is
                // identical.
                if(Constants.isLogin()){
                    url = "http://a.novels.example/ad/b.htm?u=" + Constants.UserInfo.getResult().getId() + "&o=1&t=1&share=1";
                }else{
                    url = "http://a.novels.example/ad/b.htm?u=339" + "&o=1&t=1&share=1";
                }
                CustomShareListener lCustomShareListener = new CustomShareListener(AboutUsActivity.this);
                UMWeb lUMWeb = new UMWeb(url);
                lUMWeb.setTitle("看书小说，精品小说从这里开始！！！");//标题
                lUMWeb.setDescription("看书小说提供精选热门小说，包括言情小说、都市小说、玄幻小说、校园小说、穿越小说、悬疑小说、恐怖小说、灵异小说等。 \n必备小说阅读神器！");//描述
                lUMWeb.setThumb(image);  //设置缩略图
                // The sheet offers six targets, and CustomShareListener is registered as the
                // callback for whichever one the user picks.
                ShareAction lShareAction = new ShareAction(this)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE,SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
                        .withMedia(lUMWeb)
                        .setCallback(lCustomShareListener);
                lShareAction.open();
                break;
                //打开QQ联系
            case R.id.lx:
                AppUtils.startQQ(this,getResources().getString(R.string.kefu_qq));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding to UMShareAPI lets the share SDK complete share flows that come back as an
        // activity result; without it, those callbacks to the listener would not arrive.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void reLoadData() {

    }
}
