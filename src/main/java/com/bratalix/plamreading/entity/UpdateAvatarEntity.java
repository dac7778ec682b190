/*
 * Maps a response whose result holds a single pic string, null when its key is missing.
 */
package com.bratalix.plamreading.entity;

public class UpdateAvatarEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String pic;

        public String getPic() {
            return pic;
        }
    }
}
