package com.beltara.bean

/**
 * One message of apisc/poplist; url_type "1" web page, "2" coupon key, "3" exchange item id,
 * "4" super-exchange item id, with url holding the page or the key.
 */
data class PopListBean(
        var id: String = "",
        var title: String = "",
        var url_type: String = "",
        var url: String = ""
)
