/*
 * Shows a row per chapter bean with its title, colouring the row whose position equals the index
 * given at construction; that index never changes afterwards.
 */
package com.bratalix.plamreading.read.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.entity.BookChaptersEntity;

import java.util.List;

/**
 * Table of contents: chapter titles, the chapter being read (index curId) highlighted.
 */
public class TocListAdapter extends ArrayAdapter<BookChaptersEntity.BookChapterBean> {
    /**
     * List position that gets the accent colour; a value outside the list highlights no row.
     */
    private int mCurId;

    public TocListAdapter(@NonNull Context context, List<BookChaptersEntity.BookChapterBean> objects, String bookId, int curId) {
        super(context, 0, objects);
        mCurId = curId;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_toc_list, null);
        }
        TextView titleTv = (TextView) convertView.findViewById(R.id.chapter_title);
        titleTv.setText(getItem(position).getTitle());
        // The colour is set on every call, not just for the current row, because a recycled row
        // may still carry the accent from an earlier position; with curId 3, row 3 is accent and
        // every other row grey.
        titleTv.setTextColor(ContextCompat.getColor(getContext(), position == mCurId ? R.color.colorAccent : R.color.md_grey_600));
        return convertView;
    }
}
