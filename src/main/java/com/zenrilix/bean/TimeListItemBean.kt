package com.zenrilix.bean

/**
 * An item of a flash-sale slot; number is what is left of totle_number, both as text.
 */
data class TimeListItemBean(
    var id: String = "",
    var img: String = "",
    var name: String = "",
    var needpoint: String = "",
    var number: String = "",
    var totle_number: String = "",
)
