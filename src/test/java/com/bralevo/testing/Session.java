package com.bralevo.testing;

import static org.junit.Assert.assertEquals;

import com.bralevo.ShopHttpBaseParams;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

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

    public static UserDataCache logIn(String phone, String password) throws Exception {
        HttpRequest.getSingle().setHttpBaseParams(new ShopHttpBaseParams());
        Field instance = UserDataCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        UserDataCache cache = UserDataCache.getSingle();
        HttpResult<UserLoginBean> login = Await.post("api/loginbynamebypass", account(phone, password), UserLoginBean.class);
        assertEquals(login.errmsg, 0, login.errcode);
        cache.setUserInfo(login.data, login.text);
        cache.setAccount(phone);
        cache.setPassword(password);
        cache.setIsLogin(true);
        return cache;
    }
}
