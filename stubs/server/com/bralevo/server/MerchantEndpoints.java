package com.bralevo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/**
 * Merchants, their coupons and the promotion of a coupon: the need5/* calls of
 * com/renbeno/*, apisc/couponsetdetail, getcoupon, mycoupon, mycoupondetail, the promotion images
 * need3/getimages and need3/getshareqrcode (com/share/viewmodel/ShareViewModel.kt), and the old
 * merchant lists and dynamics (apisc/mzacctlist, need2/class, need2/MzacctList, apisc/mzmovelist).
 *
 * Catalogue: the seed's "merchant_classes", "merchants" (each with its "personal" buttons,
 * "mzbanner", "products" and "activities"), "merchant_coupons" (each names its merchant in
 * "mz_agentid"), "merchant_banner", "coupon_classes", "share_images" and "merchant_moves". The
 * merchant of the agent page (NearbyMerchantOneActivity) is the one whose id is the agent's id.
 *
 * A coupon is received into the user's list "coupons" with its own code; receive_num counts up
 * in the running seed and a coupon with none left is refused. A coupon with a price (par_money)
 * is not given at once: getcoupon makes an unpaid order of kind "coupon" and answers the Alipay
 * order string; the coupon is the user's once BackendServer.markOrderPaid pays that order.
 */
final class MerchantEndpoints implements Endpoints {

    static final String KIND = "coupon";
    static final String COUPONS = "coupons";

    @Override
    public void register(Router r) {
        onPaid(BackendServer.store());

        // NewMzacctBean: mz_agentid
        r.hr("need5/newmzacct", req -> {
            req.user();
            JsonObject m = merchant(req.store, req.param("mz_agentid"));
            if (m == null) throw new Fail("商家不存在");
            JsonObject d = m.deepCopy();
            d.remove("products");
            d.remove("activities");
            JsonArray all = new JsonArray();
            JsonArray rec = new JsonArray();
            for (JsonObject c : coupons(req.store)) {
                if (!Json.str(c, "mz_agentid").equals(Json.str(m, "id"))) continue;
                JsonObject row = couponRow(req.store, c);
                all.add(row);
                if ("1".equals(Json.str(c, "is_rec"))) rec.add(row);
            }
            d.add("counpon", all);
            d.add("rec", rec);
            return Reply.ok(d);
        });

        // [{id, name, weight, acct_id}]
        r.hr("need5/class", req -> {
            req.user();
            return Reply.ok(req.store.seed("merchant_classes"));
        });

        // [NewMzacctListBean]: classid, type, sname (keyword of the name), page, pagesize
        r.hr("need5/NewMzacctlist", req -> {
            req.user();
            String classId = req.param("classid");
            String name = req.param("sname").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : merchants(req.store)) {
                if (!classId.isEmpty() && !"0".equals(classId) && !classId.equals(Json.str(m, "class_id"))) continue;
                if (!name.isEmpty() && !Json.str(m, "appname").contains(name)) continue;
                JsonObject row = Json.obj("id", Json.str(m, "id"), "appname", Json.str(m, "appname"),
                        "address", Json.str(m, "address"), "brand_ico", Json.str(m, "brand_ico"),
                        "popularity", Json.str(m, "popularity"), "start_time", Json.str(m, "start_time"),
                        "end_time", Json.str(m, "end_time"), "distance", Json.str(m, "distance"),
                        "brand_tip", Json.str(m, "brand_tip"), "leb", Json.str(m, "leb"));
                JsonArray list = new JsonArray();
                for (JsonObject c : coupons(req.store)) {
                    if (Json.str(c, "mz_agentid").equals(Json.str(m, "id"))) {
                        list.add(Json.obj("id", Json.str(c, "id"), "coupon_key", Json.str(c, "coupon_key"),
                                "title", Json.str(c, "title"), "dec", Json.str(c, "dec"),
                                "content", Json.str(c, "content"), "img_url", Json.str(c, "img_url")));
                    }
                }
                row.add("coupon", list);
                rows.add(row);
            }
            return Reply.ok(Json.arr(req.page(rows)));
        });

