package com.bralevo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Membership: com/member/activity/MemberActivity.kt, OpenMemberActivity.kt,
 * MyIncomeActivity.kt, MemberWithdrawActivity.kt, MemberMyTeamActivity.kt and
 * fragment/MemberMyTeamFragment.kt, com/beltara/activity/WithdrawTypeActivity.kt,
 * com/bralevo/activity/AlipayEditActivity.java, BankEditActivity.java, RecomdSetActivity.java and
 * WithdrawalLogActivity.java.
 *
 * The membership on sale, the grades and the commission rates are the seed's "member_goods",
 * "member_grades" and "member_commission". apisy/createorder makes an unpaid "member" order; only
 * BackendServer.markOrderPaid (a test's own call) pays it. Then the payer becomes a member, the
 * inviter earns the direct commission and the inviter's inviter the team commission (plus the
 * same-grade one when the inviter holds the same grade), each kept as a record of the earner
 * ("commission"); inviters whose paid direct and team members reach the next grade's numbers move
 * up. Income is the sum of those records, what can be withdrawn is income less the withdrawals
 * ("withdraw" records). Team members are the users whose inviter is the user (direct) and theirs
 * (team). Withdrawal accounts are the user's "bank" records.
 */
final class MemberEndpoints implements Endpoints {

    static final String ORDER_KIND = "member";
    private static final String ALIPAY = "支付宝";
    private static final String WECHAT = "微信";

    @Override
    public void register(Router r) {
        BackendServer.store().onPaid(ORDER_KIND, MemberEndpoints::paid);

        // MemberUserInfoBean {own:{id, name}, next:{name, upgrade_direct, upgrade_indirect}, direct, indirect}
        r.hr("apisy/userinfo", req -> {
            User u = req.user();
            JsonObject own = grade(req.store, u.level);
            JsonObject next = grade(req.store, u.level + 1);
            return Reply.ok(Json.obj(
                    "own", Json.obj("id", String.valueOf(u.level), "name", Json.str(own, "name")),
                    "next", Json.obj("name", Json.str(next, "name"),
                            "upgrade_direct", Json.str(next, "upgrade_direct"),
                            "upgrade_indirect", Json.str(next, "upgrade_indirect")),
                    "direct", String.valueOf(paid(direct(req.store, u))),
                    "indirect", String.valueOf(paid(team(req.store, u)))));
        });

        // GoodsBean {id, name, price, msg, rate (withdrawal fee, percent)}
        r.hr("apisy/goods", req -> {
            req.user();
            return Reply.ok(req.store.seedObject("member_goods"));
        });

        // CreateOrderBean {id, price, wxpay:{appId, partnerId, prepayId, packageValue, nonceStr,
        // timeStamp, sign}, alipay:{paystr}}; the order stays unpaid
        r.hr("apisy/createorder", req -> {
            User u = req.user();
            JsonObject goods = req.store.seedObject("member_goods");
            if (!Json.str(goods, "id").equals(req.param("goods_id"))) throw new Fail("商品不存在");
            if (u.level > 0) throw new Fail("您已经是会员");
            String payType = req.param("pay_type");
            if (!"0".equals(payType) && !"1".equals(payType)) throw new Fail("请选择支付方式");
            String price = Json.str(goods, "price");
            Order o = req.store.addOrder(u.phone, ORDER_KIND, Json.obj("goods_id", Json.str(goods, "id"),
                    "name", Json.str(goods, "name"), "price", price, "pay_type", payType));
            JsonObject pay = req.store.seedObject("member_pay");
            String timeStamp = String.valueOf(o.created);
            String nonce = Sign.md5(o.id + ":" + timeStamp);
            // The prepay id is built here from the order id and time. WeChat Pay issues a real
            // prepay id from its own unified-order call, and the app's payment request carries
            // that id.
            String prepayId = "wx" + o.id + timeStamp;
            String wxSign = Sign.md5("appid=" + Json.str(pay, "wx_appid") + "&noncestr=" + nonce
                    + "&package=Sign=WXPay&partnerid=" + Json.str(pay, "wx_partnerid") + "&prepayid=" + prepayId
                    + "&timestamp=" + timeStamp + "&key=" + BackendServer.appKey()).toUpperCase();
            JsonObject wxpay = Json.obj("appId", Json.str(pay, "wx_appid"), "partnerId", Json.str(pay, "wx_partnerid"),
                    "prepayId", prepayId, "packageValue", "Sign=WXPay", "nonceStr", nonce,
                    "timeStamp", timeStamp, "sign", wxSign);
            String biz = "{\"out_trade_no\":\"" + o.id + "\",\"total_amount\":\"" + price + "\",\"subject\":\""
                    + Json.str(goods, "name") + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String unsigned = "app_id=" + Json.str(pay, "alipay_appid") + "&biz_content=" + biz
                    + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + timeStamp + "&version=1.0";
            // This sign is an MD5 of the order string plus the app key. Alipay instead expects an
            // RSA or RSA2 signature made with the merchant's private key.
            JsonObject alipay = Json.obj("paystr", unsigned + "&sign=" + Sign.md5(unsigned + BackendServer.appKey()));
            return Reply.ok(Json.obj("id", o.id, "price", price, "wxpay", wxpay, "alipay", alipay));
        });

        // ProfitBean {ktxje (can be withdrawn), ljsr (income so far)}
        r.hr("apisy/profit", req -> {
            User u = req.user();
            BigDecimal income = income(req.store, u);
            return Reply.ok(Json.obj("ljsr", Store.money(income),
                    "ktxje", Store.money(income.subtract(withdrawn(req.store, u)))));
        });

        // [CommissionBean {acctname, created, direct, indirect, equal}], newest first, from begin
        // ("0" = any) to end (days "yyyy-M-d", both included), paged
        r.hr("apisy/commission", req -> {
            User u = req.user();
            long from = day(req.param("begin"), false);
            long to = day(req.param("end"), true);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : req.store.list(u.phone, "commission")) {
                long created = Long.parseLong(Json.str(c, "created"));
                if (created >= from && created <= to) rows.add(c.deepCopy());
            }
            return Reply.ok(Json.arr(req.page(rows)));
        });

