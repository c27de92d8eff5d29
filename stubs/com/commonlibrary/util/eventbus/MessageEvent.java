/*
 * Stand-in for the maker's helper library (com.commonlibrary), which no registry serves: an event
 * that carries a code (2: a question was posted).
 */
package com.commonlibrary.util.eventbus;

public class MessageEvent {

    private final int code;

    public MessageEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
