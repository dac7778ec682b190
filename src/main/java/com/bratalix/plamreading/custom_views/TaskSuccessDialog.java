/*
 * Dialog fragment that announces a finished task and the reward it earned. newInstance puts the
 * reward amount and a type code in the arguments. onCreateDialog picks the title by type and shows
 * the amount, and the confirm button only closes it.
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
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.ViewsUtils;

/**
 * Description :任务完成，显示获得的书券。type 1 签到，2 分享，3 领取/兑换
 */

public class TaskSuccessDialog extends BaseDialogFragment {

    /**
     * The array is indexed by type minus one, so its order must match codes 1, 2 and 3.
     */
    private static final String[] TITLES = {"签到成功", "分享成功", "领取成功"};

    public static TaskSuccessDialog newInstance(String num, int type) {
        TaskSuccessDialog taskSuccessDialog = new TaskSuccessDialog();
        Bundle bundle = new Bundle();
        bundle.putString("num", num);
        bundle.putInt("type", type);
        taskSuccessDialog.setArguments(bundle);
        return taskSuccessDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//消除头部一条横线
        View view = View.inflate(getActivity(), R.layout.dialog_task_success_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);//点击空白部分返回
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.gravity = Gravity.CENTER;
        lp.width = DpiUtils.getWidth() * 3 / 5;
        dialogWindow.setAttributes(lp);//将属性设置给窗体
        TextView title = (TextView) view.findViewById(R.id.task_title);
        TextView reward = (TextView) view.findViewById(R.id.task_reward);
        // type must be 1 to 3. A type of 0, a missing type (which reads as 0) or any value above 3
        // throws ArrayIndexOutOfBoundsException.
        title.setText(TITLES[getArguments().getInt("type") - 1]);
        // num is shown as given, with no formatting; a missing num prints as "null".
        reward.setText("获得" + getArguments().getString("num") + "书券");
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                dismiss();
            }
        });
        return dialog;
    }
}
