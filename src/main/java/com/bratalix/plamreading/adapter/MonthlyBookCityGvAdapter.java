/*
 * Recycles grid cells through a ViewHolder tag. The cover is given a fixed size from Constants
 * once, when the cell is first inflated. Each bind loads the cover and title and sets a new click
 * listener. The listener puts the book id into the map from MapUtils and starts
 * BookDetailActivity.
 */
package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.book.BookDetailActivity;
import com.bratalix.plamreading.entity.MonthlyBooksEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

/**
 * Book grid of the monthly library; a cell opens the book detail.
 */
public class MonthlyBookCityGvAdapter extends ArrayAdapter<MonthlyBooksEntity.ResultBean.MonthlyBookBean> {
    public MonthlyBookCityGvAdapter(@NonNull Context context, int resource, List<MonthlyBooksEntity.ResultBean.MonthlyBookBean> objects) {
        // The resource id goes to ArrayAdapter only; getView inflates its own cell layout.
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_book_case_gv_layout, null);
            holder = new ViewHolder();
            holder.bookCover = (ImageView) convertView.findViewById(R.id.book_cover);
            // The cast requires the cover's parent in the layout to be a RelativeLayout. The size
            // is set only here, and recycled cells keep it.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bookCover.getLayoutParams();
            layoutParams.width = Constants.CoverWidth;
            layoutParams.height = Constants.CoverHeight;
            holder.bookCover.setLayoutParams(layoutParams);
            holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The book is final so the click listener captures this cell's book.
        final MonthlyBooksEntity.ResultBean.MonthlyBookBean book = getItem(position);
        ImageByGlide.setImage(getContext(), book.getPic(), holder.bookCover);
        holder.bookName.setText(book.getTitle());
        // The listener is replaced on every bind so that a recycled cell opens the book it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // The map is cleared first so that keys left from an earlier navigation are not
                // passed to the detail screen.
                MapUtils.clean();
                MapUtils.getMap().put(BookDetailActivity.BOOK_ID, book.getId());
                SkipActivityUtil.DoSkipToActivityByClass(getContext(), BookDetailActivity.class, MapUtils.getMap());
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView bookCover;
        TextView bookName;
    }
}
