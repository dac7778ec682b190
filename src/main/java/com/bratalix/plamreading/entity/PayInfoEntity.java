/*
 * Maps payment options: a list of entries that expose only an int rmb, an int sdk and two URL
 * strings.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class PayInfoEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;
        /**
         * A missing sdk key reads as 0, the int default.
         */
        private int sdk;
        private String wxpay_url;
        private String alipay_url;

        public List<ListBean> getList() {
            return list;
        }

        public int getSdk() {
            return sdk;
        }

        public String getWxpay_url() {
            return wxpay_url;
        }

        public String getAlipay_url() {
            return alipay_url;
        }

        public static class ListBean {
            /**
             * Whole number only; a fractional JSON value here would not bind to an int.
             */
            private int rmb;

            public int getRmb() {
                return rmb;
            }
        }
    }
}
