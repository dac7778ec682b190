/*
 * Maps a search response whose result holds search_result, a list of the shared BookListItemBean
 * items that is null when its key is absent.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class WordSearchEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<BookListItemBean> search_result;

        public List<BookListItemBean> getSearch_result() {
            return search_result;
        }
    }
}
