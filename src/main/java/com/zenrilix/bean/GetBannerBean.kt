package com.zenrilix.bean

/**
 * need3/getbanner answers {led, banner[]} for both exchange shops, so the old exchange zone's
 * bean is used as it is.
 */
typealias GetBannerBean = com.fennetia.bean.GetBannerBean
