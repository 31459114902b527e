package com.bralevo.server;

import com.google.gson.JsonObject;

/**
 * The start: SplashActivity (apisc/loadadsimg, api/getpush), MainActivity (jyk/home,
 * apisc/clientVersion, apisc/pop) and the end of the login chain (need4/getmzagent,
 * need4/userinfo, NtsViewModel). The answers are the seed's settings.
 */
final class StartEndpoints implements Endpoints {

    @Override
    public void register(Router r) {
        // {adsimg, adsimg_url}; asked before login too (username/password may be empty)
        r.hr("apisc/loadadsimg", req -> Reply.ok(req.store.seed("ad")));

        // GetPushBean {push_appid}
        r.tk("api/getpush", req -> Reply.ok(req.store.seed("push")));

        // HomeBean {spare_url, banner:[{png, url}], led:[{label, url}]}
        r.tk("jyk/home", req -> Reply.ok(req.store.seed("home")));

        // VersionInfo {version, forced, msg, url}: the latest version is the app's own
        r.hr("apisc/clientVersion", req -> {
            JsonObject v = req.store.seedObject("client_version");
            if (!v.has("version")) v.addProperty("version", BackendServer.appVersionCode());
            return Reply.ok(v);
        });

        // GetPopBean {id, title, img, content, url_type, url}; data null = no pop
        r.hr("apisc/pop", req -> Reply.ok(req.store.seed("pop")));

        // GetMzAgentBean
        r.hr("need4/getmzagent", req -> {
            req.user();
            return Reply.ok(req.store.seed("agent"));
        });

        // UserInfoOneBean {balance, gold}: the display names of the two currencies
        r.hr("need4/userinfo", req -> {
            req.user();
            return Reply.ok(req.store.seed("currency"));
        });
    }
}
