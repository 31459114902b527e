package com.bralevo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/**
 * The personal centre and its children: com/beltara/activity/PersonalCenterActivity.kt
 * (need4/centerbanner through NtsViewModel), FeedBackListActivity, FeedBackListItemActivity,
 * com/bralevo/activity/manager/FeedBackActivity.java and SystemMessageActivity. Feedback is kept per
 * user; the stand-in answers each one with the seed's reply ("feedback_reply"). Banners and the
 * message history are the seed's "centerbanner" and "poplist". Also the web pages only the centre opens.
 */
final class CentreEndpoints implements Endpoints {

    @Override
    public void register(Router r) {
        // [CenterBannerBean {id, acct_id, image, type ("link" | "gold" | other), url}]
        r.hr("need4/centerbanner", req -> {
            req.user();
            return Reply.ok(req.store.seed("centerbanner"));
        });

        // [PopListBean {id, title, url_type, url}], newest first, paged
        r.hr("apisc/poplist", req -> {
            req.user();
            List<JsonElement> all = new ArrayList<>();
            for (JsonElement e : Json.array(req.store.seed("poplist"))) all.add(e);
            return Reply.ok(Json.arr(req.page(all)));
        });

        // data is read as a String; the app shows its own text on success
        r.hr("apisc/feedback", req -> {
            User u = req.user();
            String content = req.param("content");
            if (content.isEmpty()) throw new Fail("请填写反馈内容");
            String created = String.valueOf(System.currentTimeMillis() / 1000);
            JsonArray answer = new JsonArray();
            JsonElement reply = req.store.seed("feedback_reply");
            if (reply.isJsonPrimitive()) answer.add(Json.obj("reply_msg", reply.getAsString(), "created", created));
            JsonObject feedback = Json.obj("id", req.store.nextId(), "content", content, "created", created,
                    "answer", answer);
            req.store.list(u.phone, "feedback").add(0, feedback);
            return Reply.ok("", "问题反馈提交成功");
        });

        // [FeedBackListBean {id, content, created}], newest first, paged
        r.hr("apisc/FeedBacklist", req -> {
            User u = req.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : req.store.list(u.phone, "feedback")) {
                rows.add(Json.obj("id", Json.str(f, "id"), "content", Json.str(f, "content"),
                        "created", Json.str(f, "created")));
            }
            return Reply.ok(Json.arr(req.page(rows)));
        });

        // FeedBackMsgBean {question:{id, content, created}, answer:[{reply_msg, created}]}
        r.hr("apisc/FeedBackmsg", req -> {
            User u = req.user();
            String id = req.param("problem_id");
            for (JsonObject f : req.store.list(u.phone, "feedback")) {
                if (Json.str(f, "id").equals(id)) {
                    JsonObject question = Json.obj("id", id, "content", Json.str(f, "content"),
                            "created", Json.str(f, "created"));
                    return Reply.ok(Json.obj("question", question, "answer", f.get("answer").deepCopy()));
                }
            }
            throw new Fail("反馈不存在");
        });

        // the centre's own web pages: recharge (yh/payment?username=&imei=&appid=) and the
        // instructions (sm/index/u/{acct}/aid/{appid})
        r.page("yh/payment", req -> Reply.html(PageEndpoints.page("充值中心",
                "<p>账号：" + req.param("username") + "</p>")));
        r.page("sm/index/", req -> Reply.html(PageEndpoints.page("使用说明", "")));
    }
}
