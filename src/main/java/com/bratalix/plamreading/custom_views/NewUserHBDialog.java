package com.bratalix.plamreading.custom_views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.ViewsUtils;

/**
 * Description :开新人红包
 */

public class NewUserHBDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Holds the latest instance; each newInstance call replaces it.
     */
    public static NewUserHBDialog sNewUserHBDialog;
    private OnOpenListener mOnOpenListener;
    private ImageView bg;
    private TextView user_now;
    private View open;
    /**
     * Static, so the opened state is shared by all instances and persists until the next onCreate
     * reads the argument.
     */
    private static boolean isOpened;

    public static NewUserHBDialog newInstance(boolean open) {
        sNewUserHBDialog = new NewUserHBDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("type", open);
        sNewUserHBDialog.setArguments(bundle);
        return sNewUserHBDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        // Arguments must be set through newInstance, otherwise getArguments() is null here.
        isOpened = getArguments().getBoolean("type");
    }

    public void setOnOpenListener(OnOpenListener onOpenListener) {
        mOnOpenListener = onOpenListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//消除头部一条横线
        View view = View.inflate(getActivity(), R.layout.dialog_new_user_hb_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);//点击空白部分返回
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.gravity = Gravity.CENTER;
        lp.width = DpiUtils.getWidth() * 4 / 5;
        dialogWindow.setAttributes(lp);//将属性设置给窗体
        view.findViewById(R.id.cancel).setOnClickListener(this);
        open = view.findViewById(R.id.open);
        open.setOnClickListener(this);
        user_now = (TextView) view.findViewById(R.id.user_now);
        user_now.setOnClickListener(this);
        bg = (ImageView) view.findViewById(R.id.bg);
        // When already opened, the dialog starts in the opened state with only the use-now button
        // visible.
        if (isOpened) {
            bg.setImageResource(R.drawable.new_user_hb_opened);
            open.setVisibility(View.GONE);
            user_now.setVisibility(View.VISIBLE);
        }
        return dialog;
    }

    @Override
    public void onClick(View view) {
        ViewsUtils.setViewNotDoubleClick(view);
        switch (view.getId()) {
            case R.id.open:
                // Marked opened before the listener runs so a later cancel will not fire open() a
                // second time.
                isOpened = true;
                bg.setImageResource(R.drawable.new_user_hb_opened);
                view.setVisibility(View.GONE);
                user_now.setVisibility(View.VISIBLE);
                if (mOnOpenListener != null) {
                    mOnOpenListener.open();
                }
                break;
            case R.id.user_now:
                dismiss();
                if (mOnOpenListener != null) {
                    mOnOpenListener.user_now();
                }
                break;
            case R.id.cancel:
                // Cancelling an unopened red packet still calls open(), so closing counts as
                // opening it.
                if (mOnOpenListener != null && !isOpened) {
                    mOnOpenListener.open();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnOpenListener {
        void open();

        void user_now();
    }
}
