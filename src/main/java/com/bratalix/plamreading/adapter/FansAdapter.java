/*
 * Recycles rows through a ViewHolder tag, and binds each level's badge drawable, name and starting
 * value from FansBean. The rows have no click handling.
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
import com.bratalix.plamreading.bean.FansBean;

import java.util.List;

/**
 * Fan levels of the rule page: badge, level name and the fan value it starts at.
 */
public class FansAdapter extends ArrayAdapter<FansBean> {
    public FansAdapter(@NonNull Context context, List<FansBean> objects) {
        super(context, 0, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_fans, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.fans_icon);
            holder.name = (TextView) convertView.findViewById(R.id.fans_name);
            holder.value = (TextView) convertView.findViewById(R.id.fans_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FansBean bean = getItem(position);
        // The icon is a drawable resource id and is set directly, not loaded through Glide.
        holder.icon.setImageResource(bean.getIcon());
        holder.name.setText(bean.getName());
        // The value is shown as given by FansBean; nothing is formatted here.
        holder.value.setText(bean.getValue());
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView value;
    }
}
