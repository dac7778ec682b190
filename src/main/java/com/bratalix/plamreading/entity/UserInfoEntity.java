/*
 * Holds the logged-in user's data in a Serializable ResultBean of eighteen fields, wrapped in a
 * BaseEntity subclass. getInstance and setResult let a holder exist before any login and receive
 * its result later. Most ResultBean fields have setters, so single values can change on a loaded
 * object without a new login response.
 */
package com.bratalix.plamreading.entity;

import java.io.Serializable;

/**
 * The logged-in user (Constants.UserInfo). PublicApiUtils keeps the last login in
 * Constants.sUserInfoLocalACache and restores it through autoLogin.
 */
public class UserInfoEntity extends BaseEntity {
    private ResultBean result;

    /**
     * A holder without a user; Constants keeps it until a login replaces it.
     */
    public static UserInfoEntity getInstance() {
        // Returns a fresh object with a null result on every call, never a shared one, so
        // getResult returns null until setResult runs.
        return new UserInfoEntity();
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Serializable with no serialVersionUID, so the JVM derives one from the class shape, and
     * adding or removing a field stops copies serialized earlier from reading back.
     */
    public static class ResultBean implements Serializable {
        /**
         * id, token, qq, wb, wx and exus have no setters, so they change only when setResult
         * installs a whole new ResultBean.
         */
        private String id;
        private String token;
        private String contact;
        private String pic;
        private int bi;
        private int mon;
        /**
         * mon_et is the only long field; an int would overflow above 2,147,483,647, so keep this
         * type if the value can grow that large.
         */
        private long mon_et;
        private int v;
        private int votes;
        private int vouchers;
        private String redpack;
        private int isfc;
        private String phone;
        private int qq;
        private int wb;
        private int wx;
        private String ltype;
        private String exus;

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getBi() {
            return bi;
        }

        public void setBi(int bi) {
            this.bi = bi;
        }

        public int getMon() {
            return mon;
        }

        public void setMon(int mon) {
            this.mon = mon;
        }

        public long getMon_et() {
            return mon_et;
        }

        public void setMon_et(long mon_et) {
            this.mon_et = mon_et;
        }

        public int getV() {
            return v;
        }

        public void setV(int v) {
            this.v = v;
        }

        public int getVotes() {
            return votes;
        }

        public void setVotes(int votes) {
            this.votes = votes;
        }

        public int getVouchers() {
            return vouchers;
        }

        public void setVouchers(int vouchers) {
            this.vouchers = vouchers;
        }

        /**
         * redpack and isfc have setters but no getters, so nothing in this class reads them back.
         */
        public void setRedpack(String redpack) {
            this.redpack = redpack;
        }

        public void setIsfc(int isfc) {
            this.isfc = isfc;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getQq() {
            return qq;
        }

        public int getWb() {
            return wb;
        }

        public int getWx() {
            return wx;
        }

        public String getLtype() {
            return ltype;
        }

        public void setLtype(String ltype) {
            this.ltype = ltype;
        }

        public String getExus() {
            return exus;
        }
    }
}
