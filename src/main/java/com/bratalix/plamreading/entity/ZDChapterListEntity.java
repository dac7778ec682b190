package com.bratalix.plamreading.entity;

import java.util.List;

public class ZDChapterListEntity extends BaseEntity {
    /**
     * One instance for the whole process; every setResult overwrites the list for all readers.
     */
    private static ZDChapterListEntity sInstance;
    private List<ResultBean> result;

    /**
     * The chapter list of the reader that opened the table of contents last: ReadActivity stores it, BookChaptersActivity reads it.
     */
    public static ZDChapterListEntity getInstance() {
        if (sInstance == null) {
            sInstance = new ZDChapterListEntity();
        }
        return sInstance;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * Replaces the list for every holder of the shared instance.
     */
    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private List<BookChaptersEntity.BookChapterBean> chapter_list;

        public List<BookChaptersEntity.BookChapterBean> getChapter_list() {
            return chapter_list;
        }
    }
}
