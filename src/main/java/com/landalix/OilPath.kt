/*
 * Endpoint paths relative to Http.host, which oilHttp prepends before sending.
 */
package com.landalix

object OilPath {
    val home = "jyk/home"
    val gaslist = "jyk/gaslist"
    val gasdec = "jyk/gasdec"
    val getoilno = "jyk/getoilno"
    val oilpay = "jyk/oilpay"
    val order = "jyk/oilorder"
    val userinfo = "jyk/userinfo"
}
