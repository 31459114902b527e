package com.telralor.bean

/**
 * One boutique button of the featured tab. An empty fid opens thirdid as a web page; otherwise fid
 * is the category shown by HomeTwoActivity (listtype "1") or HomeThreeActivity. id 140 opens oil.
 */
data class BoutiqueBean(
    var id: String = "",
    var fid: String = "",
    var title: String = "",
    var thirdid: String = "",
    var listtype: String = "",
    var thumb: String = "",
    var introduction: String = ""
)
