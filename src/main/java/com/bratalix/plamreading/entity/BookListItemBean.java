/*
 * Holds one book summary as id, title, pic, contact, intro and free_end strings. It is the item
 * type for the book lists in BookCityEntity, BookDetailsEntity, the classify entities and
 * LastChapterEntity, and MonthlyBookBean extends it.
 */
package com.bratalix.plamreading.entity;

import java.io.Serializable;

public class BookListItemBean implements Serializable {
    private String id;
    private String title;
    private String pic;
    private String contact;
    private String intro;
    private String free_end;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getContact() {
        return contact;
    }

    public String getIntro() {
        return intro;
    }

    public String getFree_end() {
        return free_end;
    }
}
