/*
 * Sends a request through BaseOkhttpHelper after the caller's block fills it in, adding a
 * timestamp in seconds, the app id, the token and a signature, and prefixing the host.
 */
package com.landalix

import com.solbevel.Http
import io.solbevel.common.net.netDSL.BaseOkhttpHelper
import io.solbevel.common.net.netDSL.RequestWrapper
import io.solbevel.common.net.netDSL.getSign

fun oilHttp(init: RequestWrapper.() -> Unit) {
    val wrapper = RequestWrapper().apply(init)

    wrapper.IS_SHOW_MSG = false
    wrapper.SUCUUESSED_CODE = 200

    val timeline = "" + ((System.currentTimeMillis()) / 1000).toString()

    wrapper.params["timeline"] = timeline
    wrapper.params["appid"] = Http.appId
    wrapper.params["token"] = Http.token
    // Computed last so that the signature covers every other parameter, including the caller's
    // own.
    wrapper.params["sign"] = getSign(wrapper.params, Http.appKey)

    wrapper.url = Http.host + wrapper.url
    wrapper._tokenLost = Http.TOKEN_LOST_FUN


    BaseOkhttpHelper.baseOkhttp(wrapper)
}
