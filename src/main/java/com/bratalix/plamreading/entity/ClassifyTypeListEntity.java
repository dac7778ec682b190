/*
 * Like ClassifyTagListEntity, but result is the BookListItemBean list itself, with no wrapper.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class ClassifyTypeListEntity extends BaseEntity {
    private List<BookListItemBean> result;

    public List<BookListItemBean> getResult() {
        return result;
    }
}
