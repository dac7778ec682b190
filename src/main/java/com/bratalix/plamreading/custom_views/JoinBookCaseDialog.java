package com.bratalix.plamreading.custom_views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.ViewsUtils;

/**
 * Description :加入书架
 */

public class JoinBookCaseDialog extends BaseDialogFragment {
    /**
     * Typed as LoginInDialog's listener, not this class's own OnDismissListener below; callers
     * must pass that type.
     */
    private LoginInDialog.OnDismissListener mOnDismissListener;
    private OnAddBookCaseListener mOnAddBookCaseListener;
    public TextView not_add;
    public TextView add;

    public void setOnDismissListener(LoginInDialog.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void setOnAddBookCaseListener(OnAddBookCaseListener onAddBookCaseListener) {
        mOnAddBookCaseListener = onAddBookCaseListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.MyDialog_NetWork);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//消除头部一条横线
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_join_book_case_layout, null);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.gravity = Gravity.CENTER;
        // Width is four fifths of the screen, e.g. 864px on a 1080px display.
        lp.width = DpiUtils.getWidth() * 4 / 5;
        dialogWindow.setAttributes(lp);//将属性设置给窗体
        not_add = (TextView) view.findViewById(R.id.button_1);
        not_add.setText("不了");
        not_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewsUtils.setViewNotDoubleClick(view);
                if (mOnAddBookCaseListener != null) {
                    mOnAddBookCaseListener.isAdd(false);
                }
                dismiss();
            }
        });
        add = (TextView) view.findViewById(R.id.button_2);
        // Unlike "不了", this button does not dismiss; the listener must close the dialog itself.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                if (mOnAddBookCaseListener != null) {
                    mOnAddBookCaseListener.isAdd(true);
                }
            }
        });
        add.setText("加入书架");
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        // Radii are x/y pairs in order top-left, top-right, bottom-right, bottom-left, so only the
        // bottom-right corner is rounded by 5dp.
        bg.setCornerRadii(new float[]{0, 0, 0, 0, DpiUtils.dipTopx(5), DpiUtils.dipTopx(5), 0, 0});
        add.setBackgroundDrawable(bg);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The dismiss callback is delayed 200ms, so the listener may run after this fragment is
        // detached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOnDismissListener != null) {
                    mOnDismissListener.miss();
                }
            }
        }, 200);
    }

    public interface OnAddBookCaseListener {
        void isAdd(boolean isAdd);
    }

    public interface OnDismissListener {
        void miss();
    }
}
