/*
 * Event object carried over EventBus. It holds an int code and an optional payload.
 */
package com.bratalix.plamreading.publics;

public class MessageEvent {
    public static final String ACTION_BOOK_CASE_LOGIN = "login";
    public static final String ACTION_BOOK_CASE_REFRESH = "refresh";
    /**
     * Code that receivers check, for example 100 from the HBThread tick.
     */
    private int message;
    private Object data;

    public Object getData() {
        return data;
    }

    public int getMessage() {
        return message;
    }

    public MessageEvent(int message, Object data) {
        this.message = message;
        this.data = data;
    }

    /**
     * Leaves data null, so receivers of code-only events must not read it.
     */
    public MessageEvent(int message) {
        this.message = message;
    }
}
