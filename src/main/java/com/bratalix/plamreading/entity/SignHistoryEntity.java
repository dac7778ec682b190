/*
 * Maps a response with the same checkin and checkinc ints as SignEntity, plus a list of
 * checkin_date strings and two strings, rd1 and rd2.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class SignHistoryEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int checkin;
        private int checkinc;
        /**
         * The dates stay as strings, so callers parse them in whatever format the response uses.
         */
        private List<String> checkin_date;
        private String rd1;
        private String rd2;

        public int getCheckin() {
            return checkin;
        }

        public int getCheckinc() {
            return checkinc;
        }

        public List<String> getCheckin_date() {
            return checkin_date;
        }

        public String getRd1() {
            return rd1;
        }

        public String getRd2() {
            return rd2;
        }
    }
}
