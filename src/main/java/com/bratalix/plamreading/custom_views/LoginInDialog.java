package com.bratalix.plamreading.custom_views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.system.LoginActivity;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.SharedPreferencesUtil;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;

/**
 * Centered dialog offering WeChat, QQ or other login; it marks whichever mode was used last.
 */
public class LoginInDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Mode values must match what is stored under LAST_LOGIN_MODE; any other stored value leaves
     * both labels unchanged.
     */
    public static final int MODE_LOGIN_QQ = 1;
    public static final int MODE_LOGIN_WX = 3;
    private OnLoginListener mOnLoginListener;
    private OnDismissListener mOnDismissListener;
    /**
     * A single shared instance: newInstance returns the same object on every call, so listeners
     * set by one caller replace earlier ones.
     */
    public static LoginInDialog sLoginInDialog;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        mOnLoginListener = onLoginListener;
    }

    public static LoginInDialog newInstance() {
        if (sLoginInDialog == null) {
            sLoginInDialog = new LoginInDialog();
        }
        return sLoginInDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back is blocked, though setCanceledOnTouchOutside(true) below still lets outside taps
        // close it.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//消除头部一条横线
        View view = View.inflate(getActivity(), R.layout.dialog_login_in_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);//点击空白部分返回
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.gravity = Gravity.CENTER;
        lp.width = DpiUtils.getWidth() * 4 / 5;
        dialogWindow.setAttributes(lp);//将属性设置给窗体
        TextView wx_login = (TextView) view.findViewById(R.id.wx_login);
        TextView qq_login = (TextView) view.findViewById(R.id.qq_login);
        view.findViewById(R.id.wx_login_ly).setOnClickListener(this);
        view.findViewById(R.id.qq_login_ly).setOnClickListener(this);
        int last_login_mode = SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.LAST_LOGIN_MODE);
        switch (last_login_mode) {
            case MODE_LOGIN_QQ:
                qq_login.setText("QQ登录（上次）");
                break;
            case MODE_LOGIN_WX:
                wx_login.setText("微信登录（上次）");
                break;
        }
        view.findViewById(R.id.other_ways).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        ViewsUtils.setViewNotDoubleClick(view);
        // Dismisses and notifies the dismiss listener before acting, so the listener runs before
        // any login callback or navigation.
        dismiss();
        if (mOnDismissListener != null) {
            mOnDismissListener.miss();
        }
        switch (view.getId()) {
            case R.id.wx_login_ly:
                if (mOnLoginListener != null) {
                    mOnLoginListener.login(MODE_LOGIN_WX);
                }
                break;
            case R.id.qq_login_ly:
                if (mOnLoginListener != null) {
                    mOnLoginListener.login(MODE_LOGIN_QQ);
                }
                break;
            case R.id.other_ways:
                // Called before opening LoginActivity for the other-ways path; the cancel case
                // only repeats the dismiss already done.
                PublicApiUtils.IsOnBackPressed();
                SkipActivityUtil.DoSkipToActivityByClass(getActivity(), LoginActivity.class);
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    public interface OnLoginListener {
        void login(int login_mode);
    }

    public interface OnDismissListener {
        void miss();
    }
}
