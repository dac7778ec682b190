/*
 * Binds monthly-library book entries to recycled list rows and sends a tap on a row to
 * BookDetailActivity with that book's id. getView either inflates item_type_free_lv and caches its
 * four views in a ViewHolder kept as the row's tag, or reuses the holder of a recycled row. It
 * then fills the cover, title, writer and intro from the item. On a tap, the row clears the map
 * from MapUtils, puts the id under BookDetailActivity.BOOK_ID and hands the map to
 * SkipActivityUtil.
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
import com.bratalix.plamreading.activity.book.BookDetailActivity;
import com.bratalix.plamreading.entity.MonthlyBooksEntity;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

/**
 * Book rows of the monthly library; a row opens the book detail.
 */
public class MonthlyLvAdapter extends ArrayAdapter<MonthlyBooksEntity.ResultBean.MonthlyBookBean> {
    /**
     * The resource id only goes to ArrayAdapter; getView always inflates item_type_free_lv itself,
     * so this value does not pick the row layout.
     */
    public MonthlyLvAdapter(@NonNull Context context, int resource, List<MonthlyBooksEntity.ResultBean.MonthlyBookBean> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null root the row is not attached here; the ListView adds the returned view
            // itself.
            convertView = View.inflate(getContext(), R.layout.item_type_free_lv, null);
            holder = new ViewHolder();
            holder.bookCover = (ImageView) convertView.findViewById(R.id.book_cover);
            holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
            holder.bookWriter = (TextView) convertView.findViewById(R.id.book_writer);
            holder.bookIntro = (TextView) convertView.findViewById(R.id.book_intro);
            // The tag keeps the holder, so a recycled convertView takes the else branch and skips
            // the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The book is final so the click listener below can capture it; getItem reads from the
        // list given to the constructor.
        final MonthlyBooksEntity.ResultBean.MonthlyBookBean book = getItem(position);
        ImageByGlide.setImage(getContext(), book.getPic(), holder.bookCover);
        holder.bookName.setText(book.getTitle());
        holder.bookWriter.setText(book.getContact());
        holder.bookIntro.setText(book.getIntro());
        // A new listener is set on each bind and replaces the one for the row's earlier item, so a
        // recycled row opens the book it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // The map is shared through MapUtils, so it is cleared first and keys put by
                // earlier taps are not passed along; only BOOK_ID goes to the detail screen.
                MapUtils.clean();
                MapUtils.getMap().put(BookDetailActivity.BOOK_ID, book.getId());
                SkipActivityUtil.DoSkipToActivityByClass(getContext(), BookDetailActivity.class, MapUtils.getMap());
            }
        });
        return convertView;
    }

    /**
     * Holds the row's four views, found once when the row is inflated.
     */
    static class ViewHolder {
        ImageView bookCover;
        TextView bookName;
        TextView bookWriter;
        TextView bookIntro;
    }
}
