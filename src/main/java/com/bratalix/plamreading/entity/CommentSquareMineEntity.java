/*
 * Holds a result list of entries, each with an int bid and reply_totle, an updating flag, and a
 * GBookBean taken from SquareListEntity.
 */
package com.bratalix.plamreading.entity;

import java.io.Serializable;
import java.util.List;

public class CommentSquareMineEntity extends BaseEntity {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private int bid;
        private int reply_totle;
        /**
         * The only field with a setter, so it can be toggled on an entry already held in a list.
         * It is false until set.
         */
        private boolean updating;
        private SquareListEntity.ResultBean.GBookBean g_book;

        public int getBid() {
            return bid;
        }

        public int getReply_totle() {
            return reply_totle;
        }

        public boolean isUpdating() {
            return updating;
        }

        public void setUpdating(boolean updating) {
            this.updating = updating;
        }

        public SquareListEntity.ResultBean.GBookBean getG_book() {
            return g_book;
        }
    }
}
