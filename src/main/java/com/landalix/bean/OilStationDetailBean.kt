/*
 * Models a station detail response as a tree: a Data payload holds oil types, each oil type holds
 * oils, and each oil holds gun numbers. Every field has a default, so each class can be built with
 * no arguments, with empty strings, zero and empty lists.
 */
package com.landalix.bean

/**
 * oil station detail bean
 */
data class OilStationDetailBean(
    var data: Data = Data(),
    var errcode: Int = 0,
    var errmsg: String = "",
    var msg: String = ""
) {
    /**
     * Coordinates and distance are kept as strings, so callers must parse them before doing any
     * arithmetic.
     */
    data class Data(
        var distance: String = "",
        var gasAddress: String = "",
        var gasAddressLatitude: String = "",
        var gasAddressLongitude: String = "",
        var gasId: String = "",
        var gasName: String = "",
        var gas_ico: String = "",
        var oil_type_list: List<OilType> = emptyList()
    ) {
        /**
         * isChecked marks the chosen entry at every level of the oil type, oil and gun
         * tree.
         */
        data class OilType(
            var isChecked: Boolean = false,
            var oil_list: List<Oil> = emptyList(),
            var oil_type: String = ""
        ) {
            /**
             * All five price fields are text rather than numbers.
             */
            data class Oil(
                var isChecked: Boolean = false,
                var gunNos: List<GunNo> = emptyList(),
                var min_gun: Int = 0,
                var oilName: String = "",
                var priceDeduct: String = "",
                var priceGas: String = "",
                var priceGun: String = "",
                var priceOfficial: String = "",
                var priceYfq: String = ""
            ) {
                /**
                 * This is the leaf level of the tree and holds no further list.
                 */
                data class GunNo(
                    var isChecked: Boolean = false,
                    var gunId: Int = 0,
                    var gunName: String = ""
                )
            }
        }
    }
}
