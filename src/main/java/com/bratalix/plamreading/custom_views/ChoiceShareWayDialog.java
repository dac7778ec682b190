/*
 * Dialog with a grid of five share targets, each drawn as a text label with an icon above it.
 * Tapping one closes the dialog and reports the matching SHARE_MEDIA value to an
 * OnShareWayListener. The grid position ties together the label in mStrings, the icon in icons and
 * the case in the click switch, so all three must keep the same order and length. newInstance
 * returns one lazily created instance kept in a static field.
 */
package com.bratalix.plamreading.custom_views;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.utils.DpiUtils;

public class ChoiceShareWayDialog extends BaseDialogFragment {

    /**
     * Shared by every caller of newInstance, so setting a listener replaces the one set by any
     * earlier caller.
     */
    public static ChoiceShareWayDialog sChoiceShareWayDialog = null;

    private OnShareWayListener mOnShareWayListener;

    public interface OnShareWayListener {
        void shareWay(SHARE_MEDIA weixin);
    }

    public static ChoiceShareWayDialog newInstance() {
        if (sChoiceShareWayDialog == null) {
            sChoiceShareWayDialog = new ChoiceShareWayDialog();
        }
        return sChoiceShareWayDialog;
    }

    public void setOnShareWayListener(OnShareWayListener listener) {
        this.mOnShareWayListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(getActivity(), R.layout.dialog_share_way_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = DpiUtils.getWidth() * 4 / 5;
        // Wrap-content height lets the window size itself to the grid rows.
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        GridView gridView = (GridView) view.findViewById(R.id.share_gv);
        gridView.setAdapter(new GvAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener is notified, so it is already
                // closing when shareWay runs.
                dismiss();
                if (mOnShareWayListener != null) {
                    SHARE_MEDIA media;
                    switch (position) {
                        case 0:
                            media = SHARE_MEDIA.WEIXIN;
                            break;
                        case 1:
                            media = SHARE_MEDIA.WEIXIN_CIRCLE;
                            break;
                        case 2:
                            media = SHARE_MEDIA.QQ;
                            break;
                        case 3:
                            media = SHARE_MEDIA.QZONE;
                            break;
                        case 4:
                            media = SHARE_MEDIA.SINA;
                            break;
                        // The grid has only five items, so this case is not reached today. It
                        // keeps media assigned, and any extra position would fall back to the
                        // first target.
                        default:
                            media = SHARE_MEDIA.WEIXIN;
                            break;
                    }
                    mOnShareWayListener.shareWay(media);
                }
            }
        });

        return dialog;
    }

    /**
     * Labels and icons are indexed by grid position. getCount uses mStrings.length, so adding a
     * label without a matching icon would run past the end of icons.
     */
    String[] mStrings = {"微信", "朋友圈", "QQ", "QQ空间", "新浪微博"};
    int[] icons = {R.mipmap.custom_share_wx, R.mipmap.custom_share_cricle, R.mipmap.custom_share_qq, R.mipmap.custom_share_qzone, R.mipmap.custom_share_weibo};

    /**
     * Built with resource id 0 and no backing list. Because getCount and getView are overridden,
     * the item count and the views come only from mStrings and icons.
     */
    private class GvAdapter extends ArrayAdapter {

        public GvAdapter() {
            super(getActivity(), 0);
        }

        @Override
        public int getCount() {
            return mStrings.length;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            TextView textView = new TextView(getActivity());
            AbsListView.LayoutParams params =
                    new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT);
            // Each cell is one third of the dialog width wide and one third of three fifths of the
            // width tall. For a width of 1080 that is 1080*4/5/3 = 288 px by 1080*3/5/3 = 216 px.
            params.width = DpiUtils.getWidth() * 4 / 5 / 3;
            params.height = DpiUtils.getWidth() * 3 / 5 / 3;
            textView.setLayoutParams(params);
            textView.setText(mStrings[position]);
            textView.setClickable(false);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(12);
            textView.setPadding(0, DpiUtils.dipTopx(10), 0, DpiUtils.dipTopx(10));
            textView.setCompoundDrawablePadding(DpiUtils.dipTopx(5));

            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.md_grey_600));
            // setCompoundDrawables uses the drawable's existing bounds. The icon is therefore
            // given its intrinsic size before it is placed above the text.
            Drawable drawable = ContextCompat.getDrawable(getActivity(), icons[position]);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
            return textView;
        }
    }
}
