/*
 * Holds three lists of BookListItemBean under result, named week, month and year, each with its
 * own getter. Nothing here assigns them, so any of them may be null.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class ClassifyRankListEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<BookListItemBean> week;
        private List<BookListItemBean> month;
        private List<BookListItemBean> year;

        public List<BookListItemBean> getWeek() {
            return week;
        }

        public List<BookListItemBean> getMonth() {
            return month;
        }

        public List<BookListItemBean> getYear() {
            return year;
        }
    }
}
