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
import com.bratalix.plamreading.entity.BookListItemBean;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

/**
 * Book rows (cover, title, author, intro) of the search, category, hot and book-list screens; a
 * row opens the book detail.
 */
public class TypeFreeLvAdapter extends ArrayAdapter<BookListItemBean> {
    public TypeFreeLvAdapter(@NonNull Context context, int resource, List<BookListItemBean> objects) {
        super(context, resource, objects);
    }

    /**
     * Rows of a book list show the intro only; the list itself names the books' theme.
     */
    private boolean isTopicLv;

    public void setTopicLv(boolean topicLv) {
        isTopicLv = topicLv;
    }

    /**
     * Statistics are sent once ptype and offset_id are set away from -1. The first `own` rows
     * report offset_id plus their position, the rest offset_id; -1 gives every row offset_id.
     */
    private int ptype = -1;
    private int offset_id = -1;
    private int own = -1;

    public void setSTATISTICS(int ptype, int offset_id, int own) {
        this.ptype = ptype;
        this.offset_id = offset_id;
        this.own = own;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_type_free_lv, null);
            holder = new ViewHolder();
            holder.bookCover = (ImageView) convertView.findViewById(R.id.book_cover);
            holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
            holder.bookWriter = (TextView) convertView.findViewById(R.id.book_writer);
            holder.bookIntro = (TextView) convertView.findViewById(R.id.book_intro);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BookListItemBean book = getItem(position);
        ImageByGlide.setImage(getContext(), book.getPic(), holder.bookCover);
        holder.bookName.setText(book.getTitle());
        holder.bookWriter.setVisibility(isTopicLv ? View.GONE : View.VISIBLE);
        holder.bookWriter.setText(book.getContact());
        holder.bookIntro.setText(book.getIntro());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                if (ptype != -1 && offset_id != -1) {
                    PublicApiUtils.STATISTICS(ptype, position < own ? offset_id + position : offset_id, book.getId());
                }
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
    }
}
