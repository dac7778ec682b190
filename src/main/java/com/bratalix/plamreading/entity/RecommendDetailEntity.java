package com.bratalix.plamreading.entity;

import java.util.List;

public class RecommendDetailEntity extends BaseEntity {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String rname;
        private String cont;
        private String ctime;
        private String laud;
        private int is_laud;

        public String getId() {
            return id;
        }

        public String getRname() {
            return rname;
        }

        public String getCont() {
            return cont;
        }

        public String getCtime() {
            return ctime;
        }

        public String getLaud() {
            return laud;
        }

        public void setLaud(String laud) {
            this.laud = laud;
        }

        public int getIs_laud() {
            return is_laud;
        }

        public void setIs_laud(int is_laud) {
            this.is_laud = is_laud;
        }
    }
}
