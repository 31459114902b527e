package com.bralevo.server;

/**
 * Thrown by a handler to answer with an error: errmsg/msg = message, errcode = code, or the
 * route's default error code (HR 1, tk 400) when code is null.
 */
public class Fail extends RuntimeException {
    public final Integer code;

    public Fail(String message) {
        this(null, message);
    }

    public Fail(Integer code, String message) {
        super(message, null, false, false);
        this.code = code;
    }
}
