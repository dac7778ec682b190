package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.entity.ShareForFreeEntity;
import com.bratalix.plamreading.publics.OnItemClickListener;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;
import java.util.Locale;

/**
 * Books to read free after a share. A book not shared yet shows a share button that reports to
 * the listener; a shared one (g_share_book not empty) counts down to the end of its free time.
 */
public class ShareForFreeGvAdapter extends ArrayAdapter<ShareForFreeEntity.ResultBean> {
    public ShareForFreeGvAdapter(@NonNull Context context, List<ShareForFreeEntity.ResultBean> objects) {
        super(context, 0, objects);
    }

    /**
     * The screen's clock in milliseconds; the countdowns are measured from it.
     */
    private long mNowTime;
    private OnItemClickListener mOnItemClickListener;

    public void setNowTime(long nowTime) {
        mNowTime = nowTime;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Moves the clock on and redraws the countdown of the cell at position, if it is on screen.
     */
    public void UpdateTime(int position, GridView gridView, long nowTime) {
        mNowTime = nowTime;
        View view = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
        if (view != null && view.getTag() != null) {
            setTime(((ViewHolder) view.getTag()).timeTv, getItem(position));
        }
    }

    private void setTime(TextView timeTv, ShareForFreeEntity.ResultBean bean) {
        // etime is in seconds
        long left = (Long.parseLong(bean.getG_share_book().get(0).getEtime()) * 1000 - mNowTime) / 1000;
        if (left <= 0) {
            timeTv.setText("免费已结束");
        } else {
            timeTv.setText(String.format(Locale.CHINA, "%02d:%02d:%02d 后结束", left / 3600, left % 3600 / 60, left % 60));
        }
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_share_for_free_gv, null);
            holder = new ViewHolder();
            holder.bookCover = (ImageView) convertView.findViewById(R.id.book_cover);
            holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
            holder.shareTv = (TextView) convertView.findViewById(R.id.share_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ShareForFreeEntity.ResultBean bean = getItem(position);
        ImageByGlide.setImage(getContext(), bean.getPic(), holder.bookCover);
        holder.bookName.setText(bean.getTitle());
        if (bean.getG_share_book().isEmpty()) {
            holder.timeTv.setVisibility(View.GONE);
            holder.shareTv.setVisibility(View.VISIBLE);
            holder.shareTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewsUtils.setViewNotDoubleClick(v);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.item(position, bean);
                    }
                }
            });
        } else {
            holder.shareTv.setVisibility(View.GONE);
            holder.timeTv.setVisibility(View.VISIBLE);
            setTime(holder.timeTv, bean);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView bookCover;
        TextView bookName;
        TextView shareTv;
        TextView timeTv;
    }
}
