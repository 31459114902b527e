package com.bralevo.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One request as a handler sees it: the path (without the "tk/" prefix for tk routes), the
 * decoded form and query params, and the store.
 */
public final class Request {
    public final String method;
    /** Path relative to home_url, or to tk_url for tk routes. */
    public final String path;
    /** True for routes under tk_url (answered {errcode:200, msg, errmsg, data}). */
    public final boolean tk;
    public final Map<String, String> params;
    public final String contentType;
    public final byte[] body;
    public final Store store;

    Request(String method, String path, boolean tk, Map<String, String> params, String contentType,
            byte[] body, Store store) {
        this.method = method;
        this.path = path;
        this.tk = tk;
        this.params = Collections.unmodifiableMap(params);
        this.contentType = contentType;
        this.body = body;
        this.store = store;
    }

    /** The param, "" when missing. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The param, or a {@link Fail} with message when it is empty. */
    public String require(String name, String message) {
        String v = param(name).trim();
        if (v.isEmpty()) throw new Fail(message);
        return v;
    }

    /**
     * The calling user: HR routes by username + password (what every HR caller sends), tk routes
     * by the token api/getconfig issued. Fails when there is none.
     */
    public User user() {
        User u = userOrNull();
        if (u == null) throw new Fail(tk ? "请先登录" : "账号或密码错误");
        return u;
    }

    public User userOrNull() {
        if (tk) return store.userByToken(param("token"));
        User u = store.user(param("username"));
        return u != null && u.password.equals(param("password")) ? u : null;
    }

    /** The page of the list the params "page" (from 1) and "pagesize" (or "page_size") ask for. */
    public <T> List<T> page(List<T> all) {
        int page = Math.max(1, intParam("page", 1));
        int size = intParam("pagesize", intParam("page_size", 10));
        if (size <= 0) size = 10;
        int from = (page - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
