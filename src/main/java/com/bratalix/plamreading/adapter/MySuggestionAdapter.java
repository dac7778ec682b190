/*
 * Renders feedback entries as rows that label who wrote each text, followed by the text and its
 * creation time. getView reuses rows through a tagged ViewHolder. A status of "99" picks the reply
 * label in colorAccent. Every other status, null included, picks the own-feedback label in
 * md_grey_600.
 */
package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.entity.MySuggestionEntity;
import com.bratalix.plamreading.utils.TimeUtils;

import java.util.List;

/**
 * My feedback: each suggestion, and the service's reply as the row after it (status "99", made by
 * the fragment).
 */
public class MySuggestionAdapter extends ArrayAdapter<MySuggestionEntity.ResultBean> {
    /**
     * Resource 0 is never used for inflation; getView always inflates item_my_suggestion.
     */
    public MySuggestionAdapter(@NonNull Context context, List<MySuggestionEntity.ResultBean> objects) {
        super(context, 0, objects);
    }

    /**
     * ctime must parse as a long, or Long.parseLong throws NumberFormatException. For example,
     * "60" becomes 60000 ms for the single-argument TimeUtils.getDateTimeFromMillisecond.
     */
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_my_suggestion, null);
            holder = new ViewHolder();
            holder.who = (TextView) convertView.findViewById(R.id.who_tv);
            holder.txt = (TextView) convertView.findViewById(R.id.suggestion_txt);
            holder.time = (TextView) convertView.findViewById(R.id.suggestion_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MySuggestionEntity.ResultBean bean = getItem(position);
        // Both branches set the text and the colour, so a recycled row never keeps the label of
        // the item it showed before.
        if ("99".equals(bean.getStatusX())) {
            holder.who.setText("客服回复");
            holder.who.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        } else {
            holder.who.setText("我的反馈");
            holder.who.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_600));
        }
        holder.txt.setText(bean.getTxt());
        // ctime is in seconds
        holder.time.setText(TimeUtils.getDateTimeFromMillisecond(Long.parseLong(bean.getCtime()) * 1000));
        return convertView;
    }

    /**
     * Cached views of one feedback row, found once when the row is inflated.
     */
    static class ViewHolder {
        TextView who;
        TextView txt;
        TextView time;
    }
}
