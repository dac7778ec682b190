// Stand-in for com.lljjcoder citypicker (not served): a small working replacement, written from the app's calls.
package com.lljjcoder.bean;

/** A province of the picker's data. */
public class ProvinceBean {
    private final String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
