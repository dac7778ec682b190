/*
 * The outer class has no fields of its own; it only namespaces BookChapterBean, which holds a
 * chapter's id and title.
 */
package com.bratalix.plamreading.entity;

public class BookChaptersEntity {
    public static class BookChapterBean {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
