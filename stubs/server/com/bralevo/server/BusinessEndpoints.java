package com.bralevo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The old merchant admin (com/business/activity/*): a merchant edits and deletes the
 * activities and the banners of its own store (need5/activitydel, need5/upactivity,
 * need5/upmzbanner, need5/delbanner; the lists are need5/activity and need5/newmzacct of
 * MerchantEndpoints), and the xUtils upload Interface/uploadfile of their image pickers.
 *
 * The admin calls send the user (username + password) and the merchant account (mzname + mzpass,
 * the seed's "merchant_agents"); the store they change is the seed merchant whose id is the
 * account's id. An uploaded file is kept in the list "uploads" of the owner "upload" and served
 * at upload/{id}.jpg.
 */
final class BusinessEndpoints implements Endpoints {

    static final String UPLOADS = "uploads";

    @Override
    public void register(Router r) {
        // act_id
        r.hr("need5/activitydel", req -> remove(req, "activities", req.param("act_id"), "活动不存在"));

        // title, img, act_id
        r.hr("need5/upactivity", req -> {
            JsonArray all = merchants(req);
            JsonObject a = find(mine(req, all).getAsJsonArray("activities"), req.param("act_id"), "活动不存在");
            a.addProperty("title", req.require("title", "请输入动态"));
            a.addProperty("img", req.param("img"));
            req.store.setSeed("merchants", all);
            return Reply.ok(Json.obj(), "修改成功");
        });

        // MzBannerBean {id, url, ico}: img, url (the link), bid ("0" adds a banner)
        r.hr("need5/upmzbanner", req -> {
            JsonArray all = merchants(req);
            JsonArray list = mine(req, all).getAsJsonArray("mzbanner");
            String img = req.require("img", "请选择图片");
            String bid = req.param("bid");
            JsonObject b;
            String msg;
            if (bid.isEmpty() || "0".equals(bid)) {
                b = Json.obj("id", req.store.nextId(), "type", "2", "coupon_key", "");
                list.add(b);
                msg = "发布成功";
            } else {
                b = find(list, bid, "轮播图不存在");
                msg = "修改成功";
            }
            b.addProperty("ico", img);
            b.addProperty("url", req.param("url"));
            req.store.setSeed("merchants", all);
            return Reply.ok(Json.obj("id", Json.str(b, "id"), "url", Json.str(b, "url"), "ico", img), msg);
        });

        // bid
        r.hr("need5/delbanner", req -> remove(req, "mzbanner", req.param("bid"), "轮播图不存在"));

        // xUtils multipart, part "file" (no sign): {errcode 200, errmsg, data {string: url}}
        r.hr("Interface/uploadfile", req -> {
            byte[] file = part(req, "file");
            if (file == null || file.length == 0) {
                return Reply.json(Json.obj("errcode", 400, "errmsg", "请选择文件", "data", null));
            }
            String id = req.store.nextId();
            req.store.list("upload", UPLOADS).add(Json.obj("id", id,
                    "data", Base64.getEncoder().encodeToString(file)));
            return Reply.json(Json.obj("errcode", 200, "errmsg", "上传成功",
                    "data", Json.obj("string", BackendServer.HOME_URL + "upload/" + id + ".jpg")));
        }).unsigned();

        // the uploaded files
        r.page("upload/", req -> {
            String id = req.path.substring("upload/".length()).replace(".jpg", "");
            for (JsonObject f : req.store.list("upload", UPLOADS)) {
                if (Json.str(f, "id").equals(id)) {
                    return Reply.bytes("image/jpeg", Base64.getDecoder().decode(Json.str(f, "data")));
                }
            }
            throw new Fail("文件不存在");
        });
    }

    /** The seed's merchants, after checking the user and the merchant account. */
    private static JsonArray merchants(Request req) {
        req.user();
        return Json.array(req.store.seed("merchants"));
    }

    /** The store of the merchant account mzname + mzpass, in the given array. */
    private static JsonObject mine(Request req, JsonArray all) {
        JsonObject agent = ToolsEndpoints.signIn(ToolsEndpoints.agents(req.store), req.param("mzname"), req.param("mzpass"));
        for (JsonElement e : all) {
            JsonObject m = e.getAsJsonObject();
            if (Json.str(m, "id").equals(Json.str(agent, "id"))) {
                if (!m.has("activities")) m.add("activities", new JsonArray());
                if (!m.has("mzbanner")) m.add("mzbanner", new JsonArray());
                return m;
            }
        }
        throw new Fail("商家不存在");
    }

    /** Deletes the entry id of the merchant's list ("activities" or "mzbanner"). */
    private static Reply remove(Request req, String key, String id, String missing) {
        JsonArray all = merchants(req);
        JsonArray list = mine(req, all).getAsJsonArray(key);
        list.remove(find(list, id, missing));
        req.store.setSeed("merchants", all);
        return Reply.ok(Json.obj(), "删除成功");
    }

    private static JsonObject find(JsonArray list, String id, String missing) {
        for (JsonElement e : list) {
            if (Json.str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        throw new Fail(missing);
    }

    /** The content of the multipart part of that name, null when there is none. */
    private static byte[] part(Request req, String name) {
        String type = req.contentType == null ? "" : req.contentType;
        int at = type.indexOf("boundary=");
        if (req.body == null || at < 0) return null;
        String boundary = "--" + type.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        // ISO-8859-1 keeps one char per byte, so the content goes back to the same bytes
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String p : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = p.indexOf("\r\n\r\n");
            if (head < 0 || !p.substring(0, head).contains("name=\"" + name + "\"")) continue;
            String content = p.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }
}
