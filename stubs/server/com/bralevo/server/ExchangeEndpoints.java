package com.bralevo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The points/gold exchange shop and the old exchange zone: com/dorreria/NtsViewModel.kt
 * for com/zenrilix/* (need3/getclass, getbanner, getitem, search, itemdetail, useraddress;
 * need4/timelist, getpointattribute, exchange, echangelist, exchangedel) and the direct calls of
 * com/fennetia/* (the same plus need4/getproductofone, getproductoftwo).
 *
 * Catalogue: the seed's "exchange_classes", "exchange_banner", "exchange_items" (each item may
 * carry its "attribute" specifications), "exchange_timelist" and "exchange_merchant". Stock is kept
 * in the items of the running seed. Addresses are the user's list "address", added on the web page
 * sync/address/... the app opens. An exchange creates an unpaid order of kind "exchange"; only
 * BackendServer.markOrderPaid makes one paid.
 */
final class ExchangeEndpoints implements Endpoints {

    static final String KIND = "exchange";

    @Override
    public void register(Router r) {
        // [GetClassBean {id, acct_id, name, weight}]; the first class is the "all items" tab
        r.hr("need3/getclass", req -> {
            req.user();
            return Reply.ok(req.store.seed("exchange_classes"));
        });

        // GetBannerBean {led, banner:[{id, acct_id, img, url, weight}]}
        r.hr("need3/getbanner", req -> {
            req.user();
            return Reply.ok(req.store.seedObject("exchange_banner"));
        });

        // [GetItemBean]: classid ("" or "0" = all), like_name, orderType, page, pagesize
        r.hr("need3/getitem", req -> {
            req.user();
            return Reply.ok(Json.arr(req.page(items(req))));
        });
        r.hr("need3/search", req -> {
            req.user();
            return Reply.ok(Json.arr(req.page(items(req))));
        });

        // [TimeListBean {time, list:[TimeListItemBean]}]
        r.hr("need4/timelist", req -> {
            req.user();
            JsonArray out = new JsonArray();
            JsonArray catalogue = items(req.store);
            for (JsonElement e : Json.array(req.store.seed("exchange_timelist"))) {
                JsonObject slot = e.getAsJsonObject();
                JsonArray list = new JsonArray();
                for (JsonElement id : Json.array(slot.get("items"))) {
                    JsonObject item = item(catalogue, id.getAsString());
                    if (item == null) continue;
                    list.add(Json.obj("id", Json.str(item, "id"), "img", Json.str(item, "img"),
                            "name", Json.str(item, "name"), "needpoint", Json.str(item, "needpoint"),
                            "number", Json.str(item, "number"), "totle_number", Json.str(item, "totle_number")));
                }
                out.add(Json.obj("time", Json.str(slot, "time"), "list", list));
            }
            return Reply.ok(out);
        });

        // ItemDetailBean of both shops (zenrilix: title, reserve_number, image_url, style_img,
        // content_html, is_vip; fennetia: name, img, content, needpoint_vip ...)
        r.hr("need3/itemdetail", req -> {
            req.user();
            JsonObject item = item(items(req.store), req.param("item_id"));
            if (item == null) throw new Fail("商品不存在");
            JsonObject d = row(req.store, item);
            for (String key : new String[] {"money_vip", "needpoint_vip", "balance_vip", "is_remark"}) {
                d.addProperty(key, Json.str(item, key));
            }
            d.addProperty("title", Json.str(item, "name"));
            d.addProperty("reserve_number", Json.intOf(Json.str(item, "number")));
            d.addProperty("image_url", Json.str(item, "img"));
            d.addProperty("style_img", Json.str(item, "img"));
            d.addProperty("content_html", Json.str(item, "content"));
            d.addProperty("is_vip", Json.intOf(Json.str(item, "is_vip")));
            return Reply.ok(d);
        });

        // GetPointAttributeBean {title:{title1, title2}, t1, t2, item}; an item without
        // specifications answers an error, and the app then asks with the plain prompt
        r.hr("need4/getpointattribute", req -> {
            req.user();
            return attribute(items(req.store), req.param("gid"));
        });

        // UserAddressBean {address_id, msg}: the user's first address, or address_id "" for none
        r.hr("need3/useraddress", req -> {
            User u = req.user();
            List<JsonObject> addresses = req.store.list(u.phone, "address");
            if (addresses.isEmpty()) return Reply.ok(Json.obj("address_id", "", "msg", "请先添加收货地址"));
            JsonObject a = addresses.get(0);
            return Reply.ok(Json.obj("address_id", Json.str(a, "id"), "msg", addressText(a)));
        });

        // ExchangeBean {orderId}: item_id, address_id, remark, num (fennetia: none = 1),
        // attribute_id (required when the item has specifications)
        r.hr("need4/exchange", req -> {
            User u = req.user();
            JsonArray catalogue = items(req.store);
            JsonObject item = item(catalogue, req.param("item_id"));
            if (item == null) throw new Fail("商品不存在");
            JsonObject address = address(req, u);
            if (address == null) throw new Fail("请先添加收货地址");
            int num = quantity(req, item);
            JsonObject spec = take(req, item, num);
            String title1 = title(item, spec, 1);
            String title2 = title(item, spec, 2);
            req.store.setSeed("exchange_items", catalogue);

            boolean vip = u.level > 0 && "1".equals(Json.str(item, "is_vip"));
            String suffix = vip ? "_vip" : "";
            BigDecimal money = cost(item, spec, "price", "money", suffix, num);
            BigDecimal gold = cost(item, spec, "gold", "needpoint", suffix, num);
            BigDecimal balance = cost(item, spec, "balance", "balance", suffix, num);
            JsonObject merchant = req.store.seedObject("exchange_merchant");
            JsonObject data = Json.obj(
                    "item_id", Json.str(item, "id"),
                    "attribute_id", spec == null ? "" : Json.str(spec, "id"),
                    "p_name", Json.str(item, "name"),
                    "img", Json.str(item, "img"),
                    "p_mode", Json.str(item, "mode"),
                    "title1", title1,
                    "title2", title2,
                    "num", String.valueOf(num),
                    "money", Store.money(money),
                    "gold", Store.money(gold),
                    "balance", Store.money(balance),
                    "remark", req.param("remark"),
                    "address", addressText(address),
                    "name", Json.str(address, "name"),
                    "mobile", Json.str(address, "mobile"),
                    "status", "0",
                    "mz_log", Json.str(merchant, "brand_ico"),
                    "mz_title", Json.str(merchant, "appname"));
            Order o = req.store.addOrder(u.phone, KIND, data);
            return Reply.ok(Json.obj("orderId", o.id), "兑换订单已生成，请支付");
        });

        // [ExchangeListBean]: type 0 all, 1 unpaid, 2 paid not shipped, 3 shipped; newest first
        r.hr("need4/echangelist", req -> {
            User u = req.user();
            List<JsonObject> rows = new ArrayList<>();
            for (Order o : orders(req.store, u, KIND, req.param("type", "0"))) rows.add(orderRow(o));
            return Reply.ok(Json.arr(req.page(rows)));
        });

        // deletes an unpaid order of the user and puts its stock back
        r.hr("need4/exchangedel", req -> {
            Order o = unpaidOrder(req, req.user(), KIND);
            JsonArray catalogue = items(req.store);
            restock(item(catalogue, Json.str(o.data, "item_id")), o);
            req.store.setSeed("exchange_items", catalogue);
            req.store.removeOrder(o.id);
            return Reply.ok(new JsonObject(), "订单已删除");
        });

        // the old exchange zone's two columns: {columnone|columntwo, item:[ScoreCommodityBean]}
        r.hr("need4/getproductofone", req -> {
            req.user();
            return Reply.ok(Json.obj("columnone", "精选兑换", "item", column(req.store, "1")));
        });
        r.hr("need4/getproductoftwo", req -> {
            req.user();
            return Reply.ok(Json.obj("columntwo", "热门兑换", "item", column(req.store, "2")));
        });

        // checkout of an exchange order (goldshop/gosettlement/order_id/{id}); paying is not
        // rebuilt, so the order stays unpaid
        r.page("goldshop/gosettlement/", req -> {
            Order o = pathOrder(req, KIND);
            if (o == null) return Reply.html(PageEndpoints.page("确认订单", "<p>订单不存在</p>"));
            String note = "POST".equals(req.method) ? "<p>支付未完成</p>" : "";
            return Reply.html(PageEndpoints.page("确认订单", note
                    + "<p>订单号：" + o.id + "</p><p>" + Json.str(o.data, "p_name") + " " + Json.str(o.data, "title1")
                    + " " + Json.str(o.data, "title2") + " x" + Json.str(o.data, "num") + "</p>"
                    + "<p>金币：" + Json.str(o.data, "gold") + " 余额：" + Json.str(o.data, "balance")
                    + " 现金：" + Json.str(o.data, "money") + "</p>"
                    + "<p>收货地址：" + Json.str(o.data, "address") + "</p>"
                    + "<p>订单状态：" + (o.paid ? "已支付" : "待支付") + "</p>"
                    + (o.paid ? "" : "<form method=\"post\"><button type=\"submit\">去支付</button></form>")));
        });

        // logistics of an exchange order (goldshop/courier/oid/{id})
        r.page("goldshop/courier/", req -> courier(req, KIND));

        // the user's addresses (sync/address/aid/{appid}/username/{acct}/sign/{sign}, sign the MD5
        // of "appid,acct,main_manager_key"): lists them, and a POST of name, mobile, address adds one
        r.page("sync/address/", req -> {
            String phone = segmentAfter(req.path, "username");
            User u = req.store.user(phone);
            String sign = Sign.md5(segmentAfter(req.path, "aid") + "," + phone + "," + BackendServer.managerKey());
            if (u == null || !sign.equals(segmentAfter(req.path, "sign"))) {
                return Reply.html(PageEndpoints.page("收货地址", "<p>账号或签名错误</p>"));
            }
            List<JsonObject> addresses = req.store.list(u.phone, "address");
            String note = "";
            if ("POST".equals(req.method)) {
                if (req.param("name").trim().isEmpty() || req.param("mobile").trim().isEmpty()
                        || req.param("address").trim().isEmpty()) {
                    note = "<p>请填写完整的收货信息</p>";
                } else {
                    addresses.add(Json.obj("id", req.store.nextId(), "name", req.param("name").trim(),
                            "mobile", req.param("mobile").trim(), "address", req.param("address").trim()));
                    note = "<p>保存成功</p>";
                }
            }
            StringBuilder list = new StringBuilder("<ul>");
            for (JsonObject a : addresses) list.append("<li>").append(addressText(a)).append("</li>");
            list.append("</ul>");
            return Reply.html(PageEndpoints.page("收货地址", note + list
                    + "<form method=\"post\"><input name=\"name\" placeholder=\"收货人\">"
                    + "<input name=\"mobile\" placeholder=\"手机号\"><input name=\"address\" placeholder=\"详细地址\">"
                    + "<button type=\"submit\">保存</button></form>"));
        });
    }

