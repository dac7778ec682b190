package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bratalix.plamreading.entity.BookRecommendEntity;

import java.util.List;

/**
 * The first comments shown on a book's detail, as rows of the comment list.
 */
public class BookDetailPlAdapter extends RecommendListLvAdapter {
    /**
     * RecommendListLvAdapter takes only the context and list, so the rows come from that class.
     */
    public BookDetailPlAdapter(@NonNull Context context, int resource, List<BookRecommendEntity.ResultBean.CommentListBean> objects) {
        super(context, objects);
    }
}
