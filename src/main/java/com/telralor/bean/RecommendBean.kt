package com.telralor.bean

/**
 * One recommended entry of the featured tab; fid and listtype work as in BoutiqueBean.
 */
data class RecommendBean(
    var fid: String = "",
    var title: String = "",
    var thirdid: String = "",
    var listtype: String = "",
    var img: String = "",
    var introduction: String = ""
)
