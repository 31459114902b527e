package com.bralevo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The coupon shop of tab 1: com/nornero/activity/TaoZheShopActivity.java,
 * TodayChoicenessFragment, OrtherFragment, com/bralavik/activity/CommodityGridActivity,
 * CommodityDetailActivity, CollectionActivity, BrowseRecordActivity, SearchResultActivity1 (with
 * CommentFragment), OrderActivity, LimitSaleActivity, and the posters of
 * com/bralevo/activity/share/ShareFriendsActivity.java. The catalogue is the seed's "shop_*" keys;
 * favourites ("collect"), history ("browse"), coupons taken ("exchange") and Taobao orders
 * ("taobao_orders") are per-user lists. The detail page records the history, as the real backend
 * does when api/detailv2 is asked.
 */
final class ShopEndpoints implements Endpoints {

    /** The fields of an item that the lists send (ItemBean). */
    private static final String[] ITEM_FIELDS = {"item_id", "master_image", "item_type", "title", "end_price",
            "old_price", "coupon_price", "sales", "my_defbalacne", "my_membalacne", "is_up_mem", "seller"};

    @Override
    public void register(Router r) {
        // [ClassBean {cid, class_name, children:[{cid, parent_cid, class_name, img}]}]; the first
        // one is the home page ("今日精选")
        r.tk("api/classv2", req -> Reply.ok(req.store.seed("shop_class")));

        // [FenLeiBean {cid, class_name}]: the categories of the search results (no home page)
        r.tk("api/class", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : Json.objects(req.store.seed("shop_class"))) {
                if ("0".equals(Json.str(c, "cid"))) continue;
                out.add(Json.obj("cid", Json.str(c, "cid"), "class_name", Json.str(c, "class_name")));
            }
            out.add(0, Json.obj("cid", "", "class_name", "全部"));
            return Reply.ok(Json.arr(out));
        });

        // [SubClassBean {cid, class_name, img}] of the category cid
        r.tk("api/subclass", req -> {
            String cid = req.param("cid");
            for (JsonObject c : Json.objects(req.store.seed("shop_class"))) {
                if (Json.str(c, "cid").equals(cid) && c.has("children")) return Reply.ok(c.get("children"));
            }
            return Reply.ok(new JsonArray());
        });

        // GetMainBean: the seed's home page with its item lists filled from the catalogue
        r.tk("api/getmain", req -> {
            JsonObject main = req.store.seedObject("shop_main");
            List<JsonObject> all = catalogue(req.store);
            main.add("good_item", items(byTag(all, "good")));
            main.add("recommend_items", items(byTag(all, "recommend")));
            main.add("items", items(all.subList(0, Math.min(10, all.size()))));
            main.addProperty("record_total", String.valueOf(all.size()));
            return Reply.ok(main);
        });

        // ItemsBean {item:[Item]}: the catalogue filtered by q (title), cid/subcid, tag; sorted by
        // sort_field (price = end_price, discount = coupon_price, sales) in sort_direction; paged
        r.tk("api/items", req -> {
            String q = req.param("q").trim();
            String cid = req.param("cid").trim();
            String subcid = req.param("subcid").trim();
            String tag = req.param("tag").trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject item : catalogue(req.store)) {
                if (!q.isEmpty() && !Json.str(item, "title").contains(q)) continue;
                if (!cid.isEmpty() && !"0".equals(cid) && !Json.str(item, "cid").equals(cid)) continue;
                if (!subcid.isEmpty() && !"0".equals(subcid) && !Json.str(item, "subcid").equals(subcid)) continue;
                if (!tag.isEmpty() && !hasTag(item, tag)) continue;
                found.add(item);
            }
            String field = req.param("sort_field");
            String key = "price".equals(field) ? "end_price" : "discount".equals(field) ? "coupon_price"
                    : "sales".equals(field) ? "sales" : null;
            if (key != null) {
                Comparator<JsonObject> order = Comparator.comparing(o -> Json.amount(Json.str(o, key)));
                found.sort("asc".equals(req.param("sort_direction")) ? order : order.reversed());
            }
            return Reply.ok(Json.obj("item", items(req.page(found))));
        });

        // PopBean: the ad pop of the home and detail screens; data null = no pop
        r.tk("api/pop", req -> Reply.ok(req.store.seed("shop_pop")));

        // DetailBean; collection = 1 when the user keeps it in the favourites. Records the history.
        r.tk("api/detailv2", req -> {
            JsonObject item = item(req.store, req.param("item_id"));
            User u = req.userOrNull();
            JsonObject detail = item.deepCopy();
            detail.remove("tags");
            JsonArray images = new JsonArray();
            if (item.has("images")) {
                for (JsonElement img : item.getAsJsonArray("images")) images.add(Json.obj("img", img.getAsString()));
            } else {
                images.add(Json.obj("img", Json.str(item, "master_image")));
            }
            detail.add("images", images);
            detail.addProperty("collection", u != null && indexOf(req.store.list(u.phone, "collect"),
                    Json.str(item, "item_id")) >= 0 ? 1 : 0);
            JsonObject settings = req.store.seedObject("shop_settings");
            detail.addProperty("is_buy", Json.str(settings, "is_buy").isEmpty() ? "1" : Json.str(settings, "is_buy"));
            detail.addProperty("configmsg", Json.str(settings, "configmsg"));
            detail.addProperty("is_keep", 0);
            List<JsonObject> recommend = new ArrayList<>();
            for (JsonObject other : catalogue(req.store)) {
                if (recommend.size() < 4 && Json.str(other, "cid").equals(Json.str(item, "cid"))
                        && !Json.str(other, "item_id").equals(Json.str(item, "item_id"))) {
                    recommend.add(other);
                }
            }
            detail.add("recommend_list", items(recommend));
            if (u != null) remember(req.store.list(u.phone, "browse"), row(item));
            return Reply.ok(detail);
        });

        // [DynamicMsgBean {username, created}]: who took the item's coupon (masked phones), newest first
        r.tk("api/dynamicmsg", req -> {
            String itemId = Json.str(item(req.store, req.param("item_id")), "item_id");
            List<JsonObject> out = new ArrayList<>();
            for (User u : req.store.users()) {
                String phone = u.phone.length() >= 11 ? u.phone.substring(0, 3) + "****" + u.phone.substring(7) : u.phone;
                for (JsonObject taken : req.store.list(u.phone, "exchange")) {
                    if (Json.str(taken, "item_id").equals(itemId)) {
                        out.add(Json.obj("username", phone, "created", Json.str(taken, "created")));
                    }
                }
            }
            out.sort(Comparator.comparing((JsonObject o) -> Long.parseLong(Json.str(o, "created"))).reversed());
            return Reply.ok(Json.arr(out));
        });

        // {clipboard, coupon_url, coupon_url2}: takes the coupon for the user (kept in "exchange");
        // the short videos take it through api/exchangev2
        Handler exchange = req -> {
            User u = req.user();
            JsonObject item = item(req.store, req.param("item_id"));
            JsonObject coupon = coupon(item);
            JsonObject taken = row(item);
            taken.addProperty("created", String.valueOf(System.currentTimeMillis() / 1000));
            req.store.list(u.phone, "exchange").add(0, taken);
            return Reply.ok(coupon, "兑换成功，淘口令已复制");
        };
        r.tk("api/exchange", exchange);
        r.tk("api/exchangev2", exchange);

        // GetShareBean: what the share screen shows (texts, the taobao code, the images)
        r.tk("api/getsharev4", req -> {
            req.user();
            JsonObject item = item(req.store, req.param("item_id"));
            JsonObject share = row(item);
            share.remove("pic");
            for (String f : new String[]{"item_type", "end_price", "old_price", "detail_url"}) {
                share.addProperty(f, Json.str(item, f));
            }
            share.addProperty("clipboard", Json.str(coupon(item), "clipboard"));
            share.addProperty("content", Json.str(item, "title") + "\n原价¥" + Json.str(item, "old_price")
                    + "，券后¥" + Json.str(item, "end_price"));
            JsonArray images = new JsonArray();
            if (item.has("images")) images.addAll(item.getAsJsonArray("images"));
            else images.add(Json.str(item, "master_image"));
            share.add("images", images);
            return Reply.ok(share);
        });

        // CollectBean {type}: toggles the favourite; "success" = now kept, "cancel" = removed
        r.tk("api/collection", req -> {
            User u = req.user();
            JsonObject item = item(req.store, req.param("item_id"));
            List<JsonObject> collect = req.store.list(u.phone, "collect");
            int at = indexOf(collect, Json.str(item, "item_id"));
            if (at >= 0) {
                collect.remove(at);
                return Reply.ok(Json.obj("type", "cancel"), "已取消收藏");
            }
            collect.add(0, row(item));
            return Reply.ok(Json.obj("type", "success"), "收藏成功");
        });

        // [GetCollectBean {item_id, pic, title, coupon_price}], newest first, paged (page, page_size)
        r.tk("api/getcollect", req -> Reply.ok(Json.arr(req.page(req.store.list(req.user().phone, "collect")))));

        // the same for the history the detail page records
        r.tk("api/getbrowse", req -> Reply.ok(Json.arr(req.page(req.store.list(req.user().phone, "browse")))));

        // [OderListBean {order_id, title, pic, old_price, coupon_price, created}]: the user's Taobao
        // orders (none until a test adds some to the list "taobao_orders")
        r.tk("api/getmylist", req -> Reply.ok(Json.arr(req.page(req.store.list(req.user().phone, "taobao_orders")))));

        // [GetRushBuyBean]: the flash-sale items of the time slot ("time" = "10:00", ...)
        r.tk("api/getrushbuy", req -> {
            String time = req.param("time");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject item : catalogue(req.store)) {
                if (!hasTag(item, "rushbuy") || !time.equals(Json.str(item, "rush_time"))) continue;
                JsonObject o = Json.obj("item_id", Json.str(item, "item_id"), "pic", Json.str(item, "master_image"),
                        "title", Json.str(item, "title"), "old_price", Json.amount(Json.str(item, "old_price")),
                        "coupon_price", Json.amount(Json.str(item, "coupon_price")), "sales", Json.str(item, "sales"),
                        "item_type", Json.str(item, "item_type"), "end_price", Json.str(item, "end_price"),
                        "ygsr", Json.str(item, "my_defbalacne"), "my_defbalacne", Json.str(item, "my_defbalacne"),
                        "my_membalacne", Json.str(item, "my_membalacne"), "is_up_mem", 1);
                out.add(o);
            }
            return Reply.ok(Json.arr(req.page(out)));
        });

        // [GetPosterBean {id, img_url}]: the invite posters (ShareFriendsActivity)
        r.hr("need3/getposter", req -> {
            req.user();
            return Reply.ok(req.store.seed("posters"));
        });

        // GetSharePosterBean {poster_img}: the poster with the user's invite code on it
        r.hr("need3/getshareposter", req -> {
            User u = req.user();
            String id = req.param("poster_id");
            for (JsonObject p : Json.objects(req.store.seed("posters"))) {
                if (Json.str(p, "id").equals(id)) {
                    return Reply.ok(Json.obj("poster_img", Json.str(p, "img_url").replace(".png", "_" + u.phone + ".png")));
                }
            }
            throw new Fail("海报不存在");
        });
    }

    // ---------------------------------------------------------------- catalogue

    private static List<JsonObject> catalogue(Store store) {
        return Json.objects(store.seed("shop_items"));
    }

    /** The catalogue's item (also the videos' item, VideoEndpoints). */
    static JsonObject item(Store store, String itemId) {
        for (JsonObject item : catalogue(store)) {
            if (Json.str(item, "item_id").equals(itemId)) return item;
        }
        throw new Fail("商品不存在");
    }

    private static boolean hasTag(JsonObject item, String tag) {
        if (!item.has("tags")) return false;
        for (JsonElement t : item.getAsJsonArray("tags")) {
            if (t.getAsString().equals(tag)) return true;
        }
        return false;
    }

    private static List<JsonObject> byTag(List<JsonObject> all, String tag) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : all) {
            if (hasTag(item, tag)) out.add(item);
        }
        return out;
    }

    /** The items as the lists send them (ItemBean fields only). */
    private static JsonArray items(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject item : items) {
            JsonObject o = new JsonObject();
            for (String f : ITEM_FIELDS) {
                if (item.has(f)) o.add(f, item.get(f).deepCopy());
            }
            out.add(o);
        }
        return out;
    }

    /** A row of the favourites / history (GetCollectBean). */
    private static JsonObject row(JsonObject item) {
        return Json.obj("item_id", Json.str(item, "item_id"), "pic", Json.str(item, "master_image"),
                "title", Json.str(item, "title"), "coupon_price", Json.str(item, "coupon_price"));
    }

    static int indexOf(List<JsonObject> rows, String itemId) {
        for (int i = 0; i < rows.size(); i++) {
            if (Json.str(rows.get(i), "item_id").equals(itemId)) return i;
        }
        return -1;
    }

    /** Puts the row first, once (the history keeps the last visit of each item). */
    private static void remember(List<JsonObject> rows, JsonObject row) {
        int at = indexOf(rows, Json.str(row, "item_id"));
        if (at >= 0) rows.remove(at);
        rows.add(0, row);
    }

    /** The coupon of an item: a taobao code to paste and the coupon page (on the store's host). */
    private static JsonObject coupon(JsonObject item) {
        String id = Json.str(item, "item_id");
        String url = Json.str(item, "coupon_url").isEmpty()
                ? "https://uland.taobao.example/coupon/edetail?itemId=" + id : Json.str(item, "coupon_url");
        return Json.obj("clipboard", "￥TK" + id + "￥ 复制这段描述打开手机淘宝领券：" + Json.str(item, "title"),
                "coupon_url", url, "coupon_url2", url + "&from=app");
    }
}
