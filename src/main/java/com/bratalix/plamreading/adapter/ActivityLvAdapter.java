/*
 * Feeds a list of activity entries into rows that each show a rounded picture, a title and an
 * intro. getView inflates a row only when no recycled view is offered, caches its child views in a
 * ViewHolder stored as the row's tag, and then binds the item at the given position through
 * getItem. A reused row skips the lookups and is simply bound again.
 */
package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.entity.ActivityEntity;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

public class ActivityLvAdapter extends ArrayAdapter<ActivityEntity.ResultBean.ActivityListBean> {
    public ActivityLvAdapter(@NonNull Context context, int resource, List<ActivityEntity.ResultBean.ActivityListBean> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent without attaching lets the row take layout params from
            // the list, while the list itself adds the row.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_activity_layout, parent, false);
            holder = new ViewHolder();
            holder.view = convertView.findViewById(R.id.view);
            holder.activityIv = (ImageView) convertView.findViewById(R.id.activity_iv);
            holder.activityName = (TextView) convertView.findViewById(R.id.activity_name);
            holder.activityIntro = (TextView) convertView.findViewById(R.id.activity_intro);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ActivityEntity.ResultBean.ActivityListBean bean = getItem(position);
        // The picture goes through the Glide helper on each bind, so a reused row gets the new
        // item's image rather than keeping the old one.
        ImageByGlide.setRoundImage(getContext(), bean.getPic(), holder.activityIv, 5);
        holder.activityName.setText(bean.getTitle());
        holder.activityIntro.setText(bean.getIntro());
        return convertView;
    }

    static class ViewHolder {
        View view;
        ImageView activityIv;
        TextView activityName;
        TextView activityIntro;

    }
}
