package com.belvenor.jqgamesdk.bean.result;

/**
 * A server answer: the head with the response code, and the body of the request's own type
 * (null when the request has none).
 */
public class ResultContent<T> {

    private ResultHeader head;
    private T body;

    public ResultHeader getHead() {
        return head;
    }

    public T getBody() {
        return body;
    }
}
