package io.solbevel.common.net.netDSL

import android.util.Log

import com.solbevel.common.MainLooper

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject

import solbevel.common.EasyToast

object BaseOkhttpHelper {

    /**
     * One client is shared by every baseOkhttp call.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /**
     * POSTs the params of [wrapper] as a form. The callbacks run on the main thread: onSuccess with
     * the raw body when its errcode is SUCUUESSED_CODE, else onFail, then onFinish.
     */
    fun baseOkhttp(wrapper: RequestWrapper) {
        val request = try {
            val form = FormBody.Builder()
            wrapper.params.forEach { (key, value) -> form.add(key, value) }
            // url() and Headers.of both throw IllegalArgumentException on bad input. Either way
            // fail is called and nothing is sent.
            Request.Builder().url(wrapper.url).headers(Headers.of(wrapper.headers)).post(form.build()).build()
        } catch (e: IllegalArgumentException) {
            // a url without host, e.g. when the host was never configured
            fail(wrapper, -1, e.message ?: "请求地址错误")
            return
        }

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                fail(wrapper, -1, "连接服务器失败")
            }

            override fun onResponse(call: Call, response: Response) {
                val body = try {
                    response.body()?.string() ?: ""
                } catch (e: IOException) {
                    fail(wrapper, -1, "连接服务器失败")
                    return
                }
                Log.e("netDSL ${wrapper.url}", body)
                // After the token-lost handler, the body is still parsed, so onFail or onSuccess
                // and then onFinish follow.
                if (response.code() == 401) {
                    MainLooper.runOnUiThread { wrapper._tokenLost(body) }
                }
                val json = try {
                    JSONObject(body)
                } catch (e: Exception) {
                    fail(wrapper, -1, "服务器内部错误")
                    return
                }
                // A body without errcode counts as -1, which fails unless SUCUUESSED_CODE is -1.
                val code = json.optInt("errcode", -1)
                if (code != wrapper.SUCUUESSED_CODE) {
                    // errmsg is preferred, then msg. With both missing the message is "" and no
                    // toast is shown.
                    fail(wrapper, code, json.optString("errmsg").ifEmpty { json.optString("msg") })
                    return
                }
                // onSuccess gets the raw body text, not the parsed JSON.
                MainLooper.runOnUiThread {
                    try {
                        wrapper._success(body)
                    } catch (e: Exception) {
                        // a handler that cannot read the body must not stop onFinish
                        e.printStackTrace()
                    }
                    wrapper._finish()
                }
            }
        })
    }

    /**
     * Every failure path ends here on the main thread, with onFail always before onFinish.
     */
    private fun fail(wrapper: RequestWrapper, code: Int, msg: String) {
        MainLooper.runOnUiThread {
            if (wrapper.IS_SHOW_MSG && msg.isNotEmpty()) EasyToast.DEFAULT.show(msg)
            wrapper._fail(code, msg)
            wrapper._finish()
        }
    }
}
