/*
 * Sends form-encoded HTTP requests described through a RequestWrapper lambda, in two variants that
 * share one shape. The http variant prefixes a base URL taken from string resources and signs the
 * params itself, while ntsHttp resolves the URL through HttpRequest and lets ShopHttpBaseParams
 * fill in the params. Both take their headers from ShopHttpBaseParams, pick a query string or a
 * form body by method, and enqueue the call on a new OkHttpClient. Results reach the wrapper's
 * _success and _fail callbacks, mostly through MainLooper, and JSON responses are judged by their
 * errcode field.
 */
@file:JvmName("RequestWrapperKt")

package com.solbevel.common

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils

import com.bralevo.JmApp
import com.bralevo.R
import com.bralevo.ShopHttpBaseParams
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.util.EncryptionUtil
import com.bralevo.lib.util.Log
import com.bralevo.lib.util.ToastUtil

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject

/**
 * Runs the lambda against a fresh RequestWrapper so it can set url, method, params, headers and
 * timeout, then sends the request at once; url and method must be set or the non-null assertions
 * below throw.
 */
fun http(init: RequestWrapper.() -> Unit) {
    var wrap = RequestWrapper()
    wrap.init()
    onExecute(wrap)
}


private fun onExecute(wrap: RequestWrapper) {

    // The url set by the caller is treated as a path and appended to the resource base URL, so it
    // must not already be absolute.
    wrap.url = JmApp.appContext.getString(R.string.tk_url) + wrap.url

    val headerbuild = ShopHttpBaseParams().getHeaders(wrap.headers)

    val headers = Headers.of(headerbuild)

    var request: Request? = null

    var fb = FormBody.Builder()

    // Seconds rather than milliseconds, e.g. 12345678 ms becomes 12345.
    val de = System.currentTimeMillis() / 1000

    // app id, timestamp and user token are signed together
    wrap.params.put("appid", JmApp.appContext.getString(R.string.diy4))
    wrap.params.put("timeline", de.toString() + "")
    wrap.params.put("token", PreferenceUtils.getPrefString(JmApp.appContext, "token", "") ?: "")
    // The sign is put last so it is computed over appid, timeline, token and every caller param;
    // anything added after this line would not be covered by it.
    wrap.params.put(
        "sign", EncryptionUtil.getSign(
            wrap.params
        )
    )
    var request1 = StringBuilder()

    wrap.params.keys.forEach {
        // Every param value must be a String, or this cast throws before any request is sent.
        fb.add(it, wrap.params.get(it) as String)

        // The token is masked in the log line, while the other values are logged as they are.
        request1.append(it + "--" + (if (it == "token") "***" else wrap.params.get(it) as String))
        request1.append("\r\n")
    }
    Log.e("tk requsest ${wrap.url}", headers.toString() + "\r\n" + request1.toString())

    // Only GET, PUT, POST and DELETE build a request; any other method leaves request null, and
    // request!! below throws.
    when (wrap.method!!.uppercase()) {
        "GET" -> {
            // GET sends no body, so the params, including the sign, go in the query string.
            val query = HttpUrl.parse(wrap.url!!)!!.newBuilder()
            wrap.params.forEach { query.addQueryParameter(it.key, it.value) }
            request = Request.Builder().url(query.build()).headers(headers).build()
        }
        "PUT" -> {
            request = Request.Builder().url(wrap.url).headers(headers)
                .put(fb.build()).build()
        }
        "POST" -> {
            request = Request.Builder().url(wrap.url).headers(headers).post(fb.build())
                .build()

        }
        "DELETE" -> {
            request = Request.Builder().url(wrap.url).headers(headers).delete(fb.build())
                .build()
        }
    }

    // A new client is built for each call, and only the connect timeout comes from wrap.timeout,
    // in seconds.
    val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(wrap.timeout, TimeUnit.SECONDS)

        .build()


    // OkHttp runs these callbacks on its own background thread, which is why toasts and _fail are
    // posted through MainLooper.
    okHttpClient.newCall(request!!).enqueue(object : Callback {
        override fun onFailure(call: Call?, e: IOException?) {
            // _finish runs first, on the background thread, before the outcome is known.
            wrap._finish()
            var msg = e?.message ?: "服务器内部错误"

            MainLooper.runOnUiThread {
                ToastUtil.show(msg)
                // The let block returns a fixed text, so the Throwable given to _fail carries that
                // text, not msg.
                wrap._fail(Throwable(msg?.toString()?.let { "连接服务器失败" }))
            }
        }

        override fun onResponse(call: Call?, response: Response?) {
            wrap._finish()
            // A body that breaks off while it is read is reported through the failure callback.
            try {
            // Responses from URLs containing this path skip the JSON check and logging, and
            // _success is called directly on the background thread.
            if (wrap.url!!.contains("taoshop/web")) {
                if (response != null) {
                    // string() reads the whole body; an IOException while reading reaches the
                    // outer catch.
                    var result = response.body()?.string() ?: "请求结果"
                    wrap._success(result)
                }
            } else if (response != null) {
                var result = response.body()?.string() ?: "请求结果"
                Log.e("tk requsest ${wrap.url}", result)
                // A blank body calls neither _success nor _fail.
                if (!result.isNullOrBlank()) {
                    try {
                        var data = JSONObject(result)
                        // optInt yields 0 when errcode is missing, so such a response counts as a
                        // failure below.
                        var code = data!!.optInt("errcode")
                        MainLooper.runOnUiThread {
                            if (code != 200) {
                                var msg = data!!.optString("errmsg")
                                ToastUtil.show(msg)
                                wrap._fail(Throwable(msg))
                            } else {
                                try {
                                    // An exception thrown by the caller's _success is caught and
                                    // printed here, not passed to _fail.
                                    wrap._success(result)
                                } catch (e: Exception) {
                                    try {
                                        e.printStackTrace()

                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // A body that is not a JSON object, for example an HTML error page, ends
                        // up here and is passed to _fail.
                        e.printStackTrace()
                        MainLooper.runOnUiThread {
                            wrap._fail(e)
                        }


                    }
                }

            }
            } catch (e: IOException) {
                MainLooper.runOnUiThread { wrap._fail(e) }
            }

        }

    })
}


/**
 * Same DSL entry as http, but the request goes through the nts path below.
 */
fun ntsHttp(init: RequestWrapper.() -> Unit) {
    var wrap = RequestWrapper()
    wrap.init()
    ntsOnExecute(wrap)
}


private fun ntsOnExecute(wrap: RequestWrapper) {

    // The url is passed to HttpRequest for resolving instead of being prefixed with the resource
    // base URL.
    wrap.url = HttpRequest.getSingle().getAbsoluteUrl(wrap.url)

    val headerbuild = ShopHttpBaseParams().getHeaders(wrap.headers)

    val headers = Headers.of(headerbuild)

    var request: Request? = null

    var fb = FormBody.Builder()
    // The whole params map is replaced by what getParams returns for it; no appid, timeline or
    // sign is added here.
    wrap.params=  ShopHttpBaseParams().getParams(wrap.params)

    var request1 = StringBuilder()

    wrap.params.keys.forEach {
        fb.add(it, wrap.params.get(it) as String)

        request1.append(it + "--" + wrap.params.get(it))
        request1.append("\r\n")

    }

    Log.e("tk requsest ${wrap.url}", headers.toString() + "\r\n" + request1.toString())

    when (wrap.method!!.uppercase()) {
        "GET" -> {
            val query = HttpUrl.parse(wrap.url!!)!!.newBuilder()
            wrap.params.forEach { query.addQueryParameter(it.key, it.value) }
            request = Request.Builder().url(query.build()).headers(headers).build()
        }
        "PUT" -> {
            request = Request.Builder().url(wrap.url).headers(headers)
                .put(fb.build()).build()
        }
        "POST" -> {
            request = Request.Builder().url(wrap.url).headers(headers).post(fb.build())
                .build()

        }
        "DELETE" -> {
            request = Request.Builder().url(wrap.url).headers(headers).delete(fb.build())
                .build()
        }
    }

    // As on the tk path, only the connect timeout is taken from the wrapper.
    val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(wrap.timeout, TimeUnit.SECONDS)

        .build()


    okHttpClient.newCall(request!!).enqueue(object : Callback {
        override fun onFailure(call: Call?, e: IOException?) {
            var msg = e?.message ?: "服务器内部错误"

            MainLooper.runOnUiThread {
                ToastUtil.show(msg)
                wrap._fail(Throwable(msg))
            }
        }

        override fun onResponse(call: Call?, response: Response?) {
            // A body that breaks off while it is read is reported through the failure callback.
            try {
            if (response != null) {
                var result = response.body()?.string() ?: "请求结果"
                Log.e("nts requsest ${wrap.url}", result)
                if (!result.isNullOrBlank()) {
                    // As on the tk path, a non-JSON body is reported through the failure callback.
                    try {
                    var data = JSONObject(result)
                    var code = data!!.optInt("errcode")
                    MainLooper.runOnUiThread {
                        // A non-200 errcode only shows a toast: _success below still receives the
                        // raw body, so callers must check errcode themselves.
                        if (code != 200) {
                            var msg = data!!.optString("errmsg")
                            ToastUtil.show(msg)

                        }
                        wrap._success(result)
                    }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        MainLooper.runOnUiThread {
                            wrap._fail(e)
                        }
                    }


                }
            }
            } catch (e: IOException) {
                MainLooper.runOnUiThread { wrap._fail(e) }
            }

        }

    })
}
