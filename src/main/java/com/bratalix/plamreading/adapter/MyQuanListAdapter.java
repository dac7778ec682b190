/*
 * Fills voucher rows from MyQuanEntity results for one tab and uses the tab code given at
 * construction to choose the colour of the amount. getView recycles rows through a tagged
 * ViewHolder. It appends a fixed label to the amount, shows the title, and formats the end time as
 * a yyyy-MM-dd date followed by a fixed suffix.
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
import com.bratalix.plamreading.entity.MyQuanEntity;
import com.bratalix.plamreading.utils.TimeUtils;

import java.util.List;

/**
 * My vouchers of one tab: "1" usable, "2" used, "3" expired. Shows the amount, where the voucher
 * came from and when it expires; only usable ones are highlighted.
 */
public class MyQuanListAdapter extends ArrayAdapter<MyQuanEntity.ResultBean> {
    /**
     * Tab code: only "1" makes the amount colorAccent; any other value, null included, gives
     * md_grey_400, because the check is "1".equals(mType).
     */
    private String mType;

    /**
     * Passes 0 as the resource because getView always inflates item_my_quan_list itself.
     */
    public MyQuanListAdapter(@NonNull Context context, String type, List<MyQuanEntity.ResultBean> objects) {
        super(context, 0, objects);
        mType = type;
    }

    /**
     * etime must be a decimal string: Long.parseLong throws NumberFormatException otherwise. For
     * example, "86400" becomes 86400000 ms before TimeUtils formats it with the yyyy-MM-dd
     * pattern.
     */
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_my_quan_list, null);
            holder = new ViewHolder();
            holder.num = (TextView) convertView.findViewById(R.id.quan_num);
            holder.title = (TextView) convertView.findViewById(R.id.quan_title);
            holder.time = (TextView) convertView.findViewById(R.id.quan_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyQuanEntity.ResultBean bean = getItem(position);
        holder.num.setText(bean.getNum() + "书券");
        // The colour is set on every bind, so a recycled row never keeps a colour from an earlier
        // use; all rows of one adapter get the same colour.
        holder.num.setTextColor(ContextCompat.getColor(getContext(), "1".equals(mType) ? R.color.colorAccent : R.color.md_grey_400));
        holder.title.setText(bean.getTitle());
        // etime is in seconds
        holder.time.setText(TimeUtils.getDateTimeFromMillisecond(Long.parseLong(bean.getEtime()) * 1000, "yyyy-MM-dd") + "到期");
        return convertView;
    }

    /**
     * Cached views of one voucher row, found once per inflated row.
     */
    static class ViewHolder {
        TextView num;
        TextView title;
        TextView time;
    }
}
