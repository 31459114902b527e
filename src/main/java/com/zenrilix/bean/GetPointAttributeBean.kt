package com.zenrilix.bean

/**
 * need4/getpointattribute (and need4/getsuperattribute): the two option groups t1 and t2 with
 * their headings in title, and one item per pair of options with its price and stock.
 */
data class GetPointAttributeBean(
    var title: Title = Title(),
    var t1: List<GetPointAttributeListBean> = arrayListOf(),
    var t2: List<GetPointAttributeListBean> = arrayListOf(),
    var item: List<GetPointAttributeItemBean> = arrayListOf(),
) {
    /**
     * The headings shown above the t1 and t2 groups. Both default to empty when title is absent.
     */
    data class Title(
        var title1: String = "",
        var title2: String = "",
    )
}
