package com.telralor.bean

/**
 * One benefit of a category; thirdid is the web page it opens.
 */
data class DataBean(
    var thirdid: String = "",
    var title: String = "",
    var thumb: String = "",
    var introduction: String = "",
    var img: String = ""
)
