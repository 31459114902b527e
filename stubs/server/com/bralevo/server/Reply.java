package com.bralevo.server;

import com.google.gson.JsonElement;

/**
 * What a handler answers. {@link #ok} and {@link #fail} are wrapped in the envelope of the route
 * (HR: {errcode, errmsg, data}; tk: {errcode, msg, errmsg, data}); {@link #json} is sent as it is;
 * {@link #html} and {@link #bytes} serve web pages and images.
 */
public final class Reply {
    final Integer code;
    final String msg;
    final Object data;
    final String contentType;
    final byte[] body;

    private Reply(Integer code, String msg, Object data, String contentType, byte[] body) {
        this.code = code;
        this.msg = msg;
        this.data = data;
        this.contentType = contentType;
        this.body = body;
    }

    /** Success with an empty object as data. */
    public static Reply ok() {
        return new Reply(null, null, new com.google.gson.JsonObject(), null, null);
    }

    /** Success; data is a JsonElement, or any object Gson serializes (null gives "data":null). */
    public static Reply ok(Object data) {
        return new Reply(null, null, data, null, null);
    }

    public static Reply ok(Object data, String msg) {
        return new Reply(null, msg, data, null, null);
    }

    /** Error with the route's default code. */
    public static Reply fail(String msg) {
        return new Reply(null, msg, null, null, null).asFail();
    }

    public static Reply fail(int code, String msg) {
        return new Reply(code, msg, null, null, null).asFail();
    }

    /** The whole body, not wrapped. */
    public static Reply json(JsonElement whole) {
        return new Reply(null, null, null, "application/json; charset=utf-8",
                Json.GSON.toJson(whole).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static Reply html(String page) {
        return new Reply(null, null, null, "text/html; charset=utf-8",
                page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(null, null, null, contentType, body);
    }

    boolean failed;

    private Reply asFail() {
        failed = true;
        return this;
    }
}
