/*
 * Redeems an 8-character voucher code. A text watcher enables the exchange button only when the
 * trimmed input has exactly 8 characters, and a click either starts the request or sends a
 * logged-out user to LoginActivity. exchange posts the code with the user's id and token to the
 * vouchers endpoint. Depending on the response code, it then shows a re-login dialog, a success
 * dialog followed by a refreshMoney call, or the server's message.
 */
package com.bratalix.plamreading.activity.system;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.custom_views.TaskSuccessDialog;
import com.bratalix.plamreading.entity.BaseEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.AllCapTransformationMethod;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * @ClassName: ExchangeActivity
 * @Description: 书券兑换界面
 */

public class ExchangeActivity extends BaseActivity {
    EditText mEditText;
    TextView mTextView;
    @Override
    public void setRootView() {
        initRootView(R.layout.activity_exchange);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        mEditText = (EditText) findViewById(R.id.exchange_code);
        mTextView = (TextView) findViewById(R.id.exchange);
        // A transformation method changes only how the text is displayed; getText, and so the code
        // sent in exchange, still returns the characters as typed.
        mEditText.setTransformationMethod(new AllCapTransformationMethod (true));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // For example, "ab12cd34" or " ab12cd34 " trim to 8 characters and enable the
                // button, while "ab12cd3" or "ab12cd345" disable it. Spaces inside the code are
                // counted.
                if(charSequence.toString().trim().length()==8){
                    mTextView.setEnabled(true);
                }else {
                    mTextView.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Constants.isLogin()){
                    // exchange reads the user id and token from Constants.UserInfo, so it is
                    // reached only after the login check passes.
                    exchange();
                }else {
                    PublicApiUtils.IsOnBackPressed();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), LoginActivity.class);
                }

            }
        });
    }

    private void exchange() {
        Map<String, String> lMap = NetParams.getMap();
        lMap.put("uid", Constants.UserInfo.getResult().getId());
        lMap.put("token", Constants.UserInfo.getResult().getToken());
        lMap.put("code", mEditText.getText().toString().trim());
        lMap.put("bvc", String.valueOf(AppUtils.getVersionCode(getSoftReferenceContext())));
        lMap.put("source", "10000");
        LogUtils.d("https://api.bookapi.example/api/vouchers/exchange");
        //日志中不输出token
        Map<String, String> lLogMap = new HashMap<>(lMap);
        lLogMap.remove("token");
        LogUtils.d(lLogMap);
        OkHttpUtils.post()
                .url("https://api.bookapi.example/api/vouchers/exchange")
                .params(lMap)
                .build()
                .execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(BaseEntity response, int id) {
                        if (response == null) return;
                        // The callback can arrive after the user has left the screen; returning
                        // here keeps it from showing dialogs through the fragment manager of a
                        // destroyed activity.
                        if (getSoftReferenceActivity().isDestroyed()) return;
                        if(response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT){
                            // The re-login dialog, tagged re_login, is shown only when
                            // ReLoginDialog.newInstance() reports that it is not already added.
                            if(!ReLoginDialog.newInstance().isAdded()){
                                ReLoginDialog.newInstance().show(getFragmentManager(),"re_login");
                            }
                        }else if(response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT){
                            TaskSuccessDialog.newInstance("500",3).show(getFragmentManager(),"'");
                            PublicApiUtils.refreshMoney(getSoftReferenceActivity());
                        }else{
                            // Any response code other than re-login and success falls through to a
                            // toast of the server's msg.
                            ToastUtils.showToast(response.getMsg());
                        }
                    }
                });
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("兑换书券");
    }

    @Override
    public void reLoadData() {

    }
}
