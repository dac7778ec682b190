/*
 * Maps a response whose result holds a single int, vou, which reads 0 when missing.
 */
package com.bratalix.plamreading.entity;

public class ReadTimeVoucherEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int vou;

        public int getVou() {
            return vou;
        }
    }
}
