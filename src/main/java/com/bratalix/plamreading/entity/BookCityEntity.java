/*
 * Holds a page of blocks under result. It has a1 entries with an id and picture, a3, a8, a10 and
 * a12 lists of BookListItemBean, a4 and a6 blocks that each wrap a further book_list, and head_cla
 * entries with a class id, title and picture. Every nested type is Serializable, so the whole
 * result can be serialized as one graph.
 */
package com.bratalix.plamreading.entity;

import java.io.Serializable;
import java.util.List;

public class BookCityEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private List<A1Bean> a1;
        private List<BookListItemBean> a3;
        /**
         * Unlike the list fields beside them, a4 and a6 are objects. Their items are reached
         * through getBook_list(), which adds a level: both a null block and a null list inside it
         * must be handled.
         */
        private BookListBlock a4;
        private BookListBlock a6;
        private List<BookListItemBean> a8;
        private List<BookListItemBean> a10;
        private List<BookListItemBean> a12;
        private List<HeadClaBean> head_cla;

        public List<A1Bean> getA1() {
            return a1;
        }

        public List<BookListItemBean> getA3() {
            return a3;
        }

        public BookListBlock getA4() {
            return a4;
        }

        public BookListBlock getA6() {
            return a6;
        }

        public List<BookListItemBean> getA8() {
            return a8;
        }

        public List<BookListItemBean> getA10() {
            return a10;
        }

        public List<BookListItemBean> getA12() {
            return a12;
        }

        public List<HeadClaBean> getHead_cla() {
            return head_cla;
        }

        public static class A1Bean implements Serializable {
            private String id;
            private String pic;

            public String getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }
        }

        /**
         * Adds only a level of nesting around a list of BookListItemBean.
         */
        public static class BookListBlock implements Serializable {
            private List<BookListItemBean> book_list;

            public List<BookListItemBean> getBook_list() {
                return book_list;
            }
        }

        public static class HeadClaBean implements Serializable {
            private String class_id;
            private String class_title;
            private String class_pic;

            public String getClass_id() {
                return class_id;
            }

            public String getClass_title() {
                return class_title;
            }

            public String getClass_pic() {
                return class_pic;
            }
        }
    }
}
