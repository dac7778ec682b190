/*
 * Shows the login screen and starts either a third-party sign-in through the UMShareAPI SDK or a
 * jump to the account, phone or register screens. A tap on a social login box stores its mode in
 * cid, shows the wait dialog and asks the SDK for the user's platform profile. The shared
 * authListener maps the returned fields into openId, unionId, nickname and avatar and hands them
 * with cid to PublicApiUtils.loginByThirdParty. onActivityResult must pass results on to the SDK,
 * and onRestart closes the screen once a login from a child screen has succeeded.
 */
package com.bratalix.plamreading.activity.system;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.activity.personal.RegisterActivity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SharedPreferencesUtil;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.StatusBarCompat;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;

import java.util.Map;

/**
 * 登录页面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Login mode of the social login last tapped; onComplete reads it, so it must be set before
     * getPlatformInfo is called.
     */
    private int cid;
    /**
     * Wait dialog shown when a social login starts; onError, onCancel and onDestroy dismiss it.
     */
    private Dialog progressDialog;
    /**
     * These mode values are compared with the saved LAST_LOGIN_MODE to label buttons and are
     * passed on as cid.
     */
    public static final int MODE_LOGIN_QQ    = 0x0001 ;
    public static final int MODE_LOGIN_WEIBO = 0x0002 ;
    public static final int MODE_LOGIN_WX    = 0x0003 ;

    private UMShareAPI mUMShareAPI;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_login);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        setBackView(R.id.back_iv);
        AppUtils.fullScreen(getSoftReferenceActivity());
        AppUtils.setStatusBarMode(getSoftReferenceActivity(), true);
        // Pads the top by the status bar height so the layout starts below the status bar.
        findViewById(R.id.rootView).setPadding(0, StatusBarCompat.getStatusBarHeight(getSoftReferenceContext()), 0, 0);
        TextView wxLogin = (TextView) findViewById(R.id.wx_login);
        TextView qqLogin = (TextView) findViewById(R.id.qq_login);
        TextView wbLogin = (TextView) findViewById(R.id.wb_login);
        LinearLayout wxLoginLy = (LinearLayout) findViewById(R.id.wx_login_ly);
        LinearLayout qqLoginLy = (LinearLayout) findViewById(R.id.qq_login_ly);
        LinearLayout wbLoginLy = (LinearLayout) findViewById(R.id.wb_login_ly);
        wxLoginLy.setOnClickListener(this);
        qqLoginLy.setOnClickListener(this);
        wbLoginLy.setOnClickListener(this);
        TextView accountsLogin = (TextView) findViewById(R.id.accounts_login);
        accountsLogin.setOnClickListener(this);
        TextView phoneLogin = (TextView) findViewById(R.id.phone_login);
        phoneLogin.setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        TextView agreement = (TextView) findViewById(R.id.agreement);
        // The last four characters, the agreement title, get the accent colour and the link; for
        // this 15-character text the span covers indices 11 to 15.
        SpannableStringBuilder ss = new SpannableStringBuilder("登录表示您已阅读并同意服务协议");
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getSoftReferenceContext(), R.color.colorAccent)), ss.length() - 4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Blocks a quick second tap from opening the agreement twice.
                ViewsUtils.setViewNotDoubleClick(widget);
                // mMap is shared, so it is cleared first and only carries type 0 to
                // AgreementActivity.
                mMap.clear();
                mMap.put("type", 0);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AgreementActivity.class, mMap);
            }

        }, ss.length() - 4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the link could not be tapped.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the colored box TextView draws behind a link while it is
        // pressed.
        agreement.setHighlightColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.transparent));
        agreement.setText(ss);
        // 标记上次使用的登录方式
        switch (SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.LAST_LOGIN_MODE)) {
            case MODE_LOGIN_QQ:
                qqLogin.setText("QQ登录（上次）");
                break;
            case MODE_LOGIN_WX:
                wxLogin.setText("微信登录（上次）");
                break;
            case MODE_LOGIN_WEIBO:
                wbLogin.setText("微博登录（上次）");
                break;
            // Values 6 and 4 have no constant here; they relabel the phone and account buttons.
            case 6:
                phoneLogin.setText("手机登录（上次）");
                break;
            case 4:
                accountsLogin.setText("帐号登录（上次）");
                break;
            default:
                break;
        }
        // Kept in a field because onClick starts the auth with it and onActivityResult must pass
        // results to the same SDK.
        mUMShareAPI = UMShareAPI.get(getSoftReferenceContext());
        initDialog();
    }

    private void initDialog() {
        // Built once here and reused on every social login tap, so show and dismiss only toggle
        // the same window.
        progressDialog = new Dialog(getSoftReferenceContext(), R.style.LoginDialog);
        View view = LayoutInflater.from(getSoftReferenceContext()).inflate(R.layout.dialog_wait_layout, null);
        progressDialog.setContentView(view);
    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        // The three social boxes share one pattern: set cid, show the wait dialog, then ask the
        // SDK for profile info for that platform.
        switch (v.getId()) {
            case R.id.wx_login_ly:                               //微信登录框
                cid = MODE_LOGIN_WX;
                progressDialog.show();
                mUMShareAPI.getPlatformInfo( getSoftReferenceActivity(), SHARE_MEDIA.WEIXIN, authListener );
                break;
            case R.id.qq_login_ly:                               //QQ登录框
                cid = MODE_LOGIN_QQ;
                progressDialog.show();
                mUMShareAPI.getPlatformInfo( getSoftReferenceActivity(), SHARE_MEDIA.QQ, authListener );
                break;
            case R.id.wb_login_ly:                               //微博登录框
                cid = MODE_LOGIN_WEIBO;
                progressDialog.show();
                mUMShareAPI.getPlatformInfo( getSoftReferenceActivity(), SHARE_MEDIA.SINA, authListener );
                break;
            case R.id.accounts_login:                            //帐号登录
                // Account and phone login open with request code 1001; the result also comes
                // through onActivityResult below.
                SkipActivityUtil.DoSkipToActivityByClassWithResult(getSoftReferenceActivity(), AccountsLoginActivity.class, 1001);
                break;
            case R.id.phone_login:                               //手机登录
                SkipActivityUtil.DoSkipToActivityByClassWithResult(getSoftReferenceActivity(), PhoneLoginActivity.class, 1001);
                break;
            case R.id.login_register:                            //注册
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), RegisterActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // The SDK needs this forward to receive the platform's reply, which it then delivers to
        // authListener.
        mUMShareAPI.onActivityResult( requestCode, resultCode, data );
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from a child login or register screen after a login succeeded closes this
        // screen too.
        if (Constants.isLogin()){
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.d("login activity destroy");
        // Dismissing before destroy keeps a still-shown dialog from outliving its activity window.
        if (progressDialog!=null) progressDialog.dismiss();
        mUMShareAPI = null ;
        super.onDestroy();
    }

    /**
     * Shared by all three platforms; the platform argument selects which data keys are read, and
     * cid supplies the mode.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart( SHARE_MEDIA share_media ) {
            LogUtils.d("授权开始的回调");
        }

        @Override
        public void onComplete( SHARE_MEDIA platform, int action, Map<String, String> data ) {
            LogUtils.d("授权成功的回调");
            ToastUtils.showToast( "授权成功" );
            /**这里获取用户信息*/
            String _openId      = "" ;
            String _unionId     = "" ;
            String _nickName    = "" ;
            String _headSrc     = "" ;

            switch (platform){
                case QQ      :{
                    // For QQ the SDK's uid key is sent as the union id.
                    _unionId    = data.get("uid");
                    _openId     =  data.get( "openid"             );
                    _nickName   =  data.get( "screen_name"        );
                    _headSrc    =  data.get( "profile_image_url"  );
                }
                break;
                case WEIXIN  :{
                    // WeChat gives a real unionid key, unlike QQ and Weibo, which both use uid.
                    _unionId    =  data.get("unionid");
                    _openId     =  data.get( "openid"      );
                    _nickName   =  data.get("screen_name"        );
                    _headSrc    =  data.get("profile_image_url"  );
                }
                break;
                case SINA    :{
                    // Weibo also uses uid as the union id and reads no openid key.
                    _unionId    =  data.get( "uid"             );
                    _nickName   =  data.get( "screen_name"     );
                    _headSrc    =  data.get( "profile_image_url");
                    /**微博不取openid，这里传固定的占位值*/
                    _openId     = "openId"                      ;
                }
                break;
                default:break;
            }
            // Runs on every success, with the mode saved in cid by the tap that started this auth.
            PublicApiUtils.loginByThirdParty(getSoftReferenceActivity(),cid, _openId, _unionId, _nickName, _headSrc, false, true);
        }

        @Override
        public void onError( SHARE_MEDIA platform, int action, Throwable t ) {
            LogUtils.d("授权失败的回调");
            ToastUtils.showToast( "授权失败" );
            // Closes the wait dialog so the user can pick another login way.
            progressDialog.dismiss();
        }

        @Override
        public void onCancel( SHARE_MEDIA platform, int action ) {
            LogUtils.d("授权取消的回调");
            ToastUtils.showToast( "取消授权" );
            progressDialog.dismiss();
        }
    };
}
