/*
 * Holds search_suggest entries under result, each with an id and title string and an int type.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class BeforhandEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<SearchSuggestBean> search_suggest;

        public List<SearchSuggestBean> getSearch_suggest() {
            return search_suggest;
        }

        public static class SearchSuggestBean {
            private String id;
            private String title;
            /**
             * Unlike the id and title strings beside it, this is an int, so an unset value reads
             * as 0 rather than null.
             */
            private int type;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }
        }
    }
}
