package com.telralor.bean

/**
 * api/classthird: the featured tab. A section the server leaves out stays null, so the screen
 * keeps what it shows for it.
 */
data class ClassThirdBean(
    val banner: List<BannerBean>? = null,
    val boutique: List<BoutiqueBean>? = null,
    val recommend: List<RecommendBean>? = null
)
