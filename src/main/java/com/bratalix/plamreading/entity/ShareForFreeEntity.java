/*
 * Maps a list of items, each with id, title, pic and a nested g_share_book list whose entries
 * carry only an etime string.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class ShareForFreeEntity extends BaseEntity {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int id;
        private String title;
        private String pic;
        /**
         * Null when the key is absent, but an empty list for an empty JSON array, so check for
         * null before iterating.
         */
        private List<GShareBookBean> g_share_book;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public List<GShareBookBean> getG_share_book() {
            return g_share_book;
        }

        public static class GShareBookBean {
            private String etime;

            public String getEtime() {
                return etime;
            }
        }
    }
}