        // ApplyWithdrawBean (only errcode and errmsg are read)
        r.hr("apisy/applywithdraw", req -> {
            User u = req.user();
            BigDecimal money;
            try {
                money = new BigDecimal(req.param("withdraw_money").trim());
            } catch (NumberFormatException e) {
                throw new Fail("请输入正确提现金额");
            }
            if (money.signum() <= 0) throw new Fail("请输入正确提现金额");
            JsonObject account = bank(req.store, u, req.param("bind_payment_id"));
            if (account == null) throw new Fail("请先添加提现方式");
            if (money.compareTo(income(req.store, u).subtract(withdrawn(req.store, u))) > 0) {
                throw new Fail("您的可提现金额不足");
            }
            BigDecimal rate = new BigDecimal(Json.str(req.store.seedObject("member_goods"), "rate"));
            BigDecimal fee = money.multiply(rate).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            req.store.list(u.phone, "withdraw").add(0, Json.obj(
                    "id", req.store.nextId(),
                    "withdraw_money", Store.money(money),
                    "service_charge", Store.money(fee),
                    "bank_openadd", Json.str(account, "bank_openadd"),
                    "bank_card", Json.str(account, "bank_card"),
                    "status", "审核中",
                    "created", String.valueOf(System.currentTimeMillis() / 1000)));
            return Reply.ok(new JsonObject(), "提现申请已提交");
        });

        // [{id, withdraw_money, service_charge, bank_openadd, bank_card, status, created}], newest first
        r.hr("apisy/withdrawlog", req -> {
            User u = req.user();
            return Reply.ok(Json.arr(req.page(req.store.list(u.phone, "withdraw"))));
        });

        // MyTeamInfoBean {count, direct, indirect, direct_paid, indirect_paid}
        r.hr("apisy/myteaminfo", req -> {
            User u = req.user();
            List<User> direct = direct(req.store, u);
            List<User> team = team(req.store, u);
            return Reply.ok(Json.obj(
                    "count", String.valueOf(direct.size() + team.size()),
                    "direct", String.valueOf(direct.size()),
                    "indirect", String.valueOf(team.size()),
                    "direct_paid", String.valueOf(paid(direct)),
                    "indirect_paid", String.valueOf(paid(team))));
        });

