/*
 * Maps a result holding an int sta and a message string.
 */
package com.bratalix.plamreading.entity;

import com.google.gson.annotations.SerializedName;

public class SupplementSignEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int sta;
        /**
         * Binds the JSON key "msg" to msgX; renaming the field keeps the binding, while removing
         * the annotation breaks it.
         */
        @SerializedName("msg")
        private String msgX;

        public int getSta() {
            return sta;
        }

        public String getMsgX() {
            return msgX;
        }
    }
}
