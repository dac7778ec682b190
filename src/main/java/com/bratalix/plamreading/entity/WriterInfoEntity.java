/*
 * Maps a writer's name, intro and pic strings along with a book_list of BookListItemBean, the same
 * item type TopicListEntity uses.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

/**
 * A writer and their books (collections.php).
 */
public class WriterInfoEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String name;
        private String intro;
        private String pic;
        /**
         * Null when the key is absent and empty for an empty array, so check for null before
         * iterating.
         */
        private List<BookListItemBean> book_list;

        public String getName() {
            return name;
        }

        public String getIntro() {
            return intro;
        }

        public String getPic() {
            return pic;
        }

        public List<BookListItemBean> getBook_list() {
            return book_list;
        }
    }
}
