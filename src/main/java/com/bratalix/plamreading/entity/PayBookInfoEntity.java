/*
 * Maps a payment response whose result holds six strings, from prepayid to data, each readable but
 * never assigned in this class.
 */
package com.bratalix.plamreading.entity;

import com.google.gson.annotations.SerializedName;

public class PayBookInfoEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String prepayid;
        /**
         * The JSON key is "package", a reserved word in Java, so this annotation binds it to
         * packageX; without it the field would stay null.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        private String timestamp;
        private String sign;
        private String data;

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        public String getData() {
            return data;
        }
    }
}
