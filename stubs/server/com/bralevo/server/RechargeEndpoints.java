package com.bralevo.server;

import com.google.gson.JsonObject;

/**
 * Recharge with a card: com/lanbefen/activity/RechargeCenterActivity.kt through
 * RechargeViewModel, and RechargeActivity. Cards exist only when a test adds one
 * (BackendServer.addRechargeCard); each is accepted once.
 */
final class RechargeEndpoints implements Endpoints {

    @Override
    public void register(Router r) {
        // PayMentBean {balance, expdate, cardbalance, user_gold, extcode}
        r.hr("apisc/payment", req -> {
            String phone = req.require("username", "请输入充值账号");
            String cardname = req.require("cardname", "请输入卡号");
            User u = req.store.user(phone);
            if (u == null) throw new Fail("充值账号不存在");
            Store.Card card = req.store.card(cardname);
            if (card == null || !card.cardpass.equals(req.param("cardpass"))) throw new Fail("卡号或密码错误");
            if (!card.usedBy.isEmpty()) throw new Fail("该卡已被使用");
            card.usedBy = phone;
            u.balance = u.balance.add(card.balance);
            u.gold = u.gold.add(card.gold);
            JsonObject bean = Json.obj(
                    "balance", Store.money(u.balance),
                    "expdate", u.expdate,
                    "cardbalance", Store.money(card.balance),
                    "user_gold", Store.money(u.gold),
                    "extcode", 0);
            return Reply.ok(bean, "充值成功");
        });
    }
}
