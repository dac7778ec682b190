package com.bratalix.plamreading.entity;

import java.io.Serializable;

/**
 * Carries the status, code and msg shared by the response classes that extend it. Being
 * Serializable makes each of those subclasses serializable too.
 */
public class BaseEntity implements Serializable {
    private String status;
    private int code;
    private String msg;

    public String getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
