package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bratalix.plamreading.entity.TopicBean;

import java.util.List;

/**
 * Book lists of the book-list screen; the rows are the same as those under a book's detail.
 */
public class BookListLvAdapter extends BookDetailMoreLvAdapter {
    /**
     * Adds nothing; rows, layout and holder all come from BookDetailMoreLvAdapter.
     */
    public BookListLvAdapter(@NonNull Context context, int resource, List<TopicBean> objects) {
        super(context, resource, objects);
    }
}
