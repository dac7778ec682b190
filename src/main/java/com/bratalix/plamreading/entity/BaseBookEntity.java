/*
 * Keeps a book's id, title and picture. It has no setters, so an instance is built through the
 * getInstance factory.
 */
package com.bratalix.plamreading.entity;

import java.io.Serializable;

/**
 * A book on the shelf; BookCaseManager keeps the list in Constants.sLocalBookCaseACache.
 */
public class BaseBookEntity implements Serializable {
    private String id;
    private String title;
    private String pic;

    /**
     * Makes a fresh instance on each call and sets the fields directly. No argument is checked, so
     * a null passes straight through to the getters.
     */
    public static BaseBookEntity getInstance(String id, String title, String pic, String daodu) {
        BaseBookEntity entity = new BaseBookEntity();
        entity.id = id;
        entity.title = title;
        entity.pic = pic;
        return entity;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }
}
