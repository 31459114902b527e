/*
 * Carries one exchange-list record as plain strings, with no logic of its own.
 */
package com.zenrilix.bean

/**
 * Every property defaults to an empty string, so the class can be built with no constructor
 * arguments.
 */
data class ExchangeListBean(
    var id: String = "",
    var mz_log: String = "",
    var mz_title: String = "",
    var status: String = "",
    var img: String = "",
    var p_name: String = "",
    var title1: String = "",
    var title2: String = "",
    var num: String = "",
    var pay_staus: String = "",
    var gold: String = "",
    var balance: String = "",
    var money: String = "",
    var order_id: String = "",
)
