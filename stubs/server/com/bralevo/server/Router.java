package com.bralevo.server;

import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The routes of the stand-in. hr("api/register", h) answers home_url + path in the HttpRequest
 * shape {errcode:0, errmsg, data}; tk("api/getconfig", h) answers tk_url + path (served under
 * /tk/) in the HttpUtils/DSL shape {errcode:200, msg, errmsg, data}; page("wap/rule/", h) serves
 * web pages by path prefix (GET, not signed; a tk page starts with "tk/").
 * API routes check the sign; {@link Route#unsigned} marks the exceptions.
 */
public final class Router {

    public static final class Route {
        final boolean tk;
        final Handler handler;
        boolean signed = true;

        Route(boolean tk, Handler handler) {
            this.tk = tk;
            this.handler = handler;
        }

        /** For callers that never sign (say which in the comment at the call). */
        public Route unsigned() {
            signed = false;
            return this;
        }
    }

    private final Map<String, Route> hr = new HashMap<>();
    private final Map<String, Route> tk = new HashMap<>();
    private final TreeMap<String, Handler> pages = new TreeMap<>();

    public Route hr(String path, Handler handler) {
        return add(hr, false, path, handler);
    }

    public Route tk(String path, Handler handler) {
        return add(tk, true, path, handler);
    }

    public void page(String prefix, Handler handler) {
        String key = prefix.replaceAll("/+", "/").replaceAll("^/", "");
        if (pages.put(key, handler) != null) {
            throw new IllegalStateException("page registered twice: " + prefix);
        }
    }

    private Route add(Map<String, Route> map, boolean isTk, String path, Handler handler) {
        Route route = new Route(isTk, handler);
        if (map.put(normalize(path), route) != null) {
            throw new IllegalStateException((isTk ? "tk" : "hr") + " endpoint registered twice: " + path);
        }
        return route;
    }

    /** "/share//banklist/" → "share/banklist". */
    static String normalize(String path) {
        String p = path.replaceAll("/+", "/");
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/") && p.length() > 1) p = p.substring(0, p.length() - 1);
        return p;
    }

    Route route(String fullPath) {
        if (fullPath.startsWith("tk/")) return tk.get(fullPath.substring(3));
        return hr.get(fullPath);
    }

    Handler page(String fullPath) {
        Map.Entry<String, Handler> e = pages.floorEntry(fullPath);
        while (e != null) {
            if (fullPath.startsWith(e.getKey())) return e.getValue();
            e = pages.lowerEntry(e.getKey());
        }
        return null;
    }

    /** The envelope of an API answer. */
    static JsonObject envelope(boolean isTk, Reply reply) {
        JsonObject o = new JsonObject();
        int code = reply.code != null ? reply.code : reply.failed ? (isTk ? 400 : 1) : (isTk ? 200 : 0);
        String msg = reply.msg != null ? reply.msg : reply.failed ? "请求失败" : "成功";
        o.addProperty("errcode", code);
        if (isTk) o.addProperty("msg", msg);
        o.addProperty("errmsg", msg);
        o.add("data", Json.tree(reply.data));
        return o;
    }
}