        // [MerchantCouponBean]: mz_agentid ("" = all), type (0 hot / 1 nearby), keyword, class_id
        r.hr("need5/coupon", req -> {
            req.user();
            String mz = req.param("mz_agentid");
            String keyword = req.param("keyword").trim();
            String classId = req.param("class_id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : coupons(req.store)) {
                if (!mz.isEmpty() && !mz.equals(Json.str(c, "mz_agentid"))) continue;
                if (!keyword.isEmpty() && !Json.str(c, "title").contains(keyword)) continue;
                JsonObject m = merchant(req.store, Json.str(c, "mz_agentid"));
                if (!classId.isEmpty() && !"0".equals(classId) && !classId.equals(Json.str(m, "class_id"))) continue;
                rows.add(couponRow(req.store, c));
            }
            if ("0".equals(req.param("type"))) {
                rows.sort((a, b) -> Json.intOf(Json.str(b, "popularity")) - Json.intOf(Json.str(a, "popularity")));
            }
            return Reply.ok(Json.arr(req.page(rows)));
        });

        // [{id, acct_id, name, weight}]
        r.hr("need5/couponclass", req -> {
            req.user();
            return Reply.ok(req.store.seed("coupon_classes"));
        });

        // [CommodityOfStoreBean]: mz_agentid, page, pagesize
        r.hr("need5/commodityofstore", req -> {
            req.user();
            return Reply.ok(Json.arr(req.page(listOf(merchant(req.store, req.param("mz_agentid")), "products"))));
        });

