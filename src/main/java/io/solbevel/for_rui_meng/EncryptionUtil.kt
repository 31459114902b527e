package io.solbevel.for_rui_meng

/**
 * Only forwards the call, so the same params and key always give the same sign as netDSL's
 * getSign.
 */
object EncryptionUtil {

    /** The sign of the tk backend: see io.solbevel.common.net.netDSL.getSign. */
    fun getSign(params: MutableMap<String, String>, key: String): String =
        io.solbevel.common.net.netDSL.getSign(params, key)
}
