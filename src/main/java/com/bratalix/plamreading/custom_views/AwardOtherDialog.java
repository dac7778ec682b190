/*
 * Centred dialog with a text input and two buttons. The first button only closes the dialog, and
 * the second passes the input text to the registered OnAwardListener and then closes it. If no
 * listener is set, the text is dropped. The window is four fifths of DpiUtils.getWidth wide, and
 * the second button gets a colour-filled background with one rounded corner, built in code.
 */
package com.bratalix.plamreading.custom_views;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.ViewsUtils;

public class AwardOtherDialog extends BaseDialogFragment {

    /**
     * Kept as a field because the click handler reads it after onCreateDialog has returned.
     */
    private EditText lEditText;

    public interface OnAwardListener {
        void isAward(String otherAward);
    }

    private OnAwardListener mOnAwardListener;

    public void setOnAwardListener(OnAwardListener listener) {
        this.mOnAwardListener = listener;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.MyDialog_NetWork);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.award_other_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = DpiUtils.getWidth() * 4 / 5;
        window.setAttributes(attributes);

        TextView button_1 = (TextView) view.findViewById(R.id.button_1);
        TextView button_2 = (TextView) view.findViewById(R.id.button_2);

        button_1.setText("取消");
        button_2.setText("打赏");

        lEditText = (EditText) view.findViewById(R.id.award_num);

        button_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        button_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                if (mOnAwardListener != null) {
                    // The text is passed exactly as typed, so it may be empty or not a number. Any
                    // parsing or validation is left to the listener.
                    mOnAwardListener.isAward(lEditText.getText().toString());
                }
                dismiss();
            }
        });

        // setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left.
        // Only the third pair is non-zero, so only the bottom-right corner is rounded, by 5 dp.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        gradientDrawable.setCornerRadii(new float[]{
                0, 0, 0, 0,
                DpiUtils.dipTopx(5), DpiUtils.dipTopx(5), 0, 0});
        button_2.setBackgroundDrawable(gradientDrawable);

        return dialog;
    }
}
