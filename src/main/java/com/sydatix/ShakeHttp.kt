/*
 * Builds and sends a signed request: caller settings, then auth headers, appid, timestamp and
 * sign, then host prefix, then BaseOkhttpHelper. Set the companion's values before calling.
 */
package com.sydatix

import io.solbevel.common.net.netDSL.BaseOkhttpHelper
import io.solbevel.common.net.netDSL.RequestWrapper
import io.solbevel.for_rui_meng.EncryptionUtil
import io.solbevel.for_rui_meng.NtsHttpBaseParams

class ShakeHttp {
    companion object {

        var host = ""

        var appId = ""

        var appKey = ""


        var TOKEN_LOST_FUN: (err: String) -> Unit = {}


    }

}


fun shakeHttp(init: RequestWrapper.() -> Unit) {

    val wrapper = RequestWrapper()
    wrapper.apply(init)
    // Assigned after init, so a caller's own value is overwritten.
    wrapper.SUCUUESSED_CODE = 0

    val API_KEY = ShakeHttp.appKey
    val params = NtsHttpBaseParams()
    val headers = wrapper.headers
    headers.putAll(params.getHeaders(ShakeHttp.appId, API_KEY))
    // Unix time in seconds, signed together with the other params
    val timeStamp = (System.currentTimeMillis() / 1000).toString() + ""
    wrapper.params["appid"] = ShakeHttp.appId
    wrapper.params["timeline"] = timeStamp
    // The sign is computed after appid and timeline are added, so it covers both, but not anything
    // added later.
    wrapper.params.put("sign", EncryptionUtil.getSign(wrapper.params, API_KEY))

    // The host is prepended as is, so init's url must be relative.
    wrapper.url = ShakeHttp.host + wrapper.url
    wrapper.set_tokenLost(ShakeHttp.TOKEN_LOST_FUN)



    BaseOkhttpHelper.baseOkhttp(wrapper)
}
