/*
 * The result is one comment, the same CommentListBean type that PersonalInfoEntity lists.
 */
package com.bratalix.plamreading.entity;

public class RecommendInfoEntity extends BaseEntity {
    private BookRecommendEntity.ResultBean.CommentListBean result;

    public BookRecommendEntity.ResultBean.CommentListBean getResult() {
        return result;
    }
}
