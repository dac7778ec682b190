/*
 * Holds four string values read from a JSON object and gives them back with an empty string in
 * place of null or empty text, so the getters never return null. getEntity builds an instance with
 * optString, which returns an empty string for a missing key.
 */
package com.bratalix.plamreading.bean;

import android.text.TextUtils;

import org.json.JSONObject;

public class ChannelBean {

    /*{"tuid":"","app":"","appt":"","qd":""}*/
    private String tuid;
    private String app;
    private String appt;
    private String qd;

    public ChannelBean(String tuid, String app, String appt, String qd) {
        this.tuid = tuid;
        this.app = app;
        this.appt = appt;
        this.qd = qd;
    }

    public static ChannelBean getEntity(JSONObject jsonObject) {
        return new ChannelBean(jsonObject.optString("tuid"), jsonObject.optString("app")
                , jsonObject.optString("appt"), jsonObject.optString("qd"));
    }

    public String getTuid() {
        // TextUtils.isEmpty is true for both null and zero-length text, so a field cleared with
        // setTuid(null) still reads back as an empty string. The other three getters follow the
        // same rule.
        if (TextUtils.isEmpty(tuid)) {
            return "";
        }
        return tuid;
    }

    public void setTuid(String tuid) {
        this.tuid = tuid;
    }

    public String getApp() {
        if (TextUtils.isEmpty(app)) {
            return "";
        }
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getAppt() {
        if (TextUtils.isEmpty(appt)) {
            return "";
        }
        return appt;
    }

    public void setAppt(String appt) {
        this.appt = appt;
    }

    public String getQd() {
        if (TextUtils.isEmpty(qd)) {
            return "";
        }
        return qd;
    }

    public void setQd(String qd) {
        this.qd = qd;
    }

}
