/*
 * Holds a comment page under result: a list of CommentListBean plus string totals, a picture, and
 * the name and money strings of the comment_reward fields. CommentListBean is the comment type
 * also used by AwardListEntity, BookDetailsEntity and MessageCommendEntity. Its laud, is_laud and
 * reply_num have setters, so those values can be changed in place on an item already in a list
 * without reloading it.
 */
package com.bratalix.plamreading.entity;

import java.io.Serializable;
import java.util.List;

public class BookRecommendEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<CommentListBean> comment_list;
        /**
         * These values are strings, even comment_num, so a caller that needs numbers must parse
         * them and handle null.
         */
        private String comment_num;
        private String comment_hot_num;
        private String comment_hot_pic;
        private String comment_reward_num;
        private String comment_reward_max_name;
        private String comment_reward_max_money;

        public List<CommentListBean> getComment_list() {
            return comment_list;
        }

        public String getComment_num() {
            return comment_num;
        }

        public String getComment_hot_num() {
            return comment_hot_num;
        }

        public String getComment_hot_pic() {
            return comment_hot_pic;
        }

        public String getComment_reward_num() {
            return comment_reward_num;
        }

        public String getComment_reward_max_name() {
            return comment_reward_max_name;
        }

        public String getComment_reward_max_money() {
            return comment_reward_max_money;
        }

        /**
         * Serializable on its own, since neither ResultBean nor the lists around it are.
         */
        public static class CommentListBean implements Serializable {
            private String id;
            private String cmid;
            private String uid;
            private String name;
            private String pic;
            private String cont;
            private String ctime;
            private String star;
            private String laud;
            /**
             * is_laud is an int that reads 0 when unset, while laud beside it is a string.
             * Changing one does not change the other, so code that updates one must set both to
             * keep them consistent.
             */
            private int is_laud;
            private String reply_num;

            public String getId() {
                return id;
            }

            public String getCmid() {
                return cmid;
            }

            /**
             * The cmid and uid setters let code fill those ids on a comment after it has been
             * built.
             */
            public void setCmid(String cmid) {
                this.cmid = cmid;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }

            public String getCont() {
                return cont;
            }

            public String getCtime() {
                return ctime;
            }

            public String getStar() {
                return star;
            }

            public String getLaud() {
                return laud;
            }

            public void setLaud(String laud) {
                this.laud = laud;
            }

            public int getIs_laud() {
                return is_laud;
            }

            public void setIs_laud(int is_laud) {
                this.is_laud = is_laud;
            }

            public String getReply_num() {
                return reply_num;
            }

            public void setReply_num(String reply_num) {
                this.reply_num = reply_num;
            }
        }
    }
}
