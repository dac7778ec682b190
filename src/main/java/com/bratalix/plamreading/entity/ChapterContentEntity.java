package com.bratalix.plamreading.entity;

/**
 * One chapter's text for the reader (chapter.php). A priced chapter not yet bought answers code 203
 * with the coins it costs and no text.
 */
public class ChapterContentEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String title;
        private String txt;
        /**
         * cost reads 0 when absent. txt is null on a 203 answer, so check code before reading txt.
         */
        private int cost;

        public String getTitle() {
            return title;
        }

        public String getTxt() {
            return txt;
        }

        public int getCost() {
            return cost;
        }
    }
}
