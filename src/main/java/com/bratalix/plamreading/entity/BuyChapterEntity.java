/*
 * Holds a result list of records, each a title, money and ctime string. Here result is the list
 * itself, not an object, and every field has only a getter.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class BuyChapterEntity extends BaseEntity {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String title;
        private String money;
        private String ctime;

        public String getTitle() {
            return title;
        }

        public String getMoney() {
            return money;
        }

        public String getCtime() {
            return ctime;
        }
    }
}
