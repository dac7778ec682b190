package com.bratalix.plamreading.bean;

/**
 * One fan level of the rules page: its name, the fan value it starts at and its badge.
 */
public class FansBean {
    private String name;
    private String value;
    private int icon;

    public FansBean(String name, String value, int icon) {
        this.name = name;
        this.value = value;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getIcon() {
        return icon;
    }
}
