/*
 * Here result is a plain string, not an object or a list.
 */
package com.bratalix.plamreading.entity;

public class IdentifyingCodeEntity extends BaseEntity {
    private String result;

    public String getResult() {
        return result;
    }
}
