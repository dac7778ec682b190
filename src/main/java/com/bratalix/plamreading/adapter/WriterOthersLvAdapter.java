package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bratalix.plamreading.entity.BookListItemBean;

import java.util.List;

/**
 * The writer's other books under a book's detail, as book rows.
 */
public class WriterOthersLvAdapter extends TypeFreeLvAdapter {
    public WriterOthersLvAdapter(@NonNull Context context, int resource, List<BookListItemBean> objects) {
        super(context, resource, objects);
    }
}
