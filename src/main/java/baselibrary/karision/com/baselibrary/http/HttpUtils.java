package baselibrary.karision.com.baselibrary.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;
import io.solbevel.common.net.netDSL.OkhttpDSLKt;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * tk 接口的网络请求：表单 POST，参数带 appid、timeline、token 和 sign
 */
public class HttpUtils {
    /**
     * 网络不通、返回不是 JSON 时结果里的 errcode
     */
    public static final int ERROR_CODE = -1;

    /**
     * One client serves every call, so connections are pooled. The enqueue callbacks run on OkHttp
     * worker threads, not on the main thread.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private static final Gson gson = new Gson();
    /**
     * Every result goes through this main-looper handler, so listeners always run on the UI
     * thread. This includes errors raised before any request is sent.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * POST 请求
     *
     * @param appId    appid 参数
     * @param appKey   签名用的 key（不发送）
     * @param url      完整地址
     * @param params   请求参数，可为 null
     * @param context  用来读取 token，可为 null
     * @param clazz    data 的类型；data 是数组时结果为 List<clazz>
     * @param listener 在主线程收到 HttpResultNew
     * @param what     原样放回 HttpResultNew.what
     * @param flag     调用方都传 true，这里不使用
     */
    public static void post(String appId, String appKey, String url, Map<String, ?> params, Context context,
                            final Class<?> clazz, final INetListenner listener, final int what, boolean flag) {
        // A null value is sent as "" rather than "null". Any other value goes through
        // String.valueOf, so an Integer 10 is sent as "10".
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                map.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        // appid, timeline and token are put after the caller's params, so they replace same-named
        // keys the caller passed.
        map.put("appid", appId == null ? "" : appId);
        // timeline is in seconds, e.g. 1234567 ms is sent as "1234".
        map.put("timeline", String.valueOf(System.currentTimeMillis() / 1000));
        // With no context or no stored token, "token" is sent as "".
        String token = context == null ? null : PreferenceUtils.getPrefString(context, "token", "");
        map.put("token", token == null ? "" : token);
        // 签名覆盖上面所有参数，所以放在最后
        map.put("sign", OkhttpDSLKt.getSign(map, appKey == null ? "" : appKey));

        // The form carries exactly the signed map, sign included. HashMap order is not fixed, so
        // the field order in the body is not fixed either.
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        Request request;
        try {
            request = new Request.Builder().url(url).post(body.build()).build();
        } catch (IllegalArgumentException e) {
            // 地址不合法（例如 "null..."），和网络失败一样回调
            deliver(listener, error(what, "请求地址错误"));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, error(what, "网络连接失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text;
                try {
                    // string() consumes and closes the body. A read error here counts as a
                    // connection failure.
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    deliver(listener, error(what, "网络连接失败"));
                    return;
                }
                // A non-2xx reply sets errcode to the HTTP status, e.g. 500, not ERROR_CODE, and
                // its body is ignored.
                if (!response.isSuccessful()) {
                    HttpResultNew<Object> result = error(what, "服务器错误 " + response.code());
                    result.setErrcode(response.code());
                    deliver(listener, result);
                    return;
                }
                // A 2xx reply can still carry a non-success errcode; parse passes it through
                // unchanged.
                deliver(listener, parse(text, clazz, what));
            }
        });
    }

    /**
     * 把 {errcode, msg, data} 转成 HttpResultNew；不是这种 JSON 时返回错误结果
     */
    static HttpResultNew<Object> parse(String text, Class<?> clazz, int what) {
        JsonObject json;
        try {
            // Empty text, non-JSON text and a top-level array all throw here and become an error
            // result.
            json = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return error(what, "数据解析错误");
        }
        if (!json.has("errcode") || !json.get("errcode").isJsonPrimitive()) {
            return error(what, "数据解析错误");
        }
        HttpResultNew<Object> result = new HttpResultNew<>();
        result.what = what;
        try {
            // A string errcode "200" reads as 200; "abc" throws and becomes an error result.
            result.setErrcode(json.get("errcode").getAsInt());
        } catch (RuntimeException e) {
            return error(what, "数据解析错误");
        }
        JsonElement msg = json.get("msg");
        // msg: missing or null gives "", a primitive gives its text, and an object or array gives
        // its JSON text.
        result.setMsg(msg == null || msg.isJsonNull() ? "" : msg.isJsonPrimitive() ? msg.getAsString() : msg.toString());
        JsonElement data = json.get("data");
        // Without data or clazz, errcode and msg still come back, with data null.
        if (data == null || data.isJsonNull() || clazz == null) {
            return result;
        }
        try {
            // Array data always becomes a List, even when clazz describes a single object. Callers
            // cast getData() to a Collection.
            if (data.isJsonArray()) {
                List<Object> list = new ArrayList<>();
                for (JsonElement item : (JsonArray) data) {
                    list.add(gson.fromJson(item, clazz));
                }
                result.setData(list);
            } else if (clazz == String.class && data.isJsonPrimitive()) {
                result.setData(data.getAsString());
            } else {
                result.setData(gson.fromJson(data, clazz));
            }
        } catch (RuntimeException e) {
            // data 和 clazz 对不上：结果照常返回，data 为 null
            result.setData(null);
        }
        return result;
    }

    /**
     * Every error result has errcode ERROR_CODE (-1) and data null.
     */
    private static HttpResultNew<Object> error(int what, String msg) {
        HttpResultNew<Object> result = new HttpResultNew<>();
        result.what = what;
        result.setErrcode(ERROR_CODE);
        result.setMsg(msg);
        return result;
    }

    @SuppressWarnings("unchecked")
    private static void deliver(final INetListenner listener, final HttpResultNew<Object> result) {
        // With no listener the result is dropped.
        if (listener == null) {
            return;
        }
        // The result is always posted, even from the main thread, so onResult never runs inside
        // post() itself.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }
}
