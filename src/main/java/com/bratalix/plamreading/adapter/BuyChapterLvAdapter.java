/*
 * Recycles rows through a ViewHolder kept as the view's tag, and binds each purchase record to
 * three text fields. The coin amount gets the 书币 unit appended, and the purchase time is turned
 * from seconds into a yyyy-MM-dd date string through TimeUtils.
 */
package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.entity.BuyChapterEntity;
import com.bratalix.plamreading.utils.TimeUtils;

import java.util.List;

/**
 * Bought chapters of one book: chapter title, coins paid and the date of purchase.
 */
public class BuyChapterLvAdapter extends ArrayAdapter<BuyChapterEntity.ResultBean> {
    public BuyChapterLvAdapter(@NonNull Context context, List<BuyChapterEntity.ResultBean> objects) {
        // Resource 0 is passed because getView inflates its own row layout and never asks
        // ArrayAdapter to build one.
        super(context, 0, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_buy_chapter_lv, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.chapter_title);
            holder.money = (TextView) convertView.findViewById(R.id.chapter_money);
            holder.time = (TextView) convertView.findViewById(R.id.buy_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The record's ctime is read below with Long.parseLong, so a null or non-numeric value
        // throws NumberFormatException and this row cannot bind. A value such as "1500000000"
        // becomes 1500000000000 milliseconds before it is formatted.
        BuyChapterEntity.ResultBean bean = getItem(position);
        holder.title.setText(bean.getTitle());
        // The amount is joined with the unit as text, so a money value of 30 shows as "30书币".
        holder.money.setText(bean.getMoney() + "书币");
        // ctime is in seconds
        holder.time.setText(TimeUtils.getDateTimeFromMillisecond(Long.parseLong(bean.getCtime()) * 1000, "yyyy-MM-dd"));
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView money;
        TextView time;
    }
}
