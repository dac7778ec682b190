/*
 * Maps a reading history response: a count held as a string and a list of lists of entries, each
 * with id, title, pic, contact and ctime strings.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class ReadHistoryEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Text, not an int, so callers must parse it before doing arithmetic.
         */
        private String book_count;
        /**
         * Two levels deep: each inner list is one group of entries, and callers walk both levels
         * to reach a BookListBean.
         */
        private List<List<BookListBean>> book_list;

        public String getBook_count() {
            return book_count;
        }

        public List<List<BookListBean>> getBook_list() {
            return book_list;
        }

        public static class BookListBean {
            private String id;
            private String title;
            private String pic;
            private String contact;
            private String ctime;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getPic() {
                return pic;
            }

            public String getContact() {
                return contact;
            }

            public String getCtime() {
                return ctime;
            }
        }
    }
}
