/*
 * Shows a centred dialog whose one wired button copies a fixed text to the clipboard and then
 * opens another app's launcher screen through an explicit component. If that launch throws, the
 * dialog stays open and a toast asks the user to install the app.
 */
package com.bratalix.plamreading.custom_views;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.ToastUtils;

public class GGHDialog extends BaseDialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog mDialog = new Dialog(getActivity(), R.style.CustomDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ggh_layout, null);

        mDialog.setContentView(rootView);
        mDialog.setCanceledOnTouchOutside(true);//点击外部关闭
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams mLayoutParams = window.getAttributes();
        mLayoutParams.gravity = Gravity.CENTER;
        // Integer three quarters of DpiUtils.getWidth(); for example 720 becomes 540.
        mLayoutParams.width = (DpiUtils.getWidth() * 3) / 4;
        window.setAttributes(mLayoutParams);

        rootView.findViewById(R.id.skip_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The copy runs before the launch, so the clipboard holds the text even when
                    // the target app cannot be opened.
                    cmb.setPrimaryClip(ClipData.newPlainText("复制看书小说", "看书小说"));
                    Intent intent=new Intent(Intent.ACTION_VIEW);
                    // An explicit package and activity name; if that component cannot be resolved,
                    // startActivity throws and the catch below turns that into the toast.
                    ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK starts the other app in its own task instead of stacking its screen
                    // on this app's back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);

                    // Dismissed only after a successful start, so on failure the dialog remains
                    // behind the toast.
                    dismiss();
                } catch (Exception e) {
                    ToastUtils.showToast("检查到您手机没有安装微信，请您安装后使用该功能");
                }
            }
        });
        return mDialog;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
