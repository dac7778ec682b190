/*
 * Fills one list row per bookmark from the list ArrayAdapter holds, reusing any row the list view
 * hands back.
 */
package com.bratalix.plamreading.read.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.read.bean.support.BookMark;

import java.util.List;

/**
 * Bookmarks of a book: the chapter title and the text where the mark was set.
 */
public class BookMarkAdapter extends ArrayAdapter<BookMark> {
    public BookMarkAdapter(@NonNull Context context, List<BookMark> objects) {
        // Resource id 0 is passed because getView inflates its own layout; ArrayAdapter keeps the
        // given list, so edits to it show after notifyDataSetChanged.
        super(context, 0, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Only a fresh row is inflated; a recycled one already has both text views, and both are
        // set again for each position so no old mark stays.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_book_mark, null);
        }
        BookMark mark = getItem(position);
        ((TextView) convertView.findViewById(R.id.mark_title)).setText(mark.title);
        ((TextView) convertView.findViewById(R.id.mark_desc)).setText(mark.desc);
        return convertView;
    }
}
