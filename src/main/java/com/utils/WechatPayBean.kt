package com.utils

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable because Gson leaves missing keys null.
 */
class WechatPayBean {
    /**
     * appid : YOUR_APP_ID
     * noncestr : YOUR_NONCE_STR
     * package : Sign=WXPay
     * partnerid : YOUR_PARTNER_ID
     * prepayid : YOUR_PREPAY_ID
     * sign : YOUR_SIGN
     * timestamp : YOUR_TIMESTAMP
     */
    @SerializedName("package")
    var packages: String? = null
    var partnerid: String? = null
    var prepayid: String? = null
    var noncestr: String? = null
    var timestamp: String? = null
    var appid: String? = null
    var sign: String? = null
}
