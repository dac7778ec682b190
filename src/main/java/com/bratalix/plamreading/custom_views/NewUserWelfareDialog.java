package com.bratalix.plamreading.custom_views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.personal.WelfareActivity;
import com.bratalix.plamreading.activity.system.LoginActivity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;

/**
 * Description :新人福利，去福利中心领取
 */

public class NewUserWelfareDialog extends BaseDialogFragment implements View.OnClickListener {

    public static NewUserWelfareDialog newInstance() {
        return new NewUserWelfareDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//消除头部一条横线
        View view = View.inflate(getActivity(), R.layout.dialog_new_user_welfare_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);//点击空白部分返回
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.gravity = Gravity.CENTER;
        lp.width = DpiUtils.getWidth() * 4 / 5;
        dialogWindow.setAttributes(lp);//将属性设置给窗体
        view.findViewById(R.id.go_to_fuli).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.go_to_fuli:
                // Same route as the book city's welfare button: the welfare centre, or login first.
                if (Constants.isLogin()) {
                    SkipActivityUtil.DoSkipToActivityByClass(getActivity(), WelfareActivity.class);
                } else {
                    PublicApiUtils.IsSkipToMainActivity();
                    SkipActivityUtil.DoSkipToActivityByClass(getActivity(), LoginActivity.class);
                }
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }
}
