package com.zenrilix.bean

/**
 * One banner of need3/getbanner (img, url), the nested type of the old exchange zone's bean.
 */
typealias GetBannerBannerBean = com.fennetia.bean.GetBannerBean.Banner
