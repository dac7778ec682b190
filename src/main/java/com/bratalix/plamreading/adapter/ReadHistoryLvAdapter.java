/*
 * Lists read-history entries in item_type_free_lv, the same row layout as other book lists, and
 * puts the formatted read time where the intro would go. getView recycles rows through a tagged
 * ViewHolder and fills the cover, title and writer from the entry. It converts ctime to
 * milliseconds for TimeUtils and sets a click listener. The listener opens BookDetailActivity
 * through the shared MapUtils map and SkipActivityUtil.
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
import com.bratalix.plamreading.entity.ReadHistoryEntity;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.TimeUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

/**
 * Books read lately: cover, title, author and when it was last read; a row opens the book detail.
 */
public class ReadHistoryLvAdapter extends ArrayAdapter<ReadHistoryEntity.ResultBean.BookListBean> {
    /**
     * The resource id only goes to ArrayAdapter; getView always inflates item_type_free_lv itself.
     */
    public ReadHistoryLvAdapter(@NonNull Context context, int resource, List<ReadHistoryEntity.ResultBean.BookListBean> objects) {
        super(context, resource, objects);
    }

    /**
     * ctime must parse as a long, or Long.parseLong throws NumberFormatException. For example,
     * "3600" becomes 3600000 ms before the single-argument getDateTimeFromMillisecond formats it.
     */
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_type_free_lv, null);
            holder = new ViewHolder();
            holder.bookCover = (ImageView) convertView.findViewById(R.id.book_cover);
            holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
            holder.bookWriter = (TextView) convertView.findViewById(R.id.book_writer);
            // The book row of the other lists; its intro line shows the time.
            holder.readTime = (TextView) convertView.findViewById(R.id.book_intro);
            // The tag keeps the holder, so a recycled row skips the lookups in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below can capture this entry.
        final ReadHistoryEntity.ResultBean.BookListBean book = getItem(position);
        ImageByGlide.setImage(getContext(), book.getPic(), holder.bookCover);
        holder.bookName.setText(book.getTitle());
        holder.bookWriter.setText(book.getContact());
        // ctime is in seconds
        holder.readTime.setText(TimeUtils.getDateTimeFromMillisecond(Long.parseLong(book.getCtime()) * 1000));
        // Replaced on every bind, so a recycled row opens the book it now shows rather than the
        // earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // The shared map is cleared first, so only BOOK_ID from this tap reaches the
                // detail screen.
                MapUtils.clean();
                MapUtils.getMap().put(BookDetailActivity.BOOK_ID, book.getId());
                SkipActivityUtil.DoSkipToActivityByClass(getContext(), BookDetailActivity.class, MapUtils.getMap());
            }
        });
        return convertView;
    }

    /**
     * Cached views of one history row, found once per inflated row.
     */
    static class ViewHolder {
        ImageView bookCover;
        TextView bookName;
        TextView bookWriter;
        /**
         * Bound to the book_intro view of the shared layout; its name reflects what this adapter
         * puts there.
         */
        TextView readTime;
    }
}
