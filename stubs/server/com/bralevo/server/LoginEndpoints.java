package com.bralevo.server;

import com.google.gson.JsonObject;

/**
 * Account endpoints (login/register, change password): com/dorreria/LoginViewModel.kt,
 * com/login/activity/LoginActivity.kt, ChangePassWordActivity.kt, UserDataCache.refreshData,
 * TaoShopViewModel/MainActivity api/getconfig.
 */
final class LoginEndpoints implements Endpoints {

    @Override
    public void register(Router r) {
        // GetSmsModeBean {type}: "0" = no SMS code on register (the code row is hidden)
        r.hr("api/getsmsmode", req -> Reply.ok(Json.obj("type", smsMode(req.store))));

        // "Sends" a code; tests read it with BackendServer.lastSmsCode(phone)
        r.hr("api/sendmsg", req -> {
            String phone = req.require("username", "请输入手机号");
            req.store.sendSmsCode(phone);
            return Reply.ok(new JsonObject(), "验证码已发送");
        });

        r.hr("api/register", req -> {
            String phone = req.require("username", "请输入手机号");
            String password = req.require("password", "请设置登录密码");
            if (req.store.user(phone) != null) throw new Fail("该手机号已注册");
            if (!"0".equals(smsMode(req.store)) && !req.store.useSmsCode(phone, req.param("code").trim())) {
                throw new Fail("验证码错误");
            }
            User u = req.store.addUser(phone, password);
            return Reply.ok(userData(req.store, u), "注册成功");
        });

        r.hr("api/loginbynamebypass", req -> {
            String phone = req.require("username", "请输入手机号");
            User u = req.store.user(phone);
            if (u == null) throw new Fail("该账号未注册");
            if (!u.password.equals(req.param("password"))) throw new Fail("密码错误");
            return Reply.ok(userData(req.store, u), "登录成功");
        });

        r.hr("api/ChangePwd", req -> {
            String phone = req.require("username", "请输入手机号");
            String password = req.require("newpassword", "请输入新密码");
            User u = req.store.user(phone);
            if (u == null) throw new Fail("该账号未注册");
            if (!req.store.useSmsCode(phone, req.param("code").trim())) throw new Fail("验证码错误");
            u.password = password;
            return Reply.ok(new JsonObject(), "密码修改成功");
        });

        // errcode 2 is what UserDataCache.refreshData shows as a toast
        r.hr("apisc/querydata", req -> {
            User u = req.userOrNull();
            if (u == null) throw new Fail(2, "账号或密码错误，请重新登录");
            return Reply.ok(userData(req.store, u));
        });

        // LoginBean {token, app_config}; the token identifies the user on the tk routes
        r.tk("api/getconfig", req -> {
            String phone = req.require("n_username", "请先登录");
            User u = req.store.user(phone);
            if (u != null) u.extra.put("imei", req.param("n_imei"));
            return Reply.ok(Json.obj("token", req.store.issueToken(phone),
                    "app_config", req.store.seed("app_config")));
        });
    }

    private static String smsMode(Store s) {
        return Json.str(s.seedObject("settings"), "sms_mode");
    }

    /** UserLoginBean of the user: the seed "userdata" with the user's own values. */
    static JsonObject userData(Store s, User u) {
        JsonObject d = s.seedObject("userdata");
        d.addProperty("balance", Store.money(u.balance));
        d.addProperty("gold", Store.money(u.gold));
        d.addProperty("point", Store.money(u.point));
        d.addProperty("vip1", String.valueOf(u.level));
        d.addProperty("expdate", u.expdate);
        d.addProperty("authMobile", u.phone);
        return d;
    }
}
