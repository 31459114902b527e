package com.zenrilix.bean

/**
 * One exchange item of need3/getitem and need3/search. Amounts and counts stay text, as the
 * server sends them; the adapters call toDouble()/toInt() on them.
 */
data class GetItemBean(
    var id: String = "",
    var name: String = "",
    var img: String = "",
    var money: String = "",
    var needpoint: String = "",
    var gold: String = "",
    var balance: String = "",
    var mode: String = "",
    var number: String = "",
    var totle_number: String = "",
)
