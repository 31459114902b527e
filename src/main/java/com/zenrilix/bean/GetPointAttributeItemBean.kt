package com.zenrilix.bean

/**
 * The price and stock of one pair of options: id is the attribute_id of the order, title1 and
 * title2 are the ids of the chosen options. num is how many were exchanged, totle_num the stock
 * there was; amounts stay text.
 */
data class GetPointAttributeItemBean(
    var id: String = "",
    var title1: String = "",
    var title2: String = "",
    var price: String = "",
    var price_vip: String = "",
    var gold: String = "",
    var gold_vip: String = "",
    var balance: String = "",
    var balance_vip: String = "",
    val num: String? = null,
    var totle_num: String = "",
)
