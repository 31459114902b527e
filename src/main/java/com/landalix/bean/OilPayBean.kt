/*
 * Holds a pay_url plus a nullable data field of the same type; the defaults are an empty string
 * and null.
 */
package com.landalix.bean

data class OilPayBean(
    var pay_url: String = "",
    var data: OilPayBean? = null
)
