/*
 * Binds a phone number to the signed-in account. The user enters a number that must pass
 * checkMobile and asks for a verification code through PublicApiUtils. Event 71001 then starts a
 * 60-second countdown on the send button, driven by mRunnable and mHandler handing control back
 * and forth once per second. Tapping bind checks both fields and posts them with uid, token,
 * verify and key. On success the phone is stored in Constants.UserInfo and event 71002 is posted,
 * so AccountSettingActivity redraws its rows.
 */
package com.bratalix.plamreading.activity.personal;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.entity.BaseEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.StatusBarCompat;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindingActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPhoneEt;
    private EditText mIdentifyingCodeEt;
    private TextView mIdentifyingCodeTv;
    /**
     * Seconds left in the resend countdown. It counts down to 0, and mHandler resets it to 60.
     */
    private int time = 60;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_binding);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        setBackView(R.id.back_iv);
        EventBus.getDefault().register(this);
        AppUtils.fullScreen(this);
        AppUtils.setStatusBarMode(this,true);
        View rootView = findViewById(R.id.rootView);
        // Top padding equal to the status bar height keeps the content below the bar after
        // fullScreen.
        rootView.setPadding(0, StatusBarCompat.getStatusBarHeight(this),0,0);
        mPhoneEt = (EditText) findViewById(R.id.phone);
        mIdentifyingCodeEt = (EditText) findViewById(R.id.identifying_code_et);
        mIdentifyingCodeTv = (TextView) findViewById(R.id.identifying_code);
        mIdentifyingCodeTv.setOnClickListener(this);
        findViewById(R.id.binding).setOnClickListener(this);
    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.identifying_code :
                String phone = mPhoneEt.getText().toString();
                // The length check together with checkMobile requires a full 11-digit number:
                // "13800000000" passes, while "1380000" and "11800000000" fail.
                if (TextUtils.isEmpty(phone) || phone.length() < 11 || !checkMobile(phone)) {
                    ToastUtils.showToast("请填写正确的电话号码");
                    return;
                }

                // The countdown does not start here; it starts when event 71001 arrives.
                PublicApiUtils.getIdentifyingCode(phone, 1);
                break;
            case R.id.binding :
                phone = mPhoneEt.getText().toString();
                String identifying = mIdentifyingCodeEt.getText().toString();
                if (TextUtils.isEmpty(phone) || phone.length() < 11 || !checkMobile(phone)) {
                    ToastUtils.showToast("请填写正确的电话号码");
                    return;
                }
                if (TextUtils.isEmpty(identifying)) {
                    ToastUtils.showToast("验证码错误");
                    return;
                }
                bindPhone(phone, identifying);
                break;
        }

    }

    @Override
    public void reLoadData() {

    }

    /**
     * matches() tests the whole string, so the pattern accepts exactly 11 digits: a 1, then a
     * digit from 2 to 9, then nine more digits.
     */
    public boolean checkMobile(String mobile) {
        String check = "^[1][2-9]\\d{9}";
        return mobile.matches(check);

    }

    private void bindPhone(final String phone, String code) {
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = Constants.UserInfo.getResult().getId();
        String token = Constants.UserInfo.getResult().getToken();
        Map<String,String> map = NetParams.getMap();
        map.put("verify", verify);
        map.put("key",key);
        map.put("uid",uid);
        map.put("token",token);
        map.put("phone",phone);
        map.put("code", code);
        map.put("source","10000");
        LogUtils.d("https://api.example/p/member_bind_phone.php");
        OkHttpUtils.post().url("https://api.example/p/member_bind_phone.php").params(map).build()
                .execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
                    @Override

                    public void onError(Call call, Exception e, int id) {

                        ToastUtils.showToast("绑定失败");
                    }

                    @Override
                    public void onResponse(BaseEntity response, int id) {
                        // There is no progress dialog in this activity, so the destroyed-activity
                        // check is the first step.
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }

                        if (response == null || !response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            ToastUtils.showToast(response == null ? "绑定失败" : response.getMsg());
                            return;
                        }
                        // Only the cached phone field is updated; AccountSettingActivity shows it
                        // when its initView runs on the 71002 event.
                        Constants.UserInfo.getResult().setPhone(phone);
                        PublicApiUtils.refreshMoney(getSoftReferenceActivity());
                        EventBus.getDefault().post(new MessageEvent(71002));
                        ToastUtils.showToast("绑定成功");

                    }

                });
    }

    /**
     * mRunnable and mHandler form the countdown. The runnable decrements time and schedules
     * message 0 one second later; the handler shows the new value and posts the runnable again.
     * Starting from 60, the button shows 60 at once, 59 after 1 s, and so on down to 1 after 59 s.
     * At 60 s the handler sees 0, re-enables the button and resets the count.
     */
    private Runnable mRunnable = new Runnable(){
        @Override
        public void run() {
            time--;
            mHandler.sendEmptyMessageDelayed(0,1000);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Resetting to 60 here lets a later 71001 start again from a full minute.
            if (time == 0) {
                mIdentifyingCodeTv.setText("重新发送");
                mIdentifyingCodeTv.setEnabled(true);
                time = 60;
            } else {
                String str = time + "秒后重新发送";
                mIdentifyingCodeTv.setText(str);
                mHandler.post(mRunnable);
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        switch (event.getMessage()) {
            case 71001:
                // The button stays disabled until the handler sees time reach 0.
                mIdentifyingCodeTv.setEnabled(false);
                String str = time + "秒后重新发送";
                mIdentifyingCodeTv.setText(str);
                mHandler.post(mRunnable);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending countdown messages and runnables, so the handler stops updating the
        // button after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
