/*
 * Adds no fields to BaseEntity. Its nested ResultBean, an int bid with tit, btit and bpic strings,
 * stands alone as a type.
 */
package com.bratalix.plamreading.entity;

public class InviteShareEntity extends BaseEntity {
    public static class ResultBean {
        private int bid;
        private String tit;
        private String btit;
        private String bpic;

        public int getBid() {
            return bid;
        }

        public String getTit() {
            return tit;
        }

        public String getBtit() {
            return btit;
        }

        public String getBpic() {
            return bpic;
        }
    }
}
