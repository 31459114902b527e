package com.bralevo.lib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bralevo.ShopHttpBaseParams;
import com.bralevo.lib.BaseApplication;
import com.bralevo.server.BackendServer;
import com.bralevo.testing.Await;
import com.bralevo.testing.BackendRule;
import com.solbevel.common.MD5;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rules of the main http client the screens rest on: the signature of the base params, a
 * list answer parsed into a List of beans, an errcode other than 0 and a failed connection
 * reaching the caller on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HttpRequestTest {

    /**
     * A method rule, so the server it starts lives in this test's Robolectric sandbox and is the
     * one HttpRequest reaches.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    public static class BannerBean {
        public String id;
        public String type;
        public String url;
    }

    /**
     * The HttpRequest singleton outlives a test, so the base params are set again before each
     * test.
     */
    @Before
    public void setUp() {
        HttpRequest.getSingle().setHttpBaseParams(new ShopHttpBaseParams());
    }

    /**
     * onBack is delivered only while the main looper is idled, which Await.until does. The flag
     * records which thread ran the callback.
     */
    private <T> HttpResult<T> post(String url, Map<String, ?> params, Class<?> clazz) {
        final AtomicReference<HttpResult<T>> answer = new AtomicReference<>();
        // This stays null if onBack never runs, but Await.until times out first, so the unboxing
        // below never sees null.
        final AtomicReference<Boolean> onMain = new AtomicReference<>();
        HttpRequest.getSingle().post(url, params, clazz, new HttpCallBackListener<T>() {
            @Override
            public void onBack(HttpResult<T> result) {
                onMain.set(Looper.myLooper() == Looper.getMainLooper());
                answer.set(result);
            }
        });
        Await.until(() -> answer.get() != null);
        assertTrue("callback on the main thread", onMain.get());
        return answer.get();
    }

    @Test
    public void baseParamsAreSignedWithTheAppKey() {
        Map<String, Object> params = new HashMap<>();
        params.put("username", "13800000001");
        params.put("page", 2);
        // Built directly, without a request, so the expected sign can be recomputed from the same
        // timeline value.
        Map<String, String> sent = new ShopHttpBaseParams().getParams(params);

        assertEquals("1001", sent.get("appid"));
        // The token is sent as an empty string rather than omitted, so it still holds its place in
        // the signed concatenation.
        assertEquals("", sent.get("token"));
        // Non-string values are sent as their string form: the integer 2 becomes "2".
        assertEquals("2", sent.get("page"));
        // values in key order: appid, page, timeline, token, username; then the app key
        String expected = MD5.md5("1001" + "2" + sent.get("timeline") + "" + "13800000001"
                + BaseApplication.appContext.getString(com.bralevo.R.string.diy5));
        assertEquals(expected, sent.get("sign"));
    }

    @Test
    public void listAnswerIsParsedIntoListOfBeans() {
        // BackendRule resets the store to the seed before each test, so the user must be added
        // here.
        BackendServer.store().addUser("13800000001", "secret");
        Map<String, String> params = new HashMap<>();
        params.put("username", "13800000001");
        params.put("password", "secret");

        // a leading "/" is allowed in the path
        HttpResult<List<BannerBean>> result = post("/need4/centerbanner", params, BannerBean.class);

        // errmsg is the assertion message, so a non-zero errcode shows the server's reason.
        assertEquals(result.errmsg, 0, result.errcode);
        assertEquals(3, result.data.size());
        assertEquals("link", result.data.get(0).type);
        // text keeps the raw body next to the parsed list.
        assertTrue(result.text.startsWith("[{"));
    }

    @Test
    public void errorAnswerReachesTheCaller() {
        Map<String, String> params = new HashMap<>();
        params.put("username", "13900000009");
        params.put("password", "nope");

        // This path has no leading slash, the other form the client accepts. The phone number is
        // not registered, and errmsg is compared with the server's text exactly.
        HttpResult<Object> result = post("api/loginbynamebypass", params, Object.class);

        assertNotEquals(0, result.errcode);
        assertEquals("该账号未注册", result.errmsg);
        assertNull(result.data);
    }

    @Test
    public void failedConnectionGivesAnErrorResult() {
        // Nothing listens on loopback port 1, so the connection is refused. The absolute URL is
        // not sent to the local backend, and null params must be accepted.
        HttpResult<Object> result = post("http://127.0.0.1:1/api/none", null, Object.class);

        assertEquals(HttpRequest.ERROR_CODE, result.errcode);
        assertEquals("连接服务器失败", result.errmsg);
    }
}
