/*
 * Holds a result list of entries with pic, contact and sum strings. These are AwardRankEntity's
 * entry fields without id, and the entries are not Serializable.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class FansRankListEntity extends BaseEntity {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String pic;
        private String contact;
        private String sum;

        public String getPic() {
            return pic;
        }

        public String getContact() {
            return contact;
        }

        public String getSum() {
            return sum;
        }
    }
}
