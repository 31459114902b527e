package com.solbevel.common

import com.solbevel.Http

import io.solbevel.common.net.netDSL.BaseOkhttpHelper
import io.solbevel.common.net.netDSL.RequestWrapper as NetRequestWrapper
import io.solbevel.common.net.netDSL.getSign

/** The wrapper of [http] and [ntsHttp]: the same members as the one of [tkHttp]. */
typealias RequestWrapper = RequestWrappers

/**
 * One request of [tkHttp] (and of http/ntsHttp). [url] is relative to the tk host.
 */
class RequestWrappers {

    @JvmField
    var url: String? = null

    var params: MutableMap<String, String> = mutableMapOf()

    var headers: MutableMap<String, String> = mutableMapOf()

    var method: String? = "POST"

    /** connect timeout in seconds */
    var timeout: Long = 15

    /**
     * The defaults do nothing, so a caller may leave out any callback.
     */
    private var success: (String) -> Unit = {}
    private var fail: (Throwable) -> Unit = {}
    private var finish: () -> Unit = {}

    fun setUrl(url: String?) {
        this.url = url
    }

    /** gets the raw body of an answer with errcode 200 */
    fun onSuccess(onSuccess: (String) -> Unit) {
        success = onSuccess
    }

    /** gets the errmsg as the message of the Throwable */
    fun onFail(onFail: (Throwable) -> Unit) {
        fail = onFail
    }

    /** runs after onSuccess or onFail */
    fun onFinish(onFinish: () -> Unit) {
        finish = onFinish
    }

    fun _success(result: String) = success(result)

    fun _fail(e: Throwable) = fail(e)

    fun _finish() = finish()
}

/**
 * POSTs [RequestWrappers.params] to the tk host (Http.host + url), signed with appid, timeline
 * (epoch seconds), token and sign; success is errcode 200. A failed request toasts its errmsg.
 */
fun tkHttp(init: RequestWrappers.() -> Unit) {
    // init runs first, so everything it sets is in place before the request is built.
    val wrappers = RequestWrappers().apply(init)

    val wrapper = NetRequestWrapper()
    wrapper.SUCUUESSED_CODE = 200
    wrapper.headers.putAll(wrappers.headers)
    // Caller params are copied first, so appid, timeline, token and sign overwrite keys of the
    // same name.
    wrapper.params.putAll(wrappers.params)
    wrapper.params["appid"] = Http.appId
    // Milliseconds are divided down to whole seconds: 1234567 ms gives "1234".
    wrapper.params["timeline"] = (System.currentTimeMillis() / 1000).toString()
    wrapper.params["token"] = Http.token
    // signed last, so the sign covers appid, timeline and token
    wrapper.params["sign"] = getSign(wrapper.params, Http.appKey)
    // No separator is added: the slash must be at the end of the host or the start of the url.
    wrapper.url = Http.host + wrappers.url
    wrapper._tokenLost = Http.TOKEN_LOST_FUN
    wrapper.onSuccess { wrappers._success(it) }
    // The failure code is dropped; only the message reaches onFail.
    wrapper.onFail { _, msg -> wrappers._fail(Throwable(msg)) }
    wrapper.onFinish { wrappers._finish() }

    BaseOkhttpHelper.baseOkhttp(wrapper)
}
