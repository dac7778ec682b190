/*
 * Here result is a list of BookRecommendEntity's CommentListBean directly, with no wrapping
 * object.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class MessageCommendEntity extends BaseEntity {
    private List<BookRecommendEntity.ResultBean.CommentListBean> result;

    public List<BookRecommendEntity.ResultBean.CommentListBean> getResult() {
        return result;
    }
}
