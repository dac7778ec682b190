/*
 * Maps an update check: vcode_last, ver_last and url strings plus a des list of strings. Unlike
 * the other response types here it does not extend BaseEntity, so it has none of that class's
 * members.
 */
package com.bratalix.plamreading.entity;

import java.io.Serializable;
import java.util.List;

public class UpdateEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * Serializable, and since des is a List, the list's runtime type must be serializable too.
     */
    public static class ResultBean implements Serializable {
        private String vcode_last;
        private String ver_last;
        private List<String> des;
        private String url;

        public String getVcode_last() {
            return vcode_last;
        }

        public String getVer_last() {
            return ver_last;
        }

        public List<String> getDes() {
            return des;
        }

        public String getUrl() {
            return url;
        }
    }
}
