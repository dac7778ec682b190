/*
 * Holds invite_data under result, with num and amt as strings. Reading them takes two null checks,
 * first result and then invite_data.
 */
package com.bratalix.plamreading.entity;

public class InviteInfoEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private InviteDataBean invite_data;

        public InviteDataBean getInvite_data() {
            return invite_data;
        }

        public static class InviteDataBean {
            private String num;
            private String amt;

            public String getNum() {
                return num;
            }

            public String getAmt() {
                return amt;
            }
        }
    }
}
