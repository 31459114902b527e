package com.zenrilix.bean

/**
 * One option of a specification group; img is relative to home_url. isChecked is not sent by
 * the server, the dialog keeps the selection in it.
 */
data class GetPointAttributeListBean(
    var id: String = "",
    var name: String = "",
    var img: String = "",
    var isChecked: Boolean = false,
)
