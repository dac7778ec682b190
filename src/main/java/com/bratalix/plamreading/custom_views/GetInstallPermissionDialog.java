/*
 * Asks the user to allow installing apps so an update can proceed, reusing the sign-out layout
 * with its title and button text replaced. Cancel only closes the dialog. The settings button
 * closes it and opens the system screen for unknown app sources, whose result is delivered to the
 * host activity.
 */
package com.bratalix.plamreading.custom_views;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.ViewsUtils;

public class GetInstallPermissionDialog extends BaseDialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog mDialog = new Dialog(getActivity(), R.style.InviteDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout's own texts are overwritten below, so only its view ids title, cancel and
        // exit matter here.
        View rootView = View.inflate(getActivity(), R.layout.dialog_login_out_layout, null);

        mDialog.setContentView(rootView);
        mDialog.setCanceledOnTouchOutside(true);//点击外部关闭
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams mLayoutParams = window.getAttributes();
        mLayoutParams.gravity = Gravity.CENTER;
        // Four fifths of DpiUtils.getWidth() with integer division: 1080 gives 4320 / 5 = 864.
        mLayoutParams.width = ((DpiUtils.getWidth() * 4) / 5);
        window.setAttributes(mLayoutParams);

        ((TextView)rootView.findViewById(R.id.title)).setText("看书小说 需要允许安装应用才能更新\n\n是否前往设置？");
        rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                dismiss();
            }
        });
        TextView mOk = (TextView) rootView.findViewById(R.id.exit);
        mOk.setText("设置");
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() comes before the launch, so the dialog is already closing when the
                // settings screen opens.
                dismiss();
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                // The result goes to the hosting activity under
                // AppUtils.INSTALL_PACKAGES_REQUEST_CODE, so the outcome must be handled there
                // rather than in this dialog.
                getActivity().startActivityForResult(intent, AppUtils.INSTALL_PACKAGES_REQUEST_CODE);
            }
        });

        GradientDrawable mGradientDrawable = new GradientDrawable();
        mGradientDrawable.setColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        // setCornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so only the bottom-right corner is rounded, by DpiUtils.dipTopx(5.0f)
        // pixels on each axis.
        float[] floats = {0, 0, 0, 0, DpiUtils.dipTopx(5.0f), DpiUtils.dipTopx(5.0f), 0, 0};
        mGradientDrawable.setCornerRadii(floats);
        // Replaces whatever background the layout gave the button with this accent-coloured shape.
        mOk.setBackgroundDrawable(mGradientDrawable);
        return mDialog;
    }
}
