/*
 * Holds a result list of entries, each with id, pic, contact and sum strings. Unlike most entities
 * here, result is the list itself rather than an object that wraps lists.
 */
package com.bratalix.plamreading.entity;

import java.io.Serializable;
import java.util.List;

public class AwardRankEntity extends BaseEntity {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * Serializable, as the outer class is through BaseEntity, so a single entry can also be
     * serialized on its own.
     */
    public static class ResultBean implements Serializable {
        private String id;
        private String pic;
        private String contact;
        private String sum;

        public String getId() {
            return id;
        }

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
