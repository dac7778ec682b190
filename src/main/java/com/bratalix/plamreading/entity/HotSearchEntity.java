/*
 * Holds a result list of id and title string pairs, read-only. Here result is the list itself
 * rather than an object.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class HotSearchEntity extends BaseEntity {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
