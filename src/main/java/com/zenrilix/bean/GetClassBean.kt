/*
 * Holds one record of four nullable string properties, each defaulting to empty rather than null.
 */
package com.zenrilix.bean

data class GetClassBean(
    var id: String? = "",
    var acct_id: String? = "",
    var name: String? = "",
    var weight: String? = "",
)
