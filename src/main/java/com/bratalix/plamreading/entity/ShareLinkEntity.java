/*
 * Maps a response whose result holds one string, share_link, which reads null when its key is
 * missing.
 */
package com.bratalix.plamreading.entity;

public class ShareLinkEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String share_link;

        public String getShare_link() {
            return share_link;
        }
    }
}
