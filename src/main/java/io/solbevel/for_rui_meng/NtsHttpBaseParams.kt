package io.solbevel.for_rui_meng

/**
 * Headers of the shakeHttp requests. The key only signs the params (EncryptionUtil.getSign) and is
 * not sent.
 */
class NtsHttpBaseParams {

    /**
     * The header name is the lower-case "appid". The map holds that single entry.
     */
    fun getHeaders(appId: String, apiKey: String): Map<String, String> = mapOf("appid" to appId)
}
