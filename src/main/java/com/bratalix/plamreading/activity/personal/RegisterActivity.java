/*
 * Registers a new account from a username, a password and a repeated password. Each password field
 * has its own eye icon that switches it between hidden and visible text. Tapping register checks
 * the input locally and, only if every check passes, calls register. That method posts the
 * credentials with signing and device parameters. A success status toasts and leaves the screen,
 * status "1005" shows the server's message, and anything else shows a generic failure toast.
 */
package com.bratalix.plamreading.activity.personal;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.entity.RegisterResultEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.StatusBarCompat;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

public class RegisterActivity extends BaseActivity {

    private EditText mUserNameEt;
    /**
     * The entry is compared against mPsw2Et before sending; only mPswEt's value is sent.
     */
    private EditText mPswEt;
    private EditText mPsw2Et;
    private ImageView mIsShowPswIv;
    private ImageView mIsShowPswIv2;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_register);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        // Full-screen mode lets content extend under the status bar, so the root is padded by the
        // status bar height below to keep the form clear of it.
        AppUtils.fullScreen(getSoftReferenceActivity());
        AppUtils.setStatusBarMode(getSoftReferenceActivity(), true);
        setBackView(R.id.back_iv);
        findViewById(R.id.rootView).setPadding(0, StatusBarCompat.getStatusBarHeight(getSoftReferenceContext()), 0, 0);

        mUserNameEt = (EditText) findViewById(R.id.name_et);
        mPswEt = (EditText) findViewById(R.id.psw_et);
        mPsw2Et = (EditText) findViewById(R.id.copy_psw_et);
        mIsShowPswIv = (ImageView) findViewById(R.id.iv_1);
        mIsShowPswIv2 = (ImageView) findViewById(R.id.iv_2);
        TextView registerTv = (TextView) findViewById(R.id.register_tv);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                onBackPressed();
            }
        });

        mIsShowPswIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // Any input type other than exactly VISIBLE_PASSWORD counts as hidden, so the
                // first tap reveals the text. setSelection puts the cursor back at the end after
                // the type change.
                if (mPswEt.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    mPswEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPswEt.setSelection(mPswEt.getText().toString().length());
                    mIsShowPswIv.setImageResource(R.drawable.eye);
                } else {
                    // The hidden type combines the text class with the password variation. It
                    // never equals VISIBLE_PASSWORD alone, so the next tap reveals the text again.
                    mPswEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPswEt.setSelection(mPswEt.getText().toString().length());
                    mIsShowPswIv.setImageResource(R.drawable.noeye);
                }
            }
        });

        mIsShowPswIv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // Same toggle as the first field, applied to the confirmation field and its own
                // icon.
                if (mPsw2Et.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    mPsw2Et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPsw2Et.setSelection(mPsw2Et.getText().toString().length());
                    mIsShowPswIv2.setImageResource(R.drawable.eye);
                } else {
                    mPsw2Et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPsw2Et.setSelection(mPsw2Et.getText().toString().length());
                    mIsShowPswIv2.setImageResource(R.drawable.noeye);
                }
            }
        });

        registerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                String userName = mUserNameEt.getText().toString();
                // Only names shorter than 4 characters are rejected here, so a 3-character name is
                // refused and a 4-character one passes.
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.showCenterToast("请填写用户名");
                    return;
                } else if (userName.length() < 4) {
                    ToastUtils.showCenterToast("用户名长度4-20");
                    return;
                }

                String psw = mPswEt.getText().toString();
                String copy = mPsw2Et.getText().toString();
                // Checks run in order: either field empty, then password shorter than 6, then a
                // mismatch. So "abc" in both fields fails on length before equality is checked.
                if (TextUtils.isEmpty(psw) || TextUtils.isEmpty(copy)) {
                    ToastUtils.showCenterToast("请填写密码");
                    return;
                } else if (psw.length() < 6) {
                    ToastUtils.showCenterToast("密码长度6-15");
                    return;
                } else if (!psw.equals(copy)) {
                    ToastUtils.showCenterToast("密码不一致");
                    return;
                }
                // Reached only after every check passes; the username and password are sent as
                // typed.
                register(userName, psw);

            }
        });
    }

    /**
     * Builds the signed parameter map, adding the credentials, the sex channel, a device
     * identifier, app version code and name, and channel values. The request goes out
     * asynchronously, and the result arrives in the callback.
     */
    private void register(String userName, String psw) {
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = NetParams.getMap();
        params.put("key", key);
        params.put("verify", verify);
        // These fixed literals are sent unchanged on every registration.
        params.put("source", "10000");
        params.put("username", userName);
        params.put("password", psw);
        params.put("sex_channel", Constants.sex);
        params.put("idfv", AppUtils.getIMEI());
        params.put("build", String.valueOf(AppUtils.getVersionCode(this)));
        params.put("version", String.valueOf(AppUtils.getVersionName(this)));
        params.put("upush_dev", "");
        // The same Constants.Channel value is sent under both "tuid" and "qd".
        params.put("tuid", Constants.Channel);
        params.put("appt", "1");
        params.put("app", "10000");
        params.put("qd", Constants.Channel);

        LogUtils.d("https://api.reader.example/p/member_register.php");

        OkHttpUtils
                .post()
                .url("https://api.reader.example/p/member_register.php")
                .params(params)
                .build()
                .execute(new EntityCallback<RegisterResultEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network or parse failures show the same generic failure toast as an
                        // unrecognised status.
                        ToastUtils.showToast("注册失败");
                    }

                    @Override
                    public void onResponse(RegisterResultEntity response, int id) {
                        // Nothing is shown if the screen was destroyed while the request was
                        // pending.
                        if (getSoftReferenceActivity().isDestroyed())
                            return;
                        // A null response skips the first two branches and falls through to the
                        // generic failure toast.
                        if (null != response && response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            ToastUtils.showToast("注册成功");
                            onBackPressed();
                        } else if (null != response && response.getStatus().equals("1005")) {
                            ToastUtils.showToast(response.getMsg());
                        } else {
                            ToastUtils.showToast("注册失败");
                        }
                    }
                });

    }

    /**
     * Nothing is loaded remotely, so there is no work on resume.
     */
    @Override
    public void doSomethingOnResume() {
    }

    /**
     * No request runs on open, so there is nothing to retry.
     */
    @Override
    public void reLoadData() {
    }
}
