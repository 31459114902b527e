package com.bralevo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The benefits directory: com/telralor/activity/TelraLorActivity.kt, HomeTwoActivity.kt,
 * HomeThreeActivity.kt and com/telralor/fragment/* (HttpUtils, tk_url).
 *
 * The featured tab is the seed's "benefits_featured" {banner, boutique, recommend}; the categories
 * are "benefits_categories", each {id, title, listtype ("1" list, "2" grid with banner), img,
 * data:[{thirdid (web page), title, thumb, introduction, img}]}. Every category is a tab.
 */
final class BenefitEndpoints implements Endpoints {

    @Override
    public void register(Router r) {
        // ClassThirdBean {banner:[{img, url}], boutique:[{id, fid, ...}], recommend:[{fid, ...}]}
        r.tk("api/classthird", req -> {
            req.user();
            return Reply.ok(req.store.seed("benefits_featured"));
        });

        // without id: [ClassThird2Bean {id, title, listtype}] (the tabs);
        // with id: ClassThird3Bean {img, data:[DataBean]} (one category)
        r.tk("api/classthird2", req -> {
            req.user();
            String id = req.param("id");
            if (id.isEmpty()) {
                JsonArray tabs = new JsonArray();
                for (JsonElement e : categories(req.store)) {
                    JsonObject c = e.getAsJsonObject();
                    tabs.add(Json.obj("id", Json.str(c, "id"), "title", Json.str(c, "title"),
                            "listtype", Json.str(c, "listtype")));
                }
                return Reply.ok(tabs);
            }
            for (JsonElement e : categories(req.store)) {
                JsonObject c = e.getAsJsonObject();
                if (!id.equals(Json.str(c, "id"))) continue;
                return Reply.ok(Json.obj("img", Json.str(c, "img"), "data", Json.array(c.get("data"))));
            }
            throw new Fail("分类不存在");
        });
    }

    private static JsonArray categories(Store store) {
        return Json.array(store.seed("benefits_categories"));
    }
}
