package com.member.bean

/**
 * apisy/goods: the membership on sale; rate is the withdrawal fee in percent.
 */
data class GoodsBean(
    var id: String = "",
    var name: String = "",
    var price: String = "",
    var msg: String = "",
    var rate: String = "",
)
