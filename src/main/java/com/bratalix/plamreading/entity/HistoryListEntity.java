package com.bratalix.plamreading.entity;

import java.util.List;

/**
 * The user's pay and spend records of one kind (recharges, bought chapters, bought books, tips,
 * monthly plans).
 */
public class HistoryListEntity extends BaseEntity {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One record shape serves every kind, so fields that a kind's answer leaves out read null.
     * money and bi stay strings as sent.
     */
    public static class ResultBean {
        private String bid;
        private String title;
        private String money;
        private String bi;
        private String ctime;

        public String getBid() {
            return bid;
        }

        public String getTitle() {
            return title;
        }

        public String getMoney() {
            return money;
        }

        public String getBi() {
            return bi;
        }

        public String getCtime() {
            return ctime;
        }
    }
}
