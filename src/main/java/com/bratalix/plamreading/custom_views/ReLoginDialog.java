/*
 * Dialog fragment shown when the server reports an expired login. Back presses and outside taps
 * cannot close it. Its only button clears the logged-in user and the cached shelf data, notifies
 * subscribers over EventBus, and opens the login screen.
 */
package com.bratalix.plamreading.custom_views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.system.LoginActivity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.read.manager.BookCaseManager;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.SharedPreferencesUtil;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Description :登录失效，重新登录
 */

public class ReLoginDialog extends BaseDialogFragment {

    /**
     * One shared instance, so callers can check isAdded before showing it again.
     */
    private static ReLoginDialog sReLoginDialog;

    public static ReLoginDialog newInstance() {
        // The instance is created on the first call and then kept in the static field. Later calls
        // return the same object, even after it was dismissed, so it can be shown again.
        if (sReLoginDialog == null) {
            sReLoginDialog = new ReLoginDialog();
        }
        return sReLoginDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set in onCreate, before the dialog exists, so back presses and outside taps
        // cannot close it; the button is the only way out.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//消除头部一条横线
        View view = View.inflate(getActivity(), R.layout.dialog_re_login_layout, null);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.gravity = Gravity.CENTER;
        lp.width = DpiUtils.getWidth() * 4 / 5;
        dialogWindow.setAttributes(lp);//将属性设置给窗体
        view.findViewById(R.id.re_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // The token is no longer valid: the user is cleared as on logout, then the login
                // screen opens and returns here once logged in again.
                Constants.UserInfo.setResult(null);
                BookCaseManager.getInstance().deleteAllBook();
                Constants.sSignEntity = null;
                // These events are posted only after the user result and the sign data are set to
                // null, so any subscriber that reads them sees the cleared state.
                EventBus.getDefault().post(new MessageEvent(10009));
                EventBus.getDefault().post(new MessageEvent(11001));
                EventBus.getDefault().post(new MessageEvent(51001));
                EventBus.getDefault().post(new MessageEvent(21002));
                // This resets the stored login mode to 0 and drops the cached shelf data, so local
                // state matches a logged-out user.
                SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE, 0);
                Constants.sLocalBookCaseACache.remove(StaticKey.ACacheKey.MY_BOOK_CASE_DATA);
                PublicApiUtils.IsOnBackPressed();
                // The login screen opens before dismiss, while getActivity() is still available.
                SkipActivityUtil.DoSkipToActivityByClass(getActivity(), LoginActivity.class);
                dismiss();
            }
        });
        return dialog;
    }
}
