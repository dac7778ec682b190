/*
 * Shows a centred, untitled dialog with a fixed explanatory text about book vouchers and a single
 * button that closes it.
 */
package com.bratalix.plamreading.custom_views;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.utils.DpiUtils;

public class DirectionForUseDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Each paragraph starts with four spaces as a manual indent, and the text is set in code
     * rather than taken from resources.
     */
    String setText = "    书券是通过相关活动赠送的，与书币等价。可以代替书币在看书小说网站（www.reader-site.example）购买VIP章节。与书币不同的是书券是有使用期限的，超过期限未使用的书券将会被清除。\n" +
            "    在购买付费章节时系统会优先帮您使用书券。更多关于书券的内容请关注看书小说网站活动。";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog mDialog = new Dialog(getActivity(), R.style.CustomDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_direction_for_use_layout, null);

        mDialog.setContentView(rootView);
        mDialog.setCanceledOnTouchOutside(true);//点击外部关闭
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams mLayoutParams = window.getAttributes();
        mLayoutParams.gravity = Gravity.CENTER;
        // Three quarters of DpiUtils.getWidth() with integer division: a value of 1080 gives 3240
        // / 4 = 810.
        mLayoutParams.width = (DpiUtils.getWidth() * 3) / 4;
        window.setAttributes(mLayoutParams);

        ((TextView)rootView.findViewById(R.id.tv)).setText(setText);
        // Only this button routes to onClick below; tapping outside also closes the dialog because
        // of setCanceledOnTouchOutside.
        rootView.findViewById(R.id.know).setOnClickListener(this);
        return mDialog;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
