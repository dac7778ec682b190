/*
 * Fills a book-city grid with book covers and titles, optionally showing only the first few items.
 * Binding follows the holder pattern, with the cover size taken from Constants. Each bind sets a
 * fresh click listener that captures the position and the book. A click may post a statistics
 * record when setSTATISTICS has supplied both a page type and an offset, may log an analytics
 * event when an action name is set, and then opens the book detail screen with the book id in the
 * shared parameter map.
 */
package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.book.BookDetailActivity;
import com.bratalix.plamreading.entity.BookListItemBean;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

public class BookCityGvAdapter extends ArrayAdapter<BookListItemBean> {
    public BookCityGvAdapter(@NonNull Context context, int resource, List<BookListItemBean> objects) {
        super(context, resource, objects);
    }

    /**
     * A value of -1 in either field means statistics are off; both must be set through
     * setSTATISTICS before clicks report.
     */
    private int ptype = -1;
    private int offset_id = -1;

    public void setSTATISTICS(int ptype, int offset_id) {
        this.ptype = ptype;
        this.offset_id = offset_id;
    }

    /**
     * Left null or empty, no analytics event is sent on click.
     */
    private String umengAction;

    public void setUmengAction(String umengAction) {
        this.umengAction = umengAction;
    }

    /**
     * Caps how many items are shown; a cap above the real size shows all items.
     */
    private int count;

    public void setCount(int count) {
        this.count = count;
    }

    // A count of 0 means all items are shown
    @Override
    public int getCount() {
        // For example, a count of 6 over 10 books shows 6.
        return count == 0 ? super.getCount() : Math.min(count, super.getCount());
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        BookCaseItemViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_book_case_gv_layout, null);
            holder = new BookCaseItemViewHolder();
            // The cover size is applied once, at creation, and is kept through reuse.
            holder.bookCover = (ImageView) convertView.findViewById(R.id.book_cover);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bookCover.getLayoutParams();
            layoutParams.width = Constants.CoverWidth;
            layoutParams.height = Constants.CoverHeight;
            holder.bookCover.setLayoutParams(layoutParams);
            holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
            convertView.setTag(holder);
        } else {
            holder = (BookCaseItemViewHolder) convertView.getTag();
        }
        // Final so that the click listener can still use this item after getView returns.
        final BookListItemBean book = getItem(position);
        ImageByGlide.setImage(getContext(), book.getPic(), holder.bookCover);
        holder.bookName.setText(book.getTitle());
        // A new listener on each bind keeps a recycled cell from opening the book it showed
        // before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // With offset 30, position 2 reports slot 32, while position 7 falls to the shared
                // slot.
                if (ptype != -1 && offset_id != -1) {
                    // The first six items have their own statistics slots, the rest share slot 41
                    if (position < 6) {
                        PublicApiUtils.STATISTICS(ptype, position + offset_id, book.getId());
                    } else {
                        PublicApiUtils.STATISTICS(ptype, 41, book.getId());
                    }
                }
                if (!TextUtils.isEmpty(umengAction)) {
                    MobclickAgent.onEvent(getContext(), umengAction);
                }
                // The map is shared, so it is cleared first to keep keys from an earlier
                // navigation out of this one.
                MapUtils.clean();
                MapUtils.getMap().put("book_id", book.getId());
                SkipActivityUtil.DoSkipToActivityByClass(getContext(), BookDetailActivity.class, MapUtils.getMap());
            }
        });
        return convertView;
    }


    static class BookCaseItemViewHolder {
        ImageView bookCover;
        TextView bookName;
    }
}
