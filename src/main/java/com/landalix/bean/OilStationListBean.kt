/*
 * Holds station records plus an error code and two messages, with every property defaulting to
 * empty or zero.
 */
package com.landalix.bean

data class OilStationListBean(
    var data: List<Data> = emptyList(),
    var errcode: Int = 0,
    var errmsg: String = "",
    var msg: String = ""
) {
    /**
     * Distance, coordinates and prices stay strings and need parsing before arithmetic.
     */
    data class Data(
        var distance: String = "",
        var gasAddress: String = "",
        var gasAddressLatitude: String = "",
        var gasAddressLongitude: String = "",
        var gasId: String = "",
        var gasName: String = "",
        var priceDeduct: String = "",
        var priceOfficial: String = "",
        var priceYfq: String = ""
    )
}
