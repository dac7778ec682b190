/*
 * Keeps hot_new and pop lists of TopicBean under result. getInstance hands out one shared instance
 * whose result is replaced through setResult, so every reader of getInstance sees the last lists
 * stored.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class BookListEntity extends BaseEntity {
    private static BookListEntity sInstance;
    private ResultBean result;

    /**
     * The instance shared by BookListActivity, which stores the loaded lists, and its tabs.
     */
    public static BookListEntity getInstance() {
        // Created on the first call and then kept. Its result stays null until setResult is
        // called, so readers must check it.
        if (sInstance == null) {
            sInstance = new BookListEntity();
        }
        return sInstance;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private List<TopicBean> hot_new;
        private List<TopicBean> pop;

        public List<TopicBean> getHot_new() {
            return hot_new;
        }

        public List<TopicBean> getPop() {
            return pop;
        }
    }
}
