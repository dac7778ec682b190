/*
 * Holds one book_list of BookListItemBean inside a result object. It has the same shape as
 * BookCityEntity's BookListBlock but is a separate type.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class ClassifyTagListEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<BookListItemBean> book_list;

        public List<BookListItemBean> getBook_list() {
            return book_list;
        }
    }
}
