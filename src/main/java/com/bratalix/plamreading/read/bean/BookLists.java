/*
 * Response bean holding book lists, each with id, title, author, description, cover, collector and
 * book counts, and gender; the ok flag comes from Base.
 */
package com.bratalix.plamreading.read.bean;

import com.bratalix.plamreading.read.bean.base.Base;

import java.io.Serializable;
import java.util.List;

public class BookLists extends Base {

    public List<BookListsBean> bookLists;

    public class BookListsBean implements Serializable{

        public String _id;
        public String title;
        public String author;
        public String desc;
        public String cover;
        public int collectorCount;
        public int bookCount;
        public String gender;
    }
}
