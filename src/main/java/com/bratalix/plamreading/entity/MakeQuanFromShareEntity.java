/*
 * Holds one int, bam, under result; it reads as 0 when unset.
 */
package com.bratalix.plamreading.entity;

public class MakeQuanFromShareEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int bam;

        public int getBam() {
            return bam;
        }
    }
}
