/*
 * Recycles rows through a ViewHolder tag, and binds each fan entry to a place number, a round
 * avatar, a name and the fan value. The place comes from the row position, not from the data, so
 * the list must already be sorted by rank.
 */
package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.entity.FansRankListEntity;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

/**
 * Fan ranking of a book: place, avatar, name and fan value.
 */
public class FanListAdapter extends ArrayAdapter<FansRankListEntity.ResultBean> {
    public FanListAdapter(@NonNull Context context, List<FansRankListEntity.ResultBean> objects) {
        super(context, 0, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_fan_list, null);
            holder = new ViewHolder();
            holder.rank = (TextView) convertView.findViewById(R.id.rank_tv);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name_tv);
            holder.value = (TextView) convertView.findViewById(R.id.fans_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FansRankListEntity.ResultBean bean = getItem(position);
        // Position 0 shows "1", so the first item in the list is shown as first place.
        holder.rank.setText(String.valueOf(position + 1));
        // The avatar is loaded through the circular image helper from ImageByGlide.
        ImageByGlide.setCircleImage(getContext(), bean.getPic(), holder.avatar, 0);
        holder.name.setText(bean.getContact());
        // The sum is joined after the label as text, so 250 shows as "粉丝值 250".
        holder.value.setText("粉丝值 " + bean.getSum());
        return convertView;
    }

    static class ViewHolder {
        TextView rank;
        ImageView avatar;
        TextView name;
        TextView value;
    }
}
