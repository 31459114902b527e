package com.bralevo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The brand-selection ("super exchange") shop of tab 3 and its orders: the direct calls of
 * com/quaderia/* (need4/getsuperbanner1, getsuperclass1, getsuperitemcolumnse, getsuperitem1,
 * superchangelist1, supershopclean) and com/dorreria/NtsViewModel.kt (need4/superitemdetail,
 * getsuperattribute, superexchange, superchangelist, superorderdel).
 *
 * Catalogue: the seed's "super_banner", "super_classes" (class "0" is "all"), "super_columns" (the
 * titles of the two grids), "super_merchant" and "super_items" (each item may carry its
 * "attribute" specifications, in the shape of need4/getpointattribute). The detail and the exchange
 * also find the products of the merchants' store pages (OptimizationCommodityFragment opens them
 * here; their ids are their own). Stock is kept in the items of the running seed. The address is
 * the user's list "address" (ExchangeEndpoints' web page sync/address/...). An exchange creates an
 * unpaid order of kind "super"; only BackendServer.markOrderPaid makes one paid, and the shipping
 * state is the order's "status".
 */
final class SuperEndpoints implements Endpoints {

    static final String KIND = "super";

    @Override
    public void register(Router r) {
        // GetSuperBannerBean {led, banner:[{id, acct_id, img, url, weight}]}
        r.hr("need4/getsuperbanner1", req -> {
            req.user();
            return Reply.ok(req.store.seedObject("super_banner"));
        });

        // [GetSuperClassBean {id, name, weight, acct_id}]
        r.hr("need4/getsuperclass1", req -> {
            req.user();
            return Reply.ok(req.store.seed("super_classes"));
        });

        // GetProductOneBean {title, item:[SuperCommodityBean]}: the grid "columnse" (1 or 2) of a class
        r.hr("need4/getsuperitemcolumnse", req -> {
            req.user();
            String column = req.require("columnse", "参数错误");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject item : items(req)) {
                if (column.equals(Json.str(item, "column"))) rows.add(row(req.store, item));
            }
            return Reply.ok(Json.obj("title", Json.str(req.store.seedObject("super_columns"), column),
                    "item", Json.arr(req.page(rows))));
        });

