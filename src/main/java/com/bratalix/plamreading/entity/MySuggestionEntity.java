/*
 * Holds a result list of entries with statusX, txt, reply and ctime strings. Every field except
 * reply has a setter.
 */
package com.bratalix.plamreading.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MySuggestionEntity extends BaseEntity {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Gson's SerializedName maps the JSON key "status" onto statusX, so the Java field name
         * can differ from the key without changing what is read.
         */
        @SerializedName("status")
        private String statusX;
        private String txt;
        private String reply;
        private String ctime;

        public String getStatusX() {
            return statusX;
        }

        public void setStatusX(String statusX) {
            this.statusX = statusX;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getReply() {
            return reply;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }
    }
}
