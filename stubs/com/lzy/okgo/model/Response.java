/*
 * Stand-in for OkGo's Response (com.lzy.okgo.model), which no registry serves: the reply that a
 * StringCallback receives, with only the members that the app calls.
 */
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
