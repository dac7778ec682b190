/*
 * Collects a username and password on a full-screen login page and hands them to
 * PublicApiUtils.loginByAccounts once neither is empty, opening a progress dialog first. An eye
 * icon switches the password between masked and plain text, and a link opens ForgetPswActivity.
 */
package com.bratalix.plamreading.activity.system;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.activity.personal.ForgetPswActivity;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.StatusBarCompat;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;

/**
 * @ClassName: AccountsLoginActivity
 * @Description: 账号密码登陆界面
 */

public class AccountsLoginActivity extends BaseActivity {
    //用户名和密码和是否显示密码
    private EditText mUserNameEt, mPswEt;
    /**
     * Its image is swapped between eye and noeye to match whether the password field currently
     * shows plain text.
     */
    private ImageView mIsShowPswIv;
    @Override
    public void setRootView() {
        initRootView(R.layout.activity_accounts_login);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        setBackView(R.id.back_iv);
        //全屏
        AppUtils.fullScreen(this);
        AppUtils.setStatusBarMode(this,true);
        // After fullScreen the layout extends under the status bar, so the root gets top padding
        // equal to the status bar height to keep its content below it.
        findViewById(R.id.rootView).setPadding(0, StatusBarCompat.getStatusBarHeight(this),0,0);;
        //初始化控件
        mUserNameEt = (EditText) findViewById(R.id.name_et);
        mPswEt = (EditText) findViewById(R.id.psw_et);
        mIsShowPswIv = (ImageView) findViewById(R.id.account_login_iv_1);
        TextView lLoginTv = (TextView) findViewById(R.id.login_tv);
        TextView lForgetPswTv = (TextView) findViewById(R.id.forget_psw);
        //是否显示密码
        mIsShowPswIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewsUtils.setViewNotDoubleClick(view);
                //判断密码当前是否明文显示
                if(mPswEt.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD){
                    mPswEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Changing the input type can move the cursor, so it is put back at the end of
                    // the current text.
                    mPswEt.setSelection(mPswEt.getText().toString().length());
                    mIsShowPswIv.setImageResource(R.drawable.eye);
                }else{
                    mPswEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPswEt.setSelection(mPswEt.getText().toString().length());
                    mIsShowPswIv.setImageResource(R.drawable.noeye);
                }
            }
        });
        //执行登陆 账号密码登陆
        lLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewsUtils.setViewNotDoubleClick(view);
                //判断是否空
                String lUserName = mUserNameEt.getText().toString();
                if(TextUtils.isEmpty(lUserName)){
                    ToastUtils.showCenterToast("请填写用户名");
                    return;
                }

                String lPassword = mPswEt.getText().toString();
                if(TextUtils.isEmpty(lPassword)){
                    ToastUtils.showCenterToast("请填写密码");
                    return;
                }
                //打开对话框
                progressDialog.show();
                // The dialog opens before the call so that it covers the whole login request,
                // which runs in PublicApiUtils.loginByAccounts with this activity passed in.
                PublicApiUtils.loginByAccounts(AccountsLoginActivity.this,lUserName,lPassword);
            }
        });
        //跳转忘记密码
        lForgetPswTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewsUtils.setViewNotDoubleClick(view);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(),ForgetPswActivity.class);
            }
        });
    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void reLoadData() {

    }
}
