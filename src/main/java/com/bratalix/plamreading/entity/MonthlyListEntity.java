package com.bratalix.plamreading.entity;

import java.util.List;

/**
 * The list holds lists of Object, so each inner element must be cast after checking its runtime
 * type.
 */
public class MonthlyListEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<List<Object>> list;

        public List<List<Object>> getList() {
            return list;
        }
    }
}
