package com.telralor.bean

/**
 * api/classthird2 with a category id: the entries of that category and its banner picture.
 */
data class ClassThird3Bean(
    val data: List<DataBean>? = null,
    val img: String? = null
)
