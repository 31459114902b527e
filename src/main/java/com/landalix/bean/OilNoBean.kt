/*
 * Models a response whose Data gives def_oil_name, def_oil_no and oil entries grouped by type;
 * every field has a default, so each type can be built with no arguments.
 */
package com.landalix.bean

data class OilNoBean(
    var data: Data = Data(),
    var errcode: Int = 0,
    var errmsg: String = "",
    var msg: String = ""
) {
    data class Data(
        var def_oil_name: String = "",
        var def_oil_no: String = "",
        var oil_on_list: List<OilOn> = listOf()
    ) {
        /**
         * One group pairs a numeric oil_type and its name with that group's Oil entries.
         */
        data class OilOn(
            var oil_list: List<Oil> = listOf(),
            var oil_type: Int = 0,
            var oil_type_name: String = ""
        ) {
            data class Oil(
                var id: String = "",
                var oil_name: String = "",
                var oil_no: String = ""
            )
        }
    }
}
