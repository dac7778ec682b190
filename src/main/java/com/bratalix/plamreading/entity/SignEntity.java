/*
 * Maps a response whose result holds four ints: isin, dam, checkin and checkinc.
 */
package com.bratalix.plamreading.entity;

public class SignEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Each reads 0 when absent, so a missing key cannot be told apart from a zero that was
         * sent.
         */
        private int isin;
        private int dam;
        private int checkin;
        private int checkinc;

        public int getIsin() {
            return isin;
        }

        public int getDam() {
            return dam;
        }

        public int getCheckin() {
            return checkin;
        }

        public int getCheckinc() {
            return checkinc;
        }
    }
}
