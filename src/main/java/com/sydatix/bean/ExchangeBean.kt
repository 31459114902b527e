/*
 * Holds an error code, two message strings and a nested Data object.
 */
package com.sydatix.bean


data class ExchangeBean(var data:Data=Data(), var errcode:Int=0, var errmsg:String="", var msg:String="") {
    /**
     * Defaults give empty strings, so Data() needs no arguments.
     */
    data class Data(var clipboard:String="", var coupon_url:String="", var coupon_url2:String="")
}
