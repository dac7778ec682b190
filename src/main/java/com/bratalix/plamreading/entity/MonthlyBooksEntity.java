/*
 * Holds three lists under result, b1, b2 and b3, all of MonthlyBookBean.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class MonthlyBooksEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<MonthlyBookBean> b1;
        private List<MonthlyBookBean> b2;
        private List<MonthlyBookBean> b3;

        public List<MonthlyBookBean> getB1() {
            return b1;
        }

        public List<MonthlyBookBean> getB2() {
            return b2;
        }

        public List<MonthlyBookBean> getB3() {
            return b3;
        }

        /**
         * Adds nothing to BookListItemBean, so each item can be used wherever a BookListItemBean
         * is expected.
         */
        public static class MonthlyBookBean extends BookListItemBean {
        }
    }
}
