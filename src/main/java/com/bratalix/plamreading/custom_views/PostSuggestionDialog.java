/*
 * Dialog fragment that collects a feedback text and posts it to the server. A tap on post trims
 * the input and rejects an empty one with a toast. Otherwise it builds the signed parameter map
 * and sends it with OkHttpUtils. The response callback then shows a re-login dialog, shows a
 * success toast and posts an EventBus message before closing, or shows the server's message.
 * Cancel simply dismisses.
 */
package com.bratalix.plamreading.custom_views;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.entity.BaseEntity;
import com.bratalix.plamreading.publics.Api;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.okhttp.CheckParams;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import okhttp3.Call;

/**
 * Description :提交意见反馈。On success event 31001 makes MySuggestionFragment reload its list.
 */

public class PostSuggestionDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText mSuggestionEt;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//消除头部一条横线
        View view = View.inflate(getActivity(), R.layout.dialog_post_suggestion_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);//点击空白部分返回
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.gravity = Gravity.CENTER;
        lp.width = DpiUtils.getWidth() * 4 / 5;
        dialogWindow.setAttributes(lp);//将属性设置给窗体
        mSuggestionEt = (EditText) view.findViewById(R.id.suggestion_et);
        // Takes focus so the keyboard that SuggestionActivity asks for types into it.
        mSuggestionEt.requestFocus();
        view.findViewById(R.id.post).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.post:
                // Because of trim, input made only of spaces counts as empty and is refused below.
                String txt = mSuggestionEt.getText().toString().trim();
                if (TextUtils.isEmpty(txt)) {
                    ToastUtils.showToast("请输入您的意见");
                    return;
                }
                postSuggestion(txt);
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    private void postSuggestion(String txt) {
        // key is derived from verify, so both must come from this same verify string.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = NetParams.getMap();
        params.put("verify", verify);
        params.put("key", key);
        // uid and token go out only when logged in, as for the suggestion list.
        if (Constants.isLogin()) {
            params.put("uid", Constants.UserInfo.getResult().getId());
            params.put("token", Constants.UserInfo.getResult().getToken());
        }
        params.put("txt", txt);
        // Every value passes through CheckParams.checkNull, and this returned map, not params, is
        // what gets logged and posted.
        Map<String, String> map = CheckParams.checkNull(params);
        LogUtils.d(Api.SUGGEST_SUBMIT);
        LogUtils.d(map);
        OkHttpUtils.post().url(Api.SUGGEST_SUBMIT).params(map).build().execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure the dialog stays open with the text intact, so the user can
                // try again.
                ToastUtils.showToast("网络错误");
            }

            @Override
            public void onResponse(BaseEntity response, int id) {
                // The callback can arrive after the fragment is detached or the activity is
                // destroyed; returning early keeps the code below from using a missing activity.
                if (response == null || getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                // The re-login code is checked before status, so an expired login shows
                // ReLoginDialog whatever the status field says.
                if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                    // newInstance returns one shared instance, so this isAdded check stops a
                    // second copy from being shown while one is up.
                    if (!ReLoginDialog.newInstance().isAdded()) {
                        ReLoginDialog.newInstance().show(getActivity().getFragmentManager(), "re_login");
                    }
                } else if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    ToastUtils.showToast("提交成功");
                    EventBus.getDefault().post(new MessageEvent(31001));
                    dismiss();
                } else {
                    // Any other status leaves the dialog open and shows the server's own message.
                    ToastUtils.showToast(response.getMsg());
                }
            }
        });
    }
}
