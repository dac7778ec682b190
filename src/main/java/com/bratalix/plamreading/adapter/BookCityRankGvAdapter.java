/*
 * Binds each ranked book to a row with its rank, cover, title, writer and introduction. A row tap
 * may send a PublicApiUtils.STATISTICS call and a MobclickAgent event, then opens
 * BookDetailActivity with the book id. There is only one click target per row, so setSTATISTICS
 * takes a single offset_id besides ptype.
 */
package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.book.BookDetailActivity;
import com.bratalix.plamreading.entity.BookListItemBean;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

/**
 * Ranked books of the book city, numbered from 1; a row opens the book detail.
 */
public class BookCityRankGvAdapter extends ArrayAdapter<BookListItemBean> {
    public BookCityRankGvAdapter(@NonNull Context context, int resource, List<BookListItemBean> objects) {
        super(context, resource, objects);
    }

    /**
     * Both stay -1 until setSTATISTICS is called, and statistics are sent only when neither is -1.
     * For example, setSTATISTICS(2, 5) makes a tap send (2, 5, book id).
     */
    private int ptype = -1;
    private int offset_id = -1;

    public void setSTATISTICS(int ptype, int offset_id) {
        this.ptype = ptype;
        this.offset_id = offset_id;
    }

    /**
     * A null or empty action sends no MobclickAgent event.
     */
    private String umengAction;

    public void setUmengAction(String umengAction) {
        this.umengAction = umengAction;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_book_city_rank_gv, null);
            holder = new ViewHolder();
            holder.rankTv = (TextView) convertView.findViewById(R.id.rank_tv);
            holder.bookCover = (ImageView) convertView.findViewById(R.id.book_cover);
            holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
            holder.bookWriter = (TextView) convertView.findViewById(R.id.book_writer);
            holder.bookIntro = (TextView) convertView.findViewById(R.id.book_intro);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BookListItemBean book = getItem(position);
        // The rank is the list position plus one, so it follows the adapter's order: position 0
        // shows "1" and position 9 shows "10".
        holder.rankTv.setText(String.valueOf(position + 1));
        ImageByGlide.setImage(getContext(), book.getPic(), holder.bookCover);
        holder.bookName.setText(book.getTitle());
        holder.bookWriter.setText(book.getContact());
        holder.bookIntro.setText(book.getIntro());
        // The listener is set on every bind so it captures the book now at this position, not one
        // from a recycled row. The statistics and action fields are read at click time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                if (ptype != -1 && offset_id != -1) {
                    PublicApiUtils.STATISTICS(ptype, offset_id, book.getId());
                }
                if (!TextUtils.isEmpty(umengAction)) {
                    MobclickAgent.onEvent(getContext(), umengAction);
                }
                // The MapUtils map is cleaned before the book id is put under
                // BookDetailActivity.BOOK_ID and the map is handed to SkipActivityUtil.
                MapUtils.clean();
                MapUtils.getMap().put(BookDetailActivity.BOOK_ID, book.getId());
                SkipActivityUtil.DoSkipToActivityByClass(getContext(), BookDetailActivity.class, MapUtils.getMap());
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView rankTv;
        ImageView bookCover;
        TextView bookName;
        TextView bookWriter;
        TextView bookIntro;
    }
}
