/*
 * Dialog fragment offering three ranking ranges, coded 1, 2 and 3. A tap on any of them passes its
 * code to the optional listener and closes the dialog. The window is centered and three fifths of
 * the screen wide.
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
 * Description :排行榜类型，1 周榜，2 月榜，3 总榜
 */

public class RankTypeDialog extends BaseDialogFragment implements View.OnClickListener {

    private OnRankTypeListener mOnRankTypeListener;

    public interface OnRankTypeListener {
        void type(int type);
    }

    public void setOnRankTypeListener(OnRankTypeListener onRankTypeListener) {
        mOnRankTypeListener = onRankTypeListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//消除头部一条横线
        View view = View.inflate(getActivity(), R.layout.dialog_rank_type_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);//点击空白部分返回
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.gravity = Gravity.CENTER;
        lp.width = DpiUtils.getWidth() * 3 / 5;
        dialogWindow.setAttributes(lp);//将属性设置给窗体
        view.findViewById(R.id.rank_week).setOnClickListener(this);
        view.findViewById(R.id.rank_month).setOnClickListener(this);
        view.findViewById(R.id.rank_all).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        // type starts at 1, so the week row, which has no case below, yields 1; any other clicked
        // id would also yield 1.
        int type = 1;
        switch (v.getId()) {
            case R.id.rank_month:
                type = 2;
                break;
            case R.id.rank_all:
                type = 3;
                break;
        }
        // The code is delivered before dismiss, and with no listener set the dialog still closes.
        if (mOnRankTypeListener != null) {
            mOnRankTypeListener.type(type);
        }
        dismiss();
    }
}
