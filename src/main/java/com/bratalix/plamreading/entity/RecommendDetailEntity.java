package com.bratalix.plamreading.entity;

import java.util.List;

/**
 * Replies come as a plain list directly in result, with no wrapper object.
 */
public class RecommendDetailEntity extends BaseEntity {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /** A reply: the comment fields it shares, and the replier's name. */
    public static class ResultBean extends BookRecommendEntity.ResultBean.CommentListBean {
        private String rname;

        public String getRname() {
            return rname;
        }
    }
}
