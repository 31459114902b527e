package com.landalix.bean

/**
 * One marquee line of the oil home.
 */
data class LedBean(
    var label: String = "",
    var url: String = ""
)
