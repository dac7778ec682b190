/*
 * Lets the user choose a new password once a phone number and verification code have arrived
 * through the inherited mMap. setRootView captures those two values before doSomethingOnCreate
 * wires the views. The eye icon toggles whether the field shows its text. The confirm button
 * validates the input and calls postNewPsw, which sends phone, password and code with a time-based
 * verify value and key; a success status opens the accounts login screen.
 */
package com.bratalix.plamreading.activity.personal;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.activity.system.AccountsLoginActivity;
import com.bratalix.plamreading.entity.BaseEntity;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

public class NewPswActivity extends BaseActivity {

    private EditText mPswEt;
    private ImageView mIsShowPswIv;
    private String mPhone;
    private String mCode;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_new_psw);
        // Both values are cast straight to String, so a non-String entry in mMap throws
        // ClassCastException, and a missing entry leaves the field null.
        mPhone = (String) this.mMap.get("phone");
        mCode = (String) this.mMap.get("code");

    }

    @Override
    public void doSomethingOnCreate() {

        showRootView();
        isShowActionBar(false);
        setBackView(R.id.back_iv);
        mPswEt = (EditText) findViewById(R.id.psw_et);
        mIsShowPswIv = (ImageView) findViewById(R.id.account_login_iv_1);
        mIsShowPswIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any input type other than exactly the visible-password variation counts as
                // hidden, so the first tap switches to visible text and the else branch restores a
                // masked text field.
                if (mPswEt.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    mPswEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // The cursor is put back at the end of the current text after the type change,
                    // so typing continues after the existing characters.
                    mPswEt.setSelection(mPswEt.getText().toString().length());
                    mIsShowPswIv.setImageResource(R.drawable.eye);
                } else {
                    mPswEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    mPswEt.setSelection(mPswEt.getText().toString().length());
                    mIsShowPswIv.setImageResource(R.drawable.noeye);
                }
            }
        });
        findViewById(R.id.login_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String psw = mPswEt.getText().toString().trim();

                if (TextUtils.isEmpty(psw)) {
                    ToastUtils.showCenterToast("请填写密码");
                    return;
                }

                // Only the lower bound is enforced here, on the trimmed text: "  abc12 " trims to
                // five characters and is rejected, while "abc123" passes.
                if (psw.length() < 6) {
                    ToastUtils.showCenterToast("密码长度6-15");
                    return;
                }
                progressDialog.show();
                postNewPsw(mPhone, mPswEt.getText().toString().trim());
            }
        });
    }

    private void postNewPsw(String mobile, String newPsw) {

        progressDialog.show();
        // verify carries this time value and key is derived from it by NetParams, so both are
        // computed from the same t.
        String t = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(t);
        Map<String, String> params = NetParams.getMap();
        params.put("verify", t);
        params.put("key", key);
        params.put("phone", mobile);
        params.put("pass", newPsw);
        // The code comes from the field set in setRootView, while the phone arrives as the mobile
        // argument.
        params.put("code", mCode);

        LogUtils.d("https://api.reader.example/p/member_findpsw.php");

        OkHttpUtils.post().url("https://api.reader.example/p/member_findpsw.php").params(params).build().execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.dismiss();
                ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
            }

            @Override
            public void onResponse(final BaseEntity response, int id) {

                // A destroyed activity returns here before the dialog is dismissed or another
                // screen is started.
                if (getSoftReferenceActivity().isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();
                // A null response only dismisses the dialog; a non-success status shows the
                // server's message and stays on this screen.
                if (response != null && response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    ToastUtils.showToast("修改成功");
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AccountsLoginActivity.class);
                } else if (response != null) {
                    ToastUtils.showToast(response.getMsg());
                }
            }
        });
    }

    @Override
    public void reLoadData() {
    }

    @Override
    public void doSomethingOnResume() {
    }
}
