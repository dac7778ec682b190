package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bratalix.plamreading.entity.BookRecommendEntity;

import java.util.List;

/**
 * Comment rows of the message screen: type 2 lists my comments, type 3 the replies to me.
 */
public class MessageCommendAdapter extends RecommendListLvAdapter {
    public MessageCommendAdapter(@NonNull Context context, int resource, List<BookRecommendEntity.ResultBean.CommentListBean> objects) {
        super(context, objects);
    }

    /**
     * Defaults to 2, so names show bare until setType(3) is called.
     */
    private int mType = 2;

    public void setType(int type) {
        mType = type;
    }

    @Override
    String getName(BookRecommendEntity.ResultBean.CommentListBean bean) {
        // Only type 3 adds the reply note; any other value shows the name alone.
        return mType == 3 ? bean.getName() + " 回复了你" : bean.getName();
    }
}
