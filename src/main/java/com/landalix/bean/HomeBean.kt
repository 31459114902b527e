package com.landalix.bean

/**
 * tk jyk/home: spare_url is a web page shown in place of the oil tab when set; banner and led are
 * the oil home's pictures and marquee lines. Every field has a default, like OilHomeBean.Data.
 */
data class HomeBean(
    @JvmField var spare_url: String = "",
    var is_valid: Int = 0,
    var reserve_url: String = "",
    var banner: List<BannerBean> = listOf(),
    var led: List<LedBean> = listOf()
)
