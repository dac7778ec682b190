/*
 * Binds book entities to a grid of cells, each showing a cover and a centred title. A cell is
 * built only when no recycled view is offered. At that point its cover is sized to the shared
 * cover dimensions from Constants, and its child views are kept in a holder set as the view's tag.
 * Later calls reuse that holder and only set the cover and title again for the position.
 */
package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.entity.BaseBookEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

public class BookCaseGvAdapter extends ArrayAdapter<BaseBookEntity> {
    public BookCaseGvAdapter(@NonNull Context context, int resource, List<BaseBookEntity> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        BookCaseItemViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_book_case_gv_layout, null);
            holder = new BookCaseItemViewHolder();
            holder.bookCover = (ImageView) convertView.findViewById(R.id.book_cover);
            // The cast assumes the cover's parent in the item layout is a RelativeLayout. The size
            // set here stays with the view when it is recycled, so it is not repeated on rebind.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bookCover.getLayoutParams();
            layoutParams.width = Constants.CoverWidth;
            layoutParams.height = Constants.CoverHeight;
            holder.bookCover.setLayoutParams(layoutParams);
            holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
            // Gravity persists across reuse, so centring is set once here.
            holder.bookName.setGravity(Gravity.CENTER);
            convertView.setTag(holder);
        } else {
            holder = (BookCaseItemViewHolder) convertView.getTag();
        }
        BaseBookEntity book = getItem(position);
        ImageByGlide.setImage(getContext(), book.getPic(), holder.bookCover);
        holder.bookName.setText(book.getTitle());
        return convertView;
    }

    static class BookCaseItemViewHolder {
        ImageView bookCover;
        TextView bookName;
    }
}
