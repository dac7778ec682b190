/*
 * Holds two lists under result, comment_reward_max and comment_list. Both use the comment type
 * declared in BookRecommendEntity, so these items have the same shape as the comments in
 * BookDetailsEntity and MessageCommendEntity.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class AwardListEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<BookRecommendEntity.ResultBean.CommentListBean> comment_reward_max;
        private List<BookRecommendEntity.ResultBean.CommentListBean> comment_list;

        public List<BookRecommendEntity.ResultBean.CommentListBean> getComment_reward_max() {
            return comment_reward_max;
        }

        public List<BookRecommendEntity.ResultBean.CommentListBean> getComment_list() {
            return comment_list;
        }
    }
}
