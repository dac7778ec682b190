/*
 * Maps one topic's page: title, intro and tag strings and a book_list of BookListItemBean. That
 * item type is shared with WordSearchEntity, WriterInfoEntity and PersonalInfoEntity, so changing
 * it changes all four bindings.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class TopicListEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String title;
        private String intro;
        private String tag;
        private List<BookListItemBean> book_list;

        public String getTitle() {
            return title;
        }

        public String getIntro() {
            return intro;
        }

        public String getTag() {
            return tag;
        }

        public List<BookListItemBean> getBook_list() {
            return book_list;
        }
    }
}
