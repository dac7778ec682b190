/*
 * Holds a result list of entries with num, title and etime strings. Every field is a string, so
 * any numeric or date use needs parsing by the caller.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class MyQuanEntity extends BaseEntity {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String num;
        private String title;
        private String etime;

        public String getNum() {
            return num;
        }

        public String getTitle() {
            return title;
        }

        public String getEtime() {
            return etime;
        }
    }
}
