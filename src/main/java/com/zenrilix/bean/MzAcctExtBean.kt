package com.zenrilix.bean

import java.io.Serializable

/**
 * Where a merchant is (ext of a merchant account); Serializable because the account travels in
 * Intents.
 */
data class MzAcctExtBean(
    var lng: String = "",
    var lat: String = "",
) : Serializable
