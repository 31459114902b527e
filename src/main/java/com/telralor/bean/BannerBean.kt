package com.telralor.bean

/**
 * One banner picture of the featured tab and the page it opens.
 */
data class BannerBean(
    var img: String = "",
    var url: String = ""
)
