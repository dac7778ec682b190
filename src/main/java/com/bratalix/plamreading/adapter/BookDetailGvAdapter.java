package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bratalix.plamreading.entity.BookListItemBean;

import java.util.List;

/**
 * "Also read" grid of the book detail: the book city's cells, each opening the book detail.
 */
public class BookDetailGvAdapter extends BookCityGvAdapter {
    /**
     * Adds nothing of its own; cells, layout and clicks all come from BookCityGvAdapter.
     */
    public BookDetailGvAdapter(@NonNull Context context, int resource, List<BookListItemBean> objects) {
        super(context, resource, objects);
    }
}
