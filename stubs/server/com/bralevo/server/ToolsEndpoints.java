package com.bralevo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.List;

/**
 * Dialing, the merchant login and admin, and the merchant entry: need/getacctcalls
 * (com/bralevo/util/SystemContactUtils.java), apisc/agentlogin and apisc/findpwdbyagent
 * (ManagerStoreLoginActivity), apisc/moneyPay (AirRechargeActivity), need3/mzdeductgold
 * (DeductionGoldActivity), need3/mzjoin and need3/mzjoininfo (MerchantEntryActivity through
 * NtsViewModel), the tk upload appweb/upload, and the web admin pages sync/mzagentgoto/...
 * (MerchantManagerActivity, SailsManagerActivity).
 *
 * Catalogue: the seed's "hotcalls" ([{name, hotcall: [numbers]}]) and "merchant_agents" (the
 * merchant accounts: agentname, password and the BusinessLoginInfo fields). An air recharge raises
 * the customer's balance; a deduction lowers the customer's gold. An application is kept per
 * user in the list "mzjoin" with status "wait" until a test sets it to "success".
 */
final class ToolsEndpoints implements Endpoints {

    static final String JOIN = "mzjoin";
    static final String AGENTS = "merchant_agents";

    @Override
    public void register(Router r) {
        // [NumberBean {name, hotcall: [..]}]
        r.hr("need/getacctcalls", req -> {
            req.user();
            return Reply.ok(req.store.seed("hotcalls"));
        });

        // BusinessLoginInfo
        r.hr("apisc/agentlogin", req -> {
            JsonObject d = signIn(agents(req.store), req.param("agentname"), req.param("password")).deepCopy();
            d.remove("password");
            return Reply.ok(d);
        });

        // the merchant's web admin (sync/mzagentgoto/username/{u}/password/{p}/type/{type}/sign/{s}, s the
        // MD5 of "u,p,main_manager_key,type"): a plain page of the section, for the merchant of a right sign
        r.page("sync/mzagentgoto/", req -> {
            String name = ExchangeEndpoints.segmentAfter(req.path, "username");
            String password = ExchangeEndpoints.segmentAfter(req.path, "password");
            String type = ExchangeEndpoints.segmentAfter(req.path, "type");
            JsonObject agent = agent(agents(req.store), name);
            String sign = Sign.md5(name + "," + password + "," + BackendServer.managerKey() + "," + type).toLowerCase();
            if (agent == null || !Json.str(agent, "password").equals(password)
                    || !sign.equals(ExchangeEndpoints.segmentAfter(req.path, "sign"))) {
                return Reply.html(PageEndpoints.page("商家管理", "<p>商家账号或签名错误</p>"));
            }
            return Reply.html(PageEndpoints.page(type, "<p>商家：" + Json.str(agent, "appname")
                    + "</p><p>余额：" + Json.str(agent, "balance") + "</p>"));
        });

        // the password is "read out" by a voice call; the stand-in only checks the account
        r.hr("apisc/findpwdbyagent", req -> {
            if (agent(agents(req.store), req.param("username")) == null) throw new Fail("商家账号不存在");
            return Reply.ok("");
        });

        // agentname + agentpass of the merchant, username (the customer's phone), money
        r.hr("apisc/moneyPay", req -> {
            signIn(agents(req.store), req.param("agentname"), req.param("agentpass"));
            User u = req.store.user(req.require("username", "请输入充值账号"));
            if (u == null) throw new Fail("充值账号不存在");
            BigDecimal money = amount(req.param("money"));
            synchronized (req.store) {
                u.balance = u.balance.add(money);
            }
            return Reply.ok(Json.obj(), "充值成功，" + u.phone + " 余额 " + Store.money(u.balance));
        });

        // the merchant's user (username + password), phone of the customer, money, mzacct_id
        r.hr("need3/mzdeductgold", req -> {
            req.user();
            User u = req.store.user(req.require("phone", "请输入手机号"));
            if (u == null) throw new Fail("用户不存在");
            BigDecimal money = amount(req.param("money"));
            synchronized (req.store) {
                if (u.gold.compareTo(money) < 0) throw new Fail("用户金币不足");
                u.gold = u.gold.subtract(money);
            }
            return Reply.ok(Json.obj(), "扣除成功，剩余金币 " + Store.money(u.gold));
        });

        // MzJoinInfoBean; 206 when the user has filed nothing yet
        r.hr("need3/mzjoininfo", req -> {
            User u = req.user();
            List<JsonObject> list = req.store.list(u.phone, JOIN);
            if (list.isEmpty()) return Reply.fail(206, "暂无入驻申请");
            return Reply.ok(list.get(0).deepCopy());
        });

        // the form of MerchantEntryActivity; imgs is ",a.jpg,b.jpg"; a new one replaces the old
        r.hr("need3/mzjoin", req -> {
            User u = req.user();
            req.require("mobile", "请输入联系电话");
            req.require("address", "请输入商家地址");
            JsonArray imgs = new JsonArray();
            for (String s : req.param("imgs").split(",")) {
                if (!s.trim().isEmpty()) imgs.add(BackendServer.HOME_URL + s.trim());
            }
            JsonObject join = Json.obj("title", req.param("title"), "mobile", req.param("mobile"),
                    "summary", req.param("summary"), "address", req.param("address"),
                    "service_image", req.param("service_image"), "logo", req.param("logo"),
                    "master_image", req.param("master_image"), "province", req.param("province"),
                    "city", req.param("city"), "area", req.param("area"), "time", req.param("time"),
                    "lat", req.param("lat"), "lang", req.param("lng"), "status", "wait");
            join.add("imgs", imgs);
            List<JsonObject> list = req.store.list(u.phone, JOIN);
            synchronized (req.store) {
                list.clear();
                list.add(join);
            }
            return Reply.ok(new JsonObject(), "提交成功，请等待审核");
        });

        // xUtils multipart from the image pickers (no token): {errcode 200, data {string: url}}
        r.tk("appweb/upload", req -> {
            if (req.body == null || req.body.length == 0) throw new Fail("请选择文件");
            String url = BackendServer.HOME_URL + "img/upload_" + req.store.nextId() + ".jpg";
            return Reply.ok(Json.obj("string", url), "上传成功");
        }).unsigned();
    }

    /** A copy of the seed's merchant accounts (a changed copy is put back with setSeed). */
    static JsonArray agents(Store store) {
        return Json.array(store.seed(AGENTS));
    }

    /** The account agentname of the agents, null when there is none. */
    static JsonObject agent(JsonArray agents, String agentname) {
        if (agentname.isEmpty()) return null;
        for (JsonElement e : agents) {
            if (e.isJsonObject() && agentname.equals(Json.str(e.getAsJsonObject(), "agentname"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The account of the agents that agentname and password sign in, else a Fail. */
    static JsonObject signIn(JsonArray agents, String agentname, String password) {
        JsonObject agent = agent(agents, agentname);
        if (agent == null || !Json.str(agent, "password").equals(password)) throw new Fail("商家账号或密码错误");
        return agent;
    }

    static BigDecimal amount(String money) {
        try {
            BigDecimal m = new BigDecimal(money.trim());
            if (m.signum() > 0) return m;
        } catch (NumberFormatException ignored) {
        }
        throw new Fail("请输入正确的金额");
    }
}
