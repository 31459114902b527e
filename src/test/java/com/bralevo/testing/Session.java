package com.bralevo.testing;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.bralavik.bean.LoginBean;
import com.bralevo.R;
import com.bralevo.ShopHttpBaseParams;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.google.gson.Gson;
import com.login.bean.GetMzAgentBean;
import com.sydatix.ShakeHttp;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

/**
 * The user logged in as the login chain leaves it: the request parameters JmApp sets, and a fresh
 * UserDataCache (the singleton outlives the previous test's application) filled from
 * api/loginbynamebypass.
 */
public final class Session {
    private Session() {
    }

    /** The account's username and password as the requests send them. */
    public static Map<String, String> account(String phone, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", phone);
        params.put("password", password);
        return params;
    }

    /**
     * Order matters: base params first, then the cleared singleton, then the login request.
     */
    public static UserDataCache logIn(String phone, String password) throws Exception {
        HttpRequest.getSingle().setHttpBaseParams(new ShopHttpBaseParams());
        // The private static "instance" is cleared by reflection so that getSingle() builds a
        // cache on this test's application. Renaming that field breaks this line.
        Field instance = UserDataCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        UserDataCache cache = UserDataCache.getSingle();
        // Both the parsed bean and the raw text are stored, as setUserInfo takes them.
        HttpResult<UserLoginBean> login = Await.post("api/loginbynamebypass", account(phone, password), UserLoginBean.class);
        assertEquals(login.errmsg, 0, login.errcode);
        cache.setUserInfo(login.data, login.text);
        cache.setAccount(phone);
        cache.setPassword(password);
        cache.setIsLogin(true);
        return cache;
    }

    /** As {@link #logIn}, with the agent config of need4/getmzagent the login chain reads next. */
    public static UserDataCache logInWithAgent(String phone, String password) throws Exception {
        UserDataCache cache = logIn(phone, password);
        // Needs the cache that logIn has just filled.
        HttpResult<GetMzAgentBean> agent = Await.post("need4/getmzagent", account(phone, password), GetMzAgentBean.class);
        cache.setMzAgent(agent.data, agent.text);
        return cache;
    }

    /** The names of the gold and the balance the login chain keeps from apisy/userinfo (the seed's). */
    public static void unitNames() {
        UserDataCache cache = UserDataCache.getSingle();
        // These fixed strings must match the seed's values; change them together.
        cache.setGoldText("金币");
        cache.setBalanceText("话费");
    }

    /** What JmApp.onCreate sets up for the tk screens: xUtils (DensityUtil) and the tk DSL's host. */
    public static void initApp() {
        Context app = BaseApplication.appContext;
        // x.Ext.init takes an Application, so this cast fails if appContext is not one.
        x.Ext.init((Application) app);
        // The same host, id and key that Await.tk passes to HttpUtils.
        ShakeHttp.Companion.setHost(app.getString(R.string.tk_url));
        ShakeHttp.Companion.setAppId(app.getString(R.string.diy4));
        ShakeHttp.Companion.setAppKey(app.getString(R.string.diy5));
    }

    /** The tk token api/getconfig issues to the user on this device, in the preferences. */
    public static LoginBean tkToken(String phone) {
        Map<String, String> config = new HashMap<>();
        config.put("n_username", phone);
        // A fixed device id, so every run asks for the token of the same device.
        config.put("n_imei", "robolectric");
        // Await.tk asserts errcode 200, so a failed getconfig fails here instead of giving a null
        // bean.
        LoginBean bean = (LoginBean) Await.tk("api/getconfig", config, LoginBean.class).getData();
        PreferenceUtils.setPrefString(BaseApplication.appContext, "token", bean.getToken());
        return bean;
    }

    /**
     * The app set up as JmApp does and the user logged in as the login chain leaves it for the shop
     * of tab 1: {@link #logIn}, then the tk token, app config and hot words of api/getconfig in the
     * preferences.
     */
    public static UserDataCache logInToTheShop(String phone, String password) throws Exception {
        // initApp comes first so the tk host, id and key are set before any tk request.
        initApp();
        UserDataCache cache = logIn(phone, password);
        LoginBean bean = tkToken(phone);
        Context app = BaseApplication.appContext;
        // app_config is stored as JSON under "userInfo", and its hot words are stored separately
        // under "hot_search".
        PreferenceUtils.setPrefString(app, "userInfo", new Gson().toJson(bean.getApp_config()));
        PreferenceUtils.setPrefString(app, "hot_search", bean.getApp_config().getHot_search());
        return cache;
    }
}
