package com.bralevo.server;

import static org.junit.Assert.assertEquals;

import com.bralevo.testing.BackendRule;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Rule;
import org.junit.Test;

/** The stand-in's own rule that every API request rests on: the sign is checked. */
public class BackendServerTest {

    /**
     * No Robolectric here: the rule starts the server in the plain JVM.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void signedRequestIsAnsweredAndWrongSignIsRefused() throws Exception {
        // The two hosts report success differently: errcode 0 on HOME_URL, 200 on TK_URL. A bad
        // sign gives 1 and 401 respectively.
        Map<String, String> params = signedParams();
        assertEquals(0, post(BackendServer.HOME_URL + "api/getsmsmode", params).get("errcode").getAsInt());
        assertEquals(200, post(BackendServer.TK_URL + "api/getpush", params).get("errcode").getAsInt());

        // 32 hex digits, the shape of a real sign, so the refusal is for the value and not the
        // format.
        params.put("sign", "0123456789abcdef0123456789abcdef");
        JsonObject hr = post(BackendServer.HOME_URL + "api/getsmsmode", params);
        assertEquals(1, hr.get("errcode").getAsInt());
        assertEquals("签名错误", hr.get("errmsg").getAsString());
        assertEquals(401, post(BackendServer.TK_URL + "api/getpush", params).get("errcode").getAsInt());

        // A missing sign is refused the same way as a wrong one.
        params.remove("sign");
        assertEquals(1, post(BackendServer.HOME_URL + "api/getsmsmode", params).get("errcode").getAsInt());
    }

    /**
     * The TreeMap keeps keys sorted, and the form below is written in that order. timeline is in
     * seconds since the epoch. The sign is computed before it is put into the map, so it does not
     * cover itself.
     */
    private static Map<String, String> signedParams() {
        Map<String, String> params = new TreeMap<>();
        params.put("appid", BackendServer.appId());
        params.put("timeline", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("token", "");
        params.put("sign", Sign.sign(params, BackendServer.appKey()));
        return params;
    }

    /**
     * getInputStream throws on an HTTP 4xx or 5xx status, so refusals must come back as HTTP
     * success with the errcode in the JSON body.
     */
    private static JsonObject post(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