        // [MzacctProductBean {id, name, product_thumb, dec, max_price, old_price}] (old store page)
        r.hr("need5/mzacctproduct", req -> {
            req.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : listOf(merchant(req.store, req.param("mz_agentid")), "products")) {
                rows.add(Json.obj("id", Json.str(p, "id"), "name", Json.str(p, "name"),
                        "product_thumb", Json.str(p, "product_thumb"), "dec", Json.str(p, "dec"),
                        "max_price", Json.str(p, "max_price"), "old_price", Json.str(p, "old_price")));
            }
            return Reply.ok(Json.arr(req.page(rows)));
        });

        // [{id, title, img, created, mz_agentid}]: mz_id, page, pagesize
        r.hr("need5/activity", req -> {
            req.user();
            String mz = req.param("mz_id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : listOf(merchant(req.store, mz), "activities")) {
                rows.add(Json.obj("id", Json.str(a, "id"), "title", Json.str(a, "title"), "img", Json.str(a, "img"),
                        "created", Json.str(a, "created"), "mz_agentid", mz));
            }
            return Reply.ok(Json.arr(req.page(rows)));
        });

        // ActivityDeitlBean: mz_agentid, act_id
        r.hr("need5/activitydeitl", req -> {
            req.user();
            String mz = req.param("mz_agentid");
            for (JsonObject a : listOf(merchant(req.store, mz), "activities")) {
                if (Json.str(a, "id").equals(req.param("act_id"))) {
                    JsonObject d = a.deepCopy();
                    d.addProperty("agent_id", mz);
                    return Reply.ok(d);
                }
            }
            throw new Fail("活动不存在");
        });

        // [{type, ico, url, coupon_key}]
        r.hr("need5/getbanner", req -> {
            req.user();
            return Reply.ok(req.store.seed("merchant_banner"));
        });

        // counts one more view of the coupon
        r.hr("need5/popularity", req -> {
            req.user();
            JsonArray all = couponArray(req.store);
            JsonObject c = coupon(all, req.param("coupon_key"));
            if (c == null) throw new Fail("优惠券不存在");
            c.addProperty("popularity", String.valueOf(Json.intOf(Json.str(c, "popularity")) + 1));
            req.store.setSeed("merchant_coupons", all);
            return Reply.ok();
        });

        // CouponSetDetailBean (also the old Coupon bean): coupon_key
        r.hr("apisc/couponsetdetail", req -> {
            req.user();
            JsonObject c = coupon(couponArray(req.store), req.param("coupon_key"));
            if (c == null) throw new Fail("优惠券不存在");
            JsonObject d = couponRow(req.store, c);
            JsonObject m = merchant(req.store, Json.str(c, "mz_agentid"));
            d.addProperty("address", Json.str(m, "address"));
            d.addProperty("hotcall", Json.str(m, "hotcall"));
            d.add("location", m == null || !m.has("location") ? new JsonObject() : m.get("location").deepCopy());
            d.addProperty("msg", Json.str(c, "dec"));
            return Reply.ok(d);
        });

        // coupon_key, pay_type: a free coupon is received; one with a price answers {order_id, pay_data}
        r.hr("apisc/getcoupon", req -> {
            User u = req.user();
            JsonArray all = couponArray(req.store);
            JsonObject c = coupon(all, req.param("coupon_key"));
            if (c == null) throw new Fail("优惠券不存在");
            if (Json.intOf(Json.str(c, "allow_num")) - Json.intOf(Json.str(c, "receive_num")) <= 0) {
                throw new Fail("优惠券已领完");
            }
            String price = Json.str(c, "par_money");
            if (Json.amount(price).signum() > 0) {
                Order o = req.store.addOrder(u.phone, KIND, Json.obj("coupon_key", Json.str(c, "coupon_key"),
                        "money", price, "pay_type", req.param("pay_type")));
                // This order string names sign_type RSA2 but carries no sign parameter. A real
                // Alipay order string includes the RSA2 signature of its other parameters.
                String payData = "app_id=" + BackendServer.appId() + "&biz_content={\"out_trade_no\":\"" + o.id
                        + "\",\"total_amount\":\"" + price + "\",\"subject\":\"" + Json.str(c, "title")
                        + "\"}&method=alipay.trade.app.pay&sign_type=RSA2";
                return Reply.ok(Json.obj("order_id", o.id, "pay_data", payData));
            }
            receive(req.store, u.phone, all, c);
            return Reply.ok(new JsonObject(), "领取成功");
        });

        // [MyCouponBean]: type (1 unused / 2 used / 3 expired), max_id (page from 1), pagesize
        r.hr("apisc/mycoupon", req -> {
            User u = req.user();
            String type = req.param("type", "1");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject mine : req.store.list(u.phone, COUPONS)) {
                if (!type.equals(state(mine))) continue;
                JsonObject c = coupon(couponArray(req.store), Json.str(mine, "coupon_key"));
                JsonObject m = merchant(req.store, Json.str(c, "mz_agentid"));
                JsonObject location = m != null && m.has("location") ? m.getAsJsonObject("location") : new JsonObject();
                rows.add(Json.obj("id", Json.str(mine, "id"), "coupon_key", Json.str(mine, "coupon_key"),
                        "popularity", Json.str(c, "popularity"), "img_url", Json.str(c, "img_url"),
                        "title", Json.str(c, "title"), "allow_num", Json.str(c, "allow_num"),
                        "receive_num", Json.str(c, "receive_num"),
                        "mzacct", Json.obj("brand_ico", Json.str(m, "brand_ico"), "appname", Json.str(m, "appname"),
                                "address", Json.str(m, "address"), "hotcall", Json.str(m, "hotcall"),
                                "ext", Json.obj("lat", Json.str(location, "lat"), "lng", Json.str(location, "lng")))));
            }
            return Reply.ok(Json.arr(page(req, rows)));
        });

        // Coupon {id, coupon_key, code, used, title, ...}: coupon_id (one of the user's coupons)
        r.hr("apisc/mycoupondetail", req -> {
            User u = req.user();
            for (JsonObject mine : req.store.list(u.phone, COUPONS)) {
                if (!Json.str(mine, "id").equals(req.param("coupon_id"))) continue;
                JsonObject c = coupon(couponArray(req.store), Json.str(mine, "coupon_key"));
                JsonObject d = couponRow(req.store, c);
                JsonObject m = merchant(req.store, Json.str(c, "mz_agentid"));
                d.addProperty("id", Json.str(mine, "id"));
                d.addProperty("code", Json.str(mine, "code"));
                d.addProperty("used", Json.str(mine, "used"));
                d.addProperty("par_value", Json.str(c, "par_value"));
                d.addProperty("address", Json.str(m, "address"));
                d.addProperty("hotcall", Json.str(m, "hotcall"));
                return Reply.ok(d);
            }
            throw new Fail("优惠券不存在");
        });

        // GetImagesBean {title, images:[{image_id, image}]}: coupon_key
        r.hr("need3/getimages", req -> {
            req.user();
            if (coupon(couponArray(req.store), req.param("coupon_key")) == null) throw new Fail("优惠券不存在");
            return Reply.ok(req.store.seedObject("share_images"));
        });

        // GetShareQrCodeBean {coupon}: the promotion image with the user's QR code
        r.hr("need3/getshareqrcode", req -> {
            User u = req.user();
            String key = req.param("coupon_key");
            if (coupon(couponArray(req.store), key) == null) throw new Fail("优惠券不存在");
            String imageId = req.require("image_id", "请选择推广图片");
            return Reply.ok(Json.obj("coupon", BackendServer.HOME_URL + "img/share_qr_" + key + "_" + imageId
                    + "_" + u.phone + ".png"));
        });

        // old merchant lists: [BusinessInfo {id, appname, brand_ico, address, hotcall, distance}]
        r.hr("apisc/mzacctlist", req -> {
            req.user();
            return Reply.ok(Json.arr(businessRows(req.store, "")));
        });
        r.hr("need2/class", req -> {
            req.user();
            return Reply.ok(req.store.seed("merchant_classes"));
        });
        r.hr("need2/MzacctList", req -> {
            req.user();
            return Reply.ok(Json.arr(businessRows(req.store, req.param("classid"))));
        });

        // MzMoveInfo {mzmove:[FriendDynicBean]}: mz_agentid ("" = all), max_id (page), pagesize
        r.hr("apisc/mzmovelist", req -> {
            req.user();
            String mz = req.param("mz_agentid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : Json.array(req.store.seed("merchant_moves"))) {
                JsonObject move = e.getAsJsonObject();
                if (mz.isEmpty() || mz.equals(Json.str(move, "mz_agentid"))) rows.add(move);
            }
            return Reply.ok(Json.obj("mzmove", Json.arr(page(req, rows))));
        });
    }

    /** The paid coupon order gives the coupon. */
    static void onPaid(Store store) {
        store.onPaid(KIND, o -> {
            JsonArray all = couponArray(store);
            JsonObject c = coupon(all, Json.str(o.data, "coupon_key"));
            if (c != null) receive(store, o.owner, all, c);
        });
    }

    // ---------------------------------------------------------------- helpers

    private static void receive(Store store, String phone, JsonArray all, JsonObject c) {
        c.addProperty("receive_num", String.valueOf(Json.intOf(Json.str(c, "receive_num")) + 1));
        store.setSeed("merchant_coupons", all);
        String id = store.nextId();
        store.list(phone, COUPONS).add(0, Json.obj("id", id, "coupon_key", Json.str(c, "coupon_key"),
                "code", Sign.md5(phone + ":" + id).substring(0, 10).toUpperCase(), "used", "0",
                "end_time", Json.str(c, "end_time")));
    }

    /** 1 unused, 2 used, 3 expired. */
    private static String state(JsonObject mine) {
        if ("1".equals(Json.str(mine, "used"))) return "2";
        String end = Json.str(mine, "end_time");
        if (!end.isEmpty() && end.compareTo(java.time.LocalDate.now().toString()) < 0) return "3";
        return "1";
    }

    /** The page of the rows the old lists ask for: max_id (the page, from 1) and pagesize. */
    private static List<JsonObject> page(Request req, List<JsonObject> rows) {
        int page = Math.max(1, req.intParam("max_id", 1));
        int size = Math.max(1, req.intParam("pagesize", 10));
        int from = (page - 1) * size;
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    private static List<JsonObject> businessRows(Store store, String classId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : merchants(store)) {
            if (!classId.isEmpty() && !"0".equals(classId) && !classId.equals(Json.str(m, "class_id"))) continue;
            rows.add(Json.obj("id", Json.str(m, "id"), "appname", Json.str(m, "appname"),
                    "brand_ico", Json.str(m, "brand_ico"), "address", Json.str(m, "address"),
                    "hotcall", Json.str(m, "hotcall"), "distance", Json.str(m, "distance")));
        }
        return rows;
    }

    private static JsonObject couponRow(Store store, JsonObject c) {
        JsonObject d = c.deepCopy();
        JsonObject m = merchant(store, Json.str(c, "mz_agentid"));
        d.addProperty("appname", Json.str(m, "appname"));
        d.addProperty("brand_ico", Json.str(m, "brand_ico"));
        JsonObject location = m != null && m.has("location") ? m.getAsJsonObject("location") : new JsonObject();
        d.addProperty("lat", Json.str(location, "lat"));
        d.addProperty("lng", Json.str(location, "lng"));
        return d;
    }

    private static List<JsonObject> merchants(Store store) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Json.array(store.seed("merchants"))) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject merchant(Store store, String id) {
        for (JsonObject m : merchants(store)) {
            if (Json.str(m, "id").equals(id)) return m;
        }
        return null;
    }

    private static JsonArray couponArray(Store store) {
        return Json.array(store.seed("merchant_coupons"));
    }

    private static List<JsonObject> coupons(Store store) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : couponArray(store)) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject coupon(JsonArray all, String key) {
        for (JsonElement e : all) {
            if (Json.str(e.getAsJsonObject(), "coupon_key").equals(key)) return e.getAsJsonObject();
        }
        return null;
    }

    private static List<JsonObject> listOf(JsonObject owner, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (owner == null) return out;
        for (JsonElement e : Json.array(owner.get(key))) out.add(e.getAsJsonObject());
        return out;
    }
}
