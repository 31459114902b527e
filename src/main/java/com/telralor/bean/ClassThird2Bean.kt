package com.telralor.bean

/**
 * api/classthird2 without id: one tab of the benefits directory. listtype "1" is a plain list,
 * "2" a grid under a banner.
 */
data class ClassThird2Bean(
    var id: String = "",
    var title: String = "",
    var listtype: String = ""
)
