/*
 * Maps a response whose result holds a single info string; getInfo returns null when that key is
 * missing.
 */
package com.bratalix.plamreading.entity;

public class NewHandGiftEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String info;

        public String getInfo() {
            return info;
        }
    }
}
