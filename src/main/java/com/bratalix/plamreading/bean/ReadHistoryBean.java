/*
 * Plain holder for one read-history record: a numeric id, a book id string, book name, cover path,
 * writer, a timestamp, a chapter count and the chapter last read. Its getters and setters do no
 * checking or conversion, and toString prints every field for logging.
 */
package com.bratalix.plamreading.bean;

public class ReadHistoryBean {

    /**
     * These fields have no access modifier, so code in this package can bypass the setters. Until
     * set, the int and long fields are 0 and the strings are null.
     */
    int id;
    String b_id;
    String book_name;
    String book_cover_path;
    long time;
    String writer;
    int chapter_num;
    String read_chapter;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getChapter_num() {
        return chapter_num;
    }

    public void setChapter_num(int chapter_num) {
        this.chapter_num = chapter_num;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public String getRead_chapter() {
        return read_chapter;
    }

    public void setRead_chapter(String read_chapter) {
        this.read_chapter = read_chapter;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getB_id() {
        return b_id;
    }

    public void setB_id(String b_id) {
        this.b_id = b_id;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getBook_cover_path() {
        return book_cover_path;
    }

    public void setBook_cover_path(String book_cover_path) {
        this.book_cover_path = book_cover_path;
    }

    @Override
    public String toString() {
        return "ReadHistoryBean{" +
                "id=" + id +
                ", b_id='" + b_id + '\'' +
                ", book_name='" + book_name + '\'' +
                ", book_cover_path='" + book_cover_path + '\'' +
                ", time=" + time +
                ", writer='" + writer + '\'' +
                ", chapter_num=" + chapter_num +
                ", read_chapter='" + read_chapter + '\'' +
                '}';
    }
}
