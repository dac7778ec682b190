/*
 * Maps a profile response: a personal_info object with the profile fields, a list of comments and
 * a list of books. The comments reuse BookRecommendEntity's CommentListBean and the books reuse
 * BookListItemBean, so a change to either shared type also changes how this response binds.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class PersonalInfoEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private PersonalInfoBean personal_info;
        /**
         * Same item type as RecommendInfoEntity's single result, so code written for one reads the
         * other.
         */
        private List<BookRecommendEntity.ResultBean.CommentListBean> comment_list;
        private List<BookListItemBean> book_list;

        public PersonalInfoBean getPersonal_info() {
            return personal_info;
        }

        public List<BookRecommendEntity.ResultBean.CommentListBean> getComment_list() {
            return comment_list;
        }

        public List<BookListItemBean> getBook_list() {
            return book_list;
        }

        public static class PersonalInfoBean {
            private String contact;
            private String pic;
            /**
             * online_time, mon and v are ints and read 0 when absent, while book_read and laud_num
             * are strings and read null.
             */
            private int online_time;
            private String book_read;
            private String laud_num;
            private int mon;
            private int v;

            public String getContact() {
                return contact;
            }

            public String getPic() {
                return pic;
            }

            public int getOnline_time() {
                return online_time;
            }

            public String getBook_read() {
                return book_read;
            }

            public String getLaud_num() {
                return laud_num;
            }

            public int getMon() {
                return mon;
            }

            public int getV() {
                return v;
            }
        }
    }
}
