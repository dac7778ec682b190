/*
 * Dialog fragment offering two channels, coded 1 and 2. A tap on either passes its code to the
 * optional listener and closes the dialog. The window is centered and three fifths of the screen
 * wide.
 */
package com.bratalix.plamreading.custom_views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.ViewsUtils;

/**
 * Description :选择频道，1 男生，2 女生
 */

public class SexChoiceDialog extends BaseDialogFragment implements View.OnClickListener {

    private OnTypeListener mOnTypeListener;

    public interface OnTypeListener {
        void type(int type);
    }

    /**
     * Set this before showing the dialog; without it, a tap only closes the dialog.
     */
    public void setOnTypeListener(OnTypeListener onTypeListener) {
        mOnTypeListener = onTypeListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//消除头部一条横线
        View view = View.inflate(getActivity(), R.layout.dialog_sex_choice_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);//点击空白部分返回
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.gravity = Gravity.CENTER;
        // This is integer maths: a width of 1080 gives 1080 × 3 / 5 = 648.
        lp.width = DpiUtils.getWidth() * 3 / 5;
        dialogWindow.setAttributes(lp);//将属性设置给窗体
        view.findViewById(R.id.sex_man).setOnClickListener(this);
        view.findViewById(R.id.sex_woman).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        if (mOnTypeListener != null) {
            // Only the man row is tested, so any other clicked id maps to 2.
            mOnTypeListener.type(v.getId() == R.id.sex_man ? 1 : 2);
        }
        dismiss();
    }
}
