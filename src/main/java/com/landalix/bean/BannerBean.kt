package com.landalix.bean

/**
 * One banner picture of the oil home (png) and the page it opens.
 */
data class BannerBean(
    var png: String = "",
    var url: String = ""
)
