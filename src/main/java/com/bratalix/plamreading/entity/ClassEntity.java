/*
 * Holds a result list of groups, each with its own list of id and name string pairs. The outer
 * index picks a group and the inner index an entry; ClassListEntity reuses this shape.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class ClassEntity extends BaseEntity {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
