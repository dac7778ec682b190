/*
 * Lets a signed-in user change the display name kept in the contact field of the cached user
 * record. A tap on the change button trims and checks the entry, and changeNickName posts it
 * together with signing and session parameters. The reply either opens the relogin dialog or, on
 * success, writes the new name into Constants.UserInfo and posts two EventBus messages. The cached
 * user result must already be loaded, because both onCreate and the request read it.
 */
package com.bratalix.plamreading.activity.personal;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.entity.BaseEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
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

import org.greenrobot.eventbus.EventBus;

/**
 * 修改昵称
 */
public class ChangeNickNameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Input for the new name; its hint shows the current one, and it is read only when the change
     * button is tapped.
     */
    private EditText nick_name;

    @Override
    public void onClick(View view) {
        // Called before the switch, so the guard covers every view routed to this listener.
        ViewsUtils.setViewNotDoubleClick(view);
        switch (view.getId()) {
            case R.id.change:
                // Trimmed so surrounding spaces neither count toward the length nor get sent; "
                // abc " becomes "abc", 3 characters, and is rejected below.
                String nick = nick_name.getText().toString().trim();
                if (TextUtils.isEmpty(nick)) {
                    ToastUtils.showCenterToast("请填写用户名");
                    return;
                }
                // A trimmed name of 1 to 3 characters stops here with the length toast, and 4 or
                // more characters go on to the request.
                if (nick.length() < 4) {
                    ToastUtils.showCenterToast("用户名长度4-20");
                    return;
                }
                changeNickName(nick);
                break;
        }
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_change_nick_name);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        // Hides the action bar and draws full screen, so the root view gets top padding equal to
        // the status bar height to keep its content below the bar.
        isShowActionBar(false);
        setBackView(R.id.back_iv);
        AppUtils.fullScreen(this);

        AppUtils.setStatusBarMode(ChangeNickNameActivity.this,true);
        findViewById(R.id.rootView).setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);

        nick_name = (EditText) findViewById(R.id.nick_name);
        // The current contact value is shown as the hint, so Constants.UserInfo must be loaded
        // before this screen opens.
        nick_name.setHint(Constants.UserInfo.getResult().getContact());
        TextView change = (TextView) findViewById(R.id.change);
        change.setOnClickListener(this);
    }

    private void changeNickName(final String nick) {
        // Shown here and dismissed in onError, or in onResponse once the destroyed check has
        // passed.
        progressDialog.show();
        String verify = String.valueOf(NetParams.getProofReadingTime());
        // key is computed from verify, so both must come from the same timestamp value that is
        // sent with them.
        String key = NetParams.getKey(verify);
        String uid = Constants.UserInfo.getResult().getId();
        String token = Constants.UserInfo.getResult().getToken();
        // NetParams.getMap supplies the base parameters, and the fields below are added on top of
        // them.
        Map<String, String> map = NetParams.getMap();
        map.put("verify", verify);
        map.put("key", key);
        map.put("uid", uid);
        map.put("token", token);
        map.put("contact", nick);
        LogUtils.d("https://reading.example/p/member_penname.php");

        OkHttpUtils
                .post()
                .url("https://reading.example/p/member_penname.php")
                .params(map)
                .build()
                .execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        progressDialog.dismiss();
                        ToastUtils.showToast("修改失败");

                    }

                    @Override
                    public void onResponse(BaseEntity response, int i) {

                        // If the activity has been destroyed by the time the reply arrives, the
                        // callback returns without touching any views.
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;

                        }
                        progressDialog.dismiss();

                        // The relogin code is checked before the status, and the dialog is shown
                        // only if an instance is not already added, so repeated replies do not
                        // stack dialogs.
                        if (response != null && response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            if (!ReLoginDialog.newInstance().isAdded()) {
                                ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                            }
                            return;
                        }
                        if (response != null && response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            ToastUtils.showToast("修改成功");
                            // Updates the in-memory user so that later getContact calls return the
                            // new name without a refetch.
                            Constants.UserInfo.getResult().setContact(nick);

                            // Posted after the cache update, so subscribers that read
                            // Constants.UserInfo see the new name.
                            EventBus.getDefault().post(new MessageEvent(51001));
                            EventBus.getDefault().post(new MessageEvent(71002));

                        } else {
                            // Shows the server's message on failure, or generic text when the
                            // response is null.
                            ToastUtils.showToast(response != null ? response.getMsg() : "修改失败");
                        }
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
