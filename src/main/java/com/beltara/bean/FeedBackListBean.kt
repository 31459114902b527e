package com.beltara.bean

/**
 * One feedback entry of apisc/FeedBacklist; created is the time as the server sends it.
 */
data class FeedBackListBean(
        var id: String = "",
        var content: String = "",
        var created: String = ""
)
