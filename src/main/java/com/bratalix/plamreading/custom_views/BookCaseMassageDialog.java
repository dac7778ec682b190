/*
 * Full-width dialog that shows the picture named by the pic argument, with a cancel view and a
 * tappable picture that opens another screen. The target is read from the shared
 * Constants.systemNotifyEntity at click time. Its bookshelf entry supplies an id and a type code
 * from "1" to "6", and each code picks a destination. newInstance must be used so the argument
 * bundle exists before onCreate reads it. It also stores each new instance in a static field.
 */
package com.bratalix.plamreading.custom_views;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.book.BookDetailActivity;
import com.bratalix.plamreading.activity.book.BookListDetailActivity;
import com.bratalix.plamreading.activity.book.ReadActivity;
import com.bratalix.plamreading.activity.personal.WelfareActivity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.HashMap;
import java.util.Map;

public class BookCaseMassageDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Overwritten by every newInstance call, so it always refers to the most recently created
     * dialog.
     */
    public static BookCaseMassageDialog sBookCaseMassageDialog = null;
    private String pic;
    private ImageView bg;

    public static BookCaseMassageDialog newInstance(String pic) {
        sBookCaseMassageDialog = new BookCaseMassageDialog();
        Bundle bundle = new Bundle();
        bundle.putString("pic", pic);
        sBookCaseMassageDialog.setArguments(bundle);
        return sBookCaseMassageDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        // getArguments is null when the dialog was not built through newInstance, and this line
        // then throws.
        this.pic = getArguments().getString("pic");
    }

    public interface OnCustomClickListener {
        void click();
    }

    private OnCustomClickListener onCustomClickListener;

    public void setOnCustomClickListener(OnCustomClickListener onCustomClickListener) {
        this.onCustomClickListener = onCustomClickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BookCaseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(getActivity(), R.layout.dialog_book_case_massage_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        //获取对话框当前的参数值
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = DpiUtils.getWidth();
        window.setAttributes(attributes);

        View cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        bg = (ImageView) view.findViewById(R.id.bg);

        ImageByGlide.setImage(getActivity(), pic, bg, 0);

        bg.setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.bg:
                // A missing notify entity or an empty book id returns before dismiss, so the
                // dialog stays open.
                if (Constants.systemNotifyEntity == null) {
                    return;
                }
                String bid = Constants.systemNotifyEntity.getResult().getBookshelf().getBid();
                if (TextUtils.isEmpty(bid)) {
                    return;
                }
                // A type code other than "1" to "6" opens nothing, but the flow still reaches
                // dismiss below.
                switch (Constants.systemNotifyEntity.getResult().getBookshelf().getType()) {
                    case "1":
                        // Type "1" sends the id under book_id in a fresh map. Types "2" and "3"
                        // instead call MapUtils.clean and then fill the shared MapUtils map.
                        Map map = new HashMap<>();
                        map.put("book_id", bid);
                        SkipActivityUtil.DoSkipToActivityByClass(getActivity(), BookDetailActivity.class, map);
                        break;
                    case "2":
                        MapUtils.clean();
                        MapUtils.getMap().put("id", bid);
                        SkipActivityUtil.DoSkipToActivityByClass(getActivity(), BookListDetailActivity.class,
                                MapUtils.getMap());
                        break;
                    case "3":
                        MapUtils.clean();
                        MapUtils.getMap().put("id", bid);
                        // Type "3" differs from "2" only by this extra type entry with the value
                        // zt.
                        MapUtils.getMap().put("type", "zt");
                        SkipActivityUtil.DoSkipToActivityByClass(getActivity(), BookListDetailActivity.class,
                                MapUtils.getMap());
                        break;
                    case "4":
                        // Types "4" and "5" do not use bid, though it must still be non-empty to
                        // get this far. Type "6" passes bid with -1 as the third argument.
                        SkipActivityUtil.skipToPayActivity(getActivity());
                        break;
                    case "5":
                        SkipActivityUtil.DoSkipToActivityByClass(getActivity(), WelfareActivity.class);
                        break;
                    case "6":
                        ReadActivity.startActivity(getActivity(),bid,-1);
                        break;
                }
                dismiss();
                break;
        }
    }
}
