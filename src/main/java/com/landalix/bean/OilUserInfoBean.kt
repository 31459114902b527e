/*
 * Holds one user record, an error code and two messages, all defaulting to empty or zero.
 */
package com.landalix.bean

data class OilUserInfoBean(
    var data: Data = Data(),
    var errcode: Int = 0,
    var errmsg: String = "",
    var msg: String = ""
) {
    data class Data(
        var balance: String = "",
        var header_ico: String = "",
        var username: String = ""
    )
}
