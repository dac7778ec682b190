// Stand-in for com.lljjcoder citypicker (not served): a small working replacement, written from the app's calls.
package com.lljjcoder.bean;

/** A city of the picker's data. */
public class CityBean {
    private final String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
