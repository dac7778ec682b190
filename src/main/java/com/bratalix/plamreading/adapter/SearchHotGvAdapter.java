package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.entity.HotSearchEntity;

import java.util.List;

/**
 * Hot searches as a grid of book titles; the search screen handles the taps.
 */
public class SearchHotGvAdapter extends ArrayAdapter<HotSearchEntity.ResultBean> {
    public SearchHotGvAdapter(@NonNull Context context, List<HotSearchEntity.ResultBean> objects) {
        super(context, 0, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_search_hot_gv, null);
        }
        ((TextView) convertView.findViewById(R.id.hot_title)).setText(getItem(position).getTitle());
        return convertView;
    }
}
