/*
 * Holds eight values under result: seven ints and one string, mon_et.
 */
package com.bratalix.plamreading.entity;

public class MoneyEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Every field except mon_et is an int, so each reads as 0 when unset, and a real 0 cannot
         * be told apart from a missing value. mon_et is a string and reads as null when unset.
         */
        private int bi;
        private int mon;
        private String mon_et;
        private int v;
        private int votes;
        private int vouchers;
        private int redpack;
        private int isfc;

        public int getBi() {
            return bi;
        }

        public int getMon() {
            return mon;
        }

        public String getMon_et() {
            return mon_et;
        }

        public int getV() {
            return v;
        }

        public int getVotes() {
            return votes;
        }

        public int getVouchers() {
            return vouchers;
        }

        public int getRedpack() {
            return redpack;
        }

        public int getIsfc() {
            return isfc;
        }
    }
}
