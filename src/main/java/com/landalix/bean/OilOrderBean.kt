/*
 * Holds one fuel order's fields as strings and ints, plus a data list of the same type, so one
 * instance can also wrap several orders.
 */
package com.landalix.bean

/**
 * Every property defaults to an empty or zero value, so the class can be built with no arguments.
 */
data class OilOrderBean(
    var amount_price: String = "",
    var dis_price: String = "",
    var gas_ico: String = "",
    var gas_name: String = "",
    var gun_price: String = "",
    var id: Int = 0,
    var litre: String = "",
    var oil_no: String = "",
    var oil_type: String = "",
    var order_id: String = "",
    var order_time: String = "",
    var price_unit: String = "",
    var status : Int = 0,
    var data: List<OilOrderBean> = emptyList()
)
