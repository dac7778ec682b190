/*
 * Binds each book to a row with cover, title, writer and introduction, and attaches two click
 * handlers per row. The read button starts ReadActivity on the book, and the row itself opens
 * BookDetailActivity through the MapUtils map. Before navigating, each handler may send a
 * PublicApiUtils.STATISTICS call and a MobclickAgent event. These are configured through
 * setSTATISTICS and the two action setters, whose values are read at click time.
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
import com.bratalix.plamreading.activity.book.ReadActivity;
import com.bratalix.plamreading.entity.BookListItemBean;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

/**
 * New books of the book city, one per row: the row opens the book detail, its read button opens
 * the reader. Each action has its own statistics slot and Umeng event.
 */
public class BookCityNewestGvAdapter extends ArrayAdapter<BookListItemBean> {
    public BookCityNewestGvAdapter(@NonNull Context context, int resource, List<BookListItemBean> objects) {
        super(context, resource, objects);
    }

    /**
     * Statistics are sent only once the values are set away from -1.
     */
    private int ptype = -1;
    private int read_id = -1;
    private int item_id = -1;

    /**
     * read_id tags read-button clicks and item_id tags row clicks, each only together with ptype.
     * For example, setSTATISTICS(3, -1, 7) makes row clicks send (3, 7, book id) while the read
     * button sends nothing.
     */
    public void setSTATISTICS(int ptype, int read_id, int item_id) {
        this.ptype = ptype;
        this.read_id = read_id;
        this.item_id = item_id;
    }

    /**
     * A null or empty action skips the MobclickAgent event, since TextUtils.isEmpty covers both.
     */
    private String umengAction;
    private String umengItemAction;

    public void setUmengAction(String umengAction) {
        this.umengAction = umengAction;
    }

    public void setUmengItemAction(String umengItemAction) {
        this.umengItemAction = umengItemAction;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per new row and kept in a ViewHolder tag, which recycled rows
        // reuse.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_book_city_newest_gv, null);
            holder = new ViewHolder();
            holder.bookCover = (ImageView) convertView.findViewById(R.id.book_cover);
            holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
            holder.bookWriter = (TextView) convertView.findViewById(R.id.book_writer);
            holder.bookIntro = (TextView) convertView.findViewById(R.id.book_intro);
            holder.readTv = (TextView) convertView.findViewById(R.id.read_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BookListItemBean book = getItem(position);
        ImageByGlide.setImage(getContext(), book.getPic(), holder.bookCover);
        holder.bookName.setText(book.getTitle());
        holder.bookWriter.setText(book.getContact());
        holder.bookIntro.setText(book.getIntro());
        // Both listeners are set again on every bind so they capture the book now at this
        // position; a recycled row would otherwise act on the book it showed before.
        holder.readTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // The fields are read when the click happens, so setters called after binding
                // still take effect.
                if (ptype != -1 && read_id != -1) {
                    PublicApiUtils.STATISTICS(ptype, read_id, book.getId());
                }
                if (!TextUtils.isEmpty(umengAction)) {
                    MobclickAgent.onEvent(getContext(), umengAction);
                }
                ReadActivity.startActivity(getContext(), book.getId(), -1);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                if (ptype != -1 && item_id != -1) {
                    PublicApiUtils.STATISTICS(ptype, item_id, book.getId());
                }
                if (!TextUtils.isEmpty(umengItemAction)) {
                    MobclickAgent.onEvent(getContext(), umengItemAction);
                }
                // MapUtils.clean() runs before the book id is put under BookDetailActivity.BOOK_ID
                // and the map is handed to SkipActivityUtil.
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
        TextView bookWriter;
        TextView bookIntro;
        TextView readTv;
    }
}
