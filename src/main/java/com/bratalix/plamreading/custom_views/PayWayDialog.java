/*
 * Dialog fragment that lets the user pick one of two payment ways, coded 1 and 2. The caller sets
 * the current code and a listener before showing it. onCreateDialog marks the matching row as
 * selected. A tap on either row stores the new code, reports it to the listener and closes the
 * dialog.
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
 * Description :选择支付方式，1 微信支付，2 支付宝支付
 */

public class PayWayDialog extends BaseDialogFragment implements View.OnClickListener {

    private OnPayWayListener mPayWayListener;
    /**
     * The way shown as chosen: 1 WeChat, 2 Alipay.
     */
    private int mWay;

    public interface OnPayWayListener {
        void type(int way);
    }

    public void setPayWayListener(OnPayWayListener listener) {
        mPayWayListener = listener;
    }

    public void setWay(int way) {
        // Call this before the dialog is created, because the selection state is only applied in
        // onCreateDialog. Any value other than 1 or 2 leaves both rows unselected.
        mWay = way;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//消除头部一条横线
        View view = View.inflate(getActivity(), R.layout.dialog_pay_way_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);//点击空白部分返回
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.gravity = Gravity.CENTER;
        lp.width = DpiUtils.getWidth() * 4 / 5;
        dialogWindow.setAttributes(lp);//将属性设置给窗体
        View wx = view.findViewById(R.id.wx_pay);
        View ali = view.findViewById(R.id.ali_pay);
        wx.setSelected(mWay == 1);
        ali.setSelected(mWay == 2);
        wx.setOnClickListener(this);
        ali.setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.wx_pay:
                mWay = 1;
                break;
            case R.id.ali_pay:
                mWay = 2;
                break;
        }
        // The code is reported even if it equals the one already chosen; a null listener only
        // skips the callback.
        if (mPayWayListener != null) {
            mPayWayListener.type(mWay);
        }
        dismiss();
    }
}
