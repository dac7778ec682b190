/*
 * Holds chapter_list under result, each entry an id and title string with an int price.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class ChapterDownloadEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ChapterListBean> chapter_list;

        public List<ChapterListBean> getChapter_list() {
            return chapter_list;
        }

        public static class ChapterListBean {
            private String id;
            private String title;
            /**
             * An int, so an unset price reads as 0 and cannot be told apart from a price of 0.
             */
            private int price;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public int getPrice() {
                return price;
            }
        }
    }
}