        // [MyTeamListBean {acctname, sy_name (grade), sy_created}], direct "1" = direct members,
        // "2" = team members, newest first, paged
        r.hr("apisy/myteamlist", req -> {
            User u = req.user();
            List<JsonObject> rows = new ArrayList<>();
            for (User m : "2".equals(req.param("direct")) ? team(req.store, u) : direct(req.store, u)) {
                rows.add(Json.obj("acctname", m.phone, "sy_name", Json.str(grade(req.store, m.level), "name"),
                        "sy_created", String.valueOf(m.created)));
            }
            return Reply.ok(Json.arr(req.page(rows)));
        });

        // CommonEmptyBean; binds (or rebinds) the WeChat account the sign-in code stands for
        r.hr("apisy/setopenid", req -> {
            User u = req.user();
            String openid = req.require("openid", "微信授权失败");
            JsonObject account = null;
            for (JsonObject b : req.store.list(u.phone, "bank")) {
                if (!ALIPAY.equals(Json.str(b, "bank_openadd"))) account = b;
            }
            if (account == null) {
                account = Json.obj("id", req.store.nextId(), "created", String.valueOf(System.currentTimeMillis() / 1000));
                req.store.list(u.phone, "bank").add(account);
            }
            account.addProperty("bank_account", "微信用户");
            account.addProperty("bank_card", openid);
            account.addProperty("bank_openadd", WECHAT);
            return Reply.ok(new JsonObject(), "绑定成功");
        });

        // [FxBankInfo {id, bank_account, bank_card, bank_openadd, created}] with id above minid
        r.hr("share/banklist", req -> {
            User u = req.user();
            long minId = req.intParam("minid", 0);
            int size = req.intParam("pagesize", 10);
            JsonArray out = new JsonArray();
            for (JsonObject b : req.store.list(u.phone, "bank")) {
                if (Long.parseLong(Json.str(b, "id")) > minId && out.size() < size) out.add(b.deepCopy());
            }
            return Reply.ok(out);
        });

        // FxData; bankid "0" adds an account, another id changes that account
        r.hr("share/addbank", req -> {
            User u = req.user();
            String card = req.require("bank_card", "请填写账号");
            String name = req.require("bank_account", "请填写姓名");
            String openadd = req.param("bank_openadd", ALIPAY);
            String bankId = req.param("bankid", "0");
            JsonObject account;
            if ("0".equals(bankId)) {
                account = Json.obj("id", req.store.nextId(), "created", String.valueOf(System.currentTimeMillis() / 1000));
                req.store.list(u.phone, "bank").add(account);
            } else {
                account = bank(req.store, u, bankId);
                if (account == null) throw new Fail("提现账户不存在");
            }
            account.addProperty("bank_account", name);
            account.addProperty("bank_card", card);
            account.addProperty("bank_openadd", openadd);
            return Reply.ok(new JsonObject(), "保存成功");
        });

        // data is read as a String
        r.hr("share/delbank", req -> {
            User u = req.user();
            JsonObject account = bank(req.store, u, req.param("payment_id"));
            if (account == null) throw new Fail("提现账户不存在");
            req.store.list(u.phone, "bank").remove(account);
            return Reply.ok("", "删除成功");
        });

