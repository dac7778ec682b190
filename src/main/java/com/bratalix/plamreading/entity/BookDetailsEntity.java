/*
 * Holds a book's page under result. It has one BookInfoBean, a comments list of the shared type
 * from BookRecommendEntity, TopicBean entries in book_list, and two lists of BookListItemBean in
 * book_still and data_other. Only BookInfoBean is Serializable here, and only its id, title, pic
 * and contact can be changed after construction; the other fields stay as read.
 */
package com.bratalix.plamreading.entity;

import java.io.Serializable;
import java.util.List;

public class BookDetailsEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private BookInfoBean book_info;
        /**
         * Has the same element type as comment_list in BookRecommendEntity and AwardListEntity, so
         * items can move between these lists without conversion.
         */
        private List<BookRecommendEntity.ResultBean.CommentListBean> book_cmt;
        /**
         * Despite the name, the elements are TopicBean, the type BookListEntity uses for hot_new
         * and pop, not BookListItemBean.
         */
        private List<TopicBean> book_list;
        /**
         * book_still and data_other share BookListItemBean with the list fields of BookCityEntity
         * and of the classify rank, tag and type entities.
         */
        private List<BookListItemBean> book_still;
        private List<BookListItemBean> data_other;

        public BookInfoBean getBook_info() {
            return book_info;
        }

        public List<BookRecommendEntity.ResultBean.CommentListBean> getBook_cmt() {
            return book_cmt;
        }

        public List<TopicBean> getBook_list() {
            return book_list;
        }

        public List<BookListItemBean> getBook_still() {
            return book_still;
        }

        public List<BookListItemBean> getData_other() {
            return data_other;
        }

        /**
         * Most fields are strings, so any numeric use needs parsing by the caller, with null and
         * non-numeric text handled. Only single_purchase, is_free, is_long_free and is_pref are
         * ints, which read as 0 when unset. is_mon, though named like them, is a string: it reads
         * as null when unset and must be compared as text.
         */
        public static class BookInfoBean implements Serializable {
            private String id;
            private String title;
            private String pic;
            private String contact;
            private String class_name;
            private String tag;
            private String num;
            private String end;
            private String utime;
            private String zid;
            private String daodu;
            private String copyright;
            private String cmt_star;
            private String cmt_star_count;
            private String cmt_count;
            private String chapter_new_title;
            private String unit_price;
            private String unit_price_pre;
            private String price_yj;
            private String price_yhj;
            private int single_purchase;
            private int is_free;
            private int is_long_free;
            private String free_end;
            private String is_mon;
            private int is_pref;

            public String getId() {
                return id;
            }

            /**
             * One of four setters here, for id, title, pic and contact. The other fields can only
             * be read, so code that builds a BookInfoBean by hand can fill just these four.
             */
            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getContact() {
                return contact;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public String getClass_name() {
                return class_name;
            }

            public String getTag() {
                return tag;
            }

            public String getNum() {
                return num;
            }

            public String getEnd() {
                return end;
            }

            public String getUtime() {
                return utime;
            }

            public String getZid() {
                return zid;
            }

            public String getDaodu() {
                return daodu;
            }

            public String getCopyright() {
                return copyright;
            }

            public String getCmt_star() {
                return cmt_star;
            }

            public String getCmt_star_count() {
                return cmt_star_count;
            }

            public String getCmt_count() {
                return cmt_count;
            }

            public String getChapter_new_title() {
                return chapter_new_title;
            }

            public String getUnit_price() {
                return unit_price;
            }

            public String getUnit_price_pre() {
                return unit_price_pre;
            }

            public String getPrice_yj() {
                return price_yj;
            }

            public String getPrice_yhj() {
                return price_yhj;
            }

            public int getSingle_purchase() {
                return single_purchase;
            }

            public int getIs_free() {
                return is_free;
            }

            public int getIs_long_free() {
                return is_long_free;
            }

            public String getFree_end() {
                return free_end;
            }

            public String getIs_mon() {
                return is_mon;
            }

            public int getIs_pref() {
                return is_pref;
            }
        }
    }
}
