/*
 * Inflates a row only when no recycled view is given, keeps its cover, title and intro views in a
 * ViewHolder stored as the view's tag, and on every call rebinds those three views to the item at
 * that position. The resource id given to the constructor goes to ArrayAdapter, but getView
 * inflates its own layout, so that id does not shape the rows.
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
import com.bratalix.plamreading.entity.TopicBean;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

/**
 * Book lists that hold the book, shown under its detail: first cover, title and intro. The
 * screen handles the clicks.
 */
public class BookDetailMoreLvAdapter extends ArrayAdapter<TopicBean> {
    public BookDetailMoreLvAdapter(@NonNull Context context, int resource, List<TopicBean> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // A holder is built only for a newly inflated row; a recycled row brings the holder it
        // stored as its tag.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_book_list_lv, null);
            holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.list_cover);
            holder.title = (TextView) convertView.findViewById(R.id.list_title);
            holder.intro = (TextView) convertView.findViewById(R.id.list_intro);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TopicBean bean = getItem(position);
        // The cover is set on every bind, so a recycled row shows this item's picture and not the
        // one it had before.
        ImageByGlide.setImage(getContext(), bean.getPic1(), holder.cover);
        holder.title.setText(bean.getTitle());
        holder.intro.setText(bean.getIntro());
        return convertView;
    }

    static class ViewHolder {
        ImageView cover;
        TextView title;
        TextView intro;
    }
}
