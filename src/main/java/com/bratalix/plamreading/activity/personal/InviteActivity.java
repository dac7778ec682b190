/*
 * Shows the user's invite statistics, a friend count and total earnings in book vouchers, and
 * offers four actions: copying a personal link, a QR code dialog, a share dialog that shares a
 * bitmap, and a rules page. doSomethingOnCreate hides the action bar, goes full screen and sizes a
 * spacer to the status bar height. It then shows 0 placeholders, wires the buttons and
 * InviteDialog, and calls getInviteData to fill in the real numbers. Shares go through the UM
 * ShareAction with shareListener, which drives progressDialog and, for logged-in users, reports
 * the platform to PublicApiUtils.httpShareForCounpon. onActivityResult forwards results to
 * UMShareAPI.
 */
package com.bratalix.plamreading.activity.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.activity.system.AgreementActivity;
import com.bratalix.plamreading.custom_views.InviteDialog;
import com.bratalix.plamreading.custom_views.QRCodeDialog;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.entity.InviteInfoEntity;
import com.bratalix.plamreading.entity.InviteShareEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.OnItemClickListener;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.StatusBarCompat;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class InviteActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {
    /**
     * Each label shows a large grey number above a caption; both are rebuilt whole on each update
     * rather than edited.
     */
    private TextView people;
    private TextView money;
    /**
     * Created once and reused for every tap on the invite button; its dismiss listener re-enables
     * that button.
     */
    private InviteDialog mInviteDialog;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_invite);
    }

    @Override
    public void doSomethingOnCreate() {
        // The root view appears at once, so the 0 placeholders set below are visible until
        // getInviteData overwrites them.
        showRootView();

        isShowActionBar(false);

        // Full screen lets content draw under the status bar, so status_view gets exactly the
        // status bar height to push the layout below it; the cast requires its parent to be a
        // RelativeLayout.
        AppUtils.fullScreen(this);
        AppUtils.setStatusBarMode(this, false);
        View status_view = findViewById(R.id.status_view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) status_view.getLayoutParams();
        layoutParams.height = StatusBarCompat.getStatusBarHeight(this);
        status_view.setLayoutParams(layoutParams);

        people = (TextView) findViewById(R.id.people);
        money = (TextView) findViewById(R.id.money);
        SpannableString sp_people = new SpannableString("0\n我的好友（人）");
        // The spans cover the first length()-7 characters. The caption "\n我的好友（人）" is 8
        // characters, so for "0\n我的好友（人）" (9 characters) they cover 2: the number and the newline,
        // leaving the caption in the TextView's own style.
        sp_people.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.md_grey_800)), 0, sp_people.length()-7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp_people.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(20)), 0, sp_people.length()-7 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        people.setText(sp_people);
        SpannableString sp_money = new SpannableString("0\n总收益（书券）");
        // The earnings caption "\n总收益（书券）" is also 8 characters, so the same length()-7 arithmetic
        // enlarges only the number and newline.
        sp_money.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.md_grey_800)), 0, sp_money.length()-7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp_money.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(20)), 0, sp_money.length()-7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        money.setText(sp_money);

        findViewById(R.id.invite).setOnClickListener(this);
        mInviteDialog = new InviteDialog();
        // Paired with setEnabled(false) in onClick: the invite button stays disabled while the
        // dialog is up, so a second tap cannot show it twice.
        mInviteDialog.setOnDismissListener(new InviteDialog.OnDismissListener() {
            @Override
            public void dismiss() {
                findViewById(R.id.invite).setEnabled(true);
            }
        });
        mInviteDialog.setOnShareListener(new InviteDialog.OnShareListener() {
            @Override
            public void share(Bitmap bitmap, SHARE_MEDIA share_media) {
                UMImage image = new UMImage(InviteActivity.this, bitmap);//分享的bitmap
                image.compressStyle = UMImage.CompressStyle.SCALE;
                // The dialog picks the platform; the outcome comes back through shareListener.
                new ShareAction(InviteActivity.this).setPlatform(share_media).withMedia(image).setCallback(shareListener).share();
            }
        });
        findViewById(R.id.copy_link).setOnClickListener(this);
        findViewById(R.id.qr_code).setOnClickListener(this);
        findViewById(R.id.invited_raiders).setOnClickListener(this);
        getInviteData();
    }

    @Override
    public void doSomethingOnResume() {
        setBackView(R.id.back_iv, R.color.white);
    }

    @Override
    public void reLoadData() {

    }

    private void getInviteData() {
        Map<String, String> map = NetParams.getMap();
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        map.put("key", key);
        map.put("verify", verify);
        // uid and token are read without a login check, so this screen requires Constants.UserInfo
        // to be set.
        map.put("uid", Constants.UserInfo.getResult().getId());
        map.put("token", Constants.UserInfo.getResult().getToken());
        map.put("source", "10000");
        LogUtils.d("https://api.reader.example//p/invite_data.php");
        // the session token is kept out of the log
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtils.d(logMap);
        OkHttpUtils.post().url("https://api.reader.example//p/invite_data.php").params(map).build().execute(new EntityCallback<InviteInfoEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request replaces the screen with the retry view.
                showReDoView();
            }

            @Override
            public void onResponse(InviteInfoEntity response, int id) {
                // Skips UI work if the activity was destroyed while the request was in flight.
                if (getSoftReferenceActivity().isDestroyed())
                    return;

                // A relogin code stops processing; the re-login dialog is shown only if isAdded
                // does not report one already showing.
                if (response!= null && response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT){
                    if (!ReLoginDialog.newInstance().isAdded()){
                        ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                    }
                    return;
                }

                // On success the counts from invite_data replace the placeholders with the same
                // spans; e.g. "12" gives a 10-character string, so length()-7 = 3 covers "12\n".
                if (response != null && response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)){
                    showRootView();
                    SpannableString sp_people = new SpannableString(response.getResult().getInvite_data().getNum() + "\n我的好友（人）");
                    sp_people.setSpan(new ForegroundColorSpan(ContextCompat.getColor(InviteActivity.this, R.color.md_grey_800)), 0, sp_people.length()-7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp_people.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(20)), 0, sp_people.length()-7 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    people.setText(sp_people);
                    SpannableString sp_money = new SpannableString(response.getResult().getInvite_data().getAmt() + "\n总收益（书券）");
                    sp_money.setSpan(new ForegroundColorSpan(ContextCompat.getColor(InviteActivity.this, R.color.md_grey_800)), 0, sp_money.length()-7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp_money.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(20)), 0, sp_money.length()-7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    money.setText(sp_money);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The copied link carries the user id as "u", e.g. id 42 gives
            // ...?u=42&o=1&t=1&share=1.
            case R.id.copy_link:
                ViewsUtils.setViewNotDoubleClick(v);
                //复制链接功能
                AppUtils.copyToClipBoard("http://share.reader.example/ad/b.htm?u=".concat(Constants.UserInfo.getResult().getId()).concat("&o=1&t=1&share=1"));
                break;
            case R.id.qr_code:
                ViewsUtils.setViewNotDoubleClick(v);
                // A new QRCodeDialog is created on every tap.
                new QRCodeDialog().show(getFragmentManager(), "qr code");
              break;
            case R.id.invite:
                // Unlike the other buttons, invite stays disabled until the dialog's dismiss
                // listener enables it again.
                v.setEnabled(false);
                if (mInviteDialog != null) mInviteDialog.show(getFragmentManager(), "invite");
                break;
            case R.id.invited_raiders:
                ViewsUtils.setViewNotDoubleClick(v);
                // Cleared so only "type" is passed to AgreementActivity.
                mMap.clear();
                mMap.put("type", 1);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AgreementActivity.class, mMap);
                break;
        }
    }

    public void httpGetRecommendBook() {
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> map = NetParams.getMap();
        map.put("verify", verify);
        map.put("key", key);
        map.put("source", "10000");
        // A stored sex of "3" is sent as sex_channel "1"; any other value is sent unchanged.
        if (TextUtils.equals(Constants.sex, "3")){
            map.put("sex_channel", "1");
        }else{
            map.put("sex_channel", Constants.sex);
        }
        map.put("pr", "");
        // uid and token are added only when logged in; "pr" is always sent empty.
        if (Constants.isLogin()) {
            String uid = Constants.UserInfo.getResult().getId();
            String token = Constants.UserInfo.getResult().getToken();
            map.put("uid", uid);
            map.put("token", token);
        }
        LogUtils.d("https://api.reader.example/channel/featured.php");
        // the session token is kept out of the log
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtils.d(logMap);
        OkHttpUtils.post().url("https://api.reader.example/channel/featured.php").params(map).build().execute(new EntityCallback<InviteShareEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(InviteShareEntity response, int id) {
                // A relogin code shows the re-login dialog unless one is already added, then
                // stops.
                if (response != null && response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT){
                    if (!ReLoginDialog.newInstance().isAdded()){
                        ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                    }
                    return;
                }
                if (response != null) {
                    response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE);
                }
            }
        });
    }

    /**
     * Shared by both share paths: onStart shows progressDialog, and each of onResult, onError and
     * onCancel dismisses it after a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            progressDialog.show();
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showToast("分享成功");
            progressDialog.dismiss();
            //分享获得优惠券
            if (Constants.isLogin()) {
                // Within the login check, each of four platforms sends its own code string to
                // httpShareForCounpon; any other platform sends nothing.
                if (SHARE_MEDIA.WEIXIN_CIRCLE == platform.toSnsPlatform().mPlatform) {
                    PublicApiUtils.httpShareForCounpon(getSoftReferenceActivity(), "1");
                }
                if (SHARE_MEDIA.QZONE == platform.toSnsPlatform().mPlatform) {
                    PublicApiUtils.httpShareForCounpon(getSoftReferenceActivity(), "5");
                }
                if (SHARE_MEDIA.QQ == platform.toSnsPlatform().mPlatform) {
                    PublicApiUtils.httpShareForCounpon(getSoftReferenceActivity(), "3");
                }
                if (SHARE_MEDIA.WEIXIN == platform.toSnsPlatform().mPlatform) {
                    PublicApiUtils.httpShareForCounpon(getSoftReferenceActivity(), "2");
                }
            }
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showToast("分享失败");
            progressDialog.dismiss();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showToast("取消分享");
            progressDialog.dismiss();
        }
    };

    /*分享的方法*/
    @Override
    public void item(int pos, Object item) {
        // item must be an InviteShareEntity.ResultBean; any other type makes the cast throw.
        InviteShareEntity.ResultBean result = (InviteShareEntity.ResultBean) item;
        UMImage thumb = new UMImage(InviteActivity.this, result.getBpic());
        // The link is share_link with the book id and "?u=" plus the user id appended, e.g. bid 7
        // and user 42 give share_link + "7?u=42"; both sShareLinkEntity and UserInfo must be set.
        String link = Constants.sShareLinkEntity.getResult().getShare_link()
                .concat(String.valueOf(result.getBid())).concat("?u=").concat(Constants.UserInfo.getResult().getId());
        UMWeb web = new UMWeb(link);
        // Book title becomes the card title, the result's tit its description, and the cover bpic
        // its thumbnail.
        web.setTitle(result.getBtit());
        web.setDescription(result.getTit());
        web.setThumb(thumb);
        // open() shows a picker limited to these four platforms, unlike the bitmap path, which
        // shares straight to the platform the dialog chose.
        new ShareAction(InviteActivity.this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).withMedia(web)
                .setCallback(shareListener).open();
    }

    /*授权登陆回调*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each result to the share SDK after the base handling, so it sees results of
        // screens it launched.
        UMShareAPI.get(InviteActivity.this).onActivityResult(requestCode, resultCode, data);
    }
}
