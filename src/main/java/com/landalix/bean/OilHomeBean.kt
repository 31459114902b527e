/*
 * Models a response that wraps Data, with its banner and LED lists, in an error code and messages;
 * every field has a default value.
 */
package com.landalix.bean

data class OilHomeBean(
    var data: Data = Data(),
    var errcode: Int = 0,
    var errmsg: String = "",
    var msg: String = ""
) {
    data class Data(
        var is_valid: Int = 0,
        var reserve_url: String = "",
        var banner: List<BannerBean> = listOf(),
        var led: List<LedBean> = listOf()
    )
}
