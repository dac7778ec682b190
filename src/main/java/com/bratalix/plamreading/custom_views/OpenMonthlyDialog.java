/*
 * Dialog fragment that offers one monthly plan for purchase with coins. newInstance stores the
 * plan list in the arguments, and onCreate reads it back into mItem. onCreateDialog builds a
 * centered window four fifths of the screen wide that shows the month count, the price and the
 * current balance. Its three buttons buy the plan, open the top-up screen for a result, or close
 * the dialog. refreshYue can be called again later to redraw the balance.
 */
package com.bratalix.plamreading.custom_views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :开通包月。Buys one plan of MonthlyActivity with coins; the activity dismisses it
 * on success (event 81001) and calls refreshYue when the pay screen (request 8101) returns.
 */

public class OpenMonthlyDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView mYueTv;
    /**
     * The plan as the server lists it: index 0 months and 1 price (both Double).
     */
    private List<Object> mItem;

    public static OpenMonthlyDialog newInstance(List<Object> item) {
        OpenMonthlyDialog openMonthlyDialog = new OpenMonthlyDialog();
        Bundle bundle = new Bundle();
        // The list is copied into an ArrayList because putSerializable needs a Serializable type
        // and the List interface is not one; onCreate casts this copy back.
        bundle.putSerializable("item", new ArrayList<>(item));
        openMonthlyDialog.setArguments(bundle);
        return openMonthlyDialog;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog, so mItem is set before getMonth and getMoney read
        // it.
        mItem = (List<Object>) getArguments().getSerializable("item");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//消除头部一条横线
        View view = View.inflate(getActivity(), R.layout.dialog_open_monthly_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);//点击空白部分返回
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.gravity = Gravity.CENTER;
        // This is integer maths on DpiUtils.getWidth(): a width of 1080 gives 1080 × 4 / 5 = 864.
        lp.width = DpiUtils.getWidth() * 4 / 5;
        dialogWindow.setAttributes(lp);//将属性设置给窗体

        TextView infoTv = (TextView) view.findViewById(R.id.monthly_info);
        infoTv.setText("开通" + getMonth() + "个月包月，共" + getMoney() + "元");
        mYueTv = (TextView) view.findViewById(R.id.monthly_yue);
        // refreshYue writes to mYueTv, so it must come after the findViewById above; calling it
        // before onCreateDialog would hit a null view.
        refreshYue();
        view.findViewById(R.id.open_now).setOnClickListener(this);
        view.findViewById(R.id.recharge).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        return dialog;
    }

    /**
     * Shows the user's current coin balance.
     */
    public void refreshYue() {
        mYueTv.setText("余额：" + Constants.UserInfo.getResult().getBi() + "书币");
    }

    private String getMonth() {
        // The Double is unboxed and truncated toward zero, so both 3.0 and 3.9 give "3". A value
        // at index 0 that is not a Double throws ClassCastException.
        return String.valueOf((int) (double) (Double) mItem.get(0));
    }

    private String getMoney() {
        return String.valueOf((int) (double) (Double) mItem.get(1));
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.open_now:
                // The price goes first and the month count second, both as the whole-number
                // strings built above.
                PublicApiUtils.openMonthly(getActivity(), getMoney(), getMonth());
                break;
            case R.id.recharge:
                // The dialog stays open, so the balance shown here can be redrawn in place once
                // the pay screen returns.
                SkipActivityUtil.skipToPayActivityResult(getActivity(), null, 8101);
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }
}
