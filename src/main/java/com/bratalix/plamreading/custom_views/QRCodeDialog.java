/*
 * Dialog fragment that shows a QR code for the logged-in user's invite link in a centered window
 * four fifths of the screen wide. The app's drawable is passed in as the code's logo.
 */
package com.bratalix.plamreading.custom_views;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.utils.BitMapUtils;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.ZXingUtils;

/**
 * Description :邀请二维码，编码与"复制链接"相同的邀请链接
 */

public class QRCodeDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//消除头部一条横线
        View view = View.inflate(getActivity(), R.layout.dialog_qr_code_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);//点击空白部分返回
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.gravity = Gravity.CENTER;
        lp.width = DpiUtils.getWidth() * 4 / 5;
        dialogWindow.setAttributes(lp);//将属性设置给窗体
        ImageView qrCodeIv = (ImageView) view.findViewById(R.id.qr_code_iv);
        // The link is built by appending the user id from Constants.UserInfo, so this needs a
        // logged-in user; with no result set, getResult().getId() fails before any code is drawn.
        // The image is requested at 200 dp, which DpiUtils converts to pixels.
        qrCodeIv.setImageBitmap(ZXingUtils.createQRCodeWithLogo5("http://share.reader.example/ad/b.htm?u=".concat(Constants.UserInfo.getResult().getId()).concat("&o=1&t=1&share=1"), DpiUtils.dipTopx(200), BitMapUtils.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.drawable.plam_reading))));
        return dialog;
    }
}
