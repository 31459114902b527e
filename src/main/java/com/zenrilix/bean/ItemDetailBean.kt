package com.zenrilix.bean

/**
 * need3/itemdetail as the exchange shop's detail page reads it. reserve_number is the stock,
 * is_remark "0" asks for a remark before the order, is_vip 1 marks an item priced for VIPs.
 */
data class ItemDetailBean(
    var id: String = "",
    var title: String = "",
    var reserve_number: Int = 0,
    var is_remark: String = "",
    var balance: String = "",
    var gold: String = "",
    var money: String = "",
    var image_url: String = "",
    var style_img: String = "",
    var content_html: String = "",
    var is_vip: Int = 0,
)