        // the help page of the member centre (hostUrl + "share/help?appid=") and the old
        // WeChat withdrawal page (hostUrl + "webshare/focuswechat?r=")
        r.page("share/help", req -> Reply.html(PageEndpoints.page("会员帮助",
                "<p>开通会员后，邀请好友开通会员可获得佣金，佣金可提现到支付宝或微信。</p>")));
        r.page("webshare/focuswechat", req -> Reply.html(PageEndpoints.page("微信提现",
                "<p>关注公众号后可提现到微信。</p>")));
    }

    /** A paid membership: the payer becomes a member, the inviters earn and may move up. */
    private static void paid(Order o) {
        Store s = BackendServer.store();
        User payer = s.user(o.owner);
        if (payer == null) return;
        payer.level = Math.max(payer.level, 1);
        BigDecimal price = new BigDecimal(Json.str(o.data, "price"));
        JsonObject rates = s.seedObject("member_commission");
        User inviter = s.user(payer.inviter);
        User top = inviter == null ? null : s.user(inviter.inviter);
        String created = String.valueOf(System.currentTimeMillis() / 1000);
        if (inviter != null) {
            s.list(inviter.phone, "commission").add(0, Json.obj("acctname", payer.phone, "created", created,
                    "direct", Store.money(share(price, rates, "direct")), "indirect", "0.00", "equal", "0.00"));
        }
        if (top != null) {
            BigDecimal equal = inviter.level > 0 && inviter.level == top.level
                    ? share(price, rates, "equal") : BigDecimal.ZERO;
            s.list(top.phone, "commission").add(0, Json.obj("acctname", payer.phone, "created", created,
                    "direct", "0.00", "indirect", Store.money(share(price, rates, "indirect")),
                    "equal", Store.money(equal)));
        }
        for (User u : new User[] {inviter, top}) {
            if (u == null || u.level == 0) continue;
            JsonObject next = grade(s, u.level + 1);
            if (next.size() == 0) continue;
            if (paid(direct(s, u)) >= Integer.parseInt(Json.str(next, "upgrade_direct"))
                    && paid(team(s, u)) >= Integer.parseInt(Json.str(next, "upgrade_indirect"))) {
                u.level++;
            }
        }
    }

    private static BigDecimal share(BigDecimal price, JsonObject rates, String key) {
        String rate = Json.str(rates, key);
        if (rate.isEmpty()) return BigDecimal.ZERO;
        return price.multiply(new BigDecimal(rate)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    /** The seed grade of that level ({} above the top one). */
    private static JsonObject grade(Store s, int level) {
        JsonElement grades = s.seed("member_grades");
        if (grades.isJsonArray()) {
            for (JsonElement g : grades.getAsJsonArray()) {
                JsonObject o = g.getAsJsonObject();
                if (Json.str(o, "id").equals(String.valueOf(level))) return o;
            }
        }
        return new JsonObject();
    }

    /** The users the user invited, newest first. */
    static List<User> direct(Store s, User u) {
        List<User> out = new ArrayList<>();
        for (User m : s.users()) {
            if (u.phone.equals(m.inviter)) out.add(0, m);
        }
        return out;
    }

    /** The users the user's direct members invited, newest first. */
    static List<User> team(Store s, User u) {
        List<User> out = new ArrayList<>();
        for (User d : direct(s, u)) out.addAll(direct(s, d));
        out.sort((a, b) -> Long.compare(b.created, a.created));
        return out;
    }

    private static int paid(List<User> users) {
        int n = 0;
        for (User m : users) {
            if (m.level > 0) n++;
        }
        return n;
    }

    private static BigDecimal income(Store s, User u) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject c : s.list(u.phone, "commission")) {
            for (String key : new String[] {"direct", "indirect", "equal"}) {
                sum = sum.add(new BigDecimal(Json.str(c, key)));
            }
        }
        return sum;
    }

    private static BigDecimal withdrawn(Store s, User u) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject w : s.list(u.phone, "withdraw")) sum = sum.add(new BigDecimal(Json.str(w, "withdraw_money")));
        return sum;
    }

    /** The user's withdrawal account with that id (null if none). */
    private static JsonObject bank(Store s, User u, String id) {
        for (JsonObject b : s.list(u.phone, "bank")) {
            if (!id.isEmpty() && Json.str(b, "id").equals(id)) return b;
        }
        return null;
    }

    /** Unix seconds of the start (or end) of a day "yyyy-M-d"; "0" or empty is open. */
    private static long day(String value, boolean end) {
        String[] f = value.trim().split("-");
        if (f.length != 3) return end ? Long.MAX_VALUE : Long.MIN_VALUE;
        try {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(Integer.parseInt(f[0]), Integer.parseInt(f[1]) - 1, Integer.parseInt(f[2]));
            if (end) c.add(Calendar.DAY_OF_MONTH, 1);
            return c.getTimeInMillis() / 1000 - (end ? 1 : 0);
        } catch (NumberFormatException e) {
            return end ? Long.MAX_VALUE : Long.MIN_VALUE;
        }
    }
}
