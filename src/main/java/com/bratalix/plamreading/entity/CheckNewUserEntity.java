/*
 * Holds one int, isre, under result. An unset value reads as 0, and result itself must be checked
 * for null first.
 */
package com.bratalix.plamreading.entity;

public class CheckNewUserEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int isre;

        public int getIsre() {
            return isre;
        }
    }
}
