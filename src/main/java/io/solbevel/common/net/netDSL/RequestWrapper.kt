package io.solbevel.common.net.netDSL

/**
 * One request of the DSLs (shakeHttp, oilHttp, tkHttp), sent by [BaseOkhttpHelper.baseOkhttp] as a
 * POST form; [url] is absolute by then.
 */
class RequestWrapper {

    /**
     * This must be absolute. A url without a host fails with -1 and nothing is sent.
     */
    var url: String = ""

    var params: MutableMap<String, String> = mutableMapOf()

    /**
     * Illegal header names or values make the request fail before sending.
     */
    var headers: MutableMap<String, String> = mutableMapOf()

    /** errcode of a successful answer; any other errcode goes to onFail */
    var SUCUUESSED_CODE = 200

    /** whether the errmsg of a failed request is shown as a toast */
    var IS_SHOW_MSG = true

    /** called with the errmsg when the server answers HTTP 401 (token lost) */
    @JvmField
    var _tokenLost: (String) -> Unit = {}

    /**
     * The defaults do nothing, so an unset callback is simply skipped.
     */
    internal var _success: (String) -> Unit = {}
    internal var _fail: (Int, String) -> Unit = { _, _ -> }
    internal var _finish: () -> Unit = {}

    /**
     * The handler gets the raw 401 body. It runs in addition to the onSuccess or onFail and the
     * onFinish of that answer.
     */
    fun set_tokenLost(tokenLost: (String) -> Unit) {
        _tokenLost = tokenLost
    }

    /** gets the raw body of an answer with errcode [SUCUUESSED_CODE] */
    fun onSuccess(onSuccess: (String) -> Unit) {
        _success = onSuccess
    }

    /** gets the errcode (-1 when the server was not reached or the body is no JSON) and errmsg */
    fun onFail(onFail: (code: Int, msg: String) -> Unit) {
        // The code can be -1 for no connection or no JSON, or the server's own errcode.
        _fail = onFail
    }

    /** runs after onSuccess or onFail */
    fun onFinish(onFinish: () -> Unit) {
        _finish = onFinish
    }
}
