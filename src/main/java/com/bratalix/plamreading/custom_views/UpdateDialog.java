/*
 * Shows the update prompt as a non-cancelable dialog fragment built from the update result passed
 * in through its arguments. newInstance stores the bean, onCreate reads it back, and
 * onCreateDialog then uses it for the version label, the list of description lines and the update
 * button. The update button installs directly when the saved version code equals the latest one.
 * Otherwise it checks the network: on 4G it opens a confirmation dialog, on Wi-Fi it starts the
 * download, and with no connection it only shows a toast.
 */
package com.bratalix.plamreading.custom_views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.entity.UpdateEntity;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.NetworkUtils;
import com.bratalix.plamreading.utils.SharedPreferencesUtil;
import com.bratalix.plamreading.utils.ToastUtils;

/**
 * 版本跟新
 */
public class UpdateDialog extends BaseDialogFragment {

    /**
     * Set in onCreate from the "bean" argument, and every later step reads it, so the dialog has
     * to be created through newInstance.
     */
    private UpdateEntity.ResultBean mDataBean;

    public static UpdateDialog newInstance(UpdateEntity.ResultBean object) {
        UpdateDialog updateDialog = new UpdateDialog();
        Bundle args = new Bundle();
        args.putSerializable("bean", object);
        updateDialog.setArguments(args);
        return updateDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the bean from the arguments, not a field set in a constructor, keeps it
        // available when the system recreates the fragment.
        mDataBean = (UpdateEntity.ResultBean) getArguments().getSerializable("bean");
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = new Dialog(getActivity(), R.style.MyDialog_NetWork);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.update_layout, null);
        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is four fifths of the width DpiUtils reports, for example 1080 px gives 864
        // px.
        lp.width = DpiUtils.getWidth() * 4 / 5;   //   设置宽度
        dialogWindow.setAttributes(lp);
        TextView version_name = (TextView) mView.findViewById(R.id.version_name);
        version_name.setText("最新版本：" + mDataBean.getVer_last());

        /**
         * 立即跟新
         */
        mView.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 如果当前的安装包名称已经是已经下载好的就直接安装
                 */

                if (SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.NEST_VERSION_CODE) == Integer.parseInt(mDataBean.getVcode_last())) {
                    AppUtils.installAPKAction(getActivity());
                    dismiss();
                } else {
                    if (NetworkUtils.isConnected(getActivity())) {
                        // 4G is tested before Wi-Fi, so if both report true the user is asked to
                        // confirm. If the device is connected but neither check is true, nothing
                        // happens and the dialog stays open.
                        if (NetworkUtils.is4G(getActivity())) {//如果是正在使用4g网络
                            dismiss();
                            IsContinueDownloadDialog dialog = new IsContinueDownloadDialog(getActivity(), mDataBean);
                            dialog.show();
                        } else if (NetworkUtils.isWifiConnected(getActivity())) {
                            dismiss();//如果是wifi链接，直接下载
                            // The saved file name is the app name followed by the latest version
                            // name and ".apk".
                            PublicApiUtils.downloadApk(getActivity(), mDataBean.getUrl(), getActivity().getString(R.string.app_name) + mDataBean.getVer_last() + ".apk", mDataBean);
                        }
                    } else {
                        ToastUtils.showToast("请连接网络后重试");
                    }
                }

            }
        });
        mView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        LinearLayout contents = (LinearLayout) mView.findViewById(R.id.contents);
        // Each description line becomes a TextView with 15 dp of right and bottom padding. A null
        // or empty list adds nothing to the container.
        if (mDataBean.getDes() != null && !mDataBean.getDes().isEmpty()) {
            for (int i = 0; i < mDataBean.getDes().size(); i++) {
                TextView textView = new TextView(getActivity());
                textView.setText(mDataBean.getDes().get(i));
                textView.setPadding(0, 0, DpiUtils.dipTopx(15), DpiUtils.dipTopx(15));
                contents.addView(textView);
            }
        }
        return mDialog;
    }
}
