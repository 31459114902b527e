package com.beltara.bean

/**
 * need3/mzjoininfo: the merchant entry already filed; time is "HH:mm-HH:mm", the longitude comes
 * as lang, status "success" means it was accepted.
 */
data class MzJoinInfoBean(
    var title: String = "",
    var mobile: String = "",
    var summary: String = "",
    var address: String = "",
    var service_image: String = "",
    var logo: String = "",
    var master_image: String = "",
    var province: String = "",
    var city: String = "",
    var area: String = "",
    var time: String = "",
    var lat: String = "",
    val lang: String? = null,
    var imgs: List<String> = arrayListOf(),
    var status: String = "",
)