    // ---------------------------------------------------------------- both shops (SuperEndpoints too)

    /** The item of a copy of the seed's items (a changed copy is put back with setSeed). */
    static JsonObject item(JsonArray items, String id) {
        for (JsonElement e : items) {
            if (Json.str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The items of the catalogue in the class classid ("" or "0" = all) whose name holds like_name. */
    static List<JsonObject> matching(Request req, JsonArray catalogue) {
        String classId = req.param("classid").trim();
        String like = req.param("like_name").trim();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : catalogue) {
            JsonObject item = e.getAsJsonObject();
            if (!classId.isEmpty() && !"0".equals(classId) && !classId.equals(Json.str(item, "class_id"))) continue;
            if (!like.isEmpty() && !Json.str(item, "name").contains(like)) continue;
            out.add(item);
        }
        return out;
    }

    /** The specifications of the item gid (GetPointAttributeBean), an error for an item without. */
    static Reply attribute(JsonArray catalogue, String gid) {
        JsonObject item = item(catalogue, gid);
        if (item == null) throw new Fail("商品不存在");
        if (!item.has("attribute")) throw new Fail("该商品没有规格");
        return Reply.ok(item.get("attribute").deepCopy());
    }

    /** The user's address address_id, null when there is none. */
    static JsonObject address(Request req, User u) {
        JsonObject address = null;
        for (JsonObject a : req.store.list(u.phone, "address")) {
            if (Json.str(a, "id").equals(req.param("address_id"))) address = a;
        }
        return address;
    }

    /** The num asked for (none = 1), after checking the remark the item may require and its stock. */
    static int quantity(Request req, JsonObject item) {
        if ("0".equals(Json.str(item, "is_remark")) && req.param("remark").trim().isEmpty()) {
            throw new Fail("请输入商品备注");
        }
        int num = req.intParam("num", 1);
        if (num < 1) throw new Fail("请选择兑换数量");
        if (Json.intOf(Json.str(item, "number")) < num) throw new Fail("库存不足");
        return num;
    }

    /**
     * Takes num off the item's stock and, for an item with specifications, off the one attribute_id
     * names (required); that specification, null for an item without.
     */
    static JsonObject take(Request req, JsonObject item, int num) {
        JsonObject spec = null;
        if (item.has("attribute")) {
            for (JsonElement e : Json.array(item.getAsJsonObject("attribute").get("item"))) {
                if (Json.str(e.getAsJsonObject(), "id").equals(req.param("attribute_id"))) spec = e.getAsJsonObject();
            }
            if (spec == null) throw new Fail("请选择商品规格");
            if (Json.intOf(Json.str(spec, "totle_num")) - Json.intOf(Json.str(spec, "num")) < num) throw new Fail("库存不足");
            spec.addProperty("num", String.valueOf(Json.intOf(Json.str(spec, "num")) + num));
        }
        item.addProperty("number", String.valueOf(Json.intOf(Json.str(item, "number")) - num));
        return spec;
    }

    /** Puts the stock an unpaid order took back into its item (null: the item is gone). */
    static void restock(JsonObject item, Order o) {
        if (item == null) return;
        int num = Json.intOf(Json.str(o.data, "num"));
        item.addProperty("number", String.valueOf(Json.intOf(Json.str(item, "number")) + num));
        if (item.has("attribute")) {
            for (JsonElement e : Json.array(item.getAsJsonObject("attribute").get("item"))) {
                JsonObject spec = e.getAsJsonObject();
                if (Json.str(spec, "id").equals(Json.str(o.data, "attribute_id"))) {
                    spec.addProperty("num", String.valueOf(Math.max(0, Json.intOf(Json.str(spec, "num")) - num)));
                }
            }
        }
    }

    /** The name of the option of specification n (1 or 2) that the spec has, "" without a spec. */
    static String title(JsonObject item, JsonObject spec, int n) {
        if (spec == null) return "";
        for (JsonElement e : Json.array(item.getAsJsonObject("attribute").get("t" + n))) {
            if (Json.str(e.getAsJsonObject(), "id").equals(Json.str(spec, "title" + n))) return Json.str(e.getAsJsonObject(), "name");
        }
        return "";
    }

    /** num times the price specKey + suffix of the spec, or without a spec itemKey + suffix of the item. */
    static BigDecimal cost(JsonObject item, JsonObject spec, String specKey, String itemKey, String suffix, int num) {
        String price = spec != null ? Json.str(spec, specKey + suffix) : Json.str(item, itemKey + suffix);
        return Json.amount(price).multiply(BigDecimal.valueOf(num));
    }

    /** The user's orders of the kind and type (0 all, 1 unpaid, 2 paid not shipped, 3 shipped), newest first. */
    static List<Order> orders(Store s, User u, String kind, String type) {
        List<Order> out = new ArrayList<>();
        for (Order o : s.orders(u.phone, kind)) {
            boolean shipped = !"0".equals(Json.str(o.data, "status"));
            boolean keep;
            switch (type) {
                case "1": keep = !o.paid; break;
                case "2": keep = o.paid && !shipped; break;
                case "3": keep = o.paid && shipped; break;
                default: keep = true;
            }
            if (keep) out.add(o);
        }
        return out;
    }

    /** The user's unpaid order of the kind that order_id names, for deleting it. */
    static Order unpaidOrder(Request req, User u, String kind) {
        Order o = req.store.order(req.param("order_id"));
        if (o == null || !o.owner.equals(u.phone) || !kind.equals(o.kind)) throw new Fail("订单不存在");
        if (o.paid) throw new Fail("已支付的订单不能删除");
        return o;
    }

    /** The order of the kind the page's last path segment names, null when there is none. */
    static Order pathOrder(Request req, String kind) {
        Order o = req.store.order(req.path.substring(req.path.lastIndexOf('/') + 1));
        return o == null || !kind.equals(o.kind) ? null : o;
    }

    /** The logistics page of an order of the kind (.../oid/{id}). */
    static Reply courier(Request req, String kind) {
        Order o = pathOrder(req, kind);
        if (o == null) return Reply.html(PageEndpoints.page("物流信息", "<p>订单不存在</p>"));
        boolean shipped = !"0".equals(Json.str(o.data, "status"));
        return Reply.html(PageEndpoints.page("物流信息", "<p>订单号：" + o.id + "</p><p>"
                + (shipped ? "已发货" : "未发货") + "</p>"));
    }

    static String segmentAfter(String path, String key) {
        String[] parts = path.split("/");
        for (int i = 0; i + 1 < parts.length; i++) {
            if (parts[i].equals(key)) return parts[i + 1];
        }
        return "";
    }

    // ---------------------------------------------------------------- this shop

    /** need3/getitem and need3/search: filtered by class and name, sorted by orderType. */
    private static List<JsonObject> items(Request req) {
        List<JsonObject> out = matching(req, items(req.store));
        Comparator<JsonObject> order;
        switch (req.param("orderType", "0")) {
            case "2": case "3": order = Comparator.comparing(ExchangeEndpoints::price); break;
            case "4": case "5": order = Comparator.comparingInt(ExchangeEndpoints::sales); break;
            default: order = Comparator.comparingInt(i -> Json.intOf(Json.str(i, "weight")));
        }
        // even codes are "down" (high to low), odd codes "up"
        if (req.intParam("orderType", 0) % 2 == 0) order = order.reversed();
        out.sort(order);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject item : out) rows.add(row(req.store, item));
        return rows;
    }

    /** An item as the lists read it (GetItemBean, ScoreCommodityBean). */
    private static JsonObject row(Store s, JsonObject item) {
        JsonObject d = new JsonObject();
        for (String key : new String[] {"id", "acct_id", "class_id", "name", "img", "money", "needpoint", "gold",
                "balance", "mode", "number", "totle_number", "weight", "desc", "content", "need_address",
                "discount", "is_vip"}) {
            d.addProperty(key, Json.str(item, key));
        }
        d.add("mzacct", s.seedObject("exchange_merchant"));
        return d;
    }

    private static JsonArray column(Store s, String column) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items(s)) {
            if (column.equals(Json.str(e.getAsJsonObject(), "column"))) out.add(row(s, e.getAsJsonObject()));
        }
        return out;
    }

    /** ExchangeListBean of both shops. */
    private static JsonObject orderRow(Order o) {
        JsonObject d = o.data.deepCopy();
        d.addProperty("id", o.id);
        d.addProperty("order_id", o.id);
        d.addProperty("pay_staus", o.paid ? "2" : "1");
        d.addProperty("pay_postage", o.paid ? "2" : "1");
        d.addProperty("p_point", Json.str(o.data, "gold"));
        d.addProperty("created", String.valueOf(o.created));
        return d;
    }

    private static BigDecimal price(JsonObject item) {
        return Json.amount(Json.str(item, "needpoint")).add(Json.amount(Json.str(item, "balance")))
                .add(Json.amount(Json.str(item, "money")));
    }

    private static int sales(JsonObject item) {
        return Json.intOf(Json.str(item, "totle_number")) - Json.intOf(Json.str(item, "number"));
    }

    private static String addressText(JsonObject a) {
        return Json.str(a, "name") + " " + Json.str(a, "mobile") + " " + Json.str(a, "address");
    }

    /** A copy of the catalogue, with the stock as the exchanges so far left it. */
    private static JsonArray items(Store s) {
        return Json.array(s.seed("exchange_items"));
    }
}
