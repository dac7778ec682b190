/*
 * Dialog with two choices that report a numeric pay type to an OnPayWayListener: the wx_pay view
 * reports 7 and the ali_pay view reports 1. The dialog does not close itself after a choice, so
 * the listener or the caller must dismiss it. newInstance hands out one shared instance, created
 * on the first call and kept in a static field.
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

public class ChoicePayWayDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Created lazily by newInstance and never reset here. Every caller gets the same instance, and
     * the last setPayWayListener call replaces any earlier listener.
     */
    public static ChoicePayWayDialog sChoicePayWayDialog = null;

    private OnPayWayListener mPayWayListener;

    public interface OnPayWayListener {
        void type(int payType);
    }

    public static ChoicePayWayDialog newInstance() {
        if (sChoicePayWayDialog == null) {
            sChoicePayWayDialog = new ChoicePayWayDialog();
        }
        return sChoicePayWayDialog;
    }

    public void setPayWayListener(OnPayWayListener listener) {
        this.mPayWayListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(getActivity(), R.layout.dialog_choice_pay_way_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = DpiUtils.getWidth() * 4 / 5;
        window.setAttributes(attributes);

        view.findViewById(R.id.wx_pay).setOnClickListener(this);
        view.findViewById(R.id.ali_pay).setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        // The view goes to ViewsUtils.setViewNotDoubleClick before the tap is handled. Without a
        // listener, both cases do nothing.
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.wx_pay:
                if (mPayWayListener != null) {
                    mPayWayListener.type(7);
                }
                break;
            case R.id.ali_pay:
                if (mPayWayListener != null) {
                    mPayWayListener.type(1);
                }
                break;
            default:
                break;
        }
    }
}
