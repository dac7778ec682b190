/*
 * Phone-number login screen: the user types a number, asks for a verification code, then submits
 * the number and the code. Both clicks check the number with the same 11-digit rule before calling
 * PublicApiUtils. Requesting the code does not start the resend countdown. The countdown starts
 * only when EventBus delivers a MessageEvent whose message is 71001. After that, mRunnable and
 * mHandler hand control back and forth once a second, sharing the time field, until it reaches
 * zero.
 */
package com.bratalix.plamreading.activity.system;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.StatusBarCompat;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPhoneEt;
    private EditText mIdentifyingCodeEt;
    private TextView mIdentifyingCodeTv;
    /**
     * Seconds left on the resend countdown. It counts down from 60 and is put back to 60 when it
     * reaches zero, so the next countdown starts fresh.
     */
    private int time = 60;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_phone_login);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        setBackView(R.id.back_iv);
        // Registering is what lets onEvent receive the event that starts the countdown.
        EventBus.getDefault().register(this);
        AppUtils.fullScreen(this);
        AppUtils.setStatusBarMode(this, true);

        // Top padding equal to the status bar height keeps the content out from under the bar.
        findViewById(R.id.rootView).setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);

        mPhoneEt = findViewById(R.id.phone);
        mIdentifyingCodeEt = findViewById(R.id.identifying_code_et);
        mIdentifyingCodeTv = findViewById(R.id.identifying_code);
        mIdentifyingCodeTv.setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
    }


    @Override
    public void reLoadData() {

    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.identifying_code:
                String phone = mPhoneEt.getText().toString();
                // Uses the text untrimmed, unlike the login branch, so a leading or trailing space
                // makes checkMobile fail.
                if (TextUtils.isEmpty(phone) || phone.length() < 11 || !checkMobile(phone)) {
                    ToastUtils.showToast("请填写正确的电话号码");
                    return;
                }
                /**
                 * 获取验证码
                 */
                PublicApiUtils.getIdentifyingCode(phone, 2);
                break;
            case R.id.login:
                String phoneEt = mPhoneEt.getText().toString().trim();
                String identifying_code_et = mIdentifyingCodeEt.getText().toString().trim();

                if (TextUtils.isEmpty(phoneEt) || phoneEt.length() < 11 || !checkMobile(phoneEt)) {
                    ToastUtils.showToast("请填写正确的电话号码");
                    return;
                }
                if (TextUtils.isEmpty(identifying_code_et)) {
                    ToastUtils.showToast("验证码错误");
                    return;
                }
                progressDialog.show();
                /**
                 * 手机登录
                 */
                PublicApiUtils.IsOnBackPressed();
                PublicApiUtils.PhoneLogin(this, phoneEt, identifying_code_et);
        }
    }

    /**
     * matches() must cover the whole string, so the number must be exactly 11 digits: a 1, then
     * 2–9, then nine more digits. For example, 13812345678 passes, while 11812345678 fails on its
     * second digit.
     */
    public boolean checkMobile(String mobile) {
        String regex = "^[1][2-9]\\d{9}";
        return mobile.matches(regex);
    }

    @Override
    public void doSomethingOnResume() {

    }


    /**
     * Each run takes one second off the count and asks mHandler to redraw one second later; the
     * two keep looping until time reaches zero.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            time --;
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace from 60: the event shows 60 and runs mRunnable, which sets 59. A second later
            // this shows 59, and so on until the runnable sets 0. The next message then re-enables
            // the button instead of counting further.
            if (time == 0) {
                mIdentifyingCodeTv.setText("重新发送");
                mIdentifyingCodeTv.setEnabled(true);
                time = 60;
            } else {
                mIdentifyingCodeTv.setText(time + "秒后重新发送");
                mHandler.post(mRunnable);
            }
        }
    };
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        switch (event.getMessage()) {
            case 71001:
                //设置计时开始,60秒后可以重新发送
                mIdentifyingCodeTv.setEnabled(false);
                mIdentifyingCodeTv.setText(time + "秒后重新发送");
                mHandler.post(mRunnable);
                break;
        }
    }
}
