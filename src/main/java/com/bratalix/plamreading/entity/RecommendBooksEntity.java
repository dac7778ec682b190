/*
 * The result is a bare list of BaseBookEntity, with no wrapping object.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class RecommendBooksEntity extends BaseEntity {
    private List<BaseBookEntity> result;

    public List<BaseBookEntity> getResult() {
        return result;
    }
}
