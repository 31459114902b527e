package com.bralevo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Oil stations: com/landalix/activity/OilActivity.kt with com/dorreria/GasViewModel.kt
 * (HttpUtils, tk_url), and the station detail / oil orders of com/landalix/FgtOilStationDetail.kt
 * and FgtAddOilOrder.kt (jyk/gasdec by HttpUtils; jyk/oilpay, jyk/oilorder by oilHttp, also under
 * tk_url).
 *
 * The grades are the seed's "oil_grades", the stations "oil_stations": each with its position and
 * the tree oil_type_list → oil_list (one entry per oil_no, with its prices) → gunNos. The list
 * holds the stations selling the asked oil_no, with that oil's prices; the distance (km) is
 * computed from the caller's lng/lat, and is "" without a location (0/0 or empty). "dis" sorts by
 * distance (seed order without a location), "price" by priceYfq. jyk/oilpay makes an unpaid "oil"
 * order (status 0) and answers its pay page; only BackendServer.markOrderPaid makes it status 1.
 */
final class OilEndpoints implements Endpoints {

    static final String ORDER_KIND = "oil";

    @Override
    public void register(Router r) {
        // GetOilNoBean {def_oil_name, def_oil_no, oil_on_list:[{oil_type, oil_type_name, oil_list}]}
        r.tk("jyk/getoilno", req -> Reply.ok(req.store.seed("oil_grades")));

        // [GasListBean {gasId, gasName, gasAddress, gasAddressLatitude/Longitude, distance, prices}]
        r.tk("jyk/gaslistv2", OilEndpoints::list);
        r.tk("jyk/gaslist", OilEndpoints::list);

        // GasDecBean {gasId, gasName, gas_ico, gasAddress, position, distance, oil_type_list}
        r.tk("jyk/gasdec", OilEndpoints::detail);
        r.tk("jyk/gasdecv2", OilEndpoints::detail);

        // OilPayBean {pay_url}: a new unpaid order of the chosen gun
        r.tk("jyk/oilpay", OilEndpoints::pay);
        r.tk("jyk/oilpayv2", OilEndpoints::pay);

        // [OilOrderBean]: the caller's oil orders, newest first
        r.tk("jyk/oilorder", req -> {
            User u = req.user();
            List<JsonObject> rows = new ArrayList<>();
            for (Order o : req.store.orders(u.phone, ORDER_KIND)) {
                JsonObject row = o.data.deepCopy();
                row.addProperty("status", o.paid ? 1 : 0);
                rows.add(row);
            }
            return Reply.ok(Json.arr(req.page(rows)));
        });

        // the pay page the app opens in its WebView: the order stays unpaid
        r.page("wap/oilpay/", req -> Reply.html("<html><body><h3>加油支付</h3><p>订单 "
                + req.path.substring(req.path.lastIndexOf('/') + 1) + " 待支付</p></body></html>"));
    }

    private static Reply list(Request req) {
        req.user();
        String oilNo = req.param("oil_no");
        Double lng = coordinate(req.param("lng"));
        Double lat = coordinate(req.param("lat"));
        boolean located = lng != null && lat != null && !(lng == 0 && lat == 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : stations(req.store)) {
            JsonObject s = e.getAsJsonObject();
            JsonObject oil = oil(s, oilNo);
            if (oil == null) continue;
            JsonObject row = Json.obj(
                    "gasId", Json.str(s, "gasId"),
                    "gasName", Json.str(s, "gasName"),
                    "gasAddress", Json.str(s, "gasAddress"),
                    "gasAddressLatitude", Json.str(s, "gasAddressLatitude"),
                    "gasAddressLongitude", Json.str(s, "gasAddressLongitude"),
                    "distance", located ? distance(s, lng, lat) : "",
                    "priceYfq", Json.str(oil, "priceYfq"),
                    "priceOfficial", Json.str(oil, "priceOfficial"),
                    "priceDeduct", Json.str(oil, "priceDeduct"));
            rows.add(row);
        }
        if ("price".equals(req.param("sort"))) {
            rows.sort(Comparator.comparing(o -> new BigDecimal(Json.str(o, "priceYfq"))));
        } else if (located) {
            rows.sort(Comparator.comparing(o -> new BigDecimal(Json.str(o, "distance"))));
        }
        return Reply.ok(Json.arr(req.page(rows)));
    }

    private static Reply detail(Request req) {
        req.user();
        JsonObject s = station(req.store, req.require("gas_id", "油站不存在"));
        Double lng = coordinate(req.param("lng"));
        Double lat = coordinate(req.param("lat"));
        boolean located = lng != null && lat != null && !(lng == 0 && lat == 0);
        s.addProperty("distance", located ? distance(s, lng, lat) : "");
        return Reply.ok(s);
    }

    private static Reply pay(Request req) {
        User u = req.user();
        JsonObject s = station(req.store, req.require("gas_id", "油站不存在"));
        String gunId = req.require("gun_id", "请选择枪号");
        for (JsonElement t : s.getAsJsonArray("oil_type_list")) {
            JsonObject type = t.getAsJsonObject();
            for (JsonElement o : type.getAsJsonArray("oil_list")) {
                JsonObject oil = o.getAsJsonObject();
                for (JsonElement g : oil.getAsJsonArray("gunNos")) {
                    if (!gunId.equals(Json.str(g.getAsJsonObject(), "gunId"))) continue;
                    JsonObject data = Json.obj(
                            "gas_name", Json.str(s, "gasName"),
                            "gas_ico", Json.str(s, "gas_ico"),
                            "oil_no", Json.str(oil, "oilName"),
                            "oil_type", Json.str(type, "oil_type"),
                            "litre", "0",
                            "gun_price", "0.00",
                            "amount_price", "0.00",
                            "dis_price", "0.00",
                            "price_unit", Json.str(oil, "priceYfq"),
                            "order_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    Order order = req.store.addOrder(u.phone, ORDER_KIND, data);
                    data.addProperty("id", Integer.parseInt(order.id));
                    data.addProperty("order_id", "OIL" + order.id);
                    return Reply.ok(Json.obj("pay_url", BackendServer.HOME_URL + "wap/oilpay/" + order.id));
                }
            }
        }
        throw new Fail("请选择枪号");
    }

    private static JsonArray stations(Store store) {
        return Json.array(store.seed("oil_stations"));
    }

    private static JsonObject station(Store store, String gasId) {
        for (JsonElement e : stations(store)) {
            if (gasId.equals(Json.str(e.getAsJsonObject(), "gasId"))) return e.getAsJsonObject();
        }
        throw new Fail("油站不存在");
    }

    /** The station's entry of that oil_no (its first oil when oil_no is empty), null if none. */
    private static JsonObject oil(JsonObject station, String oilNo) {
        for (JsonElement t : station.getAsJsonArray("oil_type_list")) {
            for (JsonElement o : t.getAsJsonObject().getAsJsonArray("oil_list")) {
                JsonObject oil = o.getAsJsonObject();
                if (oilNo.isEmpty() || oilNo.equals(Json.str(oil, "oil_no"))) return oil;
            }
        }
        return null;
    }

    private static Double coordinate(String s) {
        try {
            return s.trim().isEmpty() ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in km, two decimals. */
    private static String distance(JsonObject station, double lng, double lat) {
        double lat2 = Double.parseDouble(Json.str(station, "gasAddressLatitude"));
        double lng2 = Double.parseDouble(Json.str(station, "gasAddressLongitude"));
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(lng2 - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double km = 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return BigDecimal.valueOf(km).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
