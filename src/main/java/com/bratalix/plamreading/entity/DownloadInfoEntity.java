/*
 * Holds a single download_link string under result. Both result and the link are null when unset.
 */
package com.bratalix.plamreading.entity;

public class DownloadInfoEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String download_link;

        public String getDownload_link() {
            return download_link;
        }
    }
}
