package com.bratalix.plamreading.custom_views;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.MainActivity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.read.manager.BookCaseManager;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.SharedPreferencesUtil;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Description :退出
 */

public class LoginOutDialog extends BaseDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//消除头部一条横线
        View view = View.inflate(getActivity(), R.layout.dialog_login_out_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);//点击空白部分返回
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.gravity = Gravity.CENTER;
        lp.width = DpiUtils.getWidth() * 4 / 5;
        dialogWindow.setAttributes(lp);//将属性设置给窗体
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewsUtils.setViewNotDoubleClick(view);
                dismiss();
            }
        });
        TextView textView = (TextView) view.findViewById(R.id.exit);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // Logging out clears user info, the local bookcase and sign state, broadcasts the
                // refresh events, resets the login mode to 0, then returns to MainActivity.
                Constants.UserInfo.setResult(null);
                // Bookcase data is removed both through the manager and from the cache below.
                BookCaseManager.getInstance().deleteAllBook();
                Constants.sSignEntity = null;
                EventBus.getDefault().post(new MessageEvent(10009));
                EventBus.getDefault().post(new MessageEvent(11001));
                EventBus.getDefault().post(new MessageEvent(51001));
                EventBus.getDefault().post(new MessageEvent(21002));
                SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE, 0);
                Constants.sLocalBookCaseACache.remove(StaticKey.ACacheKey.MY_BOOK_CASE_DATA);
                SkipActivityUtil.DoSkipToActivityByClass(getActivity(), MainActivity.class);
                dismiss();
            }
        });
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        bg.setCornerRadii(new float[]{0, 0, 0, 0, DpiUtils.dipTopx(5), DpiUtils.dipTopx(5), 0, 0});
        textView.setBackgroundDrawable(bg);
        return dialog;
    }
}
