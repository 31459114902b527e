package com.bralevo.lib.http;

import android.os.Handler;
import android.os.Looper;

import com.bralevo.R;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's main http client: form POSTs to paths under the api domain (R.string.home_url).
 * Answers are JSON {errcode, errmsg, data}; errcode 0 is success. The listener is called on the
 * main thread, also when the request fails (errcode -1 and a message then).
 */
public class HttpRequest {

    private static final String TAG = "HttpRequest";
    /**
     * errcode of every failure detected on the client: no connection, non-2xx status, unreadable
     * body, or data that does not fit clazz.
     */
    public static final int ERROR_CODE = -1;

    private static HttpRequest single;

    private final OkHttpClient client;
    /**
     * OkHttp calls back on its own threads. deliver() moves the answer here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private HttpBaseParams httpBaseParams;

    private HttpRequest() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * One shared client, so all calls share OkHttp's connection pool and threads.
     */
    public static synchronized HttpRequest getSingle() {
        if (single == null) {
            single = new HttpRequest();
        }
        return single;
    }

    /**
     * The common headers and params (appid, time, token, sign) added to every call.
     */
    public void setHttpBaseParams(HttpBaseParams httpBaseParams) {
        // Until this is set, calls go out without the common headers and params.
        this.httpBaseParams = httpBaseParams;
    }

    /**
     * The api domain, ending with "/".
     */
    public String getApiDomain() {
        // Read from resources through appContext, so this needs BaseApplication.onCreate to have
        // run.
        return BaseApplication.appContext.getString(R.string.home_url);
    }

    /**
     * The full address of a path relative to the api domain, with or without a leading "/";
     * a full address is kept as it is.
     */
    public String getAbsoluteUrl(String url) {
        // A null url means the api domain itself.
        if (url == null) {
            url = "";
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String domain = getApiDomain();
        // Strips every leading "/". For example, "//apisc/clientVersion" with a domain ending "/"
        // gives domain + "apisc/clientVersion".
        while (url.startsWith("/")) {
            url = url.substring(1);
        }
        return domain.endsWith("/") ? domain + url : domain + "/" + url;
    }

    /**
     * Posts params (values as text, nulls left out) plus the base params to url, and answers
     * the listener with data parsed as clazz (a List of clazz when data is an array).
     */
    public <T> void post(String url, Map<String, ?> params, final Class<?> clazz,
                         final HttpCallBackListener<T> listener) {
        final String absoluteUrl = getAbsoluteUrl(url);
        // A fresh map, so the caller's map is left untouched. Null keys and values are dropped,
        // and values go out as toString(), e.g. Integer 5 → "5".
        Map<String, String> sendParams = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    sendParams.put(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        Map<String, String> headers = new HashMap<>();
        if (httpBaseParams != null) {
            // Applied after the caller's params are in, so the base params (and the signature) are
            // computed over them. headers may come back null.
            sendParams = httpBaseParams.getParams(sendParams);
            headers = httpBaseParams.getHeaders(headers);
        }

        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : sendParams.entrySet()) {
            // Skips null values the base params may have added.
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(absoluteUrl).post(body.build());
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        // Logs only the param names, not their values.
        Log.d(TAG, "post " + absoluteUrl + " " + sendParams.keySet());

        Request request;
        try {
            request = builder.build();
        } catch (IllegalArgumentException e) {
            deliver(listener, failure("请求地址错误"));
            return;
        }
        // Asynchronous: post() returns at once, and the answer always comes later through
        // deliver().
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, absoluteUrl + " " + e);
                deliver(listener, failure("连接服务器失败"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResult<T> result;
                try {
                    String text = response.body() != null ? response.body().string() : "";
                    // A non-2xx status becomes errcode -1. text then holds the raw body instead of
                    // data.
                    if (!response.isSuccessful()) {
                        result = failure("服务器错误 " + response.code());
                        result.text = text;
                    } else {
                        result = parse(text, clazz);
                    }
                } catch (IOException e) {
                    result = failure("连接服务器失败");
                } finally {
                    // Closes the response on every path, including when reading fails.
                    response.close();
                }
                Log.d(TAG, absoluteUrl + " " + result.errcode + " " + result.text);
                deliver(listener, result);
            }
        });
    }

    /**
     * Reads {errcode, errmsg, data} from the body. A body that is not such JSON gives errcode -1;
     * so does data that does not fit clazz in a success answer (an error answer keeps its own
     * errcode and errmsg, with data null).
     */
    @SuppressWarnings("unchecked")
    <T> HttpResult<T> parse(String text, Class<?> clazz) {
        HttpResult<T> result = new HttpResult<>();
        result.text = "";
        JsonObject root;
        try {
            // Throws a RuntimeException for invalid JSON and for a top level that is not an
            // object, e.g. an array.
            root = JsonParser.parseString(text).getAsJsonObject();
            JsonElement errcode = root.get("errcode");
            // A missing errcode counts as a failure. A numeric string such as "0" also reads as 0,
            // but a non-numeric one fails the parse.
            result.errcode = errcode != null && !errcode.isJsonNull() ? errcode.getAsInt() : ERROR_CODE;
            JsonElement errmsg = root.get("errmsg");
            result.errmsg = errmsg != null && !errmsg.isJsonNull() ? errmsg.getAsString() : "";
        } catch (RuntimeException e) {
            Log.e(TAG, "parse " + e);
            result.errcode = ERROR_CODE;
            result.errmsg = "数据解析失败";
            return result;
        }
        JsonElement data = root.get("data");
        // text keeps the raw data: the callers store it and parse it back as the bean
        result.text = data == null || data.isJsonNull() ? "" : data.toString();
        // With clazz null, only errcode, errmsg and text are filled.
        if (data == null || data.isJsonNull() || clazz == null) {
            return result;
        }
        try {
            // Arrays are checked first. For example, data [{...},{...}] with clazz ItemBean gives
            // ArrayList<ItemBean>, so T must be a List at the caller, or the erased cast fails
            // there.
            if (data.isJsonArray()) {
                result.data = (T) gson.fromJson(data,
                        TypeToken.getParameterized(ArrayList.class, clazz).getType());
            } else if (clazz == String.class) {
                // A primitive gives its text, e.g. 5 → "5". An object gives its JSON text.
                result.data = (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
            } else {
                result.data = (T) gson.fromJson(data, clazz);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "parse data " + e);
            result.data = null;
            // Only a success answer becomes a failure; a server error keeps its own errcode and
            // errmsg.
            if (result.errcode == 0) {
                result.errcode = ERROR_CODE;
                result.errmsg = "数据解析失败";
            }
        }
        return result;
    }

    private <T> HttpResult<T> failure(String msg) {
        HttpResult<T> result = new HttpResult<>();
        result.errcode = ERROR_CODE;
        result.errmsg = msg;
        result.text = "";
        return result;
    }

    private <T> void deliver(final HttpCallBackListener<T> listener, final HttpResult<T> result) {
        // With no listener the answer is dropped.
        if (listener == null) {
            return;
        }
        // Always posted, even from the main thread, so onBack never runs inside post() itself.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBack(result);
            }
        });
    }
}
