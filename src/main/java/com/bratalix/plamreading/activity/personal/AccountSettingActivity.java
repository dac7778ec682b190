/*
 * Shows the signed-in user's account details from the shared Constants.UserInfo result and lets
 * the user change the avatar, open the nickname, password and phone screens, or bind and unbind
 * QQ, Weibo and WeChat. Taps go through onClick. The social rows first run platform authorization
 * through UMShareAPI, and its listener hands the returned IDs to bindAccounts, which posts them to
 * the matching bind endpoint. Avatar images come back through onActivityResult, are shown as a
 * circle and are uploaded by updatePhoto. A successful bind posts event 71002, which onEvent
 * answers by calling initView again so every row is redrawn from the user data.
 */
package com.bratalix.plamreading.activity.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.custom_views.ChoicePhotoDialog;
import com.bratalix.plamreading.custom_views.LoginOutDialog;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.entity.BaseEntity;
import com.bratalix.plamreading.entity.UpdateAvatarEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.FileUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.SystemUtils;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.glideUtils.GlideCircleTransform;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The photo-source dialog is created once in doSomethingOnCreate and shown again on each
     * avatar tap.
     */
    private ChoicePhotoDialog mChoicePhotoDialog;

    private View idItem; // id
    private View avatarItem; // 头像
    private View nickNameItem; // 昵称
    private View changePswItem; // 修改密码
    private View phoneItem; // 手机号
    private View wxItem; // 微信
    private View qqItem; // QQ
    private View wbItem; // 微博
    /**
     * The circular avatar image on the avatar row. findViews looks it up, initView loads the
     * stored picture into it, and the photo and crop results in onActivityResult replace it with a
     * local preview.
     */
    private ImageView avatar;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_account_setting);
    }

    @Override
    public void doSomethingOnCreate() {
        // The order matters: findViews must run before initView, because initView writes into the
        // row views that findViews looks up and attaches listeners to them. Registering with
        // EventBus here lets onEvent receive the refresh event.
        showRootView();
        EventBus.getDefault().register(this);
        mChoicePhotoDialog = new ChoicePhotoDialog();
        findViews();
        initView();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("我的帐号");
    }

    @Override
    public void reLoadData() {

    }

    /**
     * Every settings row uses the same child ids (item_title, item_right_text, item_right_iv), so
     * each row is found by its own id and then searched for these children. Only the avatar row
     * makes its right-side image visible.
     */
    @SuppressLint("SetTextI18n")
    private void findViews() {
        idItem = findViewById(R.id.user_id);
        avatarItem = findViewById(R.id.user_avatar);
        nickNameItem = findViewById(R.id.user_nike_name);
        changePswItem = findViewById(R.id.user_change_psw);
        phoneItem = findViewById(R.id.user_phone);
        wxItem = findViewById(R.id.user_wx);
        qqItem = findViewById(R.id.user_QQ);
        wbItem = findViewById(R.id.user_wb);
        ((TextView) idItem.findViewById(R.id.item_title)).setText("ID");
        ((TextView) avatarItem.findViewById(R.id.item_title)).setText("头像");
        ((TextView) nickNameItem.findViewById(R.id.item_title)).setText("笔名");
        ((TextView) changePswItem.findViewById(R.id.item_title)).setText("修改密码");
        ((TextView) phoneItem.findViewById(R.id.item_title)).setText("手机号");
        ((TextView) wxItem.findViewById(R.id.item_title)).setText("微信");
        ((TextView) qqItem.findViewById(R.id.item_title)).setText("QQ");
        ((TextView) wbItem.findViewById(R.id.item_title)).setText("微博");
        avatar = avatarItem.findViewById(R.id.item_right_iv);
        avatar.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the right-hand text of each row from Constants.UserInfo.getResult() and wires the
     * click handlers. onEvent calls it again, and setOnClickListener replaces any earlier listener
     * rather than adding a second one, so repeated calls just overwrite the texts and listeners.
     */
    private void initView() {
        ((TextView) idItem.findViewById(R.id.item_right_text)).setText(Constants.UserInfo.getResult().getId());
        ((TextView) nickNameItem.findViewById(R.id.item_right_text)).setText(Constants.UserInfo.getResult().getContact());
        ((TextView) phoneItem.findViewById(R.id.item_right_text)).setText(TextUtils.isEmpty(Constants.UserInfo.getResult().getPhone()) ? "未绑定" : Constants.UserInfo.getResult().getPhone());
        ((TextView) wxItem.findViewById(R.id.item_right_text)).setText(Constants.UserInfo.getResult().getWx() == 0 ? "未绑定" : "已绑定");
        ((TextView) qqItem.findViewById(R.id.item_right_text)).setText(Constants.UserInfo.getResult().getQq() == 0 ? "未绑定" : "已绑定");
        ((TextView) wbItem.findViewById(R.id.item_right_text)).setText(Constants.UserInfo.getResult().getWb() == 0 ? "未绑定" : "已绑定");
        // The avatar row shows the image in place of right-hand text.
        avatarItem.findViewById(R.id.item_right_text).setVisibility(View.GONE);
        ImageByGlide.setAvatarImage(this, Constants.UserInfo.getResult().getPic(), avatar);

        idItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils.copyToClipBoard(Constants.UserInfo.getResult().getId());
                // Returning false leaves the long click unconsumed; the ID is copied on every long
                // press.
                return false;
            }
        });
        avatarItem.setOnClickListener(this);
        nickNameItem.setOnClickListener(this);
        changePswItem.setOnClickListener(this);
        phoneItem.setOnClickListener(this);
        wxItem.setOnClickListener(this);
        qqItem.setOnClickListener(this);
        wbItem.setOnClickListener(this);
        findViewById(R.id.exit_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_avatar:
                mChoicePhotoDialog.show(getFragmentManager(), "choice photo");
                break;
            case R.id.user_nike_name:
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(),ChangeNickNameActivity.class);
                break;
            case R.id.user_change_psw:
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(),ChangePswActivity.class);
                break;
            case R.id.user_phone:
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(),BindingActivity.class);
                break;
            // For the three social rows, isBind is set before authorization starts: a flag of 0
            // means this tap will bind, and any other value means it will unbind. Authorization
            // runs in both cases. The progress dialog opened here is closed by whichever
            // mAuthListener callback fires.
            case R.id.user_wx:
                progressDialog.show();
                isBind = Constants.UserInfo.getResult().getWx() == 0;
                loginMethod(3);
                break;
            case R.id.user_QQ:
                progressDialog.show();
                isBind = Constants.UserInfo.getResult().getQq() == 0;
                loginMethod(1);
                break;
            case R.id.user_wb:
                progressDialog.show();
                isBind = Constants.UserInfo.getResult().getWb() == 0;
                loginMethod(2);
                break;
            case R.id.exit_login:
                new LoginOutDialog().show(getFragmentManager(), "123");
                break;
        }
    }

    /**
     * bindType and isBind carry the chosen platform and direction from onClick, across the
     * asynchronous authorization, to mAuthListener and bindAccounts. Both are read when the
     * callbacks run, so they always describe the most recent social-row tap.
     */
    int bindType;
    boolean isBind;
    /**
     * The codes are 1 for QQ, 2 for Weibo (SINA) and 3 for WeChat, matching the cases in
     * onComplete and bindAccounts. Any other code starts no authorization.
     */
    public void loginMethod(int bindType) {
        this.bindType = bindType;
        switch (bindType) {
            case 1: //QQ
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ,mAuthListener);
                break;
            case 2://微博
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA,mAuthListener);
                break;
            case 3://微信
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN,mAuthListener);
                break;
        }
    }

    private UMAuthListener mAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.d("start");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtils.d("授权成功");
            progressDialog.dismiss();
            ToastUtils.showToast("授权成功");
            String openid = "";
            String unionid = "";
            switch (bindType) {
                case 1: //QQ
                    openid = data.get("openid");
                    unionid = data.get("uid");
                    break;
                case 2://微博
                    openid = data.get("uid");
                    unionid = data.get("uid");
                    break;
                case 3://微信
                    openid = data.get("openid");
                    unionid = data.get("unionid");
                    break;
            }
            bindAccounts(openid,unionid);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LogUtils.d("授权失败");
            progressDialog.dismiss();
            ToastUtils.showToast("授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LogUtils.d("取消授权");
            progressDialog.dismiss();
            ToastUtils.showToast("取消授权");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded to the share SDK first, ahead of the result-code check, so the
        // SDK also sees cancelled results from its own authorization screens.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, photo or crop returns here, and super.onActivityResult is not called.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 8801 : // picked from gallery
                // A gallery pick is handed to SystemUtils.resizeImage with the picked URI; nothing
                // is uploaded in this branch.
                if (data != null) SystemUtils.resizeImage(this, data.getData());
                break;
            case 8802 : // taken photo
                if (data != null) showResizeImage(data);
                break;
            case 8803 : // cropped image
                // The crop result is read as a Bitmap from the "data" extra. It is encoded as JPEG
                // at quality 100 only to give Glide bytes for the circular preview; the bitmap
                // itself is what gets uploaded.
                Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] bytes = stream.toByteArray();
                Glide.with(this).load(bytes).centerCrop()
                        .transform(new GlideCircleTransform(this)).into(avatar);
                updatePhoto(bitmap);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新头像
     */
    private void updatePhoto(Bitmap bitmap) {
        progressDialog.show();
        // verify is the time value from NetParams and key is derived from it. The same verify,
        // key, uid and token set is built in bindAccounts and in BindingActivity.bindPhone.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = Constants.UserInfo.getResult().getId();
        String token = Constants.UserInfo.getResult().getToken();
        Map<String, String> map = NetParams.getMap();
        map.put("verify", verify);
        map.put("key",key);
        map.put("uid",uid);
        map.put("token",token);
        // The image is sent as a hex-string form field produced by FileUtils from the bitmap, not
        // from the JPEG preview bytes, and not as a multipart file.
        String bitmapString =  FileUtils.BitmapToHexString(bitmap);
        map.put("file", bitmapString);
        LogUtils.d("https://api.example/p/member_avatar.php");
        OkHttpUtils.post().url("https://api.example/p/member_avatar.php").params(map).build()
                .execute(new EntityCallback<UpdateAvatarEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                        ToastUtils.showToast("上传失败");
                    }
                    @Override
                    public void onResponse(UpdateAvatarEntity response, int id) {
                        progressDialog.dismiss();
                        // The dialog is dismissed before this check, so it closes even when the
                        // activity is gone or the body did not parse.
                        if (response == null ||  getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        // The re-login code is checked before the status, and the re-login dialog
                        // is shown only when it is not already added.
                        if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            if (!ReLoginDialog.newInstance().isAdded()) ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                            return;
                        }
                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            ToastUtils.showToast("上传成功");
                            // On success the cached user's pic is replaced with the value from the
                            // response, and event 51001 is posted; this activity's onEvent does
                            // not act on 51001.
                            Constants.UserInfo.getResult().setPic(response.getResult().getPic());
                            EventBus.getDefault().post(new MessageEvent(51001));
                        } else
                            ToastUtils.showToast("上传失败");
                    }
                });
    }


    /**
     * Handles the camera result (8802) with the same preview-and-upload steps as the crop branch,
     * reading the Bitmap from the "data" extra.
     */
    private void showResizeImage(Intent data) {
        LogUtils.d("showResizeImage");
        if (data == null) return;
        Bitmap resizeImage = (Bitmap) data.getParcelableExtra("data");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        resizeImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] bytes = stream.toByteArray();
        Glide.with(this).load(bytes).centerCrop()
                .transform(new GlideCircleTransform(this)).into(avatar);
        updatePhoto(resizeImage);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        switch (event.getMessage()) {
            case 71002 :
                initView();
                break;
        }
    }

    /**
     * 绑定第三方账号
     */
    private void bindAccounts(String usid, String unionid) {
        // The endpoint and fields are chosen by bindType. A bind sends the authorized IDs with
        // type "bind"; an unbind sends type "unbind" with the fixed value "123" in the ID fields.
        // Weibo sends only usid in both cases.
        LogUtils.d("begin bind "+bindType);
        String url = "";
        Map<String,String> map = NetParams.getMap();

        switch (bindType) {
            case 1: //QQ
                url = "https://api.example/p/member_bind_qq.php";
                if (isBind) {
                    map.put("usid", usid);
                    map.put("unionid",unionid);
                    map.put("type","bind");
                } else {
                    map.put("type","unbind");
                    map.put("usid","123");
                    map.put("unionid","123");
                }
                break;
            case 2://微博
                url = "https://api.example/p/member_bind_wb.php";
                if (isBind) {
                    map.put("usid", usid);
                    map.put("type","bind");
                } else {
                    map.put("type","unbind");
                    map.put("usid","123");
                }
                break;
            case 3://微信
                url = "https://api.example/p/member_bind_wx.php";
                if (isBind) {
                    map.put("usid", usid);
                    map.put("unionid", unionid);
                    map.put("type","bind");
                } else {
                    map.put("type","unbind");
                    map.put("usid","123");
                    map.put("unionid","123");
                }
                break;
        }

        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);

        // uid and token are added only when the user is logged in and a user result exists;
        // updatePhoto reads them without this check.
        if (Constants.isLogin() && Constants.UserInfo.getResult() != null) {
            map.put("uid", Constants.UserInfo.getResult().getId());
            map.put("token", Constants.UserInfo.getResult().getToken());
        }
        map.put("verify", verify);
        map.put("key",key);
        LogUtils.d(url);
        OkHttpUtils.post().url(url).params(map).build()
                .execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                        // isBind is read when the reply arrives, so the toast follows the
                        // direction of the latest tap.
                        if (isBind)
                            ToastUtils.showToast("绑定失败");
                        else
                            ToastUtils.showToast("解绑失败");
                    }
                    @Override

                    public void onResponse(BaseEntity response, int id) {
                        progressDialog.dismiss();
                        if (response == null ||  getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            if (!ReLoginDialog.newInstance().isAdded()) ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                            return;
                        }
                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            if (isBind)
                                ToastUtils.showToast("绑定成功");
                            else
                                ToastUtils.showToast("解绑成功");

                            // Success posts 71002, which makes onEvent rerun initView. This method
                            // does not change the wx, qq or wb flags itself.
                            EventBus.getDefault().post(new MessageEvent(71002));
                        } else {
                            // On failure the server's message is shown instead of a fixed text.
                            ToastUtils.showToast(response.getMsg());
                        }
                    }
                });
    }
}
