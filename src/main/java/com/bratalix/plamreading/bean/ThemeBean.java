/*
 * Five int values for a theme: two colour values and three ids for a background and two icons.
 * Each is read and set through plain accessors with no checks. The fields are package-private and
 * stay 0 until set.
 */
package com.bratalix.plamreading.bean;

public class ThemeBean {

    int text_color;

    int other_color;

    int bg_id;

    int icon_1_id;

    int icon_2_id;

    public int getIcon_1_id() {
        return icon_1_id;
    }

    public void setIcon_1_id(int icon_1_id) {
        this.icon_1_id = icon_1_id;
    }

    public int getIcon_2_id() {
        return icon_2_id;
    }

    public void setIcon_2_id(int icon_2_id) {
        this.icon_2_id = icon_2_id;
    }

    public int getBg_id() {
        return bg_id;
    }

    public void setBg_id(int bg_id) {
        this.bg_id = bg_id;
    }

    public int getText_color() {
        return text_color;
    }

    public void setText_color(int text_color) {
        this.text_color = text_color;
    }

    public int getOther_color() {
        return other_color;
    }

    public void setOther_color(int other_color) {
        this.other_color = other_color;
    }

}
