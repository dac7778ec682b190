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
import com.bratalix.plamreading.entity.BookListItemBean;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

/**
 * "Also read" grid of the book detail; the screen handles the clicks.
 */
public class BookDetailGvAdapter extends ArrayAdapter<BookListItemBean> {
    public BookDetailGvAdapter(@NonNull Context context, int resource, List<BookListItemBean> objects) {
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
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bookCover.getLayoutParams();
            layoutParams.width = Constants.CoverWidth;
            layoutParams.height = Constants.CoverHeight;
            holder.bookCover.setLayoutParams(layoutParams);
            holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BookListItemBean book = getItem(position);
        ImageByGlide.setImage(getContext(), book.getPic(), holder.bookCover);
        holder.bookName.setText(book.getTitle());
        return convertView;
    }

    static class ViewHolder {
        ImageView bookCover;
        TextView bookName;
    }
}
