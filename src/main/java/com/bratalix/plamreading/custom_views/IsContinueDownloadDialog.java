package com.bratalix.plamreading.custom_views;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.entity.UpdateEntity;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.utils.ViewsUtils;

/**
 * Description :是否继续下载
 */

public class IsContinueDownloadDialog extends AlertDialog {


    /**
     * Kept because downloadApk needs an Activity, not only the dialog's context.
     */
    private Activity mActivity;
    private UpdateEntity.ResultBean mDataBean;

    /**
     * Not cancelable, so the user must choose continue or cancel explicitly.
     */
    protected IsContinueDownloadDialog(Activity context, UpdateEntity.ResultBean dataBean) {
        super(context, R.style.MyDialog_NetWork);
        mActivity = context;
        mDataBean = dataBean;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.continue_download_dialog, null);
        inflate.findViewById(R.id.continue_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewsUtils.setViewNotDoubleClick(view);
                // Dismisses first so the dialog is gone before the download starts.
                IsContinueDownloadDialog.this.dismiss();
                // The APK file name is app name plus the latest version, e.g. name + "2.1" +
                // ".apk".
                PublicApiUtils.downloadApk(mActivity, mDataBean.getUrl(), mActivity.getString(R.string.app_name) + mDataBean.getVer_last() + ".apk", mDataBean);
            }
        });
        inflate.findViewById(R.id.cancel_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewsUtils.setViewNotDoubleClick(view);
                IsContinueDownloadDialog.this.dismiss();
            }
        });
        setContentView(inflate);
    }
}
