// Stand-in for com.lljjcoder citypicker (not served): a small working replacement, written from the app's calls.
package com.lljjcoder.bean;

/** A district of the picker's data. */
public class DistrictBean {
    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
