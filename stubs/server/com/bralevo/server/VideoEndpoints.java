package com.bralevo.server;

import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The short-video coupons "抖券": com/sydatix/activity/ShakeCouponActivity.kt and its comment
 * sheet com/sydatix/comment/FgtShakeCouponComment. The videos are the seed's "video_items" (an
 * item_id of "shop_items" with its video_url); comments and replies are kept in memory under the
 * owner "itemext" (list "comments").
 */
final class VideoEndpoints implements Endpoints {

    @Override
    public void register(Router r) {
        // ShakeCouponBean {item}: the video after item_id ("" = the first), wrapping at the end;
        // collect = 1 when the user keeps the item in the favourites
        r.tk("api/itemext", req -> {
            List<JsonObject> videos = Json.objects(req.store.seed("video_items"));
            if (videos.isEmpty()) throw new Fail("暂无视频");
            String after = req.param("item_id");
            int at = 0;
            for (int i = 0; i < videos.size(); i++) {
                if (Json.str(videos.get(i), "item_id").equals(after)) at = (i + 1) % videos.size();
            }
            JsonObject video = videos.get(at);
            JsonObject item = ShopEndpoints.item(req.store, Json.str(video, "item_id")).deepCopy();
            item.remove("tags");
            item.remove("images");
            JsonObject seller = item.has("seller") ? item.getAsJsonObject("seller") : new JsonObject();
            item.add("seller", Json.obj("name", Json.str(seller, "name"), "ico", Json.str(seller, "ico")));
            item.addProperty("video_url", Json.str(video, "video_url"));
            User u = req.userOrNull();
            boolean kept = u != null
                    && ShopEndpoints.indexOf(req.store.list(u.phone, "collect"), Json.str(item, "item_id")) >= 0;
            item.addProperty("collect", kept ? 1 : 0);
            return Reply.ok(Json.obj("item", item));
        });

        // ShakeCouponCommentListBean.Data {comment, commentnum}: the item's comments, newest first, paged
        r.tk("api/itemextcommentlist", req -> {
            String itemId = req.param("item_id");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : comments(req.store)) {
                if (Json.str(c, "item_id").equals(itemId) && Json.str(c, "cid").isEmpty()) found.add(c);
            }
            return Reply.ok(Json.obj("comment", Json.arr(req.page(found)), "commentnum", found.size()));
        });

        // ShakeCouponReplyListBean.Data {comment}: the replies under comment cid, oldest first, paged
        r.tk("api/itemextreplylist", req -> {
            String cid = req.param("cid");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : comments(req.store)) {
                if (Json.str(c, "cid").equals(cid)) found.add(0, c);
            }
            return Reply.ok(Json.obj("comment", Json.arr(req.page(found))));
        });

        // ReplyBean.data: posts a comment on item_id, or (reply_id set) a reply to that comment or reply
        r.tk("api/itemextcomment", req -> {
            User u = req.user();
            String itemId = req.require("item_id", "商品不存在");
            String content = req.require("content", "请输入评论内容");
            String replyId = req.param("reply_id").trim();
            String cid = "";
            String replyNickname = "";
            if (!replyId.isEmpty()) {
                JsonObject to = null;
                for (JsonObject c : comments(req.store)) {
                    if (Json.str(c, "id").equals(replyId)) to = c;
                }
                if (to == null) throw new Fail("评论不存在");
                cid = Json.str(to, "cid").isEmpty() ? Json.str(to, "id") : Json.str(to, "cid");
                replyNickname = Json.str(to, "nickname");
            }
            JsonObject c = Json.obj("id", req.store.nextId(), "item_id", itemId, "uid", u.phone,
                    "nickname", u.nickname.isEmpty() ? u.phone : u.nickname, "header_img", "",
                    "content", content, "reply_id", replyId, "reply_nickname", replyNickname, "cid", cid,
                    "created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            comments(req.store).add(0, c);
            return Reply.ok(c, "评论成功");
        });
    }

    private static List<JsonObject> comments(Store store) {
        return store.list("itemext", "comments");
    }
}
