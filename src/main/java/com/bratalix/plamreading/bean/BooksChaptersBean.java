package com.bratalix.plamreading.bean;

public class BooksChaptersBean {
    private String b_id;
    private int chapters;

    public String getB_id() {
        return b_id;
    }

    public int getChapters() {
        return chapters;
    }
}
