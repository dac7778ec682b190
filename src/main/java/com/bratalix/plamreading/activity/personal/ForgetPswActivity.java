/*
 * First step of password recovery. The user enters a phone number, requests a verification code,
 * and then moves to NewPswActivity with the phone and code in mMap. The code request goes through
 * PublicApiUtils, and when EventBus delivers message 71001 the send button is disabled and a
 * 60-second countdown starts. The countdown alternates between mRunnable, which decrements time
 * and schedules a handler message one second later, and mHandler, which updates the label and
 * posts the runnable again. When time reaches 0 the handler re-enables the button and resets time
 * to 60.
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
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.StatusBarCompat;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetPswActivity extends BaseActivity implements View.OnClickListener {
    private TextView mIdentifyingCodeTv;
    private EditText mPhoneEt;
    private EditText mIdentifyingCodeEt;

    /**
     * Seconds left in the current countdown; reset to 60 when a countdown ends.
     */
    private int time = 60;

    /**
     * Each run takes one second off and schedules the next handler message 1000 ms later, so the
     * loop completes once per second.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            time--;
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };
   @SuppressLint("HandlerLeak")
   private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Starting at 60, the event shows "60秒…", the runnable makes it 59, and a second later
            // the handler shows 59. The label counts down to 1, then the handler sees 0 and
            // switches to the resend text.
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

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_forget_psw);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();

        isShowActionBar(false);
        setBackView(R.id.back_iv);

        // Registered here so that onEvent receives the code-sent message.
        EventBus.getDefault().register(ForgetPswActivity.this);

        AppUtils.fullScreen(this);
        AppUtils.setStatusBarMode(ForgetPswActivity.this, true);

        findViewById(R.id.rootView).setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);

         mPhoneEt = (EditText) findViewById(R.id.phone);
         mIdentifyingCodeEt = (EditText) findViewById(R.id.identifying_code_et);
         mIdentifyingCodeTv = (TextView) findViewById(R.id.identifying_code);

        mIdentifyingCodeTv.setOnClickListener(this);
        findViewById(R.id.binding).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {

            case R.id.identifying_code:
                String phone = mPhoneEt.getText().toString();
                // Length is checked first, then checkMobile; "12345" fails the length check, and
                // "10800000000" passes the length check but fails the pattern.
                if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
                    if (checkMobile(phone)) {
                        PublicApiUtils.getIdentifyingCode(phone, 1);
                    } else {
                        ToastUtils.showToast("请填写正确的电话号码");
                    }
                } else {
                    ToastUtils.showToast("请填写正确的电话号码");
                }
                break;

            case R.id.binding:
                String s = mPhoneEt.getText().toString();
                String code = mIdentifyingCodeEt.getText().toString();
                if (!TextUtils.isEmpty(s) && s.length() >= 11) {
                    if (checkMobile(s)) {
                        // The code is only required to be non-empty here, and it travels with the
                        // phone to NewPswActivity.
                        if (!TextUtils.isEmpty(code)) {
                            mMap.clear();
                            mMap.put("phone", mPhoneEt.getText().toString().trim());
                            mMap.put("code", code);
                            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), NewPswActivity.class, mMap);
                        } else {
                            ToastUtils.showToast("验证码错误");
                        }
                    } else {
                        ToastUtils.showToast("请填写正确的电话号码");
                    }
                } else {
                    ToastUtils.showToast("请填写正确的电话号码");
                }
                break;
        }
    }

    @Override
    public void doSomethingOnResume() {
    }

    public boolean checkMobile(String mobiles) {
        // matches needs the whole string to fit: a 1, then a digit from 2 to 9, then nine more
        // digits, 11 in all. "13800000000" passes and "13800000000x" fails.
        String telRegex = "^[1][2-9]\\d{9}";
        return mobiles.matches(telRegex);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // 71001: verification code sent
        if (event.getMessage() == 71001) {
            mIdentifyingCodeTv.setEnabled(false);
            mIdentifyingCodeTv.setText(time + "秒后重新发送");
            // Starts the countdown loop; the button stays disabled until the handler sees time
            // reach 0.
            mHandler.post(mRunnable);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending message and posted runnable, so the countdown stops updating the
        // label once the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void reLoadData() {

  
    }
}
