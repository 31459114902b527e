package com.bralevo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Base64;
import java.util.List;

/**
 * The old merchant admin (com/bralevo/activity/manager/*): apisc/couponconsume
 * (ConsumptionCouponActivity), apisc/uploadagentimgshop (ManagerUploadActivity), apisc/mzmoveissued
 * and apisc/mzmoveimgsave (WriteDynamicActivity), and apisc/applyagent (BusinessesAD). The merchant
 * signs every call but the last with its account of the seed's "merchant_agents" (mzname, and
 * mzpass or password).
 *
 * A coupon is redeemed by the code of a coupon a user received (the users' lists "coupons" of
 * {@link MerchantEndpoints}): an unused one becomes used. Uploaded images (base64 JPEG) are kept in
 * the list "images" of the agent and served at img/agent/{agentname}/{id}.jpg; the upload sets the
 * agent's image fields, which apisc/agentlogin then answers. A dynamic joins the seed's
 * "merchant_moves" (what apisc/mzmovelist answers) at once; its tag is the dynamic's id, and
 * mzmoveimgsave adds the images to it. An agent application is kept in the list "applyagent" of
 * the username it names.
 */
final class LegacyAdminEndpoints implements Endpoints {

    static final String MOVES = "merchant_moves";
    static final String IMAGES = "images";
    static final String IMG_PREFIX = "img/agent/";

    @Override
    public void register(Router r) {
        // mzname, mzpass, code (the customer's coupon code, typed or scanned)
        r.hr("apisc/couponconsume", req -> {
            agent(ToolsEndpoints.agents(req.store), req, "mzpass");
            String code = req.require("code", "优惠码不能为空");
            for (User u : req.store.users()) {
                for (JsonObject mine : req.store.list(u.phone, MerchantEndpoints.COUPONS)) {
                    if (!code.equalsIgnoreCase(Json.str(mine, "code"))) continue;
                    if ("1".equals(Json.str(mine, "used"))) throw new Fail("优惠券已使用");
                    mine.addProperty("used", "1");
                    return Reply.ok("", "消费成功");
                }
            }
            throw new Fail("优惠券不存在");
        });

        // mzname, password, callimg, brand_ico, wap_ico, header_ico, dial_ico ("" = unchanged):
        // {the field: its new url} of the images sent (dial_ico is kept as dial_banner)
        r.hr("apisc/uploadagentimgshop", req -> {
            JsonArray agents = ToolsEndpoints.agents(req.store);
            JsonObject agent = agent(agents, req, "password");
            String[][] fields = {{"callimg", "callimg"}, {"brand_ico", "brand_ico"}, {"wap_ico", "wap_ico"},
                    {"header_ico", "header_ico"}, {"dial_ico", "dial_banner"}};
            JsonObject urls = new JsonObject();
            for (String[] f : fields) {
                String img = req.param(f[0]).trim();
                if (img.isEmpty()) continue;
                String url = saveImage(req.store, Json.str(agent, "agentname"), img);
                agent.addProperty(f[1], url);
                urls.addProperty(f[1], url);
            }
            if (urls.size() == 0) throw new Fail("请选择图片");
            req.store.setSeed(ToolsEndpoints.AGENTS, agents);
            return Reply.ok(urls, "上传成功");
        });

        // mzname, mzpass, content, imgnum: UploadDynimacBean {tag}
        r.hr("apisc/mzmoveissued", req -> {
            JsonObject agent = agent(ToolsEndpoints.agents(req.store), req, "mzpass");
            String content = req.param("content").trim();
            if (content.isEmpty() && req.intParam("imgnum", 0) <= 0) throw new Fail("请输入动态内容");
            String id = req.store.nextId();
            String mz = Json.str(agent, "id");
            JsonObject move = Json.obj("id", id, "user_id", mz, "nickname", Json.str(agent, "appname"),
                    "avatar", Json.str(agent, "brand_ico"), "appname", Json.str(agent, "appname"),
                    "brand_ico", Json.str(agent, "brand_ico"), "msg", content, "files", new JsonArray(),
                    "created", String.valueOf(System.currentTimeMillis() / 1000), "praise_num", "0",
                    "address", "", "location", "", "coordinate", Json.obj("lng", "", "lat", ""),
                    "phone", Json.str(agent, "agentname"), "mz_agentid", mz);
            JsonArray moves = new JsonArray();
            moves.add(move);
            moves.addAll(Json.array(req.store.seed(MOVES)));
            req.store.setSeed(MOVES, moves);
            return Reply.ok(Json.obj("tag", id), "发布成功");
        });

        // mzname, mzpass, tag (from mzmoveissued), uploadimg: base64 images, each followed by ","
        r.hr("apisc/mzmoveimgsave", req -> {
            JsonObject agent = agent(ToolsEndpoints.agents(req.store), req, "mzpass");
            JsonArray moves = Json.array(req.store.seed(MOVES));
            JsonObject move = null;
            for (JsonElement e : moves) {
                JsonObject m = e.getAsJsonObject();
                if (Json.str(m, "id").equals(req.param("tag"))
                        && Json.str(m, "mz_agentid").equals(Json.str(agent, "id"))) {
                    move = m;
                }
            }
            if (move == null) throw new Fail("动态不存在");
            JsonArray files = new JsonArray();
            for (String img : req.param("uploadimg").split(",")) {
                if (img.trim().isEmpty()) continue;
                String url = saveImage(req.store, Json.str(agent, "agentname"), img);
                files.add(Json.obj("img_phone", url, "thumbnails_phone", url));
            }
            if (files.size() == 0) throw new Fail("请选择图片");
            move.getAsJsonArray("files").addAll(files);
            req.store.setSeed(MOVES, moves);
            return Reply.ok("", "发布成功");
        });

        // username (the applicant's account), name, contact, phone, address
        r.hr("apisc/applyagent", req -> {
            req.store.list(req.param("username"), "applyagent").add(0, Json.obj("name", req.param("name"),
                    "contact", req.param("contact"), "phone", req.param("phone"), "address", req.param("address")));
            return Reply.ok("", "申请已提交");
        });

        // the images uploaded above: img/agent/{agentname}/{id}.jpg
        r.page(IMG_PREFIX, req -> {
            String[] parts = req.path.substring(IMG_PREFIX.length()).split("/");
            if (parts.length == 2) {
                for (JsonObject img : req.store.list(owner(parts[0]), IMAGES)) {
                    if ((Json.str(img, "id") + ".jpg").equals(parts[1])) {
                        return Reply.bytes("image/jpeg", Base64.getDecoder().decode(Json.str(img, "data")));
                    }
                }
            }
            throw new Fail(404, "no image /" + req.path);
        });
    }

    /** The agent of the array (to be changed and put back) that mzname and the password param sign in. */
    private static JsonObject agent(JsonArray agents, Request req, String passParam) {
        return ToolsEndpoints.signIn(agents, req.param("mzname"), req.param(passParam));
    }

    /** Keeps a base64 image of the agent; its url. */
    private static String saveImage(Store store, String agentname, String base64) {
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(base64.trim());
        } catch (IllegalArgumentException e) {
            throw new Fail("图片格式错误");
        }
        if (data.length == 0) throw new Fail("图片格式错误");
        String id = store.nextId();
        List<JsonObject> images = store.list(owner(agentname), IMAGES);
        images.add(0, Json.obj("id", id, "data", Base64.getEncoder().encodeToString(data)));
        return BackendServer.HOME_URL + IMG_PREFIX + agentname + "/" + id + ".jpg";
    }

    private static String owner(String agentname) {
        return "agent:" + agentname;
    }
}