        // [SuperCommodityBean]: classid, like_name, page, pagesize
        r.hr("need4/getsuperitem1", req -> {
            req.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject item : items(req)) rows.add(row(req.store, item));
            return Reply.ok(Json.arr(req.page(rows)));
        });

        // SuperItemDetailBean
        r.hr("need4/superitemdetail", req -> {
            req.user();
            JsonObject item = ExchangeEndpoints.item(catalogue(req.store), req.param("item_id"));
            if (item == null) throw new Fail("商品不存在");
            JsonObject d = row(req.store, item);
            for (String key : new String[] {"acct_id", "class_id", "desc", "content", "money_vip", "gold_vip",
                    "balance_vip", "needpoint", "number", "totle_number", "need_address", "is_remark", "weight"}) {
                d.addProperty(key, Json.str(item, key));
            }
            return Reply.ok(d);
        });

        // GetPointAttributeBean; an item without specifications answers an error, and the app then
        // asks with the plain prompt
        r.hr("need4/getsuperattribute", req -> {
            req.user();
            return ExchangeEndpoints.attribute(catalogue(req.store), req.param("gid"));
        });

        // SuperExchangeBean {orderId}: item_id, address_id, remark, num, attribute_id
        r.hr("need4/superexchange", req -> {
            User u = req.user();
            JsonArray catalogue = catalogue(req.store);
            JsonObject item = ExchangeEndpoints.item(catalogue, req.param("item_id"));
            if (item == null) throw new Fail("商品不存在");
            JsonObject address = ExchangeEndpoints.address(req, u);
            if (address == null && !"0".equals(Json.str(item, "need_address"))) throw new Fail("请先添加收货地址");
            int num = ExchangeEndpoints.quantity(req, item);
            JsonObject spec = ExchangeEndpoints.take(req, item, num);
            String attribute = (ExchangeEndpoints.title(item, spec, 1) + " " + ExchangeEndpoints.title(item, spec, 2)).trim();
            save(req.store, catalogue);

            boolean vip = "1".equals(Json.str(req.store.seedObject("super_merchant"), "is_vip"));
            String suffix = vip ? "_vip" : "";
            BigDecimal money = ExchangeEndpoints.cost(item, spec, "price", "money", suffix, num);
            BigDecimal gold = ExchangeEndpoints.cost(item, spec, "gold", "gold", suffix, num);
            BigDecimal balance = ExchangeEndpoints.cost(item, spec, "balance", "balance", suffix, num);
            JsonObject data = Json.obj(
                    "pid", Json.str(item, "id"),
                    "acct_id", Json.str(item, "acct_id"),
                    "attribute_id", spec == null ? "" : Json.str(spec, "id"),
                    "attribute", attribute,
                    "p_name", Json.str(item, "name"),
                    "img", Json.str(item, "img"),
                    "p_mode", Json.str(item, "mode"),
                    "num", String.valueOf(num),
                    "p_money", Store.money(money),
                    "p_gold", Store.money(gold),
                    "p_balance", Store.money(balance),
                    "remark", req.param("remark"),
                    "address", address == null ? "" : Json.str(address, "address"),
                    "name", address == null ? "" : Json.str(address, "name"),
                    "mobile", address == null ? "" : Json.str(address, "mobile"),
                    "status", "0");
            Order o = req.store.addOrder(u.phone, KIND, data);
            return Reply.ok(Json.obj("orderId", o.id), "订单已生成，请支付");
        });

        // [SuperChangeListBean]: type 0 all, 1 unpaid, 2 paid not shipped, 3 shipped; newest first
        r.hr("need4/superchangelist", req -> {
            User u = req.user();
            List<JsonObject> rows = new ArrayList<>();
            for (Order o : ExchangeEndpoints.orders(req.store, u, KIND, req.param("type", "0"))) {
                JsonObject d = orderRow(o);
                d.add("mzacct", req.store.seedObject("super_merchant"));
                rows.add(d);
            }
            return Reply.ok(Json.arr(req.page(rows)));
        });

        // deletes an unpaid order of the user and puts its stock back
        r.hr("need4/superorderdel", req -> {
            Order o = ExchangeEndpoints.unpaidOrder(req, req.user(), KIND);
            restock(req.store, o);
            req.store.removeOrder(o.id);
            return Reply.ok(new JsonObject(), "订单已删除");
        });

        // the records of the order hub: type 1 unpaid, 2 paid not shipped, 3 shipped; mold 1 (the
        // hub's "super exchange" row) answers {type:"url", data:<page under home_url>}, any other
        // mold {type:"list", data:[SuperChangeBean]}
        r.hr("need4/superchangelist1", req -> {
            User u = req.user();
            String type = req.param("type", "1");
            if ("1".equals(req.param("mold", "1"))) {
                return Reply.ok(Json.obj("type", "url", "data", "supershop/record/username/" + u.phone + "/type/" + type));
            }
            List<JsonObject> rows = new ArrayList<>();
            for (Order o : ExchangeEndpoints.orders(req.store, u, KIND, type)) rows.add(orderRow(o));
            return Reply.ok(Json.obj("type", "list", "data", Json.arr(req.page(rows))));
        });

        // empties the user's unpaid or shipped records of that type (paid orders not yet shipped stay)
        r.hr("need4/supershopclean", req -> {
            User u = req.user();
            int removed = 0;
            for (Order o : ExchangeEndpoints.orders(req.store, u, KIND, req.param("type", "1"))) {
                boolean shipped = !"0".equals(Json.str(o.data, "status"));
                if (o.paid && !shipped) continue;
                if (!o.paid) restock(req.store, o);
                req.store.removeOrder(o.id);
                removed++;
            }
            return Reply.ok("已清空" + removed + "条记录", "清空成功");
        });

        // checkout of a super order (goldshop/supertlement/order_id/{id}); paying is not rebuilt, so
        // the order stays unpaid
        r.page("goldshop/supertlement/", req -> {
            Order o = ExchangeEndpoints.pathOrder(req, KIND);
            if (o == null) return Reply.html(PageEndpoints.page("确认订单", "<p>订单不存在</p>"));
            String note = "POST".equals(req.method) ? "<p>支付未完成</p>" : "";
            return Reply.html(PageEndpoints.page("确认订单", note + orderHtml(o)
                    + (o.paid ? "" : "<form method=\"post\"><button type=\"submit\">去支付</button></form>")));
        });

        // logistics of a super order (supershop/courier/oid/{id})
        r.page("supershop/courier/", req -> ExchangeEndpoints.courier(req, KIND));

        // the order hub's record page (supershop/record/username/{phone}/type/{type})
        r.page("supershop/record/", req -> {
            String[] parts = req.path.split("/");
            User u = parts.length > 3 ? req.store.user(parts[3]) : null;
            if (u == null) return Reply.html(PageEndpoints.page("兑换记录", "<p>账号不存在</p>"));
            StringBuilder list = new StringBuilder("<ul>");
            for (Order o : ExchangeEndpoints.orders(req.store, u, KIND, parts.length > 5 ? parts[5] : "1")) {
                list.append("<li>").append(orderHtml(o)).append("</li>");
            }
            return Reply.html(PageEndpoints.page("兑换记录", list.append("</ul>").toString()));
        });
    }

    /** SuperChangeListBean and SuperChangeBean of an order. */
    private static JsonObject orderRow(Order o) {
        JsonObject d = o.data.deepCopy();
        d.addProperty("id", o.id);
        d.addProperty("order_id", o.id);
        d.addProperty("pay_status", o.paid ? "1" : "0");
        d.addProperty("p_point", "1".equals(Json.str(o.data, "p_mode")) ? Json.str(o.data, "p_gold") : Json.str(o.data, "p_balance"));
        d.addProperty("pay_postage", "0");
        d.addProperty("type", KIND);
        d.addProperty("created", String.valueOf(o.created));
        return d;
    }

    private static String orderHtml(Order o) {
        return "<p>订单号：" + o.id + "</p><p>" + Json.str(o.data, "p_name") + " " + Json.str(o.data, "attribute")
                + " x" + Json.str(o.data, "num") + "</p>"
                + "<p>余额：" + Json.str(o.data, "p_balance") + " 金币：" + Json.str(o.data, "p_gold")
                + " 现金：" + Json.str(o.data, "p_money") + "</p>"
                + "<p>收货地址：" + Json.str(o.data, "name") + " " + Json.str(o.data, "mobile") + " "
                + Json.str(o.data, "address") + "</p>"
                + "<p>订单状态：" + (o.paid ? "已支付" : "待支付") + "</p>";
    }

    /** Puts the stock of an unpaid order back. */
    private static void restock(Store s, Order o) {
        JsonArray catalogue = catalogue(s);
        ExchangeEndpoints.restock(ExchangeEndpoints.item(catalogue, Json.str(o.data, "pid")), o);
        save(s, catalogue);
    }

    /** The items of the class ("" or "0" = all) whose name holds like_name, by weight (highest first). */
    private static List<JsonObject> items(Request req) {
        List<JsonObject> out = ExchangeEndpoints.matching(req, Json.array(req.store.seed("super_items")));
        out.sort(Comparator.comparingInt((JsonObject i) -> Json.intOf(Json.str(i, "weight"))).reversed());
        return out;
    }

    /** An item as the lists read it (SuperCommodityBean). */
    private static JsonObject row(Store s, JsonObject item) {
        JsonObject d = new JsonObject();
        for (String key : new String[] {"id", "img", "name", "balance", "discount", "is_vip", "mode", "money", "gold"}) {
            d.addProperty(key, Json.str(item, key));
        }
        d.add("mzacct", s.seedObject("super_merchant"));
        return d;
    }

    /** A copy of the catalogue, with the stock as the orders so far left it: the super items, then
     * the merchants' products. */
    private static JsonArray catalogue(Store s) {
        JsonArray all = Json.array(s.seed("super_items"));
        for (JsonElement m : Json.array(s.seed("merchants"))) all.addAll(Json.array(m.getAsJsonObject().get("products")));
        return all;
    }

    /** Keeps the stock of a catalogue: its super items, and its products in their merchants. */
    private static void save(Store s, JsonArray catalogue) {
        JsonArray items = new JsonArray();
        for (JsonElement e : Json.array(s.seed("super_items"))) items.add(ExchangeEndpoints.item(catalogue, Json.str(e.getAsJsonObject(), "id")));
        JsonArray merchants = Json.array(s.seed("merchants"));
        for (JsonElement m : merchants) {
            JsonArray products = Json.array(m.getAsJsonObject().get("products"));
            for (int i = 0; i < products.size(); i++) products.set(i, ExchangeEndpoints.item(catalogue, Json.str(products.get(i).getAsJsonObject(), "id")));
        }
        s.setSeed("super_items", items);
        s.setSeed("merchants", merchants);
    }
}
